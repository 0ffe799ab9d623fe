package com.cymevik.gifmaker;

import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The largest power of two that, used as inSampleSize, keeps the decoded image at least
     * reqWidth by reqHeight. For example, 4000x3000 bounds and a 300x300 request give 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Comparing with half the size stops the doubling one step early, so each side stays at
        // least the request: 3000 / 8 = 375 still covers 300.
        final int halfHeight = options.outHeight / 2;
        final int halfWidth = options.outWidth / 2;
        // Bounds not yet read (0x0) give 1 for any positive request.
        int inSampleSize = 1;
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
