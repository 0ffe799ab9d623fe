/*
 * Drives the timed selfie screen and its retake screen against two fake cameras: back at id 0 and
 * front at id 1. A play press shoots five photos over about ten seconds of main-looper time into
 * the "Selfie Movie Maker" folder. Their paths go into the static MyCollageActivity.pathArray,
 * which is cleared before each test because it outlives activities. Deleting a slot leaves null in
 * its place. Tapping a deleted slot starts CameraCapture for a result, and its photo goes back
 * into the same slot. Other tests cover pausing and deleting mid-shoot, the next button, and
 * devices with no camera or only a front one.
 */
package com.velvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cymevik.gifmaker.MakeGifActivity;
import com.cymevik.gifmaker.MyCollageActivity;
import com.cymevik.gifmaker.R;
import com.cymevik.gifmaker.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CamTestActivityTest {
    private ActivityController<CamTestActivity> controller;
    private CamTestActivity activity;
    private File folder;
    private Intent take;

    @Before
    public void twoCameras() {
        ShadowCamera.addCameraInfo(0, facing(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        MyCollageActivity.pathArray.clear();
        // The screen writes its photos here as image_0N.jpg.
        folder = new File(Environment.getExternalStorageDirectory(), "Selfie Movie Maker");

        controller = Robolectric.buildActivity(CamTestActivity.class).setup();
        activity = controller.get();
    }

    private static Camera.CameraInfo facing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    private static void idle(int seconds) throws Exception {
        // The looper advances in 2 s steps, so idle(12) runs six steps and an odd count rounds up
        // by one step. Background tasks are then awaited, and whatever they posted runs on the
        // final idle.
        for (int second = 0; second < seconds; second += 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        TestHost.finishBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fiveShots() throws Exception {
        activity.findViewById(R.id.btnPlay).performClick();
        // Twelve seconds of looper time covers all five timed shots.
        idle(12);
    }

    private ViewGroup slot(int index) {
        // Each child of layout2 is one shot's slot: its first child retakes a deleted photo and
        // its second asks to delete.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout2)).getChildAt(index);
    }

    private void delete(int index) {
        slot(index).getChildAt(1).performClick();
        // Deletion happens only once the dialog's yes button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.DbtnYes).performClick();
    }

    private static int color(String path) {
        // The pixel at 100,100 is reduced to a primary colour, so JPEG loss does not matter.
        return TestHost.primary(BitmapFactory.decodeFile(path).getPixel(100, 100));
    }

    /** The photo's size: the 640x480 frame turned upright, at the screen's width of 320. */
    private static String size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read and no pixels are decoded.
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    /** Taps a deleted slot and opens the retake screen that it asks for. */
    private CameraCapture retakeScreen(int index) {
        slot(index).getChildAt(0).performClick();
        // The intent is kept so that the result can be delivered back against the same request.
        take = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraCapture.class.getName(), take.getComponent().getClassName());
        return Robolectric.buildActivity(CameraCapture.class, take).setup().get();
    }

    /** Takes the photo on the retake screen and hands its result back. */
    private void capture(CameraCapture capture) {
        capture.findViewById(R.id.btncaptured).performClick();
        ShadowActivity captured = shadowOf(capture);
        assertTrue(capture.isFinishing());
        // The retake screen's result code and data are handed to the selfie screen as Android
        // would return them.
        shadowOf(activity).receiveResult(take, captured.getResultCode(), captured.getResultIntent());
    }

    @Test
    public void fiveShotsGiveFiveFilesAndNextOpensMakeGif() throws Exception {
        fiveShots();
        // image_00 through image_05 exist on disk, while the list holds five paths ending with
        // image_05.
        for (int i = 0; i <= 5; i++) {
            assertTrue(new File(folder, "image_0" + i + ".jpg").exists());
        }
        assertEquals(5, MyCollageActivity.pathArray.size());
        assertEquals(new File(folder, "image_05.jpg").getPath(), MyCollageActivity.pathArray.get(4));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager shows its last page, index 4 of five.
        assertEquals(4, pager.getCurrentItem());
        assertNotEquals(color(MyCollageActivity.pathArray.get(0)), color(MyCollageActivity.pathArray.get(1)));
        // 640x480 turned upright is 480x640; scaled to a width of 320 that is 640 × 320 / 480 =
        // 426.67, so 426.
        assertEquals("320x426", size(MyCollageActivity.pathArray.get(0)));

        activity.findViewById(R.id.toolRightBtn).performClick();
        assertEquals(MakeGifActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, MyCollageActivity.pathArray.size());
    }

    @Test
    public void aDeletedPhotoIsRetakenIntoItsSlotAfterNextAndBack() throws Exception {
        fiveShots();
        String third = new File(folder, "image_03.jpg").getPath();
        int before = color(third);
        delete(2);
        // The deleted entry stays as null so later photos keep their indices.
        assertNull(MyCollageActivity.pathArray.get(2));
        activity.findViewById(R.id.toolRightBtn).performClick();
        // Next drops the null entry from the list, leaving 4 of 5.
        assertEquals(4, MyCollageActivity.pathArray.size());
        // A full stop and restart comes before the retake, so the slots must survive it.
        controller.pause().stop().restart().start().resume();

        CameraCapture capture = retakeScreen(2);
        // The retake opens the front camera first; the switch button moves to the back camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        capture.findViewById(R.id.btnChangeCamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        capture(capture);

        String[] names = {"image_01.jpg", "image_02.jpg", "image_03.jpg", "image_04.jpg", "image_05.jpg"};
        for (int i = 0; i < names.length; i++) {
            // After the retake the list is again five paths in name order, the new photo back at
            // index 2 under its old name.
            assertEquals(new File(folder, names[i]).getPath(), MyCollageActivity.pathArray.get(i));
        }
        assertEquals(5, MyCollageActivity.pathArray.size());
        // The retake overwrote image_03.jpg, so its colour changed.
        assertNotEquals(before, color(third));
        assertEquals("320x426", size(third));
    }

    @Test
    public void nextWithEveryPhotoDeletedOpensNothingAndARetakeFillsItsSlot() throws Exception {
        fiveShots();
        for (int i = 0; i < 5; i++) {
            delete(i);
        }
        activity.findViewById(R.id.toolRightBtn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With every entry null, next shows this toast instead of opening the GIF screen.
        assertEquals("Select at least one image.", ShadowToast.getTextOfLatestToast());

        capture(retakeScreen(0));
        // Only slot 0 is filled; the other four stay null and the list keeps its length of five.
        assertEquals(Arrays.asList(new File(folder, "image_01.jpg").getPath(), null, null, null, null), MyCollageActivity.pathArray);
    }

    @Test
    public void aPauseOrADeleteWhileShootingStillGivesFiveShots() throws Exception {
        activity.findViewById(R.id.btnPlay).performClick();
        idle(2);
        slot(0).getChildAt(1).performClick();
        // A delete tap while shooting opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        controller.pause();
        // Pausing releases the camera held in the activity's field.
        assertNull(activity.camera);
        idle(4);
        // No shot is taken while paused: one slot after two seconds of shooting stays one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout2)).getChildCount());
        controller.resume();
        idle(12);
        assertEquals(5, MyCollageActivity.pathArray.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void withoutACameraNothingIsShotAndALoneFrontCameraIsOpened() throws Exception {
        ShadowCamera.clearCameraInfo();
        // Flash is reported as present even though no camera is listed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CamTestActivity none = Robolectric.buildActivity(CamTestActivity.class).setup().get();
        none.findViewById(R.id.btnAutoFlash).performClick();
        none.findViewById(R.id.btnPlay).performClick();
        idle(4);
        // With no camera, play adds no slots.
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.layout2)).getChildCount());
        CameraCapture capture = Robolectric.buildActivity(CameraCapture.class, new Intent().putExtra("filename", "x.jpg")).setup().get();
        // The flash button stays enabled because the flash feature is reported.
        assertTrue(capture.findViewById(R.id.btnAutoFlash).isEnabled());
        capture.findViewById(R.id.btnAutoFlash).performClick();
        capture.findViewById(R.id.btncaptured).performClick();
        // Without a camera, capture does not finish the screen.
        assertFalse(capture.isFinishing());

        ShadowCamera.addCameraInfo(0, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        Robolectric.buildActivity(CameraCapture.class, new Intent().putExtra("filename", "x.jpg")).setup();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Robolectric.buildActivity(CamTestActivity.class).setup();
        // With a lone front camera at id 0, both screens open id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
