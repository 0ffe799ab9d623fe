package com.jalnoria.gallery.constants;

import android.content.Context;
import android.content.res.Resources;

public class Utils {
    /**
     * Asset paths of the fonts; index 0 stands for the default typeface and has no file.
     */
    public static String[] fontFromAsset = {null, "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"};

    /**
     * Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
     */
    public static int DpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        // Read from the system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
