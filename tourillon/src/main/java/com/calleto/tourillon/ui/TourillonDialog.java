/*
 * A dialog fragment that shows a caller-chosen layout with an OK button added under it in code.
 * instanciate stores the sequence name, the layout, label and colour resource ids, and the user id
 * as arguments. onCreate copies them into fields, and onCreateView builds the view from them.
 * Clicking the button dismisses the dialog and records in the default shared preferences that this
 * user has seen this sequence.
 */
package com.calleto.tourillon.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calleto.tourillon.R;

/**
 * Représente une Dialogue pour unb tourillon slide. Le tourillon s'affiche dans une dialogue, avec
 * un bouton "ok" qui ferme la dialogue et mémorise qu'elle a été vue.
 */
public class TourillonDialog extends DialogFragment {

    /**
     * Each dialog's own, filled by onCreate from its arguments.
     */
    private String sequenceName;
    private int buttonColorId;
    private int buttonLabel;
    private int assistanteLayoutId;
    private String userId;

    public TourillonDialog () {
    }

    /**
     * Every value travels in the arguments bundle, so these keys must match the ones read in
     * onCreate. buttonLabel and buttonColorId are resource ids, resolved later with getString and
     * getColor.
     */
    public static TourillonDialog instanciate (Context context, String sequenceName, int assistanteLayoutId, int buttonLabel, int buttonColorId, String userId) {
        TourillonDialog fragment = new TourillonDialog();
        Bundle extras = new Bundle();
        extras.putString("sequence", sequenceName);
        extras.putInt("buttonLabel", buttonLabel);
        extras.putInt("layout", assistanteLayoutId);
        extras.putInt("color", buttonColorId);
        extras.putString("userId", userId);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the dialog must be built through instanciate.
        assistanteLayoutId = getArguments().getInt("layout");
        buttonColorId = getArguments().getInt("color");
        buttonLabel = getArguments().getInt("buttonLabel");
        userId = getArguments().getString("userId");
        sequenceName = getArguments().getString("sequence");
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_container, container, false);
        RelativeLayout childView = rootView.findViewById(R.id.child_view);
        // The layout is inflated with no parent, so its root's layout attributes are not applied
        // until it is added to child_view. The cast requires that layout's root to be a
        // RelativeLayout.
        RelativeLayout fragment = (RelativeLayout)inflater.inflate(assistanteLayoutId, null);

        childView.addView(fragment);

        Button validButton = new Button(getActivity());
        // The transparent background leaves only the coloured label visible. The rules below pin
        // the button to the bottom centre of child_view.
        validButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        validButton.setTextColor(getResources().getColor(buttonColorId));
        RelativeLayout.LayoutParams rlp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        validButton.setLayoutParams(rlp);
        validButton.setText(getString(buttonLabel));
        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The key joins the sequence name and user id, so "intro" and "42" give
                // "intro_42", and each user is tracked separately. commit writes synchronously.
                editor.putBoolean(sequenceName + "_" + userId, true).commit();
            }
        });

        childView.addView(validButton);

        return rootView;
    }
}
