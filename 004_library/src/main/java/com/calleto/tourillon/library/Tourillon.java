/*
 * Keeps hints in static fields and shows tutorial screens only once, remembering what was shown in
 * the default SharedPreferences. createInstance sets up the single instance with the app's initial
 * hints, keeping those hints apart from working copies held in currentHints. loadHintsForUser and
 * saveHintsForUser move currentHints to and from JSON stored under a key for each user.
 * getCurrentHint and getNextHint walk currentHints to pick the unchecked hint to show for a
 * controller. The launch methods show an inline frame, a sequence activity or a dialog, and each
 * skips its screen once a flag under the sequence name is set.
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

public class Tourillon {


    /**
     * The user id is appended to this prefix, so each user's hints have their own preference key.
     */
    private static final String shPrefKey = "com.calleto.tourillon.hint_";
    /**
     * Set only by the four-argument createInstance; it stays 0 if the other overload ran first.
     */
    private static int tourillonButtonColorId;

    private static Tourillon mInstance = null;
    private static Context context;
    private static String parentPackageName;

    private static ArrayList<Hint> currentHints = new ArrayList<>(); //la liste d'hints actuellement en cours
    private static ArrayList<Hint> initialHints = new ArrayList<>(); //la liste d'hints stockées par l'application
    /**
     * Holds the last result of getCurrentHint(controller), which may be null.
     */
    private static Hint currentHint;

    /**
     * The context is stored in a static field, so any new instance replaces it for the whole
     * class.
     */
    public Tourillon(Context context) {
        Tourillon.context = context;
    }

    //requête du singleton
    public static Tourillon createInstance(Context context, String packageName, ArrayList<Hint> hints, int buttonColorId) {
        // Only the first call sets up state; later calls return the existing instance and ignore
        // their hints and colour.
        if (mInstance == null) {
            mInstance = new Tourillon(context);
            // initialHints keeps the caller's list itself, while currentHints gets copies of its
            // hints, so checking one leaves the initial hint unchanged.
            initialHints = hints;
            parentPackageName = packageName;
            // Clearing before adding prevents duplicates if the list already holds hints.
            currentHints.clear();
            currentHints.addAll(copyOf(hints));
            tourillonButtonColorId = buttonColorId;

        }
        return mInstance;
    }

    //requête du singleton (sans liste d'hints)
    public static Tourillon createInstance(Context context, String packageName) {
        // With this overload initialHints stays empty, so loadHintsForUser has nothing to fall
        // back on.
        if (mInstance == null) {
            mInstance = new Tourillon(context);
            parentPackageName = packageName;
        }
        return mInstance;
    }

    public static Tourillon getInstance() {
        return mInstance;
    }

    //initialisation de l'activité de saisie
    public static Bundle initActivity(int assistanteImageId, String userId, boolean shouldShow, String controller) {
        Bundle myBundle = new Bundle();
        myBundle.putInt("image", assistanteImageId); //l'id de l'image de l'assistance
        myBundle.putString("userId", userId); //l'identifiant de l'élève
        myBundle.putBoolean("show", shouldShow); //boolean indiquant si l'activité doit s'afficher ou non
        myBundle.putString("controller", controller); //le nom du controller
        // The colour comes from createInstance, so that call must come first to get a real id
        // here.
        myBundle.putInt("color", tourillonButtonColorId);

        sendStatHintDisplayed();

        return myBundle;
    }

    /**
     * Returns the live list, so changes made through it are what saveHintsForUser writes.
     */
    public static ArrayList<Hint> getHints() {
        return currentHints;
    }

    //chargement des hints correspondant à l'id userId
    public static boolean loadHintsForUser(String userId, Context context) {
        Log.d("joyPAD", "on rentre dans loadHintsForUser "+userId);
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String jsonHints = sharedPreferences.getString(shPrefKey + userId, null);
            if (jsonHints != null) {
                Log.d("joyPAD", "chargements des hints de l'élève " + userId + ": " + jsonHints);
                // This clears the list that earlier getHints() callers still hold; the next line
                // then swaps in a new list object.
                currentHints.clear();
                currentHints = new GsonBuilder().create().fromJson(jsonHints, new TypeToken<ArrayList<Hint>>(){}.getType());
                // Sorted by Hint's own ordering, so the list-order searches below follow that
                // order.
                Collections.sort(currentHints);
                return true;
            } else {
                Log.d("joyPAD", "y a pas de hints sauvés pour l'élève " + userId + ", on recharge les initiaux");
                //s'il n'y a pas de sauvegarde en config, on charge la liste initiale
                currentHints.clear();
                // Copies, so checking a loaded hint never changes the initial one.
                currentHints.addAll(copyOf(initialHints));
                return false;
            }
        } catch (Exception e) {
            Log.e("joyPAD", "errorLoadHintsForUser: " + e.getLocalizedMessage());
            return false;
        }
    }

    //sauvegarde des hints correspondant à l'id userId
    public static boolean saveHintsForUser(String userId, Context context) {
        Log.d("joyPAD", "on rentre dans saveHintsForUser "+userId);
        try {
            //conversion de la liste d'hints en chaîne json
            String hintsToJson = listToJson(getHints());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(shPrefKey + userId, hintsToJson); //on stocke la version json de la liste existante
            editor.commit();

            return true;
        } catch (Exception e) {
            Log.e("joyPAD", "errorSaveHintsForUser:" + e.getLocalizedMessage());
            return false;
        }
    }

    //on récupère la première hint du controller demandé qui n'est pas checkée
    public Hint getCurrentHint(String controller) {
        Hint testedHint;
        int i = 0;
        Hint result = null;
        // The loop stops at the first match. For controller "A" with hints [checked, unchecked h2,
        // unchecked h3], h2 is returned.
        while (i < getHints().size() && result == null) {
            // The first unchecked hint for the controller, in list order, wins.
            testedHint = getHints().get(i);
            if (testedHint.getController().equals(controller)) {
                if (!testedHint.isChedked()) {
                    result = testedHint;
                }
            }
            i++;
        }

        // Saved so the no-argument getCurrentHint() can return it later; it is null if the
        // controller has no unchecked hint.
        currentHint = result;
        return result; //peut retourner null si toutes les hints ont été checkées
    }

    //on récupère la dernière Hint enregistrée
    public Hint getCurrentHint() {
        return currentHint;
    }

    //recherche de la prochaine hint pour le controller en cours
    public static Hint getNextHint(Hint hint) {
        Log.d("joyPAD", "on est parti rechercher NextHint");
        Hint testedHint;
        int i = 0;
        Hint result = null;
        if (hint != null) {

            while (i < getHints().size() && result == null) {
                testedHint = getHints().get(i);
                Log.d("joyPAD", "on test l'hint " + testedHint.getId() + " dont isChecked vaut " + testedHint.isChedked());
                if (testedHint.getController().equals(hint.getController())) {
                    if (!testedHint.isChedked() && testedHint.getOrder() > hint.getOrder()) {
                        result = testedHint;
                    }
                }
                i++;
            }
        }
        sendStatHintDisplayed();

        return result;
    }

    /**
     * True only when a hint with this id exists and is checked; an unknown id gives false. With
     * duplicate ids, the search goes on past unchecked ones.
     */
    public static boolean yetDoneHint(String hintId) {
        Hint testedHint;
        boolean result = false;
        int i = 0;
        while (i < getHints().size() && !result) {
            testedHint = getHints().get(i);
            if (testedHint.getId().equals(hintId)) {
                if (testedHint.isChedked()) {
                    result = true;
                }
            }
            i++;
        }
        return result;
    }

    private static ArrayList<Hint> copyOf(List<Hint> hints) {
        return new GsonBuilder().create().fromJson(listToJson(hints), new TypeToken<ArrayList<Hint>>(){}.getType());
    }

    //metetur de conversion d'une liste en chaîne json, pour stockage des données en Pref
    private static String listToJson(List<?> list) {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation() //uniquement les champs annotés @Expose sont sérialisés
                .create()
                .toJson(list);
    }

    //stats hooks, empty here
    public static void sendStatHintDisplayed() {}
    public static void sendStatActionDone() {}
    public static void sendStatHintChecked() {}
    public static void sendStatSequence() {}
    public static void sendStatDialog() {}
    public static void sendStatSequenceItem() {}
    public static void sendStatFrame(String sequenceName) {}

    /**
     * Shows the frame once per sequence name. The flag is set only for a non-empty name, so with
     * "" the frame appears on every call.
     */
    public static void launchFrame1Text1Image(final String sequenceName, Context context, FrameLayout container, int resText, int resImage, Button validButton, int okRes) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(!sharedPreferences.getBoolean(sequenceName, false)) {
            final View rootView = inflater.inflate(R.layout.frame_1text_1image, container, false);
            TextView hint = rootView.findViewById(R.id.tourillon_text_1);
            ImageView image = rootView.findViewById(R.id.tourillon_image_1);
            RelativeLayout okButtonContainer = rootView.findViewById(R.id.tourillon_button_container);

            hint.setText(resText);
            image.setImageResource(resImage);
            validButton.setText(okRes);
            // The click only hides the frame; the view stays in the container.
            validButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.setVisibility(View.GONE);
                }
            });

            // Centres the caller's button inside the frame's button container.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            validButton.setLayoutParams(rlp);
            // validButton must not already have a parent, or Android's addView throws
            // IllegalStateException.
            okButtonContainer.addView(validButton);
            container.addView(rootView);

            sendStatFrame(sequenceName);

            if (!sequenceName.equals("")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(sequenceName, true).commit();
            }
        }
    }

    /**
     * If the sequence flag is already true, it goes straight to exitClass; this method only reads
     * the flag and never sets it.
     */
    public static void launchSequence(String sequenceName, Context context, ArrayList<Integer> layoutIds, boolean dontShowMeAgain, Class exitClass) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.getBoolean(sequenceName, false)) {
            context.startActivity(new Intent(context, exitClass));
        } else {
            sendStatSequence();
            Intent initSequence = new Intent(context, TourillonSequence.class);
            initSequence.putExtra(TourillonLib.sequenceName, sequenceName);
            initSequence.putIntegerArrayListExtra(TourillonLib.sequenceLayoutsIds, layoutIds);
            initSequence.putExtra(TourillonLib.dontShowMeAgain, dontShowMeAgain);
            // A Class is Serializable, so it travels in the intent as an extra.
            initSequence.putExtra(TourillonLib.exitClass, exitClass);
            context.startActivity(initSequence);
        }
    }

    /**
     * The flag key joins the sequence name and user name, so each user sees the dialog once. The
     * context must be an Activity, or the casts below throw ClassCastException.
     */
    public static void launchDialog(Context context, String sequenceName, int layoutId, int buttonLabel, int buttonColorId, String userName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.getBoolean(sequenceName+"_"+userName, false)) {
            FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();

            // An existing dialog with the same tag is removed, so two are never stacked.
            Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("tourillonDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            TourillonDialog dialog = TourillonDialog.instanciate(context, sequenceName, layoutId, buttonLabel, buttonColorId, userName);
            // Non-cancelable, so back presses and outside touches don't dismiss it; only its own
            // controls can.
            dialog.setCancelable(false);
            dialog.show(ft, "tourillonDialog");
        }
    }
}
