/*
 * Runs a five-shot timed camera session. A tap on the play button posts run every 2000 ms, and
 * cameraCaptured takes a picture each time until count reaches 5. jpegCallback turns and scales
 * each frame, animates it into a thumbnail row built by insertPhoto and hands it to SaveImageTask,
 * which writes the JPEG and appends its path to the shared static MyCollageActivity.pathArray. On
 * the tick after the fifth shot the camera is released, and a ViewPager over the same bitmap array
 * takes the preview's place. Delete empties a slot, tapping an empty slot starts a CameraCapture
 * retake that onActivityResult puts back, and next forwards the non-null paths to MakeGifActivity;
 * the five-slot arrays, count, imageCounter and FLAG are shared by these steps and indexed by
 * slot, which is also each thumbnail's view id.
 */
package com.velvoro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cymevik.gifmaker.MakeGifActivity;
import com.cymevik.gifmaker.MyCollageActivity;
import com.cymevik.gifmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("ShowToast")
@SuppressWarnings("deprecation")
public class CamTestActivity extends Activity implements OnClickListener{

	private static final String TAG = "CamTestActivity";

	// camera 
	
	SurfaceView surfaceView;
	/**
	 * Frame height in pixels at the display width, set by jpegCallback from the turned frame's
	 * aspect ratio and passed on to CameraCapture and CopyImages.
	 */
	int height;
	File sdCard;
	/**
	 * Output folder created in onCreate; SaveImageTask and CopyImages write into it.
	 */
	File dir;
	/**
	 * Thumbnail cell from the latest insertPhoto call, kept in a field so the animation listener
	 * can show it when the move ends.
	 */
	View v;
	HorizontalScrollView sc;
	
	/**
	 * Slot waiting for a CameraCapture result, stored by setBitmap and read in onActivityResult.
	 */
	int id;
	/**
	 * Delete confirmation dialog; a new one is built on each delete tap.
	 */
	Dialog dialog;
	
	/* Record audio */
	MediaRecorder myAudioRecorder;
	/**
	 * Full-size copy of the latest frame, laid over the preview and then animated towards the
	 * thumbnail row.
	 */
	ImageView img;	
	/**
	 * Row that receives each new thumbnail cell.
	 */
	LinearLayout sv;
	Preview preview;
	Camera camera;
	/**
	 * Preview area; img and the pager are sized and placed to match it.
	 */
	FrameLayout rel;
	ImageView recImage;
	/**
	 * Runs the capture ticks (run); stopCamera removes any pending ones.
	 */
	Handler h = new Handler();
	/**
	 * Shots taken minus deletions. Reaching 5 ends shooting in cameraCaptured and stops
	 * timerRunnable from reposting; onActivityResult and onBackPressed set it to 5, btnPrev sets
	 * it to 0, and btnNext needs it above 0.
	 */
	int count = 0;
	/**
	 * Slot for the next frame: jpegCallback fills resizedBitmap at this index, and insertPhoto
	 * builds the thumbnail and then increments it.
	 */
	int imageCounter = 0;
	/**
	 * Raised once per SaveImageTask to number the saved files, so the first save is image_01.jpg.
	 */
	int saveCounter = 0;
	/**
	 * Index passed to Camera.open on rotate and compared with camFront and camBack, so those two
	 * values serve both as facing markers and as camera indices 1 and 0; onResume resets it from
	 * the facing of the last camera.
	 */
	int camID =1; 
	int camFront = 1;
	int camBack = 0;
	Camera.Parameters params;
	/**
	 * Blinking mark for recImage: alpha goes from 1 to 0 over 700 ms and repeats until stopCamera
	 * clears it.
	 */
	AlphaAnimation anim;

	/**
	 * Delete button for each slot; each button's id is its slot index, read back when a delete is
	 * confirmed.
	 */
	Button btnDelete[] = new Button[5];
	boolean running = false;
	/**
	 * True while the flash button has set the camera to auto flash; switching to the front camera
	 * resets it.
	 */
	boolean autoFlashMode = false;
	boolean isCameraFlash;
	
	boolean set = false;
	String outputFile;
	
