package com.calleto.tourillon.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.objects.Hint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tourillon {
    private static Context context;
    private static Tourillon mInstance = null;
    private static String parentPackageName;

    private static Hint currentHint;

    private static ArrayList<Hint> currentHints = new ArrayList<>();
    private static ArrayList<Hint> initialHints = new ArrayList<>();

    private static final String shPrefKey = "com.calleto.tourillon.hint_";


    public Tourillon (Context context) {
        Tourillon.context = context;
    }


    /**
     * Singleton Instance Methods
     * createInstance method creates the Tourillon Instance if does not exist and returns the Tourillon Instance
     * getInstance method returns the Tourillon Instance
     */
    public static Tourillon createInstance(Context context, String packageName, ArrayList<Hint> hints){
        // Only the first call takes effect; later calls return the existing instance and ignore
        // their context, package name and hints.
        if (mInstance == null){
            mInstance = new Tourillon(context);
            // The caller's list itself becomes the fallback set, while currentHints gets copies of
            // its hints below, so checking one leaves the fallback unchanged.
            initialHints = hints;
            //Save package name here
            parentPackageName = packageName;

            currentHints.clear();
            currentHints.addAll(copyOf(hints));
        }
        return  mInstance;
    }

    public static Tourillon getInstance(){
        return  mInstance;
    }

    public static Bundle initActivity(int assistanteImageId, String userId, boolean shouldShow, String controller) {
        Bundle myBundle = new Bundle();

        myBundle.putInt("image", assistanteImageId);
        myBundle.putString("userId", userId);
        myBundle.putBoolean("show", shouldShow);
        myBundle.putString("controller", controller);

        // Sent only when the hint is to be shown.
        if (shouldShow)
            sendStatHintDisplayed();

        return myBundle;
    }

    public static ArrayList<Hint> getHints(){
        return currentHints;
    }

    /** Chargement des hints pour un utilisateur (élève) donné */
    public static boolean loadHintsForUser(String userId){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TourillonLib.getContext());
            String jsonHints = sharedPreferences.getString(shPrefKey+userId, null);
            if(jsonHints != null){
                Log.d("joyPAD", "y a des hints sauvés pour l'élève "+userId+", on les charge");
                // If parsing fails after this clear, the list stays empty and false is returned.
                currentHints.clear();
                Type ArrayListType = new TypeToken<ArrayList<Hint>>(){}.getType();

                // This replaces the list object, so a list obtained earlier from getHints() no
                // longer reflects the loaded hints.
                currentHints =  new GsonBuilder().create().fromJson(jsonHints, ArrayListType);
                // Sorting relies on Hint's natural ordering, which also sets the search order of
                // getCurrentHint and getNextHint.
                Collections.sort(currentHints);

                return true;
            }
            // Returns false both here, after restoring the initial hints, and when an exception
            // occurs.
            Log.d("joyPAD", "y a pas de hints sauvés pour l'élève "+userId+", on recharge les initiaux");
            currentHints.clear();
            currentHints.addAll(copyOf(initialHints));

        }catch(Exception e){
            return false;
        }

        return false;
    }

    /** Sauvegarde des hints pour un utilisateur (élève) donné */
    public static boolean saveHintsForUser(String userId){
        try {
            String hintsToJson = Tourillon.listToJson(Tourillon.getHints());

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TourillonLib.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // One entry per user, keyed by the prefix plus the user id, which must match the key
            // read in loadHintsForUser.
            editor.putString(shPrefKey+userId, hintsToJson);
            editor.commit();
        }catch(Exception e) {
            return false;
        }

        return true;
    }


    /**
     * Picks the first unchecked hint for this controller in list order, stores it as the current
     * hint, and returns null if none matches.
     */
    public Hint getCurrentHint(String controller){
        Hint result = null;
        for(int i = 0; i < getHints().size(); i++){
            Hint testedHint = getHints().get(i);
            if(testedHint.getController().equals(controller) && !testedHint.isChedked()){
                result = testedHint;
            }
            if(result != null)
                break;
        }
        currentHint = result;
        return result;
    }

    public Hint getCurrentHint(){
        return currentHint;
    }

    /**
     * Get the nextHint so it can be displayed.
     * Only Hints which are not checked yet, that belong in the expected view and havind an higher order than the current one will be returned
     * @param hint current hint
     * @return next hint which will be returned
     */
    public static Hint getNextHint(Hint hint){
        Hint result = null;
        if(hint!= null) {
            for (int i = 0; i < getHints().size(); i++) {
                Hint testedHint = getHints().get(i);

               // Takes the first match in list order whose order is strictly greater, not
               // necessarily the closest greater order.
               if(testedHint.getController().equals(hint.getController()) && !testedHint.isChedked() && testedHint.getOrder() > hint.getOrder()){
                   result = testedHint;
               }

                if(result != null)
                    break;
            }
        }

        // Sent only when a next hint was found.
        if (result != null)
            sendStatHintDisplayed();

        return result;
    }


    private static ArrayList<Hint> copyOf(List<Hint> hints){
        return new Gson().fromJson(listToJson(hints), new TypeToken<ArrayList<Hint>>(){}.getType());
    }

    /**
     * Convert a List of object to a JSON string
     * @param list list to be converted
     * @return Json conversion of the list
     */
    private static String listToJson(List<?> list){
        // Only fields marked with the Expose annotation reach the saved JSON; the rest fall back
        // to their defaults on load.
        return new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation() //Include only fields with the @Expose Annotation
            .create()
            .toJson(list);
    }


    /**
     * Analytics functions
     */
    public static void sendStatHintDisplayed(){
        // The category stays null until createInstance has set the package name.
        TourillonLib.getDefaultTracker().send(
            new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint displayed")
                .build());
    }

    public static void sendStatActionDone(){
        TourillonLib.getDefaultTracker().send(
            new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Action done")
                .build());
    }

    public static void sendStatHintChecked(){
        TourillonLib.getDefaultTracker().send(
            new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint checked")
                .build());
    }
}
