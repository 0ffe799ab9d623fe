/*
 * Checks MainActivity's three entries by clicking buttons by their text and reading the intents
 * that Robolectric records. The video entry is followed end to end. A real video row is inserted
 * and the picker result is fed back with its URI. The started MakeVideoGif intent must then carry
 * the path of an existing mp4 file.
 */
package com.cymevik.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvoro.CamTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryStartsItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(main);
        // Also fixes the order and wording of the visible texts.
        assertEquals(Arrays.asList("Photos to GIF", "Video to GIF", "Selfie GIF"), TestHost.texts(screen));

        TestHost.click(screen, "Photos to GIF");
        assertEquals(MultiPhotoSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        TestHost.click(screen, "Selfie GIF");
        assertEquals(CamTestActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Uri video = TestHost.insertVideo();
        TestHost.click(screen, "Video to GIF");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult calls onActivityResult as if the picker had returned this URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        Intent open = shadow.getNextStartedActivity();
        assertEquals(MakeVideoGif.class.getName(), open.getComponent().getClassName());
        File picked = new File(open.getStringExtra("videoPath"));
        // A length over 1000 bytes shows that the path leads to written video data, not just a
        // name.
        assertTrue(picked.getName().endsWith(".mp4") && picked.length() > 1000);
    }
}
