package com.cymevik.gifmaker;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Small helpers shared by the screens.
 */
public class Help {

    /**
     * Makes the activity full screen by hiding the status bar.
     */
    public static void FS(Activity activity) {
        // The flag belongs to one window, so each screen calls this in its own onCreate.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
