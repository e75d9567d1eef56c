/*
 * Declares a class with no members.
 */
package com.calleto.tourillon.ui;

public class TourillonFrame {
}
