package com.calleto.tourillon.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.tourillon.R;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.listeners.AssistanteOkListener;
import com.calleto.tourillon.objects.Hint;

/**
 * Activité abstraite qui doit être étendue par l'ensemble des activités qui afficheront un
 * tourillon. Cette classe est en charge d'afficher le tourillon, de le cacher/le réaffichier, de
 * filtrer les clics, et de les comparer au hint actuel, etc.
 */
public abstract class TourillonActivity extends AppCompatActivity {

    /**
     * These fields are static so that validHint, catchClick and updateCurrentHint can reach the
     * views, user and hint of the activity in front: onResume takes them back for this activity
     * when another one was set up since, and onDestroy lets them go.
     */
    private static String userId;
    private static Context context;
    public static RelativeLayout assistante;
    public ImageView assistanteImage;
    public static TextView assistanteHint;
    public static TextView assistanteButton;
    private static int imageRessourceId;
    private static int buttonColorId;
    private static int assistanteLayoutId;
    private static boolean shouldShow = false;
    private static String callingController;
    private AssistanteOkListener listener;
    private static Hint currentHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the static save calls, which need a Context.
        context = this;

    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A screen whose onPostCreate is not given Tourillon.initActivity's bundle shows no
        // tourillon.
        if (savedInstanceState == null || !savedInstanceState.containsKey("show"))
            return;

        assistanteLayoutId = R.id.assistante_container;

        // The display settings come from the bundle given to onPostCreate under the keys image,
        // show, userId, controller and color, and initAssistantContainer uses them all.
        imageRessourceId = savedInstanceState.getInt("image");
        shouldShow = savedInstanceState.getBoolean("show");
        userId = savedInstanceState.getString("userId");
        callingController = savedInstanceState.getString("controller");
        buttonColorId = savedInstanceState.getInt("color");

        // This runs after the subclass's onCreate, so its content view, which must contain these
        // ids, is already set.
        assistante = findViewById(R.id.assistante_container);
        assistanteImage = findViewById(R.id.assistante_image);
        assistanteHint = findViewById(R.id.assistante_hint);
        assistanteButton = findViewById(R.id.assistante_ok);

        initAssistantContainer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another TourillonActivity set up since then holds the static fields: this one takes
        // them back through its own onPostCreate.
        if (context != this) {
            context = this;
            onPostCreate(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) {
            context = null;
            assistante = null;
            assistanteHint = null;
            assistanteButton = null;
        }
    }

