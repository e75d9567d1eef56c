package com.calleto.tourillon;

/**
 * Define interface for listening OK button to be pressed
 */
public interface AssistanteOkListener {
    /**
     * Takes no arguments, so implementers receive no button or event details.
     */
    public void getValidHintButtonTapped();
}
