/*
 * Checks the tour sequence that the example screen starts, under Robolectric. A helper launches
 * the screen, calls launchSequence with the two tour pages and builds TourillonSequence from the
 * intent the screen started. Each test then checks which skip controls show, whether the seen flag
 * gets stored under TOUR, and which screen the sequence starts on exit. The main looper is idled
 * after building so that the pager's page fragments have been committed.
 */
package com.calleto.tourillon.example;

import static com.calleto.tourillon.example.HintTourTest.hits;
import static com.calleto.tourillon.example.HintTourTest.launch;
import static com.calleto.tourillon.example.HintTourTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.ui.SequenceFragment;
import com.calleto.tourillon.ui.TourillonSequence;
import com.calleto.tourillon.ui.TourillonSequence.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SequenceTest {

    /**
     * The default preferences, where the seen flag is read under TOUR with no user suffix.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds the sequence from the intent the screen fired, then idles the looper so the pages are
     * added.
     */
    private static TourillonSequence open(Intent intent) {
        TourillonSequence sequence = Robolectric.buildActivity(TourillonSequence.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return sequence;
    }

    private static TourillonSequence sequence(Type type, boolean dontShowMeAgain, boolean skippable) {
        ExampleActivity screen = launch("anna");
        Tourillon.launchSequence(ExampleActivity.TOUR, screen, new ArrayList<>(Arrays.asList(R.layout.tour_page_1, R.layout.tour_page_2)),
                type, dontShowMeAgain, skippable, ExampleActivity.class);
        // getNextStartedActivity gives the sequence's intent, since launchSequence only started
        // it.
        return open(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Gives the class of the next screen the activity started; this fails if it started none.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private boolean seen() {
        return preferences.getBoolean(ExampleActivity.TOUR, false);
    }

    @Test
    public void tourRunsFromTheScreenToItsEndButton() {
        ExampleActivity screen = launch("anna");
        screen.findViewById(R.id.tour_button).performClick();
        assertTrue(logged("Sequence started"));
        TourillonSequence sequence = open(shadowOf(screen).getNextStartedActivity());

        ViewPager pager = sequence.findViewById(R.id.tuto_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // ViewPager keeps one page on each side of the current one by default, so both pages are
        // created and each logs a hit.
        assertEquals(2, hits("Sequence item displayed"));
        assertEquals(View.VISIBLE, sequence.findViewById(R.id.leave_tuto_button).getVisibility());
        assertEquals(View.VISIBLE, sequence.findViewById(R.id.dsma_cb).getVisibility());

        pager.setCurrentItem(1);
        sequence.findViewById(R.id.tour_end_button).performClick();
        // Ending without ticking the box stores no seen flag.
        assertFalse(seen());
        assertEquals(ExampleActivity.class.getName(), started(sequence));
        // The sequence starts its exit screen, sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(sequence).getResultCode());
        assertTrue(sequence.isFinishing());
    }

    @Test
    public void seenTourGoesStraightToItsExit() {
        // commit, not apply, so the flag is written before the screen reads it.
        preferences.edit().putBoolean(ExampleActivity.TOUR, true).commit();
        ExampleActivity screen = launch("anna");
        screen.findViewById(R.id.tour_button).performClick();

        // A tour already seen starts the exit screen at once and opens no sequence.
        assertEquals(ExampleActivity.class.getName(), started(screen));
        assertFalse(logged("Sequence started"));
    }

    @Test
    public void leavingStoresTheSeenFlagForACheckedBoxOrForceOnce() {
        // With the box ticked, leaving stores the flag.
        TourillonSequence sequence = sequence(Type.CHECKBOX_DSMA, true, true);
        ((CheckBox) sequence.findViewById(R.id.dsma_cb)).setChecked(true);
        sequence.findViewById(R.id.leave_tuto_button).performClick();
        assertTrue(seen());

        // Each case starts with no flag.
        preferences.edit().clear().commit();
        // FORCE_ONCE stores the flag even with the box turned off.
        sequence(Type.FORCE_ONCE, false, true).findViewById(R.id.leave_tuto_button).performClick();
        assertTrue(seen());

        preferences.edit().clear().commit();
        // FORCE_ALWAYS never stores it, even with the box on.
        sequence(Type.FORCE_ALWAYS, true, true).findViewById(R.id.leave_tuto_button).performClick();
        assertFalse(seen());
    }

    @Test
    public void skipButtonAndBoxShowOnlyWhenAsked() {
        // With the box and skipping both turned off, both controls are GONE.
        TourillonSequence sequence = sequence(Type.FORCE_ALWAYS, false, false);

        assertEquals(View.GONE, sequence.findViewById(R.id.leave_tuto_button).getVisibility());
        assertEquals(View.GONE, sequence.findViewById(R.id.dsma_cb).getVisibility());
    }

    @Test
    public void endButtonTellsItsPagesListener() {
        TourillonSequence sequence = sequence(Type.FORCE_ALWAYS, false, false);
        boolean[] told = {false};
        // Only the sequence's pages are SequenceFragments, so only they get the listener.
        for (Fragment page : sequence.getFragmentManager().getFragments()) {
            if (page instanceof SequenceFragment) ((SequenceFragment) page).setTourillonListener(() -> told[0] = true);
        }
        sequence.findViewById(R.id.tour_end_button).performClick();

        assertTrue(told[0]);
    }

    @Test
    public void contentFragmentShowsItsLayout() {
        ExampleActivity screen = launch("anna");
        // ContentFragment.create inflates the layout it is given; tour_page_2 holds the end
        // button.
        screen.getFragmentManager().beginTransaction()
                .add(R.id.share_container, SequenceFragment.ContentFragment.create(R.layout.tour_page_2)).commitNow();

        assertNotNull(screen.findViewById(R.id.tour_end_button));
    }
}
