/*
 * Base activity that shows the assistant overlay for one controller. onPostCreate reads the image,
 * show flag, user id and controller from its bundle, finds the assistant views and shows the first
 * unchecked hint for that controller. A matching click goes to catchClick, which marks the action
 * done and shows the answer or validates the hint; the OK button validates, which marks the hint
 * checked, moves to the next one and saves the list for the user. Most fields are static and read
 * by static methods, so onPostCreate must run before any click handler.
 */
package com.calleto.tourillon.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.tourillon.R;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.objects.Hint;

import java.util.ArrayList;

public abstract class TourillonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        assistanteLayoutId = R.id.assistante_container;
        imageRessourceId = savedInstanceState.getInt("image");
        shouldShow = savedInstanceState.getBoolean("show");
        userId = savedInstanceState.getString("userId");
        callingController = savedInstanceState.getString("controller");

        assistante = findViewById(R.id.assistante_container);
        assistanteImage = findViewById(R.id.assistante_image);
        assistanteHint = findViewById(R.id.assistante_hint);
        assistanteButton = findViewById(R.id.assistante_ok);

        initAssistantContainer();
    }

    /*
	 * Variables
	 */
    private static String userId;
    public static RelativeLayout assistante;
    public ImageView assistanteImage;
    public static TextView assistanteHint;
    public TextView assistanteButton;

    public static int assistanteLayoutId;
    public static int imageRessourceId;

    public static boolean shouldShow = false;
    public static String callingController;

    private static Hint currentHint;

    public void initAssistantContainer() {
        // imageRessourceId comes from the bundle's "image" key and has to name a drawable.
        assistanteImage.setImageDrawable(getResources().getDrawable(imageRessourceId));
        ArrayList<Hint> hints = Tourillon.getInstance().getHints();
        android.util.Log.d("joyPADHint", "il y a " + hints.size() +  " dans ce controller " + callingController);
        // Also stores the hint inside Tourillon; null means this controller has no unchecked hint
        // left, and then no button listener is attached.
        currentHint = Tourillon.getInstance().getCurrentHint(callingController);

        if (shouldShow && currentHint != null) {
            android.util.Log.d("joyPAD", "on devrait afficher l'assistante");
            assistanteHint.setText(currentHint.getQuestion());
            assistante.setVisibility(View.VISIBLE);
        } else {
            android.util.Log.d("joyPAD", "on n'affiche pas l'assistante");
            assistante.setVisibility(View.GONE);
        }

        if (currentHint != null) {
            // The button stays hidden until a hint that needs an action has it done: needAction
            // true and done false gives INVISIBLE, and done true gives VISIBLE.
            if (currentHint.isNeedAction() && ((currentHint.isNeedAction() && !currentHint.isDone()))) {
                assistanteButton.setVisibility(View.INVISIBLE);
            } else {
                assistanteButton.setVisibility(View.VISIBLE);
            }
            assistanteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                assistante.setVisibility(View.GONE);
                validHint();
                }
            });
        }
    }


    /**
     * The hint is marked checked before saving so the stored JSON records it; returns whether the
     * save succeeded.
     */
    private static boolean validHint() {
        currentHint.setChedked(true);
        updateCurrentHint();
        Tourillon.sendStatHintChecked();
        if (Tourillon.saveHintsForUser(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No next hint hides the overlay; a next hint with an empty answer leaves the overlay and its
     * text unchanged; otherwise its question is shown only while the overlay is visible.
     */
    private static void updateCurrentHint() {
        currentHint = Tourillon.getNextHint(currentHint);
        if (currentHint == null) {
            assistante.setVisibility(View.GONE);
        } else if (!currentHint.getAnswer().equals("")) {
                if (isTourillonVisible()) {
                    assistante.setVisibility(View.VISIBLE);
                    assistanteHint.setText(currentHint.getQuestion());
                }
        }
    }

    /*
     * Traite l'action attendue par le hint courant et affiche sa réponse.
     */
    public static boolean catchClick(String hintId) {
        android.util.Log.d("joyPAD", "catchClick " + hintId + " ; userId " + userId);
        // currentHint must be non-null here; handleTourillonLimitedClick checks that before
        // calling.
        if (currentHint.isNeedAction()) {

            currentHint.setDone(true);
            // An action hint with no answer text finishes at once, hidden and validated; one with
            // an answer shows it and waits for the OK button.
            if (currentHint.getAnswer().equals("")) {
                currentHint.setChedked(true);
                assistante.setVisibility(View.GONE);
                validHint();
            } else {
                assistanteHint.setText(currentHint.getAnswer());
                assistante.setVisibility(View.VISIBLE);
            }

        } else {
            assistanteHint.setText(currentHint.getAnswer());
            assistante.setVisibility(View.VISIBLE);
        }
        // Saves after every click, so the done flag is kept even when the hint is not yet checked.
        if (Tourillon.saveHintsForUser(userId)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isTourillonVisible() {
        if (assistante.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Only a click whose id matches the current hint counts and sends "Action done"; with no
     * current hint left, none does.
     */
    public boolean handleTourillonLimitedClick(String hintId) {
        android.util.Log.d("joyPAD", "on entre dans handleTourillonLimitedClick");
        if (currentHint != null && hintId.equals(currentHint.getId())) {
            android.util.Log.d("joyPAD", "click match");
            catchClick(hintId);
            Tourillon.sendStatActionDone();
            return true;
        } else {
            android.util.Log.d("joyPAD", "click match pas");
            return false;
        }
    }

    public void handleTourillonFreeClick(String hintId, String caller) {


    }

}
