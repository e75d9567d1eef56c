package com.calleto.tourillon.listeners;

/**
 * Interface utilisée pour notifier la fin d'une séquence d'initiation.
 */
public interface TourillonSequenceEndListener {
    /**
     * Effectue les actions suite à une fin de séquence.
     */
    void onTourillonSequenceEnd ();
}
