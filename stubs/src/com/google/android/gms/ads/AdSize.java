// Stand-in for Google Mobile Ads (not served here): the size of a banner that never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width is ignored.
        return new AdSize();
    }
}
