package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;
import app.melnetix.dk.visitcarlsberg.view.VCScoreView;

/**
 * Presents the score provided through the calling activity, together with the medal it earns.
 */
public class VCYourScoreActivity extends Activity {

    private static final String TAG = VCYourScoreActivity.class.getName();

    private int mScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Falls back to -3 when the caller passed no score, which lands in the bronze branch
            // below.
            mScore = getIntent().getIntExtra("score", -3);
        } else {
            // The score is restored under the same "score" key that onSaveInstanceState writes.
            mScore = savedInstanceState.getInt("score");
        }

        setContentView(R.layout.activity_your_score);

        ((TextView) findViewById(R.id.activity_your_score_bewingskills_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_your_score_medal_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((Button) findViewById(R.id.activity_your_score_try_again_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((Button) findViewById(R.id.activity_your_score_menu_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((Button) findViewById(R.id.activity_your_score_submit_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

        VCScoreView scoreView = (VCScoreView) findViewById(R.id.activity_your_score_score_view);
        scoreView.setScore(mScore);

        // Must run after setContentView, since it looks up the medal views.
        updateAchievementFromScore(mScore);
    }

    /**
     * Finishes the current activity with result code {@link android.app.Activity#RESULT_CANCELED}.
     * @param view The {@link Button} that calls this method. The Button is defined in the layout.
     *             The Button has a click parameter set to call this method on click.
     */
    public void toMenu(View view) {
        // RESULT_CANCELED tells the caller to go back to the menu; retry uses RESULT_OK, so the
        // caller tells the two apart by result code.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Finishes the current activity with result code {@link android.app.Activity#RESULT_OK}.
     * @param view The {@link Button} that calls this method. The Button is defined in the layout.
     *             The Button has a click parameter set to call this method on click.
     */
    public void retry(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Passes the score on to the {@link app.melnetix.dk.visitcarlsberg.activity.VCTypeNameActivity}.
     * @param view The {@link Button} that calls this method. The Button is defined in the layout.
     *             The Button has a click parameter set to call this method on click.
     */
    public void submit(View view) {
        // Starts the name screen without finishing this one, so going back from it returns to the
        // score.
        Intent intent = new Intent(this, VCTypeNameActivity.class);
        intent.putExtra("score", mScore);
        startActivity(intent);
    }

    /**
     * Update the medal image view, and medal text view with the right medal determined from the score.
     * @param score The score used for determine a medal.
     */
    private void updateAchievementFromScore(int score) {
        // Checks run from the highest threshold down: 1000000 and above is gold, 500000 to 999999
        // silver, everything else bronze, including negative fallback scores.
        if (score >= 1000000) {
            ((ImageView) findViewById(R.id.activity_your_score_medal_imageview))
                    .setImageDrawable(getResources().getDrawable(R.drawable.medal_gold));
            ((TextView) findViewById(R.id.activity_your_score_medal_textview))
                    .setText(getResources().getString(R.string.activity_your_score_medal_gold));
        } else if (score >= 500000) {
            ((ImageView) findViewById(R.id.activity_your_score_medal_imageview))
                    .setImageDrawable(getResources().getDrawable(R.drawable.medal_silver));
            ((TextView) findViewById(R.id.activity_your_score_medal_textview))
                    .setText(getResources().getString(R.string.activity_your_score_medal_silver));
        } else {
            ((ImageView) findViewById(R.id.activity_your_score_medal_imageview))
                    .setImageDrawable(getResources().getDrawable(R.drawable.medal_bronze));
            ((TextView) findViewById(R.id.activity_your_score_medal_textview))
                    .setText(getResources().getString(R.string.activity_your_score_medal_bronze));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("score", mScore);
    }
}
