// Stand-in for Google Mobile Ads (not served here): an app-open ad that never loads.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class AppOpenAd {
    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(int errorCode) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Fails at once with no fill.
        callback.onAppOpenAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public abstract void show();
}
