/*
 * Holds process-wide static state for the library: the Application instance recorded in onCreate,
 * the parentContext that Tourillon's constructor assigns, the string keys used for intent extras,
 * the frame-type codes, and one lazily built analytics Tracker that every Tourillon stat method
 * shares.
 */
package com.calleto.tourillon;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public abstract class TourillonLib extends Application {
    private static Context context;
    public static Context parentContext;
    public static String sequenceType="sequenceType";
    public static String skippable ="skippable";
    public static String sequenceName="sequenceName";
    public static String sequenceLayoutsIds="layoutIds";
    public static String dontShowMeAgain="dsma";
    public static String exitClass="exitClass";
    /**
     * Frame-type codes compared in Tourillon.initLayout; any other value makes it add nothing.
     */
    public static int SIMPLE_TEXT=1;
    public static int TEXT_PLUS_IMAGE=2;

    private static Tracker tourillonTracker;
    /**
     * Lazily created once and reused. It is built from parentContext, the context handed to
     * Tourillon.createInstance.
     */
    synchronized public static Tracker getTourillonTracker() {
        if (tourillonTracker == null) {
            // Reads parentContext, which the shown code assigns only in Tourillon's constructor,
            // so a Tourillon should exist before the first stat is sent.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(parentContext);
            tourillonTracker = analytics.newTracker(R.xml.tourillon_tracker);
        }
        return tourillonTracker;
    }

    public void onCreate(){
        super.onCreate();
        // Set only once Android creates this Application and runs onCreate; until then getContext
        // returns null.
        TourillonLib.context = this;
    }

    public static Context getContext() {
        return TourillonLib.context;
    }
}
