/*
 * Presents the game explanations from the shared data source as swipeable slides, then launches
 * the game and chains its result into a score screen. The pager adapter is created in onCreate but
 * attached only in setupData, after the explanation fragments exist, either at once or after a
 * successful fetch. One button, wired to startGame, advances a slide or, on the last slide, starts
 * the game. Its label is switched between "next" and "start" both by the page-change listener and
 * by startGame. onActivityResult uses the request codes to move from game to score screen and
 * back, or to return to the menu.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCGameExplanation;
import app.melnetix.dk.visitcarlsberg.unity.UnityPlayerActivity;
import app.melnetix.dk.visitcarlsberg.util.CirclePageIndicator;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.util.ArrayList;
import java.util.List;

public class VCBrewersChallengeIntroSlide extends ActionBarActivity {

    /**
     * The two request codes let onActivityResult tell a finished game from a closed score screen.
     */
    private static final int GAME_REQUEST_CODE = 12345;
    private static final int YOUR_SCORE_REQUEST_CODE = 2135;

    public static final String TAG = VCBrewersChallengeIntroSlide.class.getName();

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Stays null until setupData runs; getItem reads from it, so the adapter must not be attached
     * before the list is built.
     */
    private List<VCBrewersChallengeIntroSlideFragment> mGameExplanationFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brewers_challenge_intro_slide);

        mViewPager = (ViewPager) findViewById(R.id.activity_brewers_challenge_intro_slide_viewpager);
        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 explanations getCount is 3, so position 2 shows the start label
                // and positions 0 and 1 show next.
                if (position == mPagerAdapter.getCount() - 1) {
                    Button button = (Button) findViewById(R.id.activity_brewers_challenge_intro_slide_button);
                    button.setText(getResources().getString(R.string.activity_guide_intro_step_two_start_button));
                } else {
                    Button button = (Button) findViewById(R.id.activity_brewers_challenge_intro_slide_button);
                    button.setText(getResources().getString(R.string.next_button));
                }
                Log.d(TAG, "position: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // The same listener object is later also passed to the page indicator in setupData.
        mViewPager.setOnPageChangeListener(listener);
        mPagerAdapter = new VcBrewersChallengeSlidePagerAdapter(getSupportFragmentManager());

        // If the fetch fails, only a log is written and the pager never receives an adapter, so no
        // slides appear.
        if (VCDataSource.getInstance().hasData()) {
            setupData(listener);
        } else {
            VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
                @Override
                public void success() {
                    setupData(listener);
                }

                @Override
                public void failure() {
                    Log.e(TAG, "Fetching data failed");
                }
            });
        }

        Button button = (Button) findViewById(R.id.activity_brewers_challenge_intro_slide_button);
        button.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        TextView textView = (TextView) findViewById(R.id.activity_brewers_challenge_intro_slide_title_textview);
        textView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    /**
     * Builds the fragment list before setting the adapter and indicator: once the pager has been
     * laid out (data fetched after the screen showed), setAdapter calls getItem at once.
     */
    private void setupData(ViewPager.OnPageChangeListener listener) {
        mGameExplanationFragments = new ArrayList<VCBrewersChallengeIntroSlideFragment>();
        for (VCGameExplanation gameExplanation : VCDataSource.getInstance().getGameExplanations()) {
            // Every slide gets an empty title; only the explanation content is shown.
            mGameExplanationFragments.add(VCBrewersChallengeIntroSlideFragment.newInstance("", gameExplanation));
        }

        mViewPager.setAdapter(mPagerAdapter);
        final CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.activity_brewers_challenge_intro_slide_indicator_view);
        pageIndicator.setViewPager(mViewPager);
        pageIndicator.setOnPageChangeListener(listener);
    }


    /**
     * Bound to the slide button; the view argument is unused, which lets onActivityResult call it
     * with null. Example: on slide 0 of 3 it scrolls to slide 1, and on slide 2 it launches the
     * game.
     */
    public void startGame(View v) {
        if (mViewPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
            Button button = (Button) findViewById(R.id.activity_brewers_challenge_intro_slide_button);
            button.setText(getResources().getString(R.string.next_button));
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else {
            Button button = (Button) findViewById(R.id.activity_brewers_challenge_intro_slide_button);
            button.setText(getResources().getString(R.string.activity_guide_intro_step_two_start_button));
            Intent gameIntent = new Intent(this, UnityPlayerActivity.class);
            // The game activity receives the app locale under this key so it can match the
            // language shown here.
            gameIntent.putExtra("languageKey", VCLocalization.getLocale(getApplication()));
            startActivityForResult(gameIntent, GAME_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GAME_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, VCYourScoreActivity.class);
                // -2 is used as the score when the game's result carries no score extra.
                intent.putExtra("score", data.getIntExtra("score", -2));
                // Started for a result so that the score screen's answer decides between replaying
                // and leaving.
                startActivityForResult(intent, YOUR_SCORE_REQUEST_CODE);
            } else {
                backToMenu();
            }
        } else if (requestCode == YOUR_SCORE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // An OK result from the score screen means play again; startGame launches the game
                // only while the pager still shows its last slide, otherwise it just advances.
                startGame(null);
            } else {
                backToMenu();
            }
        } else {
            // Request codes not started here are passed to the superclass, for example results for
            // fragments.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called whenever the game or the score screen ends without RESULT_OK.
     */
    private void backToMenu() {
        final Intent intent = new Intent(getApplicationContext(), VCBrewersAcademyActivity.class);
        // With CLEAR_TOP, an academy activity already in the task is brought forward and the
        // activities above it, including this one, are finished instead of stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class VcBrewersChallengeSlidePagerAdapter extends FragmentStatePagerAdapter {
        public VcBrewersChallengeSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The last fragment is flagged to show the progress image just before it is handed to
            // the pager; the fragment keeps that flag in its saved state.
            if (position == mGameExplanationFragments.size()-1) {
                mGameExplanationFragments.get(mGameExplanationFragments.size()-1).setShowImage(true);
            }
            return mGameExplanationFragments.get(position);
        }

        @Override
        public int getCount() {
            // Counts the data source's explanations rather than the fragment list, so both must
            // hold the same number of items or getItem will index out of range.
            return VCDataSource.getInstance().getGameExplanations().size();
        }
    }
}
