/*
 * One page of a tour sequence. create packs the layout id and flags into the arguments, onCreate
 * reads them back, and onCreateView inflates the layout. If the page contains a button tagged with
 * the end-sequence tag string, a click on it leaves the sequence through
 * TourillonSequence.handleLeave and then notifies the optional listener. Each view creation also
 * sends a sequence-item statistic through Tourillon. ContentFragment only inflates the layout id
 * it is given.
 */
package com.calleto.tourillon.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.calleto.tourillon.R;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.listeners.TourillonSequenceEndListener;

/**
 * Classe représentant un écran dans la séquence d'initiation. Dans cette classe, on initialise les composants
 * faisant partis de la séquence, ainsi que le bouton de validation final, qu'il faut que l'utilisateur
 * puisse accéder, pour une meilleure expérience utilisateur.
 */
public class SequenceFragment extends Fragment {

    /**
     * layout is each page's own. isLast and dsma are static, so they are shared by every
     * SequenceFragment, and onCreate overwrites them from each fragment's arguments.
     */
    private int layout;
    private CheckBox dsmaCB;
    private static boolean isLast = false;
    private static boolean dsma = false;
    private Button leaveSequenceButton;
    private RelativeLayout bottomContainer;
    private TourillonEndSequenceButton endButton;
    public TourillonSequenceEndListener listener;

    /**
     * Stores the values as arguments so they come back when the system recreates the fragment.
     * These keys must match the ones read in onCreate.
     */
    public static SequenceFragment create(int layout, boolean isLast, boolean dontShowMeAgain) {
        Bundle b = new Bundle();
        b.putInt("layoutId", layout);
        b.putBoolean("isLast", isLast);
        b.putBoolean("dsma", dontShowMeAgain);
        SequenceFragment pageFragment = new SequenceFragment();
        pageFragment.setArguments(b);
        return pageFragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, layout stays 0 and the static flags keep whatever the last page set.
        if (getArguments() != null) {
            layout = getArguments().getInt("layoutId");
            isLast = getArguments().getBoolean("isLast");
            dsma = getArguments().getBoolean("dsma");
        }
    }

    public void setTourillonListener (TourillonSequenceEndListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layout, container, false);
        String tag = getActivity().getResources().getString(R.string.tourillon_end_sequence_tag);
        Log.d("joyPAD", "tag = " + tag);
        // TourillonEndSequenceButton sets this tag when it is inflated from XML, which is how an
        // end button is found. The lookup returns null when the page has no such button.
        Button end = rootView.findViewWithTag(tag);
        if (end != null) {
            Log.d("joyPAD", "il y a un bouton de fin");
            end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // handleLeave runs first, so the listener is called after the sequence
                    // activity has already been asked to finish.
                    TourillonSequence.handleLeave();
                    if (listener != null)
                        listener.onTourillonSequenceEnd();
                }
            });
        }
        // This is sent on every view creation, so a page whose view is rebuilt counts again.
        Tourillon.sendStatSequenceItem();
        return rootView;
    }

    public static class ContentFragment extends Fragment {
        public static ContentFragment create(int layout) {
            Bundle b = new Bundle();
            b.putInt("layoutIdChildren", layout);
            ContentFragment contentFragment = new ContentFragment();
            contentFragment.setArguments(b);
            return contentFragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Requires the arguments set by create.
            return inflater.inflate(getArguments().getInt("layoutIdChildren"), container, false);
        }
    }
}
