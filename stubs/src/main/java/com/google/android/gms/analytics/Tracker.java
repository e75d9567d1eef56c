package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics tracker: each hit it is sent is written to the log, under the tag
 * "Tracker", and sent nowhere.
 */
public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit);
    }
}
