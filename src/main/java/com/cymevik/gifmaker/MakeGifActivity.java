/*
 * Lets the user preview a set of chosen images as an animation, pick which ones become frames and
 * in what order, set the frame delay and direction, and save the result as a GIF. Paths come from
 * the shared MyCollageActivity.pathArray: loadImages decodes them into frames, and addBgThumbsToHs
 * builds a tappable thumbnail strip whose badges add frames to, or remove them from,
 * bitmapArrayfinal. animateImages plays that list on a background thread, pacing itself by sec.
 * The save button stops the preview, and MakeGif encodes the list, saves it (after an interstitial
 * if one is loaded) and opens Gif_activity.
 */
package com.cymevik.gifmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.cymevik.gifmaker.appopenad.AppOpenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MakeGifActivity extends Activity {
    /**
     * Every decoded frame, in path order; thumbnail tags index into this list, so it is never
     * reordered.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    /**
     * The frames that will be previewed and encoded, in the order they were selected; it starts as
     * every frame and shrinks or grows as badges are tapped.
     */
    ArrayList<Bitmap> bitmapArrayfinal = new ArrayList<Bitmap>();
    protected LinearLayout ll;
    private ProgressDialog pd;
    ImageView gifView, back, save;
    private Bitmap bmp;
    /**
     * Loop index and per-frame share used by generateGIF on the encoding thread.
     */
    int j, k;
    CheckBox btnreverce;
    private SeekBar seekBar;
    private TextView textView;
    Activity mActivity;
    boolean isreverce = false;
    /**
     * Frame delay in milliseconds, shared by the preview loop and the encoder; the seek bar
     * rewrites it as 1000 / progress.
     */
    int sec = 12;
    TextView toolTitle;
    public AsyncTask<Void, Void, Void> addBgTask;
    private int h;
    private int w;
    private Runnable r;
    /**
     * One flag per path, where true means that frame is currently left out; all start false
     * because every frame starts in bitmapArrayfinal.
     */
    boolean[] flgs;
    /**
     * Set to end the preview loop in animateImages.
     */
    boolean stop = false;
    boolean speedSet = false;
    /**
     * Static, so the preview position is shared by every instance of this screen and carries over
     * into a new one.
     */
    private static int i = 0;
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_view_layout);
        mActivity = MakeGifActivity.this;
        Help.FS(this);
        // Loading starts here so the ad has time to be ready by the time a GIF is saved.
        loadInterstitial();
        save = (ImageView) findViewById(R.id.toolRightBtn);
        save.setVisibility(View.VISIBLE);
        save.setImageResource(R.drawable.create_back_selector);
        // Rebuilds the right toolbar button's layout so it wraps its image, sits at the right
        // edge, is centred vertically and keeps a 10 px right margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                save.getLayoutParams());
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 10, 0);
        save.setLayoutParams(layoutParams);
        back = (ImageView) findViewById(R.id.toolLeftBtn);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.back_selector);
        btnreverce = (CheckBox) findViewById(R.id.edit_view_set_reverse_checkbox);
        toolTitle = (TextView) findViewById(R.id.toolTitle);
        toolTitle.setText("Preview GIF");
        toolTitle.setTextColor(Color.WHITE);

        ll = (LinearLayout) findViewById(R.id.add_layout);
        gifView = (ImageView) findViewById(R.id.imageView1);
        seekBar = (SeekBar) findViewById(R.id.edit_view_set_frame_seek_bar);
        textView = (TextView) findViewById(R.id.edit_view_set_frame_seek_bar_textview_02);
        // The range 0..30 is mapped to frames per second; 0 is treated as 1 below.
        seekBar.setMax(30);
        // Sized to the full path list, which is at least as long as the number of thumbnails, so
        // any tag fits.
        flgs = new boolean[MyCollageActivity.pathArray.size()];
        // Both tasks go through execute, so on the default serial executor the thumbnails start
        // only after all frames have been decoded.
        new loadImages().execute();
        addBgTask = new addBgThumbsToHs();
        addBgTask.execute();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 1;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                if (progress == 0) {
                    progress = 1;
                }
                // Integer division, so 8 gives 125 ms, 30 gives 33 ms and 1 gives 1000 ms; the
                // loop and the encoder read the new value on their next use.
                sec = 1000 / progress;
                textView.setText("" + progress);
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width is the side length that generateGIF scales frames to.
        w = metrics.widthPixels;
        h = metrics.heightPixels;
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Encoding an empty list would divide by zero in generateGIF, so a GIF is only
                // made from at least one selected frame.
                if (bitmapArrayfinal.size() > 0) {
                    stop = true;
                    new MakeGif().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Select at least one image", Toast.LENGTH_LONG).show();
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnreverce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Flips on every change and ignores the new state, so it only matches the box if
                // both start out in the same state.
                if (isreverce) {
                    isreverce = false;
                } else {
                    isreverce = true;
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The speed starts at 8, so sec becomes 125 ms. Only the first focus sets it, so a later
        // focus change (such as the progress dialog) keeps the speed that the user chose.
        if (!speedSet) {
            speedSet = true;
            seekBar.setProgress(8);
        }
    }

    @Override
    protected void onDestroy() {
        // The preview thread ends with the screen.
        stop = true;
        super.onDestroy();
    }

    /**
     * Runs on MakeGif's background thread and returns the whole GIF in memory. Every frame no
     * taller than the screen width is stretched to a w by w square without filtering; for example,
     * on a 1080 px wide screen a 600x800 frame becomes 1080x1080. Taller frames are added at their
     * own size.
     */
    public ByteArrayOutputStream generateGIF(ArrayList<Bitmap> bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GifEncoder g = new GifEncoder();
        g.start(bos);
        g.repeat = 500;
        // The same millisecond delay that the preview uses, so the saved GIF plays at the
        // previewed speed.
        g.setDelay(sec);
        k = (100 / bitmap.size());
        for (j = 0; j < bitmap.size(); j++) {
            bmp = bitmap.get(j);
            if (bmp.getHeight() <= w) {
                bmp = Bitmap.createScaledBitmap(bmp, w, w, false);
            }
            g.addFrame(bmp);
        }
        g.finish();

        return bos;
    }

    /**
     * Starts one thread that posts a frame step to the UI thread, then sleeps sec ms, so list
     * changes and speed changes take effect on the next step without restarting it.
     */
    void animateImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until stop is set, which the save button does before encoding
                // starts, and onDestroy when the screen is left. It posts one frame step to the
                // UI thread each time through.
                while (!stop) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips drawing when the list is empty or i is past its end, which can
                            // happen right after a frame is deselected.
                            if (i < bitmapArrayfinal.size() && bitmapArrayfinal.size() > 0) {
                                gifView.setImageBitmap(bitmapArrayfinal.get(i));
                            }
                            System.gc();
                            // Direction is read on every step, so toggling reverse changes
                            // direction mid-loop.
                            if (isreverce) {
                                i--;
                            } else {
                                i++;
                            }
                            gifView.postDelayed(r, 25);
                            // Wraps around at both ends. With three frames, going forward from 2
                            // gives 3 and then 0; going in reverse from 0 gives -1 and then 2.
                            if (i >= bitmapArrayfinal.size()) {
                                Log.i("log_tag", "" + i);
                                i = 0;
                            } else {
                                if (i < 0) {
                                    i = bitmapArrayfinal.size() - 1;
                                }
                            }
                        }
                    });
                    try {
                        Thread.sleep(sec);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * The request comes from ConsentSDK, so it reflects the user's ad consent choice.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_makegif_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Shows a modal dialog, encodes bitmapArrayfinal off the UI thread, then saves and moves to
     * Gif_activity on the UI thread.
     */
    class MakeGif extends AsyncTask<Void, Void, Void> {
        private SaveGif saveG;

        public MakeGif() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MakeGifActivity.this,
                    R.style.myProgressDialog);
            pd.setCancelable(false);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pd.setMessage("Please wait...");
            } else {
                pd.setMessage(Html.fromHtml("<font color='#f45677'> Please wait... </font>"));
            }
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only the encoding is done here; writing the file through saveIt happens later, in
            // onPostExecute or the ad listener.
            saveG = new SaveGif(MakeGifActivity.this, generateGIF(bitmapArrayfinal));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppOpenManager.isShowArea = true;
            // If an ad is ready, saving and navigation wait until the ad is closed; otherwise they
            // run at once along the same steps.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        pd.dismiss();
                        if (saveG.saveIt()) {
                            Toast.makeText(MakeGifActivity.this, "Gif saved", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MakeGifActivity.this, "Error in saving", Toast.LENGTH_LONG).show();
                        }
                        // The shared path list is emptied once the GIF has been handled, so the
                        // next collage starts with no images.
                        MyCollageActivity.pathArray.clear();
                        System.gc();
                        Intent in = new Intent(MakeGifActivity.this, Gif_activity.class);
                        in.putExtra("videourl", MyCollageActivity.lastPath);
                        in.putExtra("isfrommain", true);
                        // Gif_activity receives MyCollageActivity.lastPath and isfrommain=true,
                        // and the flags start it on top with the activities above it cleared.
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }
                });
                interstitialAd.show();
            } else {
                pd.dismiss();
                if (saveG.saveIt()) {
                    Toast.makeText(MakeGifActivity.this, "Gif saved", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MakeGifActivity.this, "Error in saving", Toast.LENGTH_LONG).show();
                }
                MyCollageActivity.pathArray.clear();
                System.gc();
                Intent in = new Intent(MakeGifActivity.this, Gif_activity.class);
                in.putExtra("videourl", MyCollageActivity.lastPath);
                in.putExtra("isfrommain", true);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        }
    }

    /**
     * Builds one thumbnail cell per path on a background thread and adds each cell to the strip on
     * the UI thread. Each cell stacks the cropped image and a small badge in its top-right corner,
     * and tapping the badge toggles that frame's selection.
     */
    class addBgThumbsToHs extends AsyncTask<Void, Void, Void> {
        int pos = 0;
        int iWidth = 0;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The three badge images are decoded once and shared by every cell.
                final Bitmap border = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pic_select_02);
                final Bitmap borderre = BitmapFactory.decodeResource(getResources(),
                        R.drawable.pic_select_01_re);
                final Bitmap deselect = BitmapFactory.decodeResource(getResources(),
                        R.drawable.deselect_image);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                // Thumbnails are a quarter of the display width, with a badge a quarter of that;
                // for example, 1080 px gives 270 px cells and 67 px badges.
                iWidth = display.getWidth() / 4;
                // Cancelling the task stops new cells, but the remaining paths are still iterated.
                for (final String currImage : MyCollageActivity.pathArray) {
                    if (!addBgTask.isCancelled()) {
                        final RelativeLayout ll = new RelativeLayout(getApplicationContext());
                        ll.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT));
                        ll.setGravity(Gravity.CENTER);
                        final ImageView iv = new ImageView(getApplicationContext());
                        final ImageView iv1 = new ImageView(getApplicationContext());
                        // The full image is decoded before it is cropped, and the file is closed
                        // again. A file that cannot be read or decoded gets no thumbnail, as
                        // loadImages gives it no frame, so the tags keep matching bitmapArray.
                        Bitmap originalBitmap = null;
                        try (FileInputStream in = new FileInputStream(new File(currImage))) {
                            originalBitmap = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            Log.d("asd", "" + e);
                        }
                        if (originalBitmap == null) {
                            continue;
                        }
                        final Bitmap bmp = ThumbnailUtils.extractThumbnail(originalBitmap, iWidth, iWidth);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
                                iv1.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        iWidth / 4, iWidth / 4);
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                iv1.setLayoutParams(params);
                                iv.setScaleType(ScaleType.FIT_XY);
                                iv1.setScaleType(ScaleType.FIT_XY);
                                iv.setImageBitmap(bmp);
                                iv1.setImageBitmap(border);
                                // The top and right padding move the picture away from the corner
                                // that the badge covers.
                                iv.setPadding(0, 12, 12, 0);
                                ll.addView(iv);
                                ll.addView(iv1);
                                // pos only grows inside these runnables, which run in the order
                                // they were posted, so tags go 0, 1, 2 in path order.
                                iv.setTag(pos);
                                iv1.setTag(pos);
                                iv1.bringToFront();
                                iv1.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A true flag means the frame is out. Tapping adds it back
                                        // to the end of bitmapArrayfinal, so the GIF follows tap
                                        // order, and the badge shows which direction was active
                                        // when it was chosen.
                                        if (flgs[Integer.parseInt(v.getTag().toString())] == true) {
                                            flgs[Integer.parseInt(v.getTag().toString())] = false;
                                            bitmapArrayfinal.add(bitmapArray.get(Integer.parseInt(v.getTag().toString())));
                                            if (isreverce) {
                                                if (borderre != null) {
                                                    iv1.setImageBitmap(borderre);
                                                }
                                            } else {
                                                if (border != null) {
                                                    iv1.setImageBitmap(border);
                                                }
                                            }
                                        } else {
                                            // Removes by object identity; the same Bitmap instance
                                            // sits in both lists, so the right frame leaves the
                                            // selection.
                                            bitmapArrayfinal.remove(bitmapArray.get(Integer.parseInt(v.getTag().toString())));
                                            flgs[Integer.parseInt(v.getTag().toString())] = true;
                                            iv1.setImageBitmap(deselect);
                                        }
                                    }
                                });
                                pos++;
                                // The local layout shadows the field, so the strip is reached
                                // through the outer instance.
                                MakeGifActivity.this.ll.addView(ll);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                Log.d("asd", "" + e);
            }
            return null;
        }
    }

    /**
     * Decodes every path into a downsampled frame behind a modal dialog, then starts the preview
     * once all frames are ready.
     */
    class loadImages extends AsyncTask<Void, Void, Void> {
        int pos = 0;
        int iWidth = 100;
        int borderR;

        public loadImages() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MakeGifActivity.this,
                    R.style.myProgressDialog);
            pd.setCancelable(false);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pd.setMessage("Please wait...");
            } else {
                pd.setMessage(Html.fromHtml("<font color='#f45677'> Please wait... </font>"));
            }
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Frames are sampled against the preview view's size instead of full resolution, which
            // keeps memory use down for many photos.
            int viewSize = (int) MakeGifActivity.this.getResources().getDimension(R.dimen.gif_view_size);
            for (int i = 0; i < MyCollageActivity.pathArray.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image size; the second decodes pixels with the
                // sample size chosen from it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(MyCollageActivity.pathArray.get(i), options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, viewSize, viewSize);
                options.inJustDecodeBounds = false;
                Bitmap b = BitmapFactory.decodeFile(MyCollageActivity.pathArray.get(i), options);
                // The same bitmap object goes into both lists. bitmapArray keeps every frame by
                // index, while bitmapArrayfinal holds only the current selection. A file that
                // cannot be decoded gives no frame.
                if (b != null) {
                    bitmapArray.add(b);
                    bitmapArrayfinal.add(b);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // The preview starts only after bitmapArrayfinal is filled, so the loop begins with
            // every frame.
            animateImages();
        }
    }
}
