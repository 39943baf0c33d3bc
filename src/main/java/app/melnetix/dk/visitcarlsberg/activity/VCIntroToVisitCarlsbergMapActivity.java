/*
 * Shows a static map layout and applies the custom typeface to its entrance label. It loads no
 * data and keeps no state.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCIntroToVisitCarlsbergMapActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_to_visit_carlsberg_map);

        ((TextView) findViewById(R.id.activity_map_entrance_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

}
