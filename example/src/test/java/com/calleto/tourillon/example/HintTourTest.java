/*
 * Drives the hint tour of the example screen under Robolectric: which hint the bubble shows, how
 * OK and the limited clicks move through the NOTES hints, and how progress is saved and loaded per
 * user. Its static helpers (launch, hint, hits, logged) are shared with the other example tests.
 * Analytics hits are counted from the log lines that the Tracker stub writes. The last tests call
 * the library's hint queries and the Assistant view directly.
 */
package com.calleto.tourillon.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.objects.Assistant;
import com.calleto.tourillon.objects.Hint;
import com.calleto.tourillon.ui.TourillonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HintTourTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the screen through create, start, post-create and resume, so the bubble is
     * already on screen when this returns.
     */
    static ExampleActivity launch(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
        return Robolectric.buildActivity(ExampleActivity.class, intent.putExtra(ExampleActivity.USER, user)).setup().get();
    }

    /**
     * Linear search of the library's hint list by id; gives null for an id that is not in it.
     */
    static Hint hint(String id) {
        for (Hint hint : Tourillon.getHints()) {
            if (hint.getId().equals(id)) return hint;
        }
        return null;
    }

    static String shownText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.assistante_hint)).getText().toString();
    }

    static TextView ok(Activity activity) {
        return activity.findViewById(R.id.assistante_ok);
    }

    /**
     * The Tracker stub logs each hit as its map, e.g. "hit
     * {category=com.calleto.tourillon.example, action=…, label=Hint displayed}". The lines counted
     * are those with this category and a label that starts with the given text.
     */
    static int hits(String label) {
        int hits = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.contains("category=com.calleto.tourillon.example") && item.msg.contains("label=" + label)) hits++;
        }
        return hits;
    }

    static boolean logged(String label) {
        return hits(label) > 0;
    }

    @Test
    public void screenShowsTheFirstUncheckedHintOfItsController() {
        ExampleActivity activity = launch("anna");

        assertTrue(TourillonActivity.isTourillonVisible());
        // The first hint of NOTES, welcome, is shown, while settings belongs to another
        // controller.
        assertEquals(hint("welcome").getQuestion(), shownText(activity));
        ImageView image = activity.findViewById(R.id.assistante_image);
        assertEquals(R.drawable.assistant, shadowOf(image.getDrawable()).getCreatedFromResId());
        // welcome needs no action, so its OK shows at once, in the OK colour given to
        // createInstance.
        assertEquals(View.VISIBLE, ok(activity).getVisibility());
        assertEquals(activity.getColor(R.color.tourillon_ok), ok(activity).getCurrentTextColor());
        assertTrue(logged("Hint displayed"));
    }

    @Test
    public void okChecksTheHintShowsTheNextSavesAndTellsTheListener() {
        ExampleActivity activity = launch("anna");
        ok(activity).performClick();

        assertTrue(hint("welcome").isChedked());
        assertEquals(hint("add").getQuestion(), shownText(activity));
        // add waits for an action, so its OK stays hidden.
        assertEquals(View.INVISIBLE, ok(activity).getVisibility());
        assertTrue(logged("Hint checked"));
        // Progress is stored in the default preferences under the library's package plus "hint_"
        // and the user, as JSON; "chedked" is the field name the check is saved under.
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("com.calleto.tourillon.hint_anna", "");
        assertTrue(saved.contains("\"id\":\"welcome\"") && saved.contains("\"chedked\":true"));
        assertEquals(context.getString(R.string.hint_validated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitedClicksFollowTheTourToItsEnd() {
        ExampleActivity activity = launch("anna");
        ok(activity).performClick();

        // share is still ahead of the current hint, so its click is held back, while the already
        // checked welcome passes.
        assertFalse(activity.handleTourillonLimitedClick("share"));
        assertTrue(activity.handleTourillonLimitedClick("welcome"));
        assertFalse(hint("add").isDone());
        activity.findViewById(R.id.add_button).performClick();
        assertTrue(hint("add").isDone());
        // Doing the action swaps the question for the hint's answer and shows OK.
        assertEquals(hint("add").getAnswer(), shownText(activity));
        assertEquals(View.VISIBLE, ok(activity).getVisibility());
        assertTrue(logged("Hint action done"));

        ok(activity).performClick();
        assertEquals(hint("share").getQuestion(), shownText(activity));
        // share's answer is empty, so its click checks it at once and, with no hint left in NOTES,
        // the bubble goes away.
        activity.findViewById(R.id.share_button).performClick();
        assertTrue(hint("share").isChedked());
        assertFalse(TourillonActivity.isTourillonVisible());
        assertTrue(activity.handleTourillonLimitedClick("add"));
    }

    @Test
    public void anotherHintsClickPassesOnlyWhileTheBubbleIsHidden() {
        ExampleActivity activity = launch("anna");

        assertFalse(activity.handleTourillonLimitedClick("add"));
        // assistante is a static view of TourillonActivity; hiding it lets any click through.
        TourillonActivity.assistante.setVisibility(View.GONE);
        assertTrue(activity.handleTourillonLimitedClick("add"));
        // A click that passes while the bubble is hidden does not mark its hint done.
        assertFalse(hint("add").isDone());
    }

    @Test
    public void screenTakesItsBubbleBackWhenAnotherOneCloses() {
        Intent intent = new Intent(context, ExampleActivity.class).putExtra(ExampleActivity.USER, "anna");
        // The first screen is paused and stopped while a second screen for the same user comes and
        // is destroyed.
        ActivityController<ExampleActivity> first = Robolectric.buildActivity(ExampleActivity.class, intent).setup().pause().stop();
        Robolectric.buildActivity(ExampleActivity.class, intent).setup().pause().stop().destroy();
        // Back on the first screen, its own bubble and OK still work.
        ok(first.restart().resume().get()).performClick();

        assertEquals(hint("add").getQuestion(), shownText(first.get()));
    }

    /** A screen that shows no tourillon, so it leaves onPostCreate as it is. */
    public static class PlainActivity extends TourillonActivity {
    }

    @Test
    public void screenWithoutTourillonSettingsStarts() {
        // Also recreated, so a restart with saved state is covered.
        Robolectric.buildActivity(PlainActivity.class).setup().recreate();
    }

    @Test
    public void eachUserResumesTheirOwnTour() {
        // OK saves anna's progress; bruno, with nothing saved, starts from welcome.
        ok(launch("anna")).performClick();

        assertEquals(hint("add").getQuestion(), shownText(launch("anna")));
        assertEquals(hint("welcome").getQuestion(), shownText(launch("bruno")));
    }

    @Test
    public void savedHintsLoadBackSortedForTheirUserOnly() {
        launch("anna");
        // Reversing the shared list means the sort check below only passes if loading reorders it.
        Collections.reverse(Tourillon.getHints());
        hint("add").setDone(true);
        assertTrue(Tourillon.saveHintsForUser("anna", context));

        // Loading a user with nothing saved returns false, and afterwards add is no longer done.
        assertFalse(Tourillon.loadHintsForUser("bruno", context));
        assertFalse(hint("add").isDone());
        assertTrue(Tourillon.loadHintsForUser("anna", context));
        assertTrue(hint("add").isDone());
        // Loaded hints come back in ascending order, equal orders allowed.
        for (int i = 1; i < Tourillon.getHints().size(); i++) {
            assertTrue(Tourillon.getHints().get(i - 1).getOrder() <= Tourillon.getHints().get(i).getOrder());
        }
    }

    @Test
    public void queriesFindTheCurrentNextAndDoneHints() {
        launch("anna");

        assertSame(hint("settings"), Tourillon.getInstance().getCurrentHint(ExampleApplication.SETTINGS));
        // The call without a controller also gives settings here.
        assertSame(hint("settings"), Tourillon.getInstance().getCurrentHint());
        assertSame(hint("add"), Tourillon.getNextHint(hint("welcome")));
        hint("add").setChedked(true);
        // Checked hints are skipped: with add checked, the next after welcome is share.
        assertSame(hint("share"), Tourillon.getNextHint(hint("welcome")));
        assertNull(Tourillon.getNextHint(hint("share")));
        // The next hint stays within the hint's controller; settings has none after it.
        assertNull(Tourillon.getNextHint(hint("settings")));

        assertTrue(Tourillon.yetDoneHint("add"));
        assertFalse(Tourillon.yetDoneHint("welcome"));

        Hint welcome = hint("welcome");
        // getHints gives the very list the queries read, so clearing it empties them all.
        Tourillon.getHints().clear();
        assertNull(Tourillon.getInstance().getCurrentHint(ExampleApplication.NOTES));
        assertNull(Tourillon.getNextHint(welcome));
        assertFalse(Tourillon.yetDoneHint("add"));
    }

    @Test
    public void assistantBuiltInCodeHoldsItsHintAndOkButton() {
        // An Assistant built with only a context still holds the hint text and the OK button.
        Assistant assistant = new Assistant(context);

        assertTrue(assistant.findViewById(R.id.assistante_hint) instanceof TextView);
        assertTrue(assistant.findViewById(R.id.assistante_ok) instanceof android.widget.Button);
    }
}
