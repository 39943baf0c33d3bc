/*
 * Shows the challenge intro screen with a start button and a disclaimer text that opens the
 * disclaimer content. The start button works at once and opens the yes/no question screen. The
 * disclaimer only becomes clickable once the shared data source holds data, either straight away
 * or after a fetch succeeds. If the fetch fails, only an error is logged and tapping the
 * disclaimer does nothing.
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
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCBrewersChallengeIntro extends ActionBarActivity {

    /**
     * Public extra key under which the disclaimer content is handed to the content activity, so
     * the receiving screen must read the same key.
     */
    public static final String CONTENT_KEY = "contentKey";
    private static final String TAG = VCBrewersChallengeIntro.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brewers_challenge_intro);

        TextView textView = (TextView) findViewById(R.id.activity_brewers_challenge_intro_textview);
        textView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        TextView disclaimerTextView = (TextView) findViewById(R.id.activity_brewers_challenge_disclaimer_textview);
        disclaimerTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        // The disclaimer click needs getDisclaimer from the data source, so the listener is
        // attached only when data is present or has just arrived.
        if (VCDataSource.getInstance().hasData()) {
            setOnClickListener();
        } else {
            // On failure no listener is attached, so the disclaimer stays inert for the life of
            // this screen.
            VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
                @Override
                public void success() {
                    setOnClickListener();
                }

                @Override
                public void failure() {
                    Log.e(TAG, "Error fetching data");
                }
            });
        }

        Button button = (Button) findViewById(R.id.activity_brewers_challenge_intro_button);
        button.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VCBrewersChallengeIntro.this, VCBrewersChallengeAreYouHereActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks the disclaimer view up again by id because it is called from the fetch callback, where
     * the local from onCreate is not in scope.
     */
    private void setOnClickListener() {
        TextView disclaimerTextView = (TextView) findViewById(R.id.activity_brewers_challenge_disclaimer_textview);
        disclaimerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VCBrewersChallengeIntro.this, VCIntroToVisitCarlsbergContentActivity.class);
                // The disclaimer is read at click time, not when the listener is attached.
                intent.putExtra(CONTENT_KEY, VCDataSource.getInstance().getDisclaimer());
                startActivity(intent);
            }
        });
    }
}
