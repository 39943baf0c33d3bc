/*
 * Congratulates the user on finding every ingredient and offers the challenge now or later. Later
 * sets the shared try-later flag and closes; now opens the challenge intro and closes, so going
 * back doesn't return here. The guide-completed analytics event is sent only on first creation.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCApplication;
import app.melnetix.dk.visitcarlsberg.VCIngredientsStateController;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCAllIngredientsFoundActivity extends ActionBarActivity {

    private static final String STARTED = "started";
    private static final String TAG = VCAllIngredientsFoundActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_ingredients_found);

        ((TextView) findViewById(R.id.activity_all_ingredients_found_description_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_all_ingredients_found_well_done_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((Button) findViewById(R.id.activity_all_ingredients_found_try_now_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((Button) findViewById(R.id.activity_all_ingredients_found_later_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

        // A recreated activity receives a non-null bundle, which onSaveInstanceState always writes
        // to, so rotation doesn't record the completion twice.
        if (savedInstanceState == null) {
            ((VCApplication) getApplication()).recordEvent(getString(R.string.analytics_category_ui_action), getString(R.string.analytics_action_complete_task),
                    getString(R.string.analytics_label_guide_completed));
        }
    }

    public void tryLater(View view) {
        // The flag lives in the singleton, so other screens can still read it after this one
        // finishes.
        VCIngredientsStateController.getInstance().setTryChallengeLater(true);
        finish();
    }

    public void tryNow(View view) {
        Intent intent = new Intent(this, VCBrewersChallengeIntro.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate only checks whether a bundle exists; the value under this key isn't read in
        // this class.
        outState.putBoolean(STARTED, true);
    }
}
