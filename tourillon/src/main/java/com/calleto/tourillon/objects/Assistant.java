/*
 * Compound view that inflates the tourillon_assist layout into itself and keeps references to its
 * hint text and OK button. Each of the three constructors takes an inflater from the context and
 * then calls initLayout, so the child views exist whether the view is built in code or from XML.
 */
package com.calleto.tourillon.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.tourillon.R;

public class Assistant extends RelativeLayout {

    TextView assistanteHint;
    Button assistanteButton;
    LayoutInflater layoutInflater;

    public Assistant (Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    public Assistant (Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    public Assistant (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    private void initLayout () {
        // Passing this as the parent with attach set to true makes the layout's children part of
        // this view, which is why findViewById on this object can find them just below.
        layoutInflater.inflate(R.layout.tourillon_assist, this, true);
        assistanteHint = findViewById(R.id.assistante_hint);
        assistanteButton = findViewById(R.id.assistante_ok);
    }
}
