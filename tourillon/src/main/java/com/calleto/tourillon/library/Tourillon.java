/*
 * Keeps one static set of hint state and offers helpers that show onboarding UI. The first
 * createInstance call stores the context and seeds currentHints with JSON copies of the given
 * hints. loadHintsForUser and saveHintsForUser swap that list with a per-user JSON string in the
 * default SharedPreferences. The hint queries walk currentHints in list order, matching on
 * controller, the checked flag and order. launchTutoFrame, launchSequence and launchDialog check a
 * SharedPreferences boolean keyed by tag before showing anything, and each sendStat method posts
 * one analytics event with parentPackageName as its category.
 */
package com.calleto.tourillon.library;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calleto.tourillon.R;
import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.objects.Hint;
import com.calleto.tourillon.ui.TourillonDialog;
import com.calleto.tourillon.ui.TourillonSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tourillon{

    /**
     * All state is static. mInstance only records whether a createInstance overload has already
     * run, so later calls with other arguments change nothing and return the first instance.
     */
    private static Tourillon mInstance= null;
    private static Context context;
    private static String parentPackageName;
    private static int tourillonButtonColorId;
    /**
     * Prefix for the per-user hint keys in the default SharedPreferences.
     */
    private static final String shPrefKey = "com.calleto.tourillon.hint_";
    /**
     * Written by getCurrentHint(String) and read back by getCurrentHint().
     */
    private static Hint currentHint;
    /**
     * currentHints is the working list that the queries walk and saveHintsForUser writes;
     * initialHints is the fallback loadHintsForUser copies from when a user has no saved JSON.
     */
    private static ArrayList<Hint> currentHints=new ArrayList<Hint>();
    private static ArrayList<Hint> initialHints=new ArrayList<Hint>();

    /**
     * Also publishes the context to TourillonLib.parentContext, which getTourillonTracker builds
     * its tracker from.
     */
    public Tourillon(Context _context){
        Tourillon.context = _context;
        TourillonLib.parentContext = _context;
    }

    /**
     * Only the first call of any overload takes effect. A null list is treated as empty.
     */
    public static Tourillon createInstance(Context context, String parentPackageName, ArrayList<Hint> list, int tourillonButtonColorId){
       if(mInstance == null)
       {
          mInstance = new Tourillon(context);

          if (list==null) {
              list=new ArrayList<Hint>();
          }
          // initialHints keeps the caller's list. currentHints is a separate list holding copies of
          // its hints, so checking a current hint leaves the initial one as it was.
          Tourillon.initialHints = list;
          Tourillon.parentPackageName = parentPackageName;
           //on nettoie la liste des hints
           Tourillon.currentHints.clear();
           //et on remplit cette liste avec les hints qui nous ont été passés
           Tourillon.currentHints.addAll(copyOf(list));
           Tourillon.tourillonButtonColorId=tourillonButtonColorId;
       }
       return mInstance;
    }

    /**
     * Sets no hints: currentHints is emptied and initialHints keeps its empty starting list, so a
     * later loadHintsForUser is what fills the working list.
     */
    public static Tourillon createInstance(Context context, String parentPackageName, int tourillonButtonColorId){
        if(mInstance == null)
        {
            mInstance = new Tourillon(context);
            Tourillon.parentPackageName = parentPackageName;
            Tourillon.currentHints.clear();
            Tourillon.tourillonButtonColorId=tourillonButtonColorId;
        }
        return mInstance;
    }

    /**
     * Touches neither hint list, and tourillonButtonColorId stays 0.
     */
    public static Tourillon createInstance(Context context, String parentPackageName){
        if(mInstance == null)
        {
            mInstance = new Tourillon(context);
            Tourillon.parentPackageName = parentPackageName;
        }
        return mInstance;
    }

    /**
     * Null until a createInstance overload has run.
     */
    public static Tourillon getInstance(){
        return mInstance;
    }

    /**
     * The colour is 0 unless an overload with tourillonButtonColorId was called first. A call with
     * show also sends a "Hint displayed" event.
     */
    public static Bundle initActivity(int assistanteImageId, String userId, boolean show, String controller){
        Bundle myBundle = new Bundle();
        myBundle.putInt("image", assistanteImageId);
        myBundle.putString("userId", userId);
        myBundle.putBoolean("show", show);
        myBundle.putString("controller", controller);
        myBundle.putInt("color", Tourillon.tourillonButtonColorId);
        if (show)
            sendStatHintDisplayed();
        return myBundle;
    }

	/**
	 * Returns the live list, not a copy, so the caller's changes are what saveHintsForUser stores.
	 * loadHintsForUser can replace it with a new list object, so a reference held across a load
	 * may no longer be the current list.
	 */
	public static ArrayList<Hint> getHints(){
		return currentHints;
	}

    /**
     * Hints are stored per user under shPrefKey + userId, so user "42" reads
     * "com.calleto.tourillon.hint_42". Returns true only when saved JSON was found. The
     * fallback to initialHints and any exception both return false.
     */
    public static boolean loadHintsForUser(String userId,  Context context){
        Log.d("joyPAD", "on rentre dans loadHintsForUser "+userId);
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String listHint = sharedPreferences.getString(shPrefKey+userId,null);
            if (listHint!=null) {
                Log.d("joyPAD", "chargements des hints de l'élève "+userId+": "+listHint);
                currentHints.clear();
                // The saved JSON replaces the list object outright. It was written by listToJson,
                // so fields without @Expose are not in it and are not restored.
                currentHints=new GsonBuilder().create().fromJson(listHint, new TypeToken<ArrayList<Hint>>() {}.getType());
                // Only the loaded path is sorted, by Hint's own compareTo; the fallback keeps
                // initialHints' order.
                Collections.sort(currentHints);
                return true;
            }
            else{
                Log.d("joyPAD", "y a pas de hints sauvés pour l'élève "+userId+", on recharge les initiaux");
                currentHints.clear();
                // Fresh copies of initialHints, so checked flags from an earlier user do not carry
                // over.
                currentHints.addAll(copyOf(initialHints));
            }
            return false;
        } catch (Exception e) {
            Log.e("joyPAD","errorLoadHintsForUser: "+e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean saveHintsForUser(String userId,  Context context){
        Log.d("joyPAD", "on rentre dans saveHintsForUser "+userId);
        try {
            String listeHint = listToJson(getHints());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString(shPrefKey+userId, listeHint);
            editor.commit();
            return true;
        }
        catch (Exception e) {
            Log.e("joyPAD","errorSaveHintsForUser:"+e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Returns the first unchecked hint for the controller in list order, or null. The result is
     * also stored in currentHint.
     */
    public Hint getCurrentHint(String myController) {
        Hint resultHint=null;
        int i=0;
        // Example: hints [A (controller "x", checked), B (controller "x"), C (controller "y")]
        // with "x" skips A and returns B.
        while(i<getHints().size() && resultHint==null) {
            Hint thisHint=getHints().get(i);
            if (thisHint.getController().equals(myController) && !thisHint.isChedked()) {
                resultHint = thisHint;
            }
            i++;
        }
        currentHint=resultHint;
        return resultHint;
    }

    public Hint getCurrentHint() {
        return currentHint;
    }

    /**
     * Takes the first unchecked hint in list order with the same controller and a strictly greater
     * order. It does not update the static currentHint. The stat is sent only for a hint found.
     */
    public static Hint getNextHint(Hint currentHint) {
        Log.d("joyPAD", "on est parti rechercher NextHint");
        Hint resultHint=null;
        // A null argument returns null without sending an event.
        if (currentHint!=null) {
            int i = 0;
            while (i < getHints().size() && resultHint == null) {
                Hint thisHint = getHints().get(i);
                Log.d("joyPAD", "on test l'hint " + thisHint.getId() + " dont isChecked vaut " + thisHint.isChedked());
                if (thisHint.getController().equals(currentHint.getController()) && !thisHint.isChedked()) {
                    // Example: current order 2, and unchecked hints with the same controller at
                    // orders 1, 5 and 3 in list order. 1 is skipped and 5 is returned even though
                    // 3 is closer, because the loop stops at the first match.
                    if (thisHint.getOrder() > currentHint.getOrder()) {
                        resultHint = thisHint;
                    }
                }
                i++;
            }
        }
        if (resultHint != null)
            sendStatHintDisplayed();
        return resultHint;
    }

    /**
     * Stops at the first match.
     */
    public static boolean yetDoneHint(String hintId) {
        boolean yes=false;
        int i=0;
        while(i<getHints().size() && yes==false) {
            Hint thisHint=getHints().get(i);
            // An unchecked hint with this id is passed over and the search goes on, so a later
            // hint with the same id that is checked still makes the result true.
            if (thisHint.getId().equals(hintId) && thisHint.isChedked()) {
                yes=true;
            }
            i++;
        }
        return yes;
    }

    private static ArrayList<Hint> copyOf(List<Hint> hints){
        return new Gson().fromJson(listToJson(hints), new TypeToken<ArrayList<Hint>>() {}.getType());
    }

    private static String listToJson(List<?> inputList){
        // Only fields with @Expose are written; used both for copies and for the saved per-user
        // data.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(inputList);
    }

    /**
     * Each sendStat method sends one event built from category parentPackageName, a fixed action
     * and a label, through the tracker TourillonLib creates on first use.
     */
    public static void sendStatHintDisplayed() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint")
                .setLabel("Hint displayed")
                .build());
    }

    public static void sendStatActionDone() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint")
                .setLabel("Hint action done")
                .build());
    }

    public static void sendStatHintChecked() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Hint")
                .setLabel("Hint checked")
                .build());
    }

    public static void sendStatSequence() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Sequence")
                .setLabel("Sequence started")
                .build());
    }

    public static void sendStatDialog() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Dialog")
                .setLabel("Dialog displayed")
                .build());
    }

    public static void sendStatSequenceItem() {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Sequence")
                .setLabel("Sequence item displayed")
                .build());
    }

    /**
     * launchTutoFrame passes the frame's tag as the label.
     */
    public static void sendStatFrame(String label) {
        TourillonLib.getTourillonTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parentPackageName)
                .setAction("Frame")
                .setLabel(label)
                .build());
    }


    /**
     * Shows an overlay frame inside frameContainer. An empty tag shows it on every call, with no
     * stat and no flag. Any other tag shows it only while its SharedPreferences flag is false,
     * then sets the flag so later calls do nothing. context is cast to Activity, so any other
     * Context throws ClassCastException.
     */
    public static void launchTutoFrame(
            int tourillonFrameType,
            String tourillonTag,
            Context context,
            FrameLayout frameContainer,
            int tourillonMessage,
            int tourillonImage,
            int tourillonButtonLayout,
            int tourillonButtonMessage) {

        // Inflated with no parent; initLayout gives it new RelativeLayout params before adding it.
        Button buttonOk = (Button) ((Activity) context).getLayoutInflater().inflate(tourillonButtonLayout, null);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (tourillonTag.equals("")) {
                initLayout(tourillonFrameType, context, frameContainer, tourillonMessage, tourillonImage, buttonOk, tourillonButtonMessage);
            }
        else {
            if (sharedPrefs.getBoolean(tourillonTag, false) == false) {
                    // boolean is not set yet
                initLayout(tourillonFrameType, context, frameContainer, tourillonMessage, tourillonImage, buttonOk, tourillonButtonMessage);
                // The stat and the flag write follow the display, so each tag is shown and counted
                // once.
                sendStatFrame(tourillonTag);
                // pensez à l'écriture dans les SharedPreferences
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean(tourillonTag, true).commit();
                }
        }
    }

    /**
     * Picks a layout from the frame type, fills the text (and the image for TEXT_PLUS_IMAGE),
     * centres buttonOk in the button container and appends the frame to frameContainer. An unknown
     * type leaves frameId at -1, so nothing is inflated and buttonOk is not used.
     */
    private static void initLayout(
                        int tourillonFrameType,
                        Context context,
                        FrameLayout frameContainer,
                        int tourillonMessage,
                        int tourillonImage,
                        Button buttonOk,
                        int tourillonButtonMessage){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int frameId=-1;
        if (tourillonFrameType == TourillonLib.SIMPLE_TEXT) {
            frameId= R.layout.frame_1text;
        } else if (tourillonFrameType == TourillonLib.TEXT_PLUS_IMAGE) {
            frameId= R.layout.frame_1text_1image;
        }
        if (frameId>-1) {
            // The container is passed for layout params only; the view is attached at the end with
            // addView.
            final View rootView = inflater.inflate(frameId, frameContainer, false);
            TextView tourillonText1 = rootView.findViewById(R.id.tourillon_text_1);
            RelativeLayout frameButtonContainer = rootView.findViewById(R.id.tourillon_button_container);
            tourillonText1.setText(tourillonMessage);
            if (tourillonFrameType == TourillonLib.TEXT_PLUS_IMAGE) {
                ImageView tourillonImage1 = rootView.findViewById(R.id.tourillon_image_1);
                tourillonImage1.setImageResource(tourillonImage);
            }

            buttonOk.setText(tourillonButtonMessage);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clicking only hides the frame; it stays in frameContainer as a GONE child.
                    rootView.setVisibility(View.GONE);
                }
            });
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centres the button inside tourillon_button_container.
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            buttonOk.setLayoutParams(rlp);
            frameButtonContainer.addView(buttonOk);
            frameContainer.addView(rootView);
        }
    }

    /**
     * If the tag's flag is already true, it goes straight to exitClass with a plain startActivity.
     * Otherwise it sends the stat and starts TourillonSequence for result with request code 1,
     * passing every argument as an extra under TourillonLib's keys. This method never writes the
     * flag itself.
     */
    public static void launchSequence(String tourillonTag, Context context, ArrayList<Integer> layoutIds, TourillonSequence.Type type, boolean dsma, boolean skippable, Class exitClass) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPrefs.getBoolean(tourillonTag, false)) {
            //la sequence a déjà été vu, on revient donc à l'activity parente
            context.startActivity(new Intent(context,exitClass));
        } else {
            //on lance l'activité de la séquence
            sendStatSequence();
            Intent myIntent = new Intent(context, TourillonSequence.class);
            myIntent.putExtra(TourillonLib.sequenceType,type);
            myIntent.putExtra(TourillonLib.skippable, skippable);
            myIntent.putExtra(TourillonLib.sequenceName, tourillonTag);
            myIntent.putIntegerArrayListExtra(TourillonLib.sequenceLayoutsIds, layoutIds);
            myIntent.putExtra(TourillonLib.dontShowMeAgain, dsma);
            myIntent.putExtra(TourillonLib.exitClass,exitClass);
            ((Activity) context).startActivityForResult(myIntent, 1);
        }

    }

    public static void launchDialog(Context context, String sequenceName, int layoutId, int buttonLabel, int buttonColorId, String userName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag key is sequenceName + "_" + userName, so "intro" and "u1" read "intro_u1"; this
        // method only reads it, and shows nothing when it is true.
        if (!sharedPreferences.getBoolean(sequenceName+"_"+userName, false)) {
            //on ajoute le fragment, en retirant un éventuel dialogue précédent

            FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
            Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("tourillonDialog");
            if (prev != null) {
                // An earlier fragment tagged tourillonDialog is removed in the same transaction as
                // the new one is added, and the transaction goes on the back stack.
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            TourillonDialog tourillonDialog = TourillonDialog.instanciate(context, sequenceName, layoutId, buttonLabel, buttonColorId, userName);
            // Not cancelable, so the back key and touches outside do not dismiss the dialog.
            tourillonDialog.setCancelable(false);
            tourillonDialog.show(ft, "tourillonDialog");
        }
    }
}
