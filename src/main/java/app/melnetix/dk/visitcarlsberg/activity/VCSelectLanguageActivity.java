/*
 * Shows a screen with a Danish and an English button. Tapping one sets the app-wide locale through
 * VCLocalization and then starts VCIntroductionActivity. onCreate sets the layout before wiring
 * listeners and fonts, because both steps look up views in it. The activity itself is the click
 * listener for both buttons.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

/**
 * The activity representing the select language screen.
 */
public class VCSelectLanguageActivity extends ActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        setupListenersForViews();
        setupFontsForViews();
    }

    @Override
    public void onClick(View v) {
        // The tapped view is identified by comparing it with the button found by id; each button
        // has its own id, so at most one branch runs.
        if (v.equals(findViewById(R.id.activity_select_language_danish_button))) {
            // The locale is changed before startActivity, so the change comes before the
            // introduction screen is launched.
            VCLocalization.setLocale(getApplication(), "da");
            startActivity(new Intent(this, VCIntroductionActivity.class));
        }
        if (v.equals(findViewById(R.id.activity_select_language_english_button))) {
            VCLocalization.setLocale(getApplication(), "en");
            startActivity(new Intent(this, VCIntroductionActivity.class));
        }
    }

    /**
     * Sets the fonts for all views that contains any text.
     */
    private void setupFontsForViews() {
        ((TextView) findViewById(R.id.activity_select_language_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_select_language_danish_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_select_language_english_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    /**
     * Sets up click listeners for all views that should be able to receive clicks.
     */
    private void setupListenersForViews() {
        // Only these two buttons get this listener, which matches the two checks in onClick.
        findViewById(R.id.activity_select_language_danish_button).setOnClickListener(this);
        findViewById(R.id.activity_select_language_english_button).setOnClickListener(this);
    }
}
