/*
 * Lets the user pick a time range of the video passed in the "videoPath" extra and converts that
 * range to a GIF with FFmpeg, while showing banner and interstitial ads. onCreate fixes the output
 * path, wires the views and loads the video. Once the player is prepared, the slice seek bar's
 * thumbs write the range into the shared VideoPlayerState. The play button and StateObserver play
 * only the selected range, polling every 50 ms. The toolbar's create button runs CompressTask,
 * which calls make() off the main thread; make() sets ok, which onPostExecute reads to either
 * report an error or open Gif_activity.
 */
package com.cymevik.gifmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cymevik.gifmaker.appopenad.AppOpenManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MakeVideoGif extends Activity {
    /**
     * Folder on external storage named after the app string; onCreate creates it if missing and
     * uses it as the parent of outputPath.
     */
    File directoryPath;
    /**
     * End of the selected range as "mm:ss", refreshed from the player duration and from the right
     * thumb.
     */
    String endTime;

    ProgressDialog pd;
    private TextView textName;
    private TextView textViewLeft;
    private TextView textViewRight;
    View videoControlBtn;
    VideoSliceSeekBar videoSliceSeekBar;
    RelativeLayout RlbuttonPly;
    private VideoView videoView;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    Activity mActivity;

    /**
     * Set by make() from the FFmpeg return code on the background thread and read by
     * onPostExecute; it stays false until a conversion succeeds.
     */
    boolean ok = false;
    /**
     * Holds the file name, trim start and stop, and playback position;
     * onRetainNonConfigurationInstance returns it so it survives a configuration change.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    /**
     * Input video handed to FFmpeg, taken from the intent extra or from the retained state.
     */
    String path = null;
    InterstitialAd interstitialAd;
    AdView adView;

    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_video_gif);
        mActivity = MakeVideoGif.this;
        
        Help.FS(mActivity);
        
        // Initialize Google Mobile Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        adContainerView = findViewById(R.id.ad_view_container);
        // BANNER ID: admob_banner_makevideogif_id
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_makevideogif_id));
        adContainerView.addView(adView);
        loadBanner();

        // INTERSTITIAL ID: admob_fullscreen_makevideogif_id
        loadInterstitial();
        
        this.prepareToolBar();
                // The name uses Unix time in whole seconds, e.g. 1234567 ms gives
                // "VID_GIF-1234.gif"; it is fixed once per onCreate and reused by every conversion
                // started from this screen.
                String videoname = "VID_GIF" + "-" + System.currentTimeMillis() / 1000 + ".gif";

        directoryPath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (!directoryPath.exists())
            directoryPath.mkdirs();
        outputPath = directoryPath.getAbsolutePath() + "/" + videoname;

        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewRight = (TextView) findViewById(R.id.right_pointer);
        textName=(TextView) findViewById(R.id.textfilename);
        videoControlBtn = findViewById(R.id.buttonply);
        videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        videoView = (VideoView) findViewById(R.id.videoView1);
        RlbuttonPly=(RelativeLayout) findViewById(R.id.RLbuttonply);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen-dim wake lock keeps the display on while this screen is in front; onResume
        // acquires it and onPause releases it, so those two calls must stay paired.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // After a configuration change the retained VideoPlayerState keeps the file and trim
        // range. In that case the intent extras are not read and path is the retained file.
        Object lastConf = getLastNonConfigurationInstance();
        if (lastConf != null) {
            videoPlayerState = (VideoPlayerState) lastConf;
            path=videoPlayerState.getFilename();
        } else {
            // On a fresh start the "videoPath" extra must be present, since it is read here
            // without a check.
            Bundle extras = getIntent().getExtras();
            videoPlayerState.setFilename(extras.getString("videoPath"));
            path=extras.getString("videoPath");
            // The displayed name is the last path segment, e.g. "/storage/DCIM/clip.mp4" shows
            // "clip.mp4".
            String[] outputFile=extras.getString("videoPath").split("/");
            textName.setText(outputFile[outputFile.length-1]);
        }
        initVideoView();
        // When playback ends naturally, only the button icon and plypush are reset; stopping at
        // the right thumb is handled by the observer.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                plypush=false;
                videoControlBtn.setBackgroundResource(R.drawable.ic_play);

            }
        });

        // The button and its surrounding layout share one listener, so tapping either area toggles
        // playback.
        videoControlBtn.setOnClickListener(clickBtnPlay);
        RlbuttonPly.setOnClickListener(clickBtnPlay);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }

    private void initVideoView() {
        // The seek bar range depends on the duration, which the MediaPlayer only reports once
        // prepared, so the bar is set up inside onPrepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                        // The preview jumps to the left thumb only when getSelectedThumb() returns
                        // 1; in every case the labels and the stored start and stop in
                        // milliseconds follow the thumbs.
                        if (videoSliceSeekBar.getSelectedThumb() ==1) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }

                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        startTime= getTimeForTrackFormat(leftThumb, true);
                        videoPlayerState.setStart(leftThumb);
                        endTime=getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);

                    }
                });
                endTime=getTimeForTrackFormat(arg0.getDuration(),true);
                // The initial selection is the whole clip: left at 0, right at the duration, with
                // no minimum gap between the thumbs.
                videoSliceSeekBar.setMaxValue(arg0.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(arg0.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
            }
        });

        // Setting the path starts preparation; the onPrepared callback above runs later.
        videoView.setVideoPath(videoPlayerState.getFilename());
        videoView.seekTo(0);
        endTime=getTimeForTrackFormat(videoView.getDuration(),true);
    }

    /**
     * Toggle video play/pause
     */
    private void performVideoViewClick() {
        // Pausing unblocks the slice thumbs and hides the playback marker. Starting always
        // restarts from the left thumb rather than the pause point, and it begins the observer
        // loop.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Formats milliseconds as minutes and leftover seconds, e.g. 125300 gives "02:05". Minutes are
     * not wrapped at 60, so 3700000 gives "61:40", and addMilliseconds does not change the output.
     */
    static public String getTimeForTrackFormat(int timeInMilSec, boolean addMilliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilSec),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilSec) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilSec))
        );
    }

    /**
     * Observe and react to state of MediaPlayer, when it is playing a video file
     */
    private class StateObserver extends Handler {
        /**
         * Prevents several polling loops from running at once. A start call made while a message
         * is pending is ignored, and handleMessage clears the flag so the next cycle can post
         * again.
         */
        private boolean alreadyStarted = false;

        /**
         * Observing started
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Polling continues only while the video plays and is before the right thumb. Reaching
            // the thumb pauses the video and resets the button; in either stop case the thumbs are
            // unblocked and the marker is removed.
            if (videoView.isPlaying() &&
                    videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    plypush=false;
                    videoControlBtn.setBackgroundResource(R.drawable.ic_play);

                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }

        /**
         * The delayed runnable goes back through startVideoProgressObserving, so the
         * alreadyStarted guard also covers scheduled cycles.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };
    }

    //Video observer instance
    private StateObserver videoStateObserver = new StateObserver();

    View.OnClickListener clickBtnPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // plypush mirrors the icon, with true showing pause. It is flipped here before the
            // player is toggled, and it is reset to false by the completion listener and the
            // observer.
            if (plypush==false) {
                videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
                plypush=true;
            } else {
                videoControlBtn.setBackgroundResource(R.drawable.ic_play);
                plypush=false;
            }
            performVideoViewClick();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // Restores the position saved in onPause; after a rotation that position comes from the
        // retained state.
        videoView.seekTo(videoPlayerState.getCurrentTime());
    }

    @Override
    protected void onPause() {
        wakeLock.release();
        super.onPause();
        // The position is read after super.onPause and stored in the retained state for onResume.
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());

    }

    /**
     * Start of the selection as "mm:ss", updated from the left thumb.
     */
    String startTime="00";


    Boolean plypush=false;
    String outputPath;
    private View.OnClickListener trimClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                // Nothing is converted unless the retained state reports a valid range.
                if (!videoPlayerState.isValid())
                    return;
                new CompressTask().execute();

            }
        };
    }
    private void prepareToolBar() {

        TextView toolTitle = (TextView) findViewById(R.id.toolTitle);
        toolTitle.setText("Preview");

        ImageView backImg = (ImageView) findViewById(R.id.toolLeftBtn);
        backImg.setVisibility(View.VISIBLE);
        backImg.setImageResource(R.drawable.back_selector);
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ImageView createImg = (ImageView) findViewById(R.id.toolRightBtn);
        createImg.setVisibility(View.VISIBLE);
        createImg.setImageResource(R.drawable.create_back_selector);

        // Copies the existing params, then makes the create button wrap its content. It is pinned
        // to the right and vertically centred, with a 10 px right margin.
        RelativeLayout.LayoutParams rightIconParam = new RelativeLayout.LayoutParams(createImg.getLayoutParams());
        rightIconParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;


        rightIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightIconParam.setMargins(0, 0, 10, 0);
        createImg.setLayoutParams(rightIconParam);
        createImg.setOnClickListener(this.trimClickListener());
    }

    private class CompressTask extends AsyncTask<Void, Integer, Void> {
        public CompressTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays until onPostExecute or the ad-close
            // callback dismisses it.
            pd = new ProgressDialog(MakeVideoGif.this, R.style.myProgressDialog);

            pd.setCancelable(false);
            // On KitKat and older the window background is made transparent and a plain message is
            // shown; newer versions show the message tinted through HTML.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pd.setMessage(" Please wait... ");
            } else {
                pd.setMessage(Html.fromHtml("<font color='#f45677'> Please wait... </font>"));
            }

            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Integer division truncates to whole seconds, e.g. a start of 12750 ms becomes "12"
            // and a duration of 4999 ms becomes "4".
            String startSeconds = String.valueOf(videoPlayerState.getStart()/1000);
            String lengthSeconds = String.valueOf(videoPlayerState.getDuration()/1000);

            MediaMetadataRetriever m = new MediaMetadataRetriever();
            m.setDataSource(videoPlayerState.getFilename());
            // Height and width come from the file's metadata and are halved, e.g. 1920x1080 gives
            // 960x540.
            String h=m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String w=m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                m.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            float width=Float.parseFloat(w)/2;
            float height=Float.parseFloat(h)/2;

            // Runs synchronously on the AsyncTask thread; FFmpeg.execute returns only when the
            // conversion ends.
            make(startSeconds,lengthSeconds, path,outputPath, ""+(int)width, ""+(int)height);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // When FFmpeg failed there is no GIF to announce or open.
            if (!ok) {
                pd.dismiss();
                Toast.makeText(MakeVideoGif.this, "Error in saving", Toast.LENGTH_LONG).show();
                return;
            }
            // Set only on success, before either the ad or the result screen.
            AppOpenManager.isShowArea = true;
            // Show Ads
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        pd.dismiss();

                        File file = new File(outputPath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                        Intent i = new Intent(MakeVideoGif.this, Gif_activity.class);
                        i.putExtra("videourl", outputPath);
                        i.putExtra("isfrommain", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                        System.exit(0);
                    }
                });

                interstitialAd.show();
            } else {
                pd.dismiss();

                File file = new File(outputPath);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                Intent i = new Intent(MakeVideoGif.this, Gif_activity.class);
                i.putExtra("videourl", outputPath);
                i.putExtra("isfrommain", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                System.exit(0);
            }
        }
    }


    /**
     * Builds and runs one FFmpeg command. -y overwrites the output, -ss seeks to in seconds and -t
     * keeps out seconds; the input is then encoded as a GIF at 10 frames per second and 320x240,
     * with a 2000k bitrate option.
     */
    void make(String in, String out, String path, String FilePath, String width, String hight) {


        // A return code of 0 means FFmpeg finished without error; any other value leaves ok false.
        int rc = FFmpeg.execute(new String[]{"-y","-ss", in, "-t", out, "-i", path,"-f","gif","-b", "2000k", "-r", "10","-s","320x240",FilePath});

        // ok tells onPostExecute whether the GIF was written.
        ok = rc == 0;
        if (rc == 0) {
            Log.d("mobile-ffmpeg", "Async command execution completed successfully.");
        }
    }


    // NOTE: This two methods are for Google Ads
    private void loadBanner() {
        // Create an ad request.
        AdSize adSize = getAdSize();
        // The banner size must be set before loadAd; the request is built by
        // ConsentSDK.getAdRequest.
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    // NOTE: This two methods are for Google Ads
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The ad width is in density-independent pixels, e.g. 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Load Interstitial Ad
     */
    private void loadInterstitial() {
        // Created and loaded once in onCreate. onPostExecute checks isLoaded and goes straight to
        // the result screen if loading has not finished.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_makevideogif_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
}
