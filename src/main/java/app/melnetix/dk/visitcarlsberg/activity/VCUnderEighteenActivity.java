package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

/**
 * The {@link android.app.Activity} shown to users under eighteen; its OK button closes it.
 */
public class VCUnderEighteenActivity extends Activity implements View.OnClickListener {

    /* The logger tag. */
    private static final String TAG = VCUnderEighteenActivity.class.toString();

    /**
     * Extends the plain platform Activity, not ActionBarActivity like the other screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_under_eighteen);

        // Fonts are set before listeners; both only look up views, so the order matters only in
        // that setContentView must run first.
        setupFontsForViews();
        setupListenersForViews();
    }

    /**
     * Sets the fonts for all views that contains any text.
     */
    private void setupFontsForViews() {
        ((TextView) findViewById(R.id.activity_under_18_top_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_under_18_bottom_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_under_18_ok_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    @Override
    public void onClick(View v) {
        // The OK button is the only view registered with this listener, so any other view is
        // ignored.
        if (v.equals(findViewById(R.id.activity_under_18_ok_button))) {
            finish();
        }
    }

    /**
     * Sets up click listeners for all views that should be able to receive clicks.
     */
    private void setupListenersForViews() {
        findViewById(R.id.activity_under_18_ok_button).setOnClickListener(this);
    }
}
