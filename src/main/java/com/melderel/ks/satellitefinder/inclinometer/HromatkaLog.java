package com.melderel.ks.satellitefinder.inclinometer;

import android.util.Log;

/**
 * Trace log of entering and leaving the inclinometer's methods.
 */
public class HromatkaLog {

    private static final HromatkaLog instance = new HromatkaLog();

    public static HromatkaLog getInstance() {
        return instance;
    }

    public void enter(String tag) {
        Log.v(tag, "enter");
    }

    public void exit(String tag) {
        Log.v(tag, "exit");
    }
}
