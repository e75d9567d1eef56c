/*
 * Checks the news dialog and the help frames of the example screen under Robolectric. It reuses
 * launch and logged from HintTourTest and reads the dialog's seen flags from the default
 * preferences. After each click, the main looper is idled so that posted fragment transactions and
 * dialog messages have run before the asserts.
 */
package com.calleto.tourillon.example;

import static com.calleto.tourillon.example.HintTourTest.launch;
import static com.calleto.tourillon.example.HintTourTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.ui.TourillonAlertDialog;
import com.calleto.tourillon.ui.TourillonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogAndFrameTest {

    /**
     * The default preferences, where the tests expect the dialog's seen flag to be stored.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Clicks the news button and looks the dialog up by its fragment tag; this gives null when no
     * dialog was shown.
     */
    private static TourillonDialog news(Activity activity) {
        activity.findViewById(R.id.news_button).performClick();
        // The dialog fragment is committed later on the main looper, so it must be idled before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (TourillonDialog) activity.getFragmentManager().findFragmentByTag("tourillonDialog");
    }

    private static ViewGroup frames(Activity activity) {
        return activity.findViewById(R.id.frame_container);
    }

    @Test
    public void dialogShowsItsLayoutUntilItsOkIsPressed() {
        ExampleActivity activity = launch("anna");
        TourillonDialog dialog = news(activity);

        ViewGroup childView = dialog.getView().findViewById(R.id.child_view);
        assertNotNull(childView.findViewById(R.id.news_text));
        // The OK button is the last child of child_view, after the views of the inflated
        // dialog_news layout.
        Button ok = (Button) childView.getChildAt(childView.getChildCount() - 1);
        assertEquals(activity.getString(R.string.news_ok), ok.getText().toString());
        assertEquals(activity.getColor(R.color.tourillon_ok), ok.getCurrentTextColor());
        // Back does not close the dialog; only its OK does.
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // The flag key is NEWS + "_anna", i.e. example_news_anna.
        assertTrue(preferences.getBoolean(ExampleActivity.NEWS + "_anna", false));
        // The same user gets no dialog a second time, while another user, bruno, still does.
        assertNull(news(launch("anna")));
        assertNotNull(news(launch("bruno")));
    }

    @Test
    public void secondDialogReplacesTheShownOne() {
        ExampleActivity activity = launch("anna");
        TourillonDialog first = news(activity);
        // A second click on the same screen takes the first dialog off and adds a new instance.
        TourillonDialog second = news(activity);

        assertFalse(first.isAdded());
        assertTrue(second.isAdded() && second != first);
    }

    @Test
    public void taggedFrameShowsOnceAndItsButtonHidesIt() {
        ExampleActivity activity = launch("anna");

        // Child 0 is the tagged frame added in onCreate.
        View frame = frames(activity).getChildAt(0);
        assertEquals(activity.getString(R.string.frame_text), ((TextView) frame.findViewById(R.id.tourillon_text_1)).getText().toString());
        assertNotNull(((ImageView) frame.findViewById(R.id.tourillon_image_1)).getDrawable());
        Button ok = (Button) ((ViewGroup) frame.findViewById(R.id.tourillon_button_container)).getChildAt(0);
        assertEquals(activity.getString(R.string.frame_ok), ok.getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ok.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // Showing the tagged frame logs a hit labelled with its tag.
        assertTrue(logged(ExampleActivity.FRAME));

        ok.performClick();
        assertEquals(View.GONE, frame.getVisibility());
        // Once its button was pressed, a new screen for anna adds no frame at all.
        assertEquals(0, frames(launch("anna")).getChildCount());
    }

    @Test
    public void untaggedFrameShowsEveryTimeAndOtherTypesShowNothing() {
        ExampleActivity activity = launch("anna");
        activity.findViewById(R.id.help_button).performClick();
        activity.findViewById(R.id.help_button).performClick();

        // Three frames: the tagged one from onCreate plus one per help click.
        assertEquals(3, frames(activity).getChildCount());
        // The help frame uses SIMPLE_TEXT, so it has no image view.
        assertNull(frames(activity).getChildAt(2).findViewById(R.id.tourillon_image_1));
        // Type 3 is drawn as neither frame type, so the count stays at 3.
        Tourillon.launchTutoFrame(3, "", activity, (FrameLayout) frames(activity), R.string.help_text, 0, R.layout.frame_button, R.string.frame_ok);
        assertEquals(3, frames(activity).getChildCount());
    }

    @Test
    public void alertDialogCallsItsCancelListener() {
        boolean[] cancelled = {false};
        // The listener writes into an array because a lambda can only capture effectively final
        // locals.
        TourillonAlertDialog dialog = new TourillonAlertDialog(launch("anna"), true, d -> cancelled[0] = true);
        dialog.show();
        dialog.cancel();
        // Dialog.cancel posts its cancel message, so the looper must run before the listener has
        // been called.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cancelled[0]);
    }
}
