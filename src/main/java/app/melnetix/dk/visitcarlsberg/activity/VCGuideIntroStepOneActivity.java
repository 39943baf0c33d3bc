/*
 * First intro screen: sets the shared typeface on the continue button and its description, and
 * makes the button open the second intro step. It also records a button-click analytics event
 * through the application object.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCApplication;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCGuideIntroStepOneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_intro_step_one);

		((Button) findViewById(R.id.activity_guide_intro_step_one_continue_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_guide_intro_step_one_continue_description_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

		findViewById(R.id.activity_guide_intro_step_one_continue_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(VCGuideIntroStepOneActivity.this, VCGuideIntroStepTwoActivity.class));
			}
		});

		// savedInstanceState is null only on a first creation, so recreating the screen, for
		// example after rotation, does not record the event again.
		if (savedInstanceState == null) {
			((VCApplication) getApplication()).recordEvent(getString(R.string.analytics_category_ui_action), getString(R.string.analytics_action_button_click), getString(R.string.analytics_label_guide));
		}
	}
}
