/*
 * Runs the example screen for one user. onCreate reads the user id from the intent, loads that
 * user's saved hint progress and wires each button to a library call. onPostCreate then gives the
 * library the bubble image, the same user and the NOTES controller. The add and share clicks, the
 * second coming from ShareFragment, both go through handleTourillonLimitedClick with a hint id, so
 * the tour can hold them back. The user field must be set in onCreate before onPostCreate reads
 * it, and the activity lifecycle runs them in that order.
 */
package com.calleto.tourillon.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.listeners.AssistanteOkListener;
import com.calleto.tourillon.ui.TourillonActivity;
import com.calleto.tourillon.ui.TourillonFragment;
import com.calleto.tourillon.ui.TourillonSequence;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * L'écran d'exemple : le tourillon y guide l'utilisateur, dont l'id vient de l'extra USER, à
 * travers les hints du contrôleur NOTES. Ses boutons lancent aussi une séquence d'initiation, un
 * dialogue et un cadre d'aide.
 */
public class ExampleActivity extends TourillonActivity {

    /**
     * Intent extra key for the user id; the launch helper in HintTourTest sets it.
     */
    public static final String USER = "user";
    /**
     * Sequence key; SequenceTest reads the tour's seen flag under this same preference key, with
     * no user added to it.
     */
    public static final String TOUR = "example_tour";
    /**
     * Dialog key; DialogAndFrameTest finds the seen flag under this key plus "_" and the user,
     * e.g. example_news_anna, so each user sees the dialog once.
     */
    public static final String NEWS = "example_news";
    public static final String FRAME = "example_frame";
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        // Without the extra, every launch shares the user "demo" and so shares its saved progress.
        user = getIntent().hasExtra(USER) ? getIntent().getStringExtra(USER) : "demo";
        Tourillon.loadHintsForUser(user, this);

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint id is passed, not the button, and the returned boolean is ignored here.
                // Per HintTourTest, a click made while "add" is the current hint marks it done and
                // shows its answer.
                handleTourillonLimitedClick("add");
            }
        });
        findViewById(R.id.tour_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is the screen started when the sequence ends, or at once when
                // its seen flag is already stored.
                Tourillon.launchSequence(TOUR, ExampleActivity.this, new ArrayList<>(Arrays.asList(R.layout.tour_page_1, R.layout.tour_page_2)),
                        TourillonSequence.Type.CHECKBOX_DSMA, true, true, ExampleActivity.class);
            }
        });
        findViewById(R.id.news_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tourillon.launchDialog(ExampleActivity.this, NEWS, R.layout.dialog_news, R.string.news_ok, R.color.tourillon_ok, user);
            }
        });
        final FrameLayout frameContainer = findViewById(R.id.frame_container);
        // This frame is added on every create, but per DialogAndFrameTest it is not added again
        // once its button has been pressed.
        Tourillon.launchTutoFrame(TourillonLib.TEXT_PLUS_IMAGE, FRAME, this, frameContainer, R.string.frame_text,
                R.drawable.assistant, R.layout.frame_button, R.string.frame_ok);
        findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty tag and no image: the tests expect a new text-only frame on every click.
                Tourillon.launchTutoFrame(TourillonLib.SIMPLE_TEXT, "", ExampleActivity.this, frameContainer, R.string.help_text,
                        0, R.layout.frame_button, R.string.frame_ok);
            }
        });
        // On recreation the fragment manager restores ShareFragment itself, so adding it again
        // would give a second share button.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.share_container, new ShareFragment()).commitNow();
        }
        // Called when the bubble's OK is tapped; HintTourTest checks for this toast.
        setAssistanteOkListener(new AssistanteOkListener() {
            @Override
            public void getValidHintButtonTapped() {
                Toast.makeText(ExampleActivity.this, R.string.hint_validated, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after onCreate, so user is already set. The Bundle passed to super is
        // the one initActivity builds, not savedInstanceState.
        super.onPostCreate(Tourillon.initActivity(R.drawable.assistant, user, true, ExampleApplication.NOTES));
    }

    /**
     * Le bouton « Partager » vit dans un fragment, qui passe son clic à l'écran par parentActivity.
     */
    public static class ShareFragment extends TourillonFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View button = inflater.inflate(R.layout.fragment_share, container, false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parentActivity.handleTourillonLimitedClick("share");
                }
            });
            return button;
        }
    }
}
