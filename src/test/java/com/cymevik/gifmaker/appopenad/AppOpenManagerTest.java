/*
 * Checks when the app-open manager asks for an ad. It uses the manager instance held by the
 * application object, and the process lifecycle events that TestHost.startProcessLifecycle lets
 * Robolectric deliver.
 */
package com.cymevik.gifmaker.appopenad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cymevik.gifmaker.GifMakerApplication;
import com.cymevik.gifmaker.MainActivity;
import com.cymevik.gifmaker.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void comingToTheForegroundAsksForAnAdUnlessAFlowJustSetIsShowArea() {
        TestHost.startProcessLifecycle();
        AppOpenManager manager = ((GifMakerApplication) RuntimeEnvironment.getApplication()).appOpenManager;

        // isShowArea is static; with it set, the first start must clear it and leave loadCallback
        // unset, so no ad is requested.
        AppOpenManager.isShowArea = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(AppOpenManager.isShowArea);
        assertNull(manager.loadCallback);

        main.pause().stop();
        // The process lifecycle owner posts its stop with a delay, so one second passes for the
        // app to count as backgrounded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.start();
        // A set load callback shows that an ad was asked for on return.
        assertNotNull(manager.loadCallback);
    }
}
