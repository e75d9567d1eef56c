package com.calleto.tourillon.listeners;

/**
 * Interface utilisée pour notifier une action lors du clic sur le bouton d'un tourillon.
 */

public interface AssistanteOkListener {
    /**
     * Actions à effectuer lors d'un clic sur le bouton
     */
    void getValidHintButtonTapped();
}
