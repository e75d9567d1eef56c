/*
 * Empty Fragment subclass adding nothing to android.app.Fragment.
 */
package com.calleto.tourillon.ui;

import android.app.Fragment;

public class TourillonFragment extends Fragment {
}