	//for picture capture
	Button btnPlay,btnRotate,btnAutoFlash;
	/**
	 * True where a slot was deleted and waits for a retake; a tap on such a thumbnail opens
	 * CameraCapture instead of paging.
	 */
	boolean []FLAG = new boolean[]{false,false,false,false,false};
	/**
	 * One full-width frame per slot. CustomPageAdapter holds this same array, so replacing an
	 * element here changes what its rebuilt pages show.
	 */
	Bitmap []resizedBitmap = new Bitmap[5];
	/**
	 * Thumbnail view for each slot; each view id is its slot index.
	 */
	ImageView[] newimg = new ImageView[5];
	/**
	 * Saved file names in save order, appended by SaveImageTask; a retake passes the entry at the
	 * slot's index as its file name.
	 */
	ArrayList<String> ImageName =  new ArrayList<String>();
	// The slot list (null where deleted) while MakeGifActivity has the remaining paths.
	ArrayList<String> slots;
	String videofileName = "MySelfie";
	/**
	 * Display width in pixels, the width that every frame is scaled to.
	 */
	float width;
	DisplayMetrics displayMetrics;
	
	// header and footer
	ImageView btnNext,btnPrev;
	RelativeLayout bottom;
	String fileName_raw;
	
	
	/**
	 * Built on the tick after the fifth shot and null before that; the delete button checks for
	 * this.
	 */
	CustomPageAdapter adp;
	ViewPager vpager;

	// for change camera
	CameraInfo cameraInfo = new CameraInfo();

	// for time out.
	int time = 2;

	/**
	 * This Handler display timer.
	 */
	Handler countdown;
	/**
	 * Shows the countdown digit on btnPlay, stepping time through 2, 1, 0 and back to 2 every 800
	 * ms, and reposts itself for as long as count is not 5 when it runs; cameraCaptured sets time
	 * back to 2 at each shot so the display restarts with it.
	 */
	final Runnable timerRunnable = new Runnable() 
	{
		public void run()
		{
			btnPlay.setText("00:0" + time);
			btnPlay.setTextColor(Color.BLACK);
			time--;
			if (time < 0)
				time = 2;
			if (count != 5) {
				countdown.postDelayed(this, 800);
			}
		}
	};

	/**
	 * This Runnable captures the next image - jpeg
	 */
	final Runnable run = new Runnable() 
	{
		public void run()
		{
			// Each tick either takes the next shot and schedules another tick or, once count is 5,
			// ends shooting.
			cameraCaptured();
		}
	};

	/**
	 * This Callback method is called as soon as captured frame is coming
	 * to display on ImageView  and used to set and scale image on ImageView.
	 */
	final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		// Receives the JPEG bytes after takePicture. The frame is scaled to the display width,
		// turned 270 degrees (and flipped depending on the camera), scaled again to full width,
		// shown in img over the preview, and animated towards the thumbnail row while its
		// thumbnail cell is added.
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		
			// img is placed over the preview area at its size and position, so the animation
			// starts from the full frame.
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.height = rel.getHeight();
			params.width = rel.getWidth();
			img.setLayoutParams(params);
			img.setX(rel.getX());
			img.setY(rel.getY());
			
			width=displayMetrics.widthPixels;
			// Example: a 1280x720 frame on a display 1080 pixels wide gives ratio 0.84375 and
			// height 607.
			float ratio = width/bmp.getWidth();
			height = (int)(bmp.getHeight() * ratio);
			final Matrix matrix = new Matrix();
			Bitmap newBitmap = null;
			Bitmap resizedBitmap1 = null;
			// The turn swaps width and height. The extra scale mirrors horizontally for the front
			// camera; for the back camera, -1,-1 flips both axes, which amounts to a further
			// 180-degree turn.
			matrix.postRotate(270);
			if(camID==camFront)
			{
				matrix.postScale(-1,1);
			}else if(camID==camBack)
			{
				matrix.postScale(-1,-1);
			}
			resizedBitmap1 = Bitmap.createScaledBitmap(bmp, (int)width,height, true);
			newBitmap = Bitmap.createBitmap(resizedBitmap1, 0, 0, resizedBitmap1.getWidth(), resizedBitmap1.getHeight(), matrix, false);
			// The turn swaps the sides, so the height follows the turned frame's aspect ratio.
			height = (int)(width * newBitmap.getHeight() / newBitmap.getWidth());
			
			// Continuing the example: 1080x607 turned becomes 607x1080, so height = 1080*1080/607
			// = 1921 and the stored frame is 1080x1921.
			resizedBitmap[imageCounter]=Bitmap.createScaledBitmap(newBitmap, (int)width,height, true);
			img.setScaleType(ScaleType.FIT_XY);
			img.setImageBitmap(resizedBitmap[imageCounter]);
			
