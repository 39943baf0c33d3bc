/*
 * Shown when the user reaches an ingredient's location. The beacon name, taken from the intent or
 * from the saved bundle after recreation, picks the title, icon and description for malt, yeast,
 * water or hops. OK opens the fun-fact screen for the same beacon, and the other button closes
 * this one. The beacon name is the only state, saved under BEACON_KEY so recreation shows the same
 * ingredient.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCAtLocationActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Key for both the bundle entry and the extra passed to VCFunFactActivity on OK.
     */
    public static final String BEACON_KEY = "beacon";

    private String mBeaconName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_location);

        // The setters below call equals on this name, so it must be non-null by the time they run.
        if (savedInstanceState == null) {
            mBeaconName = getIntent().getStringExtra(BEACON_KEY);
        } else {
            mBeaconName = savedInstanceState.getString(BEACON_KEY);
        }

        // Fonts are set before the texts; all of these lookups need the layout inflated just
        // above.
        setupFontsForViews();
        setupListenersForView();

        // Matching is exact and case-sensitive: for example "Malt" hits no branch, so the layout's
        // default title, icon and text remain.
        setTitleForIngredient(mBeaconName);
        setIconForIngredient(mBeaconName);
        setDescriptionForIngredient(mBeaconName);

    }

    @Override
    public void onClick(View v) {
        if (v.equals(findViewById(R.id.activity_at_location_not_ok_button))) {
            // Closing here records nothing; the screen that started this one shows again.
            finish();
        }
        if(v.equals(findViewById(R.id.activity_at_location_ok_button))) {
            Intent intent = new Intent(this, VCFunFactActivity.class);
            intent.putExtra(BEACON_KEY, mBeaconName);
            // This screen isn't finished, so backing out of the fun fact returns here.
            startActivity(intent);
        }

    }

    private void setupFontsForViews() {
        final TextView title = (TextView) findViewById(R.id.activity_at_location_ingredient_title_textview);
        title.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final TextView youAreNowAt = (TextView) findViewById(R.id.activity_at_location_you_are_now_at_textview);
        youAreNowAt.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final TextView discoverText = (TextView) findViewById(R.id.activity_at_location_discover_text_textview);
        discoverText.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final Button notOk = (Button) findViewById(R.id.activity_at_location_not_ok_button);
        notOk.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        final Button ok = (Button) findViewById(R.id.activity_at_location_ok_button);
        ok.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    /**
     * Changes only the title text; its font was already applied in setupFontsForViews.
     */
    private void setTitleForIngredient(String ingredient) {
        if (ingredient.equals("malt")) {
            final TextView titleTextView = (TextView) findViewById(R.id.activity_at_location_ingredient_title_textview);
            titleTextView.setText(getResources().getString(R.string.activity_at_location_ingredient_malt));

        } else if (ingredient.equals("yeast")) {
            final TextView titleTextView = (TextView) findViewById(R.id.activity_at_location_ingredient_title_textview);
            titleTextView.setText(getResources().getString(R.string.activity_at_location_ingredient_yeast));

        } else if (ingredient.equals("water")) {
            final TextView titleTextView = (TextView) findViewById(R.id.activity_at_location_ingredient_title_textview);
            titleTextView.setText(getResources().getString(R.string.activity_at_location_ingredient_water));

        } else if (ingredient.equals("hops")) {
            final TextView titleTextView = (TextView) findViewById(R.id.activity_at_location_ingredient_title_textview);
            titleTextView.setText(getResources().getString(R.string.activity_at_location_ingredient_hops));
        }
    }

    private void setIconForIngredient(String ingredient) {
        // Only the drawable changes; all four ingredients share the same logo view.
        if (ingredient.equals("malt")) {
            final ImageView maltImageView = (ImageView) findViewById(R.id.activity_at_location_ingredient_logo_imageview);
            maltImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_malt));

        } else if (ingredient.equals("yeast")) {
            final ImageView yeastImageView = (ImageView) findViewById(R.id.activity_at_location_ingredient_logo_imageview);
            yeastImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_yeast));

        } else if (ingredient.equals("water")) {
            final ImageView waterImageView = (ImageView) findViewById(R.id.activity_at_location_ingredient_logo_imageview);
            waterImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_water));

        } else if (ingredient.equals("hops")) {
            final ImageView hopsImageView = (ImageView) findViewById(R.id.activity_at_location_ingredient_logo_imageview);
            hopsImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_hops));
        }
    }

    private void setDescriptionForIngredient(String ingredient) {
        // Replaces the discover text with the ingredient's own string; an unmatched name keeps the
        // layout's text.
        if (ingredient.equals("malt")) {
            final TextView descriptionTextView = (TextView) findViewById(R.id.activity_at_location_discover_text_textview);
            descriptionTextView.setText(getResources().getString(R.string.activity_at_location_discover_malt));

        } else if (ingredient.equals("yeast")) {
            final TextView descriptionTextView = (TextView) findViewById(R.id.activity_at_location_discover_text_textview);
            descriptionTextView.setText(getResources().getString(R.string.activity_at_location_discover_yeast));

        } else if (ingredient.equals("water")) {
            final TextView descriptionTextView = (TextView) findViewById(R.id.activity_at_location_discover_text_textview);
            descriptionTextView.setText(getResources().getString(R.string.activity_at_location_discover_water));

        } else if (ingredient.equals("hops")) {
            final TextView descriptionTextView = (TextView) findViewById(R.id.activity_at_location_discover_text_textview);
            descriptionTextView.setText(getResources().getString(R.string.activity_at_location_discover_hops));
        }
    }


    private void setupListenersForView() {
        final View notOkButton = findViewById(R.id.activity_at_location_not_ok_button);
        // Makes this activity the listener for both buttons so taps reach onClick.
        notOkButton.setOnClickListener(this);

        final View okButton = findViewById(R.id.activity_at_location_ok_button);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BEACON_KEY, mBeaconName);
    }
}
