/*
 * Keeps one process-wide list of hints, seeded from the caller's defaults and swapped per user
 * with a JSON copy kept in the default SharedPreferences. createInstance has to run first: it sets
 * the instance, the default hints and the package name used as the category of every analytics
 * event, and any later call just returns the existing instance. loadHintsForUser replaces the
 * current list with the saved one or with fresh copies of the defaults, and saveHintsForUser
 * writes the current list back. getCurrentHint and getNextHint scan that list in order for
 * unchecked hints of one controller.
 */
package com.calleto.tourillon.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.objects.Hint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tourillon {

    /**
     * Set once by createInstance; getInstance returns null until then.
     */
    private static Tourillon mInstance = null;

    /**
     * The user id is appended to this prefix, so each user has a separate saved list under the key
     * prefix + userId.
     */
    private static final String shPrefKey = "com.calleto.tourillon.hint_";



    /**
     * Static, so every Tourillon constructed overwrites it; the preference calls here use
     * TourillonLib.getContext() instead.
     */
    private static Context context;
    private static String parentPackageName;

    /**
     * Last result of getCurrentHint(String), returned as-is by getCurrentHint().
     */
    private static Hint currentHint;

    /**
     * A saved list loaded by loadHintsForUser replaces this object, so a reference taken earlier
     * from getHints points at the old, cleared list.
     */
    private static ArrayList<Hint> currentHints = new ArrayList<Hint>();

    private static ArrayList<Hint> initialHints = new ArrayList<Hint>();

    public Tourillon(Context context) {
        this.context = context;
    }

    public static Tourillon createInstance(Context context, String parentPackageNameParam, ArrayList<Hint> hints) {
        if (mInstance == null) {
            mInstance = new Tourillon(context);

            // Keeps the caller's list itself. currentHints gets copies of its hints, here and in
            // loadHintsForUser when a user has nothing saved, so checking one leaves it unchanged.
            initialHints = hints;
            // Every send method uses this as the event category, so events sent before
            // createInstance carry a null category.
            parentPackageName = parentPackageNameParam;
            // peupler currentHints avec la liste de hints par défaut
            currentHints.clear();
            currentHints.addAll(copyOf(hints));
        }
        return mInstance;
    }

    public static Tourillon getInstance() {
        return mInstance;
    }


    /**
     * The keys written here are the ones TourillonActivity.onPostCreate reads back. A call with
     * shouldShow also sends a "Hint displayed" event.
     */
    public static Bundle initActivity(int assitanteImageId, String userId, boolean shouldShow, String controller) {
        Bundle myBundle = new Bundle();
        myBundle.putInt("image", assitanteImageId);
        myBundle.putString("userId", userId);
        myBundle.putBoolean("show", shouldShow);
        myBundle.putString("controller", controller);
        if (shouldShow)
            sendStatHintDisplayed();
        return myBundle;
    }

    /**
     * Retourne la liste de hints courante
     */
    public static ArrayList<Hint> getHints() {
        return currentHints;
    }

    /**
     * Returns true only when saved JSON exists and parses; with no saved entry it resets to copies
     * of the defaults and returns false. Any exception also gives false, and by then the list may
     * already have been cleared.
     */
    public static boolean loadHintsForUser(String userId) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TourillonLib.getContext());
            String jsonHints = sharedPreferences.getString(shPrefKey + userId, null);
            if (jsonHints != null) {
                Log.d("joyPAD","y a des hints sauv\u00e9s pour l'\u00e9l\u00e8ve " + userId + ", on les charge");
                currentHints.clear();
                currentHints = new GsonBuilder().create().fromJson(jsonHints, new TypeToken<ArrayList<Hint>>(){}.getType());
                // Uses Hint's own compareTo, so a loaded list is reordered, while the default
                // copies keep the caller's order.
                Collections.sort(currentHints);
                return true;
            } else {
                Log.d("joyPAD","y a pas de hints sauv\u00e9s pour l'\u00e9l\u00e8ve " + userId + ", on recharge les initiaux");
                currentHints.clear();
                currentHints.addAll(copyOf(initialHints));
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveHintsForUser(String userId) {
        try {
            String hintsToJson = listToJson(getHints());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TourillonLib.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(shPrefKey + userId, hintsToJson);
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns the first unchecked hint for the controller in list order, or null, and stores it as
     * currentHint.
     */
    public Hint getCurrentHint(String controller) {
        int i = 0;
        Hint result = null;
        Hint tempHint;
        // Stops at the first unchecked hint of the controller, so later ones in the list are never
        // looked at.
        while((i < getHints().size()) && (result == null)) {
            tempHint = getHints().get(i);
            if (tempHint.getController().equals(controller)) {
                if (!tempHint.isChedked()) result = tempHint;
            }
            i++;
        }
        currentHint = result;
        return result;
    }

    public Hint getCurrentHint() {
        return currentHint;
    }

    /**
     * Returns the first unchecked hint of the same controller whose order is higher, in list
     * order. A null hint gives null without scanning; the event is sent only for a hint found.
     */
    public static Hint getNextHint(Hint hint) {
        Hint result = null;
        int i=0;
        Hint tempHint;
        if (hint != null) {
            while ((i < getHints().size()) && (result == null)) {
                tempHint = getHints().get(i);
                if (tempHint.getController().equals(hint.getController())) {
                    if (!tempHint.isChedked()) {
                        // The match is the first in list order, not the lowest order: with
                        // unchecked hints of orders 5 then 4 in the list and a hint of order 3, it
                        // returns the one with order 5.
                        if (tempHint.getOrder() > hint.getOrder()) result = tempHint;
                    }
                }
                i++;
            }
        }
        if (result != null)
            sendStatHintDisplayed();
        return result;
    }


    private static ArrayList<Hint> copyOf(List<Hint> hints) {
        return new GsonBuilder().create().fromJson(listToJson(hints), new TypeToken<ArrayList<Hint>>(){}.getType());
    }

    private static String listToJson(List<?> list) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list);
    }

    public static void sendStatHintDisplayed() {
        TourillonLib.tourillonTracker.send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint displayed")
                .build());
    }

    public static void sendStatActionDone() {
        TourillonLib.tourillonTracker.send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Action done")
                .build());
    }

    public static void sendStatHintChecked() {
        TourillonLib.tourillonTracker.send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint checked")
                .build());
    }
}
