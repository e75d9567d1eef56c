/*
 * Shows a tour as swipeable pages, one per layout id passed in the intent extras, with a page
 * indicator, an optional skip button and an optional "don't show me again" checkbox. onCreate
 * reads the extras into fields, most of them static, and the adapter builds a SequenceFragment for
 * each position. Leaving the tour, through the skip button or an end button inside a page, goes
 * through the static handleLeave. handleLeave may record the sequence as seen, then opens the exit
 * class and finishes, and it relies on onCreate having run first.
 */
package com.calleto.tourillon.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.davidpacioianu.inkpageindicator.InkPageIndicator;
import com.calleto.tourillon.R;
import com.calleto.tourillon.TourillonLib;

import java.util.ArrayList;

/**
 * Activity permettant de montrer une séquence d'initiation d'écran pour l'utilisateur. La séquence
 * peut être forcée ou peut avoir une case à cocher "Ne plus montrer".
 */
public class TourillonSequence extends AppCompatActivity {

    /**
     * handleLeave tests only FORCE_ONCE, which saves the sequence as seen on leaving whatever the
     * checkbox says.
     */
    public enum Type {
        FORCE_ONCE, // Force l'utilisateur à voir le tuto juste une seule fois
        CHECKBOX_DSMA,
        FORCE_ALWAYS,
    }

    /**
     * These are static so that handleLeave, which is static and also called from SequenceFragment,
     * can read them. onDestroy lets the finished activity and its box go.
     */
    private static Type sequenceType;
    private ViewPager mPager;
    private InkPageIndicator inkPageIndicator;
    /**
     * Holds one layout id per page, in order, and its size is the page count. It starts empty, so
     * an intent without extras shows no pages.
     */
    private ArrayList<Integer> layoutIds = new ArrayList<>();
    private static boolean dontShowMeAgain = false;
    private static boolean skippable = false;
    private static Class exitClass;
    private static String sequenceName;
    private RelativeLayout bottomContainer;
    private static CheckBox dsmaCB;
    private Button leaveSequenceButton;
    private TourillonEndSequenceButton endButton;
    /**
     * The running sequence activity, which handleLeave uses to write preferences, start the exit
     * screen and finish.
     */
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourillon_sequence);

        activity = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The keys come from TourillonLib. A missing extra gives null here, or false for the
            // booleans.
            sequenceType = (Type)extras.getSerializable(TourillonLib.sequenceType);
            layoutIds = extras.getIntegerArrayList(TourillonLib.sequenceLayoutsIds);
            dontShowMeAgain = extras.getBoolean(TourillonLib.dontShowMeAgain, false);
            skippable = extras.getBoolean(TourillonLib.skippable, false);
            exitClass = (Class)extras.getSerializable(TourillonLib.exitClass);
            sequenceName = extras.getString(TourillonLib.sequenceName);
        }

        mPager = findViewById(R.id.tuto_pager);
        inkPageIndicator = findViewById(R.id.pager_indicator);
        mPager.setAdapter(new SequenceAdapter(getFragmentManager()));
        inkPageIndicator.setViewPager(mPager);

        dsmaCB = findViewById(R.id.dsma_cb);
        leaveSequenceButton = findViewById(R.id.leave_tuto_button);

        if (skippable)
            leaveSequenceButton.setVisibility(View.VISIBLE);
        else
            leaveSequenceButton.setVisibility(View.GONE);

        if (dontShowMeAgain)
            dsmaCB.setVisibility(View.VISIBLE);
        else
            dsmaCB.setVisibility(View.GONE);

        leaveSequenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLeave();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only if no newer sequence activity has replaced them, so
        // destroying an old one leaves the current one's references intact.
        if (activity == this) {
            activity = null;
            dsmaCB = null;
        }
    }

    /**
     * Vérifie les conditions de départ et exécute des actions avant de retourner à la précédente
     * classe
     */
    public static void handleLeave () {

        // && binds before ||, so this reads as (box offered and ticked) or FORCE_ONCE. When the
        // box is not offered, dsmaCB is never consulted. The key is the bare sequence name, unlike
        // TourillonDialog's name plus user id.
        if (dontShowMeAgain && dsmaCB.isChecked() || sequenceType == Type.FORCE_ONCE) {
            SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = shPref.edit();
            editor.putBoolean(sequenceName, true);
            editor.commit();
        }
        // The exit screen is started before this activity finishes, and RESULT_OK reaches a caller
        // that started the sequence for a result.
        activity.startActivity(new Intent(activity, exitClass));
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    /**
     * Adapter permettant un swap de layouts pour les différents items d'une séquence.
     */
    private class SequenceAdapter extends FragmentStatePagerAdapter {

        public SequenceAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Log.d("joyPAD", "adapter, position: " + position + " ; layout: " + layoutIds.get(position));
            // Each page gets its layout id, whether it is the last page, and whether the checkbox
            // is offered. With three layouts, only position 2 is last.
            return SequenceFragment.create(layoutIds.get(position), isLast(position), dontShowMeAgain);
        }

        @Override
        public int getCount() {
            return layoutIds.size();
        }

        private boolean isLast (int position) {
            if (position == layoutIds.size() - 1)
                return true;
            else return false;
        }
    }
}
