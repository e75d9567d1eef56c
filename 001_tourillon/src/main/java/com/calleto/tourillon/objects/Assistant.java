/*
 * Compound view that inflates the tourillon_assist layout into itself and keeps references to its
 * hint text and OK button; each of the three view constructors sets the inflater before calling
 * initLayout, which needs it.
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

    public Assistant(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    public Assistant(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    public Assistant(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        initLayout();
    }

    TextView assistanteHint;

    Button assistanteButton;

    LayoutInflater layoutInflater;

    private void initLayout() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.tourillon_assist, this, true);
        assistanteHint = findViewById(R.id.assistante_hint);
        assistanteButton = findViewById(R.id.assistante_ok);
    }
}
