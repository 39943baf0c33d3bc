/*
 * Second intro screen: sets the shared typeface on the start button, title and description, and
 * makes the button open the fun fact screen.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCGuideIntroStepTwoActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_intro_step_two);

		
		((Button) findViewById(R.id.activity_guide_intro_step_two_start_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_intro_step_two_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_intro_step_two_description_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

		
		findViewById(R.id.activity_guide_intro_step_two_start_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fun fact screen receives the fixed value "guidestart" under the "beacon"
				// extra key, the same key the guide screen uses when passing an ingredient name.
				Intent intent = new Intent(VCGuideIntroStepTwoActivity.this, VCFunFactActivity.class);
				intent.putExtra("beacon", "guidestart");
				startActivity(intent);
			}
		});
	}

}
