/*
 * Asks whether the user is over eighteen and routes the answer: yes opens language selection, no
 * opens the under-eighteen screen. The activity is the click listener for both buttons and tells
 * them apart in onClick, and fonts are applied to the labels and buttons once the layout is
 * inflated.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCAgeVerificationActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_verification);

        // Both setup steps look views up in the layout, so they must follow setContentView.
        setupFontsForViews();
        setupListenersForViews();

    }


    @Override
    public void onClick(View v) {
        // Each branch compares against a fresh findViewById lookup; neither branch calls finish,
        // so this screen stays under the next one.
        if (v.equals(findViewById(R.id.activity_age_verification_no_button))) {
            Intent intent = new Intent(this, VCUnderEighteenActivity.class);
            startActivity(intent);
        }
        if (v.equals(findViewById(R.id.activity_age_verification_yes_button))) {
            Intent intent = new Intent(this, VCSelectLanguageActivity.class);
            startActivity(intent);
        }
    }

    private void setupFontsForViews() {
        final TextView name = (TextView) findViewById(R.id.activity_age_verification_logo_textview);
        name.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final TextView years = (TextView) findViewById(R.id.activity_age_verification_years_textview);
        years.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final TextView textview18 = (TextView) findViewById(R.id.activity_age_verification_18_textview);
        textview18.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final TextView areYou = (TextView) findViewById(R.id.activity_age_verification_are_you_textview);
        areYou.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final Button yesButton = (Button) findViewById(R.id.activity_age_verification_yes_button);
        yesButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final Button noButton = (Button) findViewById(R.id.activity_age_verification_no_button);
        noButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    private void setupListenersForViews() {
        final View yesButton = findViewById(R.id.activity_age_verification_yes_button);
        // Registering this activity on both buttons is what routes their taps into onClick.
        yesButton.setOnClickListener(this);

        final View noButton = findViewById(R.id.activity_age_verification_no_button);
        noButton.setOnClickListener(this);
    }
}
