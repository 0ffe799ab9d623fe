package com.velvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CamTestActivityTest {
    private CamTestActivity activity;
    private File folder;

    @Before
    public void fiveShots() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        MyCollageActivity.pathArray.clear();
        folder = new File(Environment.getExternalStorageDirectory(), "Selfie Movie Maker");

        activity = Robolectric.buildActivity(CamTestActivity.class).setup().get();
        activity.findViewById(R.id.btnPlay).performClick();
        for (int second = 0; second < 12; second += 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        TestHost.finishBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup slot(int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout2)).getChildAt(index);
    }

    private void delete(int index) {
        slot(index).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DbtnYes).performClick();
    }

    private static int color(String path) {
        return TestHost.primary(BitmapFactory.decodeFile(path).getPixel(100, 100));
    }

    @Test
    public void fiveShotsGiveFiveFilesAndNextOpensMakeGif() {
        for (int i = 0; i <= 5; i++) {
            assertTrue(new File(folder, "image_0" + i + ".jpg").exists());
        }
        assertEquals(5, MyCollageActivity.pathArray.size());
        assertEquals(new File(folder, "image_05.jpg").getPath(), MyCollageActivity.pathArray.get(4));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getCurrentItem());
        assertNotEquals(color(MyCollageActivity.pathArray.get(0)), color(MyCollageActivity.pathArray.get(1)));

        activity.findViewById(R.id.toolRightBtn).performClick();
        assertEquals(MakeGifActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, MyCollageActivity.pathArray.size());
    }

    @Test
    public void aDeletedPhotoIsRetakenIntoItsSlot() {
        String third = new File(folder, "image_03.jpg").getPath();
        int before = color(third);
        delete(2);
        assertNull(MyCollageActivity.pathArray.get(2));

        slot(2).getChildAt(0).performClick();
        Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraCapture.class.getName(), take.getComponent().getClassName());
        CameraCapture capture = Robolectric.buildActivity(CameraCapture.class, take).setup().get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        capture.findViewById(R.id.btnChangeCamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        capture.findViewById(R.id.btncaptured).performClick();
        ShadowActivity captured = shadowOf(capture);
        assertTrue(capture.isFinishing());
        shadowOf(activity).receiveResult(take, captured.getResultCode(), captured.getResultIntent());

        assertEquals(third, MyCollageActivity.pathArray.get(2));
        assertNotEquals(before, color(third));
    }

    @Test
    public void nextWithEveryPhotoDeletedOpensNothing() {
        for (int i = 0; i < 5; i++) {
            delete(i);
        }
        activity.findViewById(R.id.toolRightBtn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Select at least one image.", ShadowToast.getTextOfLatestToast());
    }
}
