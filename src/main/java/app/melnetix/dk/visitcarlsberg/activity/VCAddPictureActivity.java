/*
 * Asks whether to add a photo before finishing. The add button opens the camera screen with score
 * and name. Submit opens the diploma at once and posts the highscore entry without a photo in the
 * background. Score and name come from the intent on first creation and from the saved bundle on
 * recreation.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergCreateHighscoreEntryResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCAddPictureActivity extends Activity {

    private static final String TAG = VCAddPictureActivity.class.getName();

    private String mName;
    private int mScore;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mScore = getIntent().getIntExtra("score", -5);
            mName = getIntent().getStringExtra("nameKey");
        } else {
            mScore = savedInstanceState.getInt("score");
            mName = savedInstanceState.getString("nameKey");
        }

        setContentView(R.layout.activity_add_picture);

        TextView nameView = (TextView) findViewById(R.id.add_picture_name);
        nameView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        nameView.setText(mName);

        TextView addPictureView = (TextView) findViewById(R.id.add_picture_add_picture);
        addPictureView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        TextView carlsbergTextView = (TextView) findViewById(R.id.add_picture_carlsberg_text);
        carlsbergTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        TextView submitView = (TextView) findViewById(R.id.add_picture_submit);
        submitView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }


    public void addPicture(View view) {
        // Only score and name go along; this screen is not finished, so it stays on the stack
        // while the camera runs.
        Intent intent = new Intent(this, VCCameraActivity.class);
        intent.putExtra("score", mScore);
        intent.putExtra("nameKey", mName);
        startActivity(intent);
    }

    @SuppressWarnings("UnusedParameters")
    public void submit(View view) {
        final Button submitButton = (Button) findViewById(R.id.add_picture_submit);
        // Stays disabled until the entry request answers, so repeated taps can't post more entries
        // in the meantime.
        submitButton.setEnabled(false);

        Intent intent = new Intent(this, VCDiplomaActivity.class);
        intent.putExtra("score", mScore);
        intent.putExtra("nameKey", mName);

        // The diploma starts before the request is sent instead of waiting for it, so it opens
        // even when posting fails.
        startActivity(intent);

        VCCarlsbergDataSource.getInstance().createHighscoreEntry(new VCCarlsbergCreateHighscoreEntryResultListener() {
            @Override
            public void success(String ticket) {
                Log.d(TAG, ticket);
                // Both outcomes re-enable the button; the ticket is only logged because no photo
                // upload follows on this path.
                submitButton.setEnabled(true);
            }

            @Override
            public void failure(String errorMessage) {
                Log.d(TAG, errorMessage);
                submitButton.setEnabled(true);
            }
        }, mName, "" + mScore, VCCarlsbergDataSource.getInstance().getDeviceId(), "da");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("score", mScore);
        outState.putString("nameKey", mName);
    }
}
