/*
 * Robolectric tests of the photo-to-GIF screen and of the encoder helpers. Before each test, three
 * solid-colour photos are written under DCIM and added to the shared pathArray. MakeGifActivity is
 * then opened, its background work finished, and its frame seek bar set to 4. save taps the
 * toolbar's right button and expects Gif_activity with the saved file, whose frames, delays and
 * loop count are read back through TestHost.Gif. The encoder and sample-size tests use no
 * activity.
 */
package com.cymevik.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakeGifActivityTest {
    /**
     * Kept so that a test can drive the activity's lifecycle through to destroy.
     */
    private ActivityController<MakeGifActivity> controller;
    private MakeGifActivity activity;
    private File gifFolder;
    private File photos;

    @Before
    public void threePhotos() throws Exception {
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
        MyCollageActivity.pathArray.clear();
        MyCollageActivity.pathArray.add(TestHost.writePhoto(new File(photos, "red.jpg"), Color.RED));
        MyCollageActivity.pathArray.add(TestHost.writePhoto(new File(photos, "green.jpg"), Color.GREEN));
        MyCollageActivity.pathArray.add(TestHost.writePhoto(new File(photos, "blue.jpg"), Color.BLUE));
        // SaveGif writes into a folder named by app_name on external storage; these tests expect
        // that name here.
        gifFolder = new File(Environment.getExternalStorageDirectory(), "GIF Maker");
        open();
    }

    private void open() throws Exception {
        // Window focus is delivered as a real window would get it. Background work is then
        // completed and the main looper drained before any view is read.
        controller = Robolectric.buildActivity(MakeGifActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        TestHost.finishBackground();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.edit_view_set_frame_seek_bar)).setProgress(4);
    }

    @After
    public void stopPreview() {
        activity.stop = true;
    }

    /**
     * Each thumbnail in add_layout is a group whose second child toggles the frame out of or back
     * into the GIF.
     */
    private void takeOut(int frame) {
        ViewGroup thumbs = activity.findViewById(R.id.add_layout);
        ((ViewGroup) thumbs.getChildAt(frame)).getChildAt(1).performClick();
    }

    private File save() throws Exception {
        activity.findViewById(R.id.toolRightBtn).performClick();
        TestHost.finishBackground();
        shadowOf(Looper.getMainLooper()).idle();
        // A successful save shows the GIF by starting Gif_activity with its path.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gif_activity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Gif saved", ShadowToast.getTextOfLatestToast());
        return new File(shown.getStringExtra("videourl"));
    }

    @Test
    public void savesTheSelectedFramesAsAGif() throws Exception {
        // The seek bar was set to 4 in open, and its label shows that value.
        assertEquals("4", ((TextView) activity.findViewById(R.id.edit_view_set_frame_seek_bar_textview_02)).getText().toString());
        File file = save();
        assertEquals(gifFolder, file.getParentFile());
        TestHost.Gif gif = new TestHost.Gif(file);
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), gif.colors);
        // Delays are read in hundredths of a second, so 25 is 250 ms per frame.
        assertEquals(Arrays.asList(25, 25, 25), gif.delays);
        assertEquals(500, gif.loops);
        // A successful save also clears the shared selection.
        assertEquals(0, MyCollageActivity.pathArray.size());

        Intent shown = new Intent().putExtra("videourl", file.getPath());
        ImageView view = Robolectric.buildActivity(Gif_activity.class, shown).setup().get().findViewById(R.id.imageView1);
        // The saved file decodes as an animation, which Gif_activity starts.
        assertTrue(((AnimatedImageDrawable) view.getDrawable()).isRunning());
    }

    @Test
    public void aFrameTakenOutLeavesTheGifAndPutBackComesLast() throws Exception {
        // Thumbnails keep their places. The second tap on thumbnail 0 puts red back, and red is
        // then encoded after blue.
        takeOut(0);
        takeOut(1);
        takeOut(0);
        assertEquals(Arrays.asList(Color.BLUE, Color.RED), new TestHost.Gif(save()).colors);
    }

    @Test
    public void aFileThatIsNoImageGivesNoFrameAndNoThumbnail() throws Exception {
        // Set before open() replaces this activity with a fresh one.
        activity.stop = true;
        File broken = new File(photos, "broken.jpg");
        Files.write(broken.toPath(), "no image".getBytes());
        MyCollageActivity.pathArray.set(1, broken.getPath());
        open();
        // The undecodable file gets no thumbnail, so only red and blue remain and blue moves to
        // index 1.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.add_layout)).getChildCount());
        takeOut(1);
        // With blue taken out, only red is saved.
        assertEquals(Arrays.asList(Color.RED), new TestHost.Gif(save()).colors);
    }

    @Test
    public void leavingTheScreenEndsThePreview() throws Exception {
        controller.pause().stop().destroy();
        // Real sleeps let delayed messages come due. After the second wait, nothing new may have
        // been queued.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void withEveryFrameTakenOutNothingIsSaved() {
        takeOut(0);
        takeOut(1);
        takeOut(2);
        activity.findViewById(R.id.toolRightBtn).performClick();
        // Taking out every frame behaves like an empty selection: a toast, no screen started and
        // no file in the folder.
        assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(gifFolder.exists() && gifFolder.list().length > 0);
    }

    @Test
    public void encoderWritesLoopDelayAndFramesOnTheFirstFramesScreen() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap wide = Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(bytes);
        // finish before any frame returns false.
        assertFalse(encoder.finish());
        encoder.repeat = 3;
        encoder.setDelay(70);
        // 70 ms is stored as 7 hundredths and 1000 ms as 100.
        encoder.addFrame(red);
        encoder.setDelay(1000);
        // The 80x20 frame is scaled to the first frame's 40x30 screen.
        encoder.addFrame(wide);
        assertEquals(true, encoder.finish());

        File file = File.createTempFile("rules", ".gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        TestHost.Gif gif = new TestHost.Gif(file);
        assertEquals(40, gif.width);
        assertEquals(30, gif.height);
        assertEquals(Arrays.asList("40x30", "40x30"), gif.frameSizes);
        assertEquals(Arrays.asList(7, 100), gif.delays);
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), gif.colors);
        // repeat set before the first frame is the loop count written to the file.
        assertEquals(3, gif.loops);
    }

    @Test
    public void sampleSizeKeepsTheDecodedImageAtLeastTheAskedSize() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.outWidth = 4000;
        bounds.outHeight = 3000;
        // Halves are 2000x1500, and the size doubles while both halves divided by it stay at least
        // 300. 1, 2 and 4 pass (1500/4 = 375), so the size doubles to 8. 1500/8 = 187 then fails
        // the test, and 8 is returned.
        assertEquals(8, BitmapUtils.calculateInSampleSize(bounds, 300, 300));
        // 3000 already exceeds the half height of 1500, so the loop never runs and 1 is returned.
        assertEquals(1, BitmapUtils.calculateInSampleSize(bounds, 3000, 3000));
    }
}
