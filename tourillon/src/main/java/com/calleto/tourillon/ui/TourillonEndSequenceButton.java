/*
 * A button that tags itself as a sequence's end button, so that SequenceFragment can find it by
 * that tag and make it leave the sequence.
 */
package com.calleto.tourillon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.calleto.tourillon.R;

public class TourillonEndSequenceButton extends Button {

    public TourillonEndSequenceButton(Context context) {
        super(context);
    }

    public TourillonEndSequenceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one layout inflation calls, sets the tag.
        this.setTag(context.getString(R.string.tourillon_end_sequence_tag));
        Log.d("joyPAD", "init 2");
    }

    public TourillonEndSequenceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
