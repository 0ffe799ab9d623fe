/*
 * Creates the app-open ad manager once, when the process starts, and keeps it in a public field.
 */
package com.cymevik.gifmaker;

import android.app.Application;

import com.cymevik.gifmaker.appopenad.AppOpenManager;

public class GifMakerApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
