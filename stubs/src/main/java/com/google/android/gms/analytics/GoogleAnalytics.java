package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not served here: it hands out trackers that log
 * their hits and send them nowhere.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The settings resource is not read: a tracker that sends nowhere needs none.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
