/*
 * Collects a name and forwards it, together with a score received from the previous screen, to
 * VCAddPictureActivity. On first creation the score comes from the "score" intent extra. After
 * recreation it comes from the bundle written in onSaveInstanceState. Both the submit button and
 * the keyboard's done action call goToNextActivity. That method starts the next screen only when
 * the field is non-empty and otherwise shows a toast.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

/**
 * Prompts the user to type a name, which is passed on together with the score
 * to {@link app.melnetix.dk.visitcarlsberg.activity.VCAddPictureActivity}.
 */
public class VCTypeNameActivity extends ActionBarActivity {

    private static final String TAG = VCTypeNameActivity.class.getName();

    /** The key used for passing the typed name on to the next activity. */
    public static final String NAME_KEY = "nameKey";

    /** The score provided through the calling activity. */
    private int mScore;

    /** The EditText instance, which represents the visual type name field. */
    private EditText mNameEditText;

    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Restore any saved values if available. */
        if (savedInstanceState == null) {
            // If the caller passed no "score" extra, -4 is used instead.
            mScore = getIntent().getIntExtra("score", -4);
        } else {
            // On recreation the score is read from the bundle saved under the same key in
            // onSaveInstanceState.
            mScore = savedInstanceState.getInt("score");
        }

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_type_name);

        ((TextView) findViewById(R.id.activity_type_name_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

        mSubmitButton = (Button) findViewById(R.id.activity_your_score_submit_button);
        mSubmitButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextActivity();
            }
        });

        mNameEditText = (EditText) findViewById(R.id.activity_type_name_edittext);
        mNameEditText.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the done action is consumed; returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d(TAG, "IME_ACTION_DONE");
                    goToNextActivity();

                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Calls the {@link app.melnetix.dk.visitcarlsberg.activity.VCAddPictureActivity}.
     */
    private void goToNextActivity() {
        // length() counts every character in the field, so a name made only of spaces still passes
        // this check.
        if (mNameEditText.length() > 0) {
            Intent intent = new Intent(this, VCAddPictureActivity.class);
            intent.putExtra(NAME_KEY, mNameEditText.getText().toString());
            // The score is forwarded under the same "score" key it arrived with.
            intent.putExtra("score", mScore);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Invalid input", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving mScore here is what lets onCreate restore it when savedInstanceState is non-null.
        outState.putInt("score", mScore);
    }
}
