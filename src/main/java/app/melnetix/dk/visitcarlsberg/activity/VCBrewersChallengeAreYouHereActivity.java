/*
 * Shows a yes/no question screen whose two buttons both lead to the game explanation slides.
 * onCreate applies one typeface to the title, the content text and both buttons, and registers the
 * activity itself as the click listener. onClick only logs which button was pressed, so the answer
 * does not change where the user goes next.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCBrewersChallengeAreYouHereActivity extends ActionBarActivity implements View.OnClickListener {


    public static final String TAG = VCBrewersChallengeAreYouHereActivity.class.getName();

    private Button mYesButton;
    private Button mNoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brewers_challenge_are_you_here);

        mYesButton = (Button) findViewById(R.id.activity_brewers_challenge_are_you_here_yes_button);
        mYesButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        // The activity is the shared listener for both buttons, so onClick tells them apart by
        // comparing the clicked view with the stored fields.
        mYesButton.setOnClickListener(this);
        mNoButton = (Button) findViewById(R.id.activity_brewers_challenge_are_you_here_no_button);
        mNoButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        mNoButton.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.activity_brewers_challenge_are_you_here_title_textview);
        titleTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        TextView contentTextView = (TextView) findViewById(R.id.activity_brewers_challenge_are_you_here_content_textview);
        contentTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    @Override
    public void onClick(View v) {
        // Only the logged label differs between the two branches; both fall through to the same
        // navigation below.
        if (v == mYesButton) {
            Log.d(TAG, mYesButton.getText().toString());
        }
        if (v == mNoButton) {
            Log.d(TAG, mNoButton.getText().toString());
        }

        // Runs for every click that reaches this method, so yes and no open the same slide screen.
        Intent intent = new Intent(this, VCBrewersChallengeIntroSlide.class);
        startActivity(intent);
    }
}