			// insertPhoto reads and then advances imageCounter, so resizedBitmap[imageCounter]
			// must be filled before this call.
			v = insertPhoto(resizedBitmap[imageCounter]);
			float toX,toY;
			
			// When the preview is narrower than the row plus one square cell plus 5 pixels, the
			// image heads for the right edge less one row height and 5 pixels; otherwise it heads
			// for the row's current end. The Y target lies one row height plus 5 pixels above the
			// preview's bottom.
			if((rel.getWidth()<(sv.getWidth()+5+sv.getHeight())))
			{
				toX =rel.getWidth()-sv.getHeight()-5;
			}else
				toX =sv.getWidth();
			
			toY =rel.getHeight()-sv.getHeight()-5;		
			float iHeight = img.getHeight();
			// Example: an image 1000 pixels tall gets scaleY 1000/1060, about 0.943.
			float scaleY = iHeight/(iHeight+60f);
			float iWidth = img.getWidth();
			float scaleX = (iWidth )/(iWidth+30f);
			
			AnimatorSet animset = new AnimatorSet();
			  // The single-value ofFloat calls animate scale from the view's current value.
			  animset.playTogether(
			        ObjectAnimator.ofFloat(img, "translationX", img.getX(), toX),
			        ObjectAnimator.ofFloat(img, "scaleX", scaleX),
			        ObjectAnimator.ofFloat(img, "translationY", img.getY(), toY),
			        ObjectAnimator.ofFloat(img, "scaleY", scaleY)        
			  );
			  animset.addListener(new Animator.AnimatorListener(){
					@Override
					public void onAnimationCancel(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// When the move ends, the big image hides and the new thumbnail, which was
						// added at alpha 0, appears.
						img.setVisibility(View.GONE);
						v.setAlpha(1);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}

					@Override
					public void onAnimationStart(Animator animator) {
					}
					
				});
			  animset.setDuration(500).start();
			
				v.setAlpha(0);
				img.setVisibility(View.VISIBLE);
				// The cell joins the row first, and the scroll to the right end runs 300 ms later
				// to bring the newest thumbnail into view.
				sv.addView(v);
				
				new Handler().postDelayed(new Runnable() 
		        {
					public void run() 
					{
						sc.fullScroll(View.FOCUS_RIGHT);
					}

		        }, 300L);
				
