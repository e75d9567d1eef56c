/*
 * Checks that TourillonSequence, started with a list of layout ids in its intent, makes one pager
 * page per layout and opens on the first. The library is created first with only the context and
 * its own package name, since the sequence relies on it.
 */
package com.calleto.tourillon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calleto.tourillon.R;
import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.library.Tourillon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TourillonSequenceTest {

    @Test
    public void opensOnTheFirstOfItsPages() {
        // This two-argument form gives the library no hints, just the context and package name.
        Tourillon.createInstance(RuntimeEnvironment.getApplication(), "com.calleto.tourillon");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourillonSequence.class);
        // These two library layouts serve only as page contents, so the pager must show two pages.
        intent.putIntegerArrayListExtra(TourillonLib.sequenceLayoutsIds,
                new ArrayList<>(Arrays.asList(R.layout.frame_1text, R.layout.dialog_container)));
        TourillonSequence sequence = Robolectric.buildActivity(TourillonSequence.class, intent).setup().get();

        // Page fragments are added by a posted transaction, so the looper must run before the
        // pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = sequence.findViewById(R.id.tuto_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Page 0 is the first child added to the pager, so it holds frame_1text's text view.
        assertNotNull(pager.getChildAt(0).findViewById(R.id.tourillon_text_1));
    }
}