    /**
     * Initialise le container du tourillon, donc le positionne, coloriser le bouton ok par exemple.
     */
    public void initAssistantContainer () {
            assistanteImage.setImageDrawable(getResources().getDrawable(imageRessourceId));
            assistanteButton.setTextColor(getResources().getColor(buttonColorId));

            // The current hint depends on callingController, so each screen gets the hint meant
            // for it.
            currentHint = Tourillon.getInstance().getCurrentHint(callingController);

            // The bubble shows only when requested and a hint exists; otherwise it is hidden.
            if (shouldShow && currentHint != null) {
                    assistanteHint.setText(currentHint.getQuestion());
                    assistante.setVisibility(View.VISIBLE);
            }
            else {
                assistante.setVisibility(View.GONE);
            }

            // The ok button appears when the hint needs no action or its action is done. With
            // needAction true and done false it stays invisible but keeps its space.
            if (currentHint != null) {
                if (!currentHint.isNeedAction() || (currentHint.isNeedAction() && currentHint.isDone()))
                    assistanteButton.setVisibility(View.VISIBLE);
                else
                    assistanteButton.setVisibility(View.INVISIBLE);

                // The listener runs after the hint is validated, so it already sees the next hint
                // in place.
                assistanteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validHint();
                        if (listener != null)
                            listener.getValidHintButtonTapped();
                    }
                });
        }
    }

    /**
     * Valide un hint lorsque l'utilisateur clique sur le bouton.
     */
    private static boolean validHint () {
        // Order matters: the hint is marked checked, then the next hint is loaded, then the stat
        // is sent, then the hints are saved so the saved state includes the check. Returns the
        // save result.
        currentHint.setChedked(true);
        updateCurrentHint();
        Tourillon.sendStatHintChecked();
        return Tourillon.saveHintsForUser(userId, context);
    }

    /**
     * Met à jour le hint courant afficher
     */
    private static void updateCurrentHint () {
        // A null next hint ends the tour and hides the bubble.
        currentHint = Tourillon.getNextHint(currentHint);

        if (currentHint == null) {
            assistante.setVisibility(View.GONE);
        }
        else if (!currentHint.getQuestion().equals("") && isTourillonVisible()) {
            assistante.setVisibility(View.VISIBLE);
            assistanteHint.setText(currentHint.getQuestion());

            // An action hint keeps its button invisible until catchClick marks it done.
            if (currentHint.isNeedAction())
                assistanteButton.setVisibility(View.INVISIBLE);
            else
                assistanteButton.setVisibility(View.VISIBLE);
        }
        else {
            assistante.setVisibility(View.GONE);
        }

    }

    /**
     * Catch un clic dans un hint
     * @param hintId id du hint cliqué
     */
    public static boolean catchClick (String hintId) {

        Log.d("joyPAD", "catchClick " + hintId + " ; userId " + userId);
        // For an action hint, marks it done. With an empty answer it is validated at once;
        // otherwise the answer is shown with the ok button so the user can validate it.
        if (currentHint.isNeedAction()) {

            currentHint.setDone(true);

            if (currentHint.getAnswer().equals("")) {
                currentHint.setChedked(true);
                validHint();
            }
            else {
                assistanteHint.setText(currentHint.getAnswer());
                assistante.setVisibility(View.VISIBLE);
                assistanteButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            // A hint without action just shows its answer, and its button is left as it was.
            assistanteHint.setText(currentHint.getAnswer());
            assistante.setVisibility(View.VISIBLE);
        }
        // Returns the result of saving the user's hints.
        return Tourillon.saveHintsForUser(userId, context);
    }

    /**
     * Va passer en revue les différentes possibilités cliquable en fonction du "currentHint".
     * Ne marchera que pour la mise en route du Tourillon. Après cela, <b>handleTourillonFreeClick</b>
     * va être utilisé.
     * @param hintId clic sur hint correspondant à id
     * @return renvoie "true" si le clic match le bon hint, sinon "false"
     */
    public boolean handleTourillonLimitedClick (String hintId) {
        Log.d("joyPAD", "on entre dans handleTourillonLimitedClick");
        // With no current hint, every click is allowed. Otherwise a click is accepted if it
        // targets the current hint or Tourillon.yetDoneHint accepts its id; only the current
        // hint's click runs catchClick.
        if (currentHint == null)
            return true;
        else if (hintId.equals(currentHint.getId())) {
            Log.d("joyPAD", "click match");
            catchClick(hintId);
            Tourillon.sendStatActionDone();
            return true;
        }
        else if (Tourillon.yetDoneHint(hintId))
            return true;
        else {
            Log.d("joyPAD", "click match pas");
            // A click that does not match goes through only while the bubble is hidden and is
            // refused while it is shown.
            return (!isTourillonVisible());
        }
    }

    /**
     * Clic sur un hint dans une séquence libre. Cette méthode n'a pour l'instant aucun effet.
     *
     * @param hintId UUID du hint cliqué
     * @param userId UUID de l'utilisateur
     */
    public void handleTourillonFreeClick (String hintId, String userId) {
    }

    /**
     * *** MÉTHODE FREE ***
     * Retourne si le Tourillon est visible ou pas
     * @return true si le Tourillon est visible
     */
    public static boolean isTourillonVisible () {
        // INVISIBLE and GONE both count as not visible.
        if (assistante.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * *** MÉTHODE FREE ***
     * Écouteur à utiliser par l'utilisateur de la librairie pour gérer le clic sur le bouton du
     * tourillon
     * @param listener classe implémentant de l'interface AssistanteOkListener
     */
    public void setAssistanteOkListener (AssistanteOkListener listener) { this.listener = listener; }
}