			// takePicture stops the preview, so it is started again here for the next shot.
			resetCam();
			Log.d(TAG, "onPictureTaken - jpeg");

		}
	};
	/**
	 * Initializing layout.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the output folder, disables the flash button when the device reports no flash,
		// and prepares click listeners, the blinking mark and an empty shared path list; the
		// camera itself is opened in onResume.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		displayMetrics = getResources().getDisplayMetrics();
		setContentView(R.layout.camerapriview);
		findViewById();
		
		sdCard = Environment.getExternalStorageDirectory();
		dir = new File(sdCard.getAbsolutePath() + "/Selfie Movie Maker");
		// Apart from this assignment, outputFile is read only by the media scan in stopCamera.
		outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Selfie Movie Maker/recording.wav";
		dir.mkdir();
		
		isCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if(isCameraFlash == false)
		{
			btnAutoFlash.setEnabled(false);
			
		}
		btnPlay.setOnClickListener(this);
		btnPlay.setTextColor(Color.WHITE);
		btnPlay.setTextSize(15);
		btnRotate.setOnClickListener(this);
		btnAutoFlash.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		anim =new AlphaAnimation(1.0f, 0.0f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		
		// pathArray is static and shared with other screens. It is emptied so that its indexes
		// match this session's slots, with one path appended per saved shot.
		if(MyCollageActivity.pathArray!=null){
			MyCollageActivity.pathArray.clear();
		}else{
			MyCollageActivity.pathArray = new ArrayList<String>();
		}
		
		countdown = new Handler();
	}
	/**
	 * This method initialize variables and getting Id of layout files.
	 */
	private void findViewById(){
	
		//For header and footer image
		btnNext = (ImageView)findViewById(R.id.toolRightBtn);
		// Finds the views and adds the Preview, bound to the surface view, into rel; the pager
		// starts hidden, which onResume reads as shooting not yet finished.
		btnPrev = (ImageView)findViewById(R.id.toolLeftBtn);

		btnNext.setVisibility(View.VISIBLE);
		btnPrev.setVisibility(View.VISIBLE);

		btnPrev.setImageResource(R.drawable.back_selector);
		btnNext.setImageResource(R.drawable.next_selector);

		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnRotate = (Button)findViewById(R.id.btnChangeCamera);
		btnAutoFlash = (Button)findViewById(R.id.btnAutoFlash);

		TextView headerFeature = (TextView)findViewById(R.id.toolTitle);
		headerFeature.setText("Selfie Gif");
		headerFeature.setTextColor(Color.WHITE);

		sc = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		preview = new Preview(this, (SurfaceView)findViewById(R.id.surfaceView));
		vpager = (ViewPager)findViewById(R.id.view_pager);
		preview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		img=(ImageView)findViewById(R.id.imageView1);
		recImage = (ImageView)findViewById(R.id.imgRecoed);
		sv = (LinearLayout)findViewById(R.id.layout2);
		bottom = (RelativeLayout)findViewById(R.id.layout3);
		rel = (FrameLayout)findViewById(R.id.layout);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		vpager.setVisibility(View.GONE);
		rel.addView(preview);
	}
	/**
	 * This method open camera and display current frame on SurfaceView - jpeg
	 */
	protected void onResume() {
		// Opens the camera only while the pager is hidden, that is, before the five shots are
		// done; once the pager is showing, no camera is opened.
		super.onResume();
		// Open Camera
		if(vpager.getVisibility()==View.GONE)
		{
			// onPause let the camera go and hid the preview; both come back here.
			surfaceView.setVisibility(View.VISIBLE);
			int cameraCount = Camera.getNumberOfCameras();
			if (cameraCount > 0) {
				try {
					// Only the last camera index is inspected. If it faces front, rotate is
					// enabled when there is more than one camera; if it faces back, rotate stays
					// disabled and the flash button follows the flash feature check.
					int id = cameraCount -1;
					Camera.getCameraInfo(id, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						camID = camFront;
						btnAutoFlash.setEnabled(false);
						btnRotate.setEnabled(cameraCount > 1);
					} 
					else {
						camID = camBack;
						if(!isCameraFlash)
							btnAutoFlash.setEnabled(false);
						else
							btnAutoFlash.setEnabled(true);
						btnRotate.setEnabled(false);
					}
					preview.invalidate();
					// The inspected camera is opened. Throws if the camera is busy or missing; the
					// catch only shows a toast and leaves camera null.
					camera = Camera.open(id);
					camera.startPreview();
					preview.setCamera(camera);
					// Shots that were under way when the screen paused go on from the next one.
					if (!btnPlay.isEnabled()) {
						recImage.setVisibility(View.VISIBLE);
						recImage.startAnimation(anim);
						h.postDelayed(run, 2000);
					}
				} 
				catch (Exception e) {
					Toast.makeText(this, "Camera not Found", Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	/**
	 * This method captured current frame - jpeg
	 */
	private void cameraCaptured()
	{
		// On the tick after the fifth shot, this releases the camera, restores btnPlay's look and
		// shows the pager in the preview's place on page 4 with the last thumbnail highlighted.
		// Later page changes move the highlight to the matching thumbnail.
		if(count==5)
		{
			stopCamera();
			btnPlay.setBackgroundResource(R.drawable.camera_selector);
			btnPlay.setText("");
			surfaceView.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams params = vpager.getLayoutParams();
			vpager.setVisibility(View.VISIBLE);
			params.height = rel.getHeight();
			params.width = rel.getWidth();
			vpager.setLayoutParams(params);
			vpager.setX(rel.getX());
			vpager.setY(rel.getY());
			adp = new CustomPageAdapter(resizedBitmap, this,ImageName);
			vpager.setAdapter(adp);
			vpager.setCurrentItem(4);
			newimg[newimg.length-1].setBackgroundResource(R.drawable.filter_frame_border_selected);
			vpager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int position) {
					for(int i=0;i<newimg.length;i++){
						if(i==position)
						{
							newimg[i].setBackgroundResource(R.drawable.filter_frame_border_selected);
						}
						else{
							newimg[i].setBackgroundResource(R.drawable.frame_border);
						}	
					}
				}
			});
		}
		else{
			time = 2;
			// takePicture returns at once and the frame arrives later in jpegCallback, so count
			// tracks requested shots. For example, the fifth call makes count 5, and the next tick
			// 2000 ms later builds the pager.
			camera.takePicture(null, null, jpegCallback);
			count++;
			if (count == 5) {
				running = false;
			}
			h.postDelayed(run, 2000);
		}
	}
	/**
	 * This method stops and releases the camera.
	 */
	protected void stopCamera()
	{
		// Does nothing when no camera is open, so repeated calls from onPause, back and previous
		// find nothing to do.
		if (camera != null) {
			recImage.clearAnimation();
			recImage.setVisibility(View.INVISIBLE);
			surfaceView.setVisibility(View.INVISIBLE);
			camera.stopPreview();
			preview.setCamera(null);
			camera.release();
			camera = null;
			// Pending capture ticks are dropped so that none runs against the released camera.
			h.removeCallbacks(run);
			refreshGallery(new File(outputFile));
		}
	}

	protected void onPause()
	{
		super.onPause();
		// The camera is let go while the screen is away, so other apps and the retake screen can
		// open it; onResume opens it again.
		stopCamera();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from MakeGifActivity, which was handed only the remaining paths (and clears them once
		// it has saved): the list holds one entry a slot again, as delete and retake expect.
		if (slots != null) {
			MyCollageActivity.pathArray.clear();
			MyCollageActivity.pathArray.addAll(slots);
			slots = null;
		}
	}

	/**
	 * This method restart camera and preview
	 */
	private void resetCam() {
		// Any failure, such as the NullPointerException from a null camera after stopCamera, is
		// only printed.
		try {
			camera.startPreview();
			preview.setCamera(camera);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param file
	 * This method asks the media scanner to scan a file
	 */
	private void refreshGallery(File file){
		// Asks the media scanner to index the file so that gallery apps list it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * @param curr
	 * @return
	 * This method builds the thumbnail view with delete button for the current image and saves it
	 */
	View insertPhoto(Bitmap curr) {
		// Builds the cell for slot imageCounter, with the frame as a thumbnail, a delete button at
		// its top right, and click handlers for delete and retake. It then starts SaveImageTask
		// and advances imageCounter. The view ids set here are the slot index that every handler
		// reads.
		newimg[imageCounter] = new ImageView(this);
		newimg[imageCounter].setId(imageCounter);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		int displayWidth = display.getWidth();

		// Cells are a quarter of the display width. For example, 1080 pixels gives a cell 269 wide
		// and 270 high and a delete button 67 pixels square.
		int displayHeight = (displayWidth)/4;
		
		
		LayoutParams layoutParams = new FrameLayout.LayoutParams(sv.getLayoutParams());
		layoutParams.height = displayHeight;
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		rl.setLayoutParams(new LayoutParams((displayMetrics.widthPixels / 4)-1 , displayHeight));
		rl.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((displayMetrics.widthPixels/4),sv.getHeight());
		rp.rightMargin = 12;
		rp.topMargin = 12;
		newimg[imageCounter].setLayoutParams(rp);
		newimg[imageCounter].setScaleType(ScaleType.FIT_XY);	
		newimg[imageCounter].setBackgroundResource(R.drawable.iv_border_black);
		newimg[imageCounter].setImageBitmap(curr);
		newimg[imageCounter].setMinimumHeight(5);
		newimg[imageCounter].setMinimumWidth(5);
		
		RelativeLayout.LayoutParams ButtonParams = new RelativeLayout.LayoutParams(displayHeight / 4 , displayHeight / 4);
		btnDelete[imageCounter] = new Button(this);
		btnDelete[imageCounter].setId(imageCounter);
		btnDelete[imageCounter].setBackgroundResource(R.drawable.pic_select_02);
		btnDelete[imageCounter].setOnClickListener(new OnClickListener() {
			public void onClick(final View deleteButton) {
				// Until the five shots are done and the pager is built, a delete would let more
				// shots run past the five slots, and a retake would find no pager.
				if (adp == null) {
					return;
				}
				if(dialog!=null){
		            dialog=null;
				}
				 
				dialog = new Dialog(CamTestActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.deletconfirmdialog);

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int displayWidth = metrics.widthPixels;
				displayWidth = displayWidth - 50;
				// The dialog spans the display width less 50 pixels.
				dialog.getWindow().setLayout(displayWidth, LayoutParams.WRAP_CONTENT);
			
				TextView Delete = (TextView)dialog.findViewById(R.id.DbtnYes);
				TextView cancel = (TextView)dialog.findViewById(R.id.DbtnNo);

				Delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// count drops by one; a successful retake sets it back to 5, and btnNext
						// needs it above 0.
						count--;
						setFlag(deleteButton.getId());
						dialog.dismiss();
					}

					// Marks the slot empty with the add icon, a null path, FLAG set and the delete
					// button hidden. If pathArray has no entry at that index yet because the
					// slot's save has not appended it, the set throws and the error is ignored.
					private void setFlag(int id) {
						newimg[id].setImageResource(R.drawable.add);
						newimg[id].setBackgroundResource(0);
						try{
							MyCollageActivity.pathArray.set(id,null);
						}catch(IndexOutOfBoundsException e){
						}
						FLAG[id] = true;		
						btnDelete[id].setVisibility(View.INVISIBLE);
					}
				});	

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

		});
		ButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// Place Button on top right corner of image
		ButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		btnDelete[imageCounter].setLayoutParams(ButtonParams);
	
		rl.addView(newimg[imageCounter]);
		rl.addView(btnDelete[imageCounter]);
				
		// click event on image
		newimg[imageCounter].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v.getId() ==v.getId()){
					// An empty slot opens a retake; a filled slot shows its frame in the pager.
					if(FLAG[v.getId()]==true){
						 capturedImage(v.getId());
					}
					else{
						vpager.setCurrentItem(v.getId());
					}
				}
			}
			// Starts CameraCapture with the frame size and this slot's saved name under request
			// code 1, then records the slot so that onActivityResult knows where the result
			// belongs.
			private void capturedImage(int id) {
				Intent intent = new Intent(CamTestActivity.this,CameraCapture.class);// open camera to single image capture
				intent.putExtra("Width", (int)width);
				intent.putExtra("Height", height);
				intent.putExtra("filename",ImageName.get(id));
				startActivityForResult(intent, 1);
				setBitmap(id);
			}
		});
		
		// Saving runs in the background on the same bitmap that the thumbnail shows.
		new SaveImageTask().execute(curr);
		imageCounter++;
		return rl;
	}
	
	
	 /**
	  * Only records the slot for onActivityResult.
	  */
	 protected void setBitmap(int id) {
		this.id = id;
	}
	    
	  /**
	   * Converts dp to pixels using the physical horizontal density: for example, 10 dp at an xdpi
	   * of 320 is round(10*320/160) = 20 pixels.
	   */
	  public int dpToPx(int dp) {
	        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	        return px;
	 }
	
	  /**
	   * Request 1 fills a deleted slot from CameraCapture's PATH extra, replacing path, bitmap and
	   * thumbnail, marking the slot filled and rebuilding the pager at it. Request 2 replaces only
	   * the bitmap and thumbnail, recycling the old bitmap first, and leaves pathArray unchanged.
	   */
	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			
			if(resultCode==RESULT_OK){
				count=5;
				String ImagePath = data.getStringExtra("PATH");
				MyCollageActivity.pathArray.set(id ,ImagePath);
				resizedBitmap[id] = BitmapFactory.decodeFile(ImagePath);				
				newimg[id].setImageBitmap(resizedBitmap[id]);
				newimg[id].setBackgroundResource(R.drawable.filter_frame_border_selected);
				// Because getItemPosition returns POSITION_NONE, this recreates every page from
				// the shared array.
				adp.notifyDataSetChanged();	
				vpager.invalidate();
				vpager.setCurrentItem(id);
				btnDelete[id].setVisibility(View.VISIBLE);
				FLAG[id] = false;
			}
			
		}
		else if(requestCode==2){		
		
		if(resultCode==RESULT_OK){
			count=5;
			String ImagePath = data.getStringExtra("PATH");
			if(resizedBitmap[id]!=null)
			{
			resizedBitmap[id].recycle();	
			resizedBitmap[id] = null;
			}			
			resizedBitmap[id] = BitmapFactory.decodeFile(ImagePath);				
			newimg[id].setImageBitmap(resizedBitmap[id]);
			newimg[id].setBackgroundResource(R.drawable.filter_frame_border_selected);
			adp.notifyDataSetChanged();	
			vpager.invalidate();
			vpager.setCurrentItem(id);
		}
		
		}
	}
	/**
	 * This method handles pressing of back
	 */
	 @Override
	public void onBackPressed() {
		// Deletes .jpeg, .jpg, .wav and .raw files from a camtest folder under external storage if
		// it exists. It then sets count to 5 so timerRunnable stops reposting, releases the camera
		// and closes.
		File files = new File(Environment.getExternalStorageDirectory(),
				"camtest");
		if (files.isDirectory()) {
			String[] children = files.list();
			for (int i = 0; i < children.length; i++) {
				if (children[i].endsWith(".jpeg") || children[i].endsWith(".jpg") || children[i].endsWith(".wav") || children[i].endsWith(".raw")) {
					new File(files, children[i]).delete();
				}
			}
		}
		count=5;
		stopCamera();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Without an open camera, shooting and flash do nothing.
		if(v==btnPlay && camera != null)
		{
			// Controls are locked during shooting, and btnPlay staying disabled also tells
			// onResume that a session is under way. The countdown starts now and the first shot
			// follows 2000 ms later.
			btnRotate.setEnabled(false);
			btnAutoFlash.setEnabled(false);
			btnPlay.setEnabled(false);
			
			btnPlay.setBackgroundResource(R.drawable.circl_image_pink);
			// The blinking mark shows while shooting; stopCamera hides it.
			recImage.setVisibility(View.VISIBLE);
			recImage.startAnimation(anim);
			countdown.post(timerRunnable);
			h.postDelayed(run, 2000);		
		}
		else if(v==btnRotate){
			// Rotate switches between indices 1 and 0 by releasing and reopening. Going to the
			// back camera enables the flash button; going to the front turns auto flash off and
			// disables it.
			if (camID == camFront) {
				camID = camBack;
				
				if (camera != null) {
					camera.release();
					camera=null;
					camera = Camera.open(camID);
					preview.refreshCamera(camera);	
					btnAutoFlash.setEnabled(true);
					
				}
			}
			else if(camID==camBack)
			{
				camID = camFront;
				
				if (camera != null) {
					camera.release();
					camera=null;
					camera = Camera.open(camID);
					params = camera.getParameters();
					if(autoFlashMode)
					{
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(params);
						Toast.makeText(CamTestActivity.this, "Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
						autoFlashMode = false;
					}
					btnAutoFlash.setEnabled(false);
					btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_off);
					preview.refreshCamera(camera);
					
				}
			}
		}
		else if(v==btnAutoFlash && camera != null)
		{
			params = camera.getParameters();
			// A null flash mode means the camera offers no flash modes. With autoFlashMode false,
			// the camera is set to auto unless it already reports auto, in which case nothing
			// changes; with it true, the flash is set off.
			String flashMode = params.getFlashMode();
			// for auto flash mode

			if(!autoFlashMode)
			{
				if(flashMode!=null)
				{
					if(!flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)){
						params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						camera.setParameters(params);
						preview.refreshCamera(camera);
						Toast.makeText(CamTestActivity.this, "Auto Flash Mode On", Toast.LENGTH_SHORT).show();
						autoFlashMode = true;
						btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_on);
					}
				}
				else
					Toast.makeText(CamTestActivity.this, "Flash light not supported", Toast.LENGTH_SHORT).show();
			}
			else
				if(autoFlashMode){
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
					preview.refreshCamera(camera);
					Toast.makeText(CamTestActivity.this, "Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
					btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_off);
					autoFlashMode = false;
				}
		}
		else if(v==btnNext){
			ArrayList<String> tempList = new ArrayList<String>();
			
			// Deleted slots hold null; only remaining paths are passed on. The slots are kept for
			// onRestart, and nothing changes when nothing is forwarded.
			for(String str : MyCollageActivity.pathArray){
				if(str!=null)tempList.add(str);
			}
			
			// count above 0 stands for at least one shot left after deletions.
			if(count>0){
				slots = new ArrayList<String>(MyCollageActivity.pathArray);
				MyCollageActivity.pathArray.clear();
				MyCollageActivity.pathArray.addAll(tempList);
				startActivity(new Intent(CamTestActivity.this,MakeGifActivity.class));
			}else{
				Toast.makeText(CamTestActivity.this, "Select at least one image.", Toast.LENGTH_SHORT).show();	
			}
		}
		else if(v==btnPrev){
			count=0;
			stopCamera();
			finish();
		}
	}

	/**
	 * Builds one collage from the five frames and copies the saved shots into a temp folder inside
	 * the output folder. The canvas is two frames wide and three tall: frames 0 to 3 fill a 2x2
	 * grid, and frame 4 is stretched across the third row. The result is scaled to one frame's
	 * size and saved as temp/im1.jpg at JPEG quality 70.
	 */
	private class CopyImages extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPostExecute(Void result) {
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Example: 1080x1921 frames give a 2160x5763 canvas and a 2160x1921 bottom strip.
			Bitmap result = Bitmap.createBitmap((int)width*2, height*3, Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
	        canvas.drawBitmap(resizedBitmap[0], 0f, 0f, null);
	        canvas.drawBitmap(resizedBitmap[1], width, 0f, null);
	        canvas.drawBitmap(resizedBitmap[2], 0f, height, null);
	        canvas.drawBitmap(resizedBitmap[3], width, height, null);
	        
			int outBitmapW = (int)width*2;
			int outBitmapH = height;
			
			Bitmap newBMP = Bitmap.createScaledBitmap(resizedBitmap[4], outBitmapW, outBitmapH, true);
	        canvas.drawBitmap(newBMP, 0f, height*2,null);
	        newBMP =Bitmap.createScaledBitmap(result, (int)width, height, true);
	        File createFile  = new File(dir.getAbsolutePath(),"temp");
	 	    if(!createFile.exists()){
	 	       createFile.mkdir();
	 	    }	        
	        
	        File info = new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"temp/"+"im1.jpg");
			 try{
				FileOutputStream os = new FileOutputStream(info);
				newBMP.compress(Bitmap.CompressFormat.JPEG, 70, os);
				os.flush();
				os.close();	
				// image_01 to image_04 are each copied twice, as imN and imNe with N one higher,
				// and image_05 once as im6. The first copy that fails stops the rest, and the
				// error is only printed.
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_01.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im2.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_01.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im2e.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_02.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im3.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_02.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im3e.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_03.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im4.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_03.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im4e.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_04.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im5.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_04.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im5e.jpg"));
				copyFile(new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/"+"image_05.jpg"), new File(Environment.getExternalStorageDirectory()+"/Selfie Movie Maker/temp/"+"im6.jpg"));



			} catch(FileNotFoundException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of file, then closes both streams;
	 * an IOException goes to the caller.
	 */
	public static void copyFile(File sourceFile,File destFile) throws IOException {
	    InputStream is = new FileInputStream(sourceFile);
	    OutputStream os = new FileOutputStream(destFile);
	    byte[] buffer = new byte[1024];
	    int length;
	    while ((length = is.read(buffer)) > 0) {
	        os.write(buffer, 0, length);
	    }
	    is.close();
	    os.close();
	    System.out.println("File copied from " + sourceFile + " to " + destFile);
	}
	/**
	 * Writes one frame as image_0N.jpg at JPEG quality 70, where N is the raised saveCounter, and
	 * also writes the first save as image_00.jpg. It appends the name to ImageName and the full
	 * path to pathArray, then asks for a media scan. The name is added before the write, so a
	 * failed write, which is only printed, leaves ImageName with an entry that pathArray lacks.
	 */
	private class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {
		@Override
		protected Void doInBackground(Bitmap... data) {
			FileOutputStream outStream = null;
			try{
			   saveCounter++;
			   String imgName =  "image_0"+saveCounter+".jpg";
			   if(imgName.equals("image_01.jpg")){
				   File file = new File(dir, "image_00.jpg");
				   outStream = new FileOutputStream(file);
				   data[0].compress(Bitmap.CompressFormat.JPEG, 70, outStream);
				   outStream.flush();
				   outStream.close();
			   }		  
			   ImageName.add(imgName);
			   File file = new File(dir, imgName);
			   outStream = new FileOutputStream(file);
			   data[0].compress(Bitmap.CompressFormat.JPEG, 70, outStream);
			   outStream.flush();
			   outStream.close();
			   MyCollageActivity.pathArray.add(file.getAbsolutePath());
			   refreshGallery(file);
			  
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Pages over the shared frame array with one page per slot, so with the five-element array
	 * passed in it has five pages whether or not each slot is filled.
	 */
	public  class  CustomPageAdapter extends PagerAdapter{
		Context ctx;
		Bitmap []resizebmp;
		Activity act;
		ArrayList<String> img;
		public CustomPageAdapter(Bitmap []resizedBitmap, Context ctx,ArrayList<String> imagename){
			resizebmp= resizedBitmap;
			this.ctx=ctx;
			img=imagename;		
		}
		@Override
		public int getCount() {
			return resizebmp.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		/**
		 * Inflates a page, shows the slot's bitmap and adds the page to the container; the
		 * returned view is the key that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.customimageview, container,
					false);
			ImageView img = (ImageView)view.findViewById(R.id.imgSwitch);
			img.setImageBitmap(resizebmp[position]);
			
			container.addView(view);
			return view;
		}


		@Override
		public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
		}
		
		  /**
		   * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which is how
		   * a retaken frame appears.
		   */
		  @Override 
		  public int getItemPosition(Object object) { 
			return POSITION_NONE;
		  }
	}
}
