/*
 * Full-screen activity that shows a live camera preview, takes one photo, scales and turns it to
 * the display width, saves it as a JPEG on external storage and hands the path back to the caller.
 * onResume opens the camera with the highest index and sets the switch and flash buttons by the
 * way it faces. Back, onPause, onStop and onDestroy all release it through stopCamera. The click
 * handler, the picture callback and the lifecycle methods share camera, camID and autoFlashMode.
 * On success the result is RESULT_OK with a "PATH" extra; leaving early gives RESULT_CANCELED.
 */
package com.velvoro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevik.gifmaker.Help;
import com.cymevik.gifmaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class CameraCapture extends Activity implements View.OnClickListener{

	Camera camera;
	DisplayMetrics displayMetrics;
	SurfaceView surfaceView;
	Button btnCapture,btnRotate,btnAutoFlash;
	Preview preview;
	Intent intent;
	String filename,filePath;
	int width;
	int height;
	Activity mActivity;
	Camera.Parameters params;
	Bitmap resizedBitmap;
	int saveCounter=0;
	/**
	 * camFront and camBack are the indices passed to Camera.open when switching, 1 and 0; onResume
	 * overwrites camID before any use.
	 */
	int camID=1,camFront=1,camBack=0,id;
	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	boolean isCameraFlash;
	/**
	 * True only while this activity has put the open camera into auto flash; cleared on turning it
	 * off and on switching to the front camera.
	 */
	boolean autoFlashMode=false;
	ImageView backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_capture);
		mActivity=this;
		Help.FS(CameraCapture.this);
		displayMetrics = getResources().getDisplayMetrics();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		preview = new Preview(this, (SurfaceView) findViewById(R.id.surfaceView));		
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		((FrameLayout) findViewById(R.id.FrameLayout1)).addView(preview);
		btnCapture = (Button) findViewById(R.id.btncaptured);
		btnCapture.setOnClickListener(this);
		filename=getIntent().getStringExtra("filename");
		btnRotate=(Button)findViewById(R.id.btnChangeCamera);
		btnAutoFlash=(Button)findViewById(R.id.btnAutoFlash);
		height=getIntent().getIntExtra("Height",0);
		width=getIntent().getIntExtra("Width",0);
		// Without a flash both buttons start disabled; onResume can enable the switch button again
		// when the last camera faces front and there is more than one.
		boolean findCameraFlash = CameraCapture.this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if( !findCameraFlash){
			btnAutoFlash.setEnabled(false);
			btnRotate.setEnabled(false);
			isCameraFlash=false;
		}else{
			isCameraFlash=true;
        }
		/*********************new header*********************/
		TextView toolTitle=(TextView)findViewById(R.id.toolTitle);
		toolTitle.setText("Take Photo");
		toolTitle.setTextSize(25);
		backBtn=(ImageView)findViewById(R.id.toolLeftBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_selector);
		/*********************new header*********************/
		btnCapture.setOnClickListener(this);
		btnAutoFlash.setOnClickListener(this);
		btnRotate.setOnClickListener(this);
		backBtn.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		stopCamera();
		intent=new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCamera();
		intent=new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Only the last camera index is checked. For example, with two cameras where index 1 faces
		// front, camID becomes camFront, switching is allowed and flash is off; a back-facing last
		// camera disables switching.
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras > 0) {
			try {
				Camera.getCameraInfo(numberOfCameras - 1, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					camID=camFront;
					btnRotate.setEnabled(numberOfCameras > 1);
					btnAutoFlash.setEnabled(false);
				} else {
					camID=camBack;
					if(!isCameraFlash){
						btnAutoFlash.setEnabled(false);
					}else{
						btnAutoFlash.setEnabled(true);
					}
					btnRotate.setEnabled(false);
				}
				preview.invalidate();
				// The inspected camera is the one opened. Opening and previewing happen in one try,
				// so any failure here leaves camera null and only shows a toast.
				camera = Camera.open(numberOfCameras - 1);
				camera.startPreview();
				preview.setCamera(camera);
			} catch (Exception e) {
				Toast.makeText(this,"Open in Camera problem",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Does nothing once camera is null, so the repeated calls from back, onPause, onStop and
	 * onDestroy are harmless. The preview's camera is cleared before release.
	 */
	protected void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
	}
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			width = displayMetrics.widthPixels;
            // Fits the photo to the display width, keeping its aspect ratio: a 1920x1080 photo on
            // a 1080-wide display gives scale 0.5625 and height 607.
            float scale = (float) width / bitmap.getWidth();
            height = (int) (bitmap.getHeight() * scale);
			//-------- for rotate ------------			
			Matrix matrix = new Matrix();
			// The front camera gets the 270 degree turn plus a horizontal mirror. For the back
			// camera, scaling by -1 on both axes adds a half turn, so the net turn is 90 degrees
			// with no mirror.
			matrix.postRotate(270);
			if (camID==camFront) {
				matrix.postScale(-1,1);				
			}else if(camID==camBack){
				matrix.postScale(-1,-1);
			}
			// Frees the bitmap from an earlier capture before the field is replaced.
			if(resizedBitmap !=null){
				resizedBitmap.recycle();
				resizedBitmap = null;
			}

			Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, width, height, true);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap1,0,0,bitmap1.getWidth(),bitmap1.getHeight(), matrix, false);
			// The turn swaps the sides, so the height follows the turned photo's aspect ratio.
			height = width * rotatedBitmap.getHeight() / rotatedBitmap.getWidth();
			// Continuing the example, the turned image is 607x1080, so height = 1080*1080/607 =
			// 1921 in integer math and the saved image is 1080x1921.
			resizedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, width, height, true);

		try {
			// get() waits on this thread for the background save to finish. A failed save yields
			// null, which is still returned as PATH with RESULT_OK.
			String path = new SaveCapturedImage().execute(resizedBitmap).get();
			intent = new Intent();
			intent.putExtra("PATH", path);
			setResult(Activity.RESULT_OK, intent);
			finish();
	} catch (InterruptedException e) {
		e.printStackTrace();
	} catch (ExecutionException e) {
		e.printStackTrace();
	}
}
};
	/**
	 * Writes the first bitmap as a quality-70 JPEG, named by the intent's filename extra, into the
	 * "Selfie Movie Maker" folder under external storage. Returns its absolute path, or null if
	 * opening or writing fails.
	 */
	private class SaveCapturedImage extends AsyncTask<Bitmap,Void,String> {
		@Override
		protected String doInBackground(Bitmap... bitmap) {
			File pictureFile;
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Selfie Movie Maker");
			mediaStorageDir.mkdirs();
			// Create a media file name
			pictureFile = new File(mediaStorageDir,filename );
			// Any file already there with that name is deleted first, so a new capture replaces
			// it.
			if (pictureFile.exists()) {
				pictureFile.delete();
			}
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				bitmap[0].compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
				fos.close();
				return pictureFile.getAbsolutePath();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}




	@Override
	public void onClick(View view) {
		// The header back button only finishes: no result is set here, and the camera is released
		// by the lifecycle calls that follow.
		if(view==backBtn){
			finish();
		}
		// All buttons are disabled so the camera cannot be switched or reconfigured while a
		// picture is being taken. Without an open camera, capture and flash do nothing.
		if (view==btnCapture && camera != null) {
			btnRotate.setEnabled(false);
			btnAutoFlash.setEnabled(false);
			btnCapture.setEnabled(false);
			camera.takePicture(null, null, jpegCallback);
        }else if(view==btnRotate) {
            if (camID == camFront) {
                camID = camBack;
                if (camera != null) {
                    camera.release();
                    camera = null;
                    camera = Camera.open(camID);
                    preview.refreshCamera(camera);
                    btnAutoFlash.setEnabled(true);
                }
            } else if (camID == camBack) {
                camID = camFront;
                if (camera != null) {
                    camera.release();
                    camera = null;
                    camera = Camera.open(camID);
                    // The front camera gets flash forced off, and the toggle state and button
                    // image are reset so they match it.
                    params = camera.getParameters();
                    if (autoFlashMode) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);
                        Toast.makeText(CameraCapture.this.getApplicationContext(), "Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
                        autoFlashMode = false;
                    }
                    btnAutoFlash.setEnabled(false);
                    btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_off);
                    preview.refreshCamera(camera);
                }
            }
        }else if(view==btnAutoFlash && camera != null){
           // Toggles between auto and off. If the camera already reports auto, nothing changes and
           // autoFlashMode stays false.
           params = camera.getParameters();
           String flashMode = params.getFlashMode();
           if (!autoFlashMode) {
               // A null flash mode means the camera does not support flash, so only a toast is
               // shown.
               if (flashMode != null) {
                   if (!flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
                       params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                       camera.setParameters(params);
                       preview.refreshCamera(camera);
                       Toast.makeText(CameraCapture.this.getApplicationContext(), "Auto Flash Mode On", Toast.LENGTH_SHORT).show();
                       autoFlashMode = true;
                       btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_on);
                   }

               }else{
                   Toast.makeText(CameraCapture.this, "Flash light not supported", Toast.LENGTH_SHORT).show();
               }
           } else if (autoFlashMode)

               {
                   params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                   camera.setParameters(params);
                   preview.refreshCamera(camera);
                   Toast.makeText(CameraCapture.this.getApplicationContext(), "Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
                   btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_off);
                   autoFlashMode = false;

               }
           }
       }
	@Override
	protected void onStop() {
		// Releases the camera here too, in case it is still held; if it was released earlier,
		// stopCamera does nothing.
		super.onStop();
		stopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCamera();
	}
}
