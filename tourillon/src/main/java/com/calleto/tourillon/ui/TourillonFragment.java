package com.calleto.tourillon.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Classe à étendre à la place d'un fragment normal si on veut que le fragment actuellement affiché
 * dans un contrôleur pointe vers l'activité parente pour utiliser les méthodes.
 */
public class TourillonFragment extends Fragment {

    /**
     * *** MÉTHODE FREE ***
     * Permet au développeur de pouvoir appeler les méthodes de la lib facilement.<br>
     * Par exemple, pour appeler une méthode de la lib fonctionnelle pour le tourillon :<br>
     *<p><b>parentActivity.handleTourillonLimitedClick(hintId)</b></p>
     */
    public TourillonActivity parentActivity;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must extend TourillonActivity, or the cast throws ClassCastException.
        // Subclasses that override onCreateView must call super for parentActivity to be set.
        parentActivity = (TourillonActivity) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
