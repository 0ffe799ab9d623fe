/*
 * Drives the video-to-GIF screen through Robolectric against a real four-second 640x480 clip that
 * is written before each test. Robolectric does not read the clip itself, so setup registers the
 * width, height and duration that its shadows will report. Each test builds the activity with the
 * clip's path in the intent and fires the VideoView's prepared listener by hand. Saving tests
 * press the right toolbar button and wait only for the AsyncTask background work. They then read
 * the GIF at outputPath with TestHost.Gif. The slice seek bar and the time formatter are also
 * checked on their own.
 */
package com.cymevik.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoGifTest {
    /**
     * Path of the clip written in setup; start, prepared and the failure test, which overwrites
     * its bytes, all use it.
     */
    private String video;

    @Before
    public void realVideo() throws Exception {
        // The file is named clip.mp4 under external storage, so the file-name label is expected to
        // read "clip.mp4".
        video = TestHost.makeVideo(new File(Environment.getExternalStorageDirectory(), "clip.mp4")).getPath();
        // The host's part: what Android would read from the file.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // MediaInfo(4000, 0) gives a 4000 ms duration and no preparation delay, which is why the
        // right pointer starts at 00:04.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private ActivityController<MakeVideoGif> start() {
        // setup() runs create, start and resume; the clip reaches the screen only through the
        // "videoPath" extra.
        return Robolectric.buildActivity(MakeVideoGif.class, new Intent().putExtra("videoPath", video)).setup();
    }

    /** Opens the screen on the video and plays the host's part of preparing it. */
    private MakeVideoGif open() throws Exception {
        return prepared(start().get());
    }

    /**
     * Kept apart from start so that the recreate test can prepare the new instance made after the
     * configuration change.
     */
    private MakeVideoGif prepared(MakeVideoGif activity) throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        // The player is prepared against the shadow media info registered for this path, so the
        // listener sees a duration of 4000 ms.
        player.prepare();
        VideoView videoView = activity.findViewById(R.id.videoView1);
        // Robolectric's VideoView never prepares on its own, so the listener the activity
        // registered is called directly with the prepared player.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        return activity;
    }

    /**
     * Down, move and up share one timestamp at y 20; the move jumps straight to the end point, so
     * a listener sees exactly one move per drag.
     */
    private static void drag(View bar, float from, float to) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 20, 0));
    }

    private static String text(MakeVideoGif activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createConvertsTheSpanToAGif() throws Exception {
        MakeVideoGif activity = open();
        assertEquals("clip.mp4", text(activity, R.id.textfilename));
        assertEquals("00:04", text(activity, R.id.right_pointer));

        View play = activity.findViewById(R.id.buttonply);
        play.performClick();
        // The shadow records which resource the background came from, showing that play swapped in
        // the pause drawable.
        assertEquals(R.drawable.ic_pause, shadowOf(play.getBackground()).getCreatedFromResId());

        // The bar is 320 px wide with 10 px at each end: x 85 is 1 s of 4 s.
        drag(activity.findViewById(R.id.seek_bar), 10, 85);
        assertEquals("00:01", text(activity, R.id.left_pointer));

        activity.findViewById(R.id.toolRightBtn).performClick();
        // Only the background work runs: the main looper is not idled, so System.exit is never reached.
        TestHost.finishBackground();
        // outputPath is read only after the background work is done.
        File gif = new File(activity.outputPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "GIF Maker"), gif.getParentFile());
        TestHost.Gif written = new TestHost.Gif(gif);
        // 320x240 is half of the 640x480 source in each direction.
        assertEquals(320, written.width);
        assertEquals(240, written.height);
        // 3 s at 10 frames a second
        assertTrue(written.delays.size() >= 29 && written.delays.size() <= 31);
    }

    @Test
    public void saveAfterTheScreenTurnsConvertsTheRetainedVideo() throws Exception {
        // recreate() hands the retained VideoPlayerState to the new instance, as Android does.
        MakeVideoGif activity = prepared(start().recreate().get());
        // Saving on the recreated instance must still reach the video and give the same output
        // size as the first test.
        activity.findViewById(R.id.toolRightBtn).performClick();
        TestHost.finishBackground();
        TestHost.Gif written = new TestHost.Gif(new File(activity.outputPath));
        assertEquals(320, written.width);
        assertEquals(240, written.height);
    }

    @Test
    public void aFailedConversionIsReportedAndOpensNothing() throws Exception {
        MakeVideoGif activity = open();
        // The clip is overwritten only after preparation, so the screen opens normally and only
        // the conversion meets the undecodable bytes.
        Files.write(new File(video).toPath(), "no video".getBytes());
        activity.findViewById(R.id.toolRightBtn).performClick();
        TestHost.finishBackground();
        // Unlike the success tests, the main looper is idled here so that the task's main-thread
        // step runs and shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error in saving", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thumbsThatMeetConvertNothing() throws Exception {
        MakeVideoGif activity = open();
        // Dragging the right thumb from the track's end past the left edge brings it down to the
        // left thumb at 0, so the span is empty.
        drag(activity.findViewById(R.id.seek_bar), 310, 0);
        assertEquals("00:00", text(activity, R.id.right_pointer));
        activity.findViewById(R.id.toolRightBtn).performClick();
        TestHost.finishBackground();
        assertFalse(new File(activity.outputPath).exists());
    }

    @Test
    public void draggingAThumbReportsBothValuesAndKeepsOrderAndMinDiff() {
        // The bar is built outside any activity and laid out by hand at 320x40, so touch x
        // positions fall on its track.
        VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 320, 40);
        bar.setMaxValue(4000);
        bar.setRightProgress(4000);
        // A minimum gap of 500 ms is kept between the two thumbs.
        bar.setProgressMinDiff(500);
        List<String> reported = new ArrayList<String>();
        List<Integer> thumbs = new ArrayList<Integer>();
        bar.setSeekBarChangeListener((left, right) -> {
            reported.add(left + "-" + right);
            thumbs.add(bar.getSelectedThumb());
        });
        drag(bar, 10, 400);
        drag(bar, 300, 0);
        // Trace: the first drag takes thumb 1 at x 10, reports 0-4000, and its move is stopped at
        // 4000 − 500 = 3500. The second lands at x 300, nearer the right thumb at 310 than the
        // left at 10 + 3500/4000 × 300 = 272.5. So thumb 2 is held and cannot go below 3500 + 500
        // = 4000. Ups add no report.
        assertEquals(List.of("0-4000", "3500-4000", "3500-4000", "3500-4000"), reported);
        assertEquals(List.of(1, 1, 2, 2), thumbs);
        // After the last up no thumb stays selected.
        assertEquals(0, bar.getSelectedThumb());
    }

    @Test
    public void timeIsShownAsMinutesAndSeconds() {
        // 125000 ms is 2 minutes 5 seconds.
        assertEquals("02:05", MakeVideoGif.getTimeForTrackFormat(125000, true));
        // 3661000 ms is 61 minutes 1 second: minutes are not folded into hours, and with either
        // flag value these cases give mm:ss.
        assertEquals("61:01", MakeVideoGif.getTimeForTrackFormat(3661000, false));
    }
}
