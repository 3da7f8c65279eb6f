package com.melderel.ks.satellitefinder;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The application: sets up FastSave, which every screen reads its ad settings from, and the
 * AppOpenManager that shows app-open ads.
 */
public class FireBaseInitializeApp extends Application {

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        appOpenManager = new AppOpenManager(this);
    }
}
