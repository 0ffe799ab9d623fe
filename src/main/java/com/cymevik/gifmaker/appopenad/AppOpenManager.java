package com.cymevik.gifmaker.appopenad;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.cymevik.gifmaker.R;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, when one has loaded, and asks
 * for the next one. Lifecycling calls onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver {
    /**
     * Set by a flow right before it may show an interstitial: the next start then shows no
     * app-open ad, and clears the flag.
     */
    public static boolean isShowArea = false;
    private final Application myApplication;
    private AppOpenAd appOpenAd = null;
    AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        // ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground,
        // not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // One set flag skips exactly one start, and it skips the load as well.
        if (isShowArea) {
            isShowArea = false;
            return;
        }
        if (appOpenAd != null) {
            // Each loaded ad is shown at most once. Clearing it makes the next start wait for a
            // new load.
            appOpenAd.show();
            appOpenAd = null;
        }
        fetchAd();
    }

    private void fetchAd() {
        // The ad arrives later, so it is shown at a following start, never at the start that asked
        // for it.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        };
        AppOpenAd.load(myApplication, myApplication.getString(R.string.admob_appopen_id),
                ConsentSDK.getAdRequest(myApplication), loadCallback);
    }
}
