/*
 * Challenge flow tests against the stub server. They walk intro, are-you-here and slides into the
 * game screen, feed it a score and follow the results back. Screens started for a result are read
 * from the shadow's for-result queue and answered by hand with receiveResult, which stands in for
 * Android returning from the started screen. The helper click clears the queues first, so the
 * intent taken afterwards comes from that click, and next builds the screen it names. Other tests
 * open the score, type-name, add-picture, camera and diploma screens directly with the extras the
 * flow passes.
 */
package app.melnetix.dk.visitcarlsberg.challenge;

import static app.melnetix.dk.visitcarlsberg.Screens.digits;
import static app.melnetix.dk.visitcarlsberg.Screens.next;
import static app.melnetix.dk.visitcarlsberg.Screens.text;
import static app.melnetix.dk.visitcarlsberg.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.activity.VCAddNewPictureActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCAddPictureActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersAcademyActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersChallengeIntro;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersChallengeIntroSlide;
import app.melnetix.dk.visitcarlsberg.activity.VCCameraActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCDiplomaActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCHighscoreListActivty;
import app.melnetix.dk.visitcarlsberg.activity.VCTypeNameActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCYourScoreActivity;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.unity.UnityPlayerActivity;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import stubserver.StubServer;

/** Challenge intro → slides → game stand-in → score, the score screen, type name, add picture's camera flow, diploma. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @Test
    public void introSlidesAndGameLeadToTheScore() throws Exception {
        // English, so labels and slide texts can be compared as strings.
        VCLocalization.setLocale(RuntimeEnvironment.getApplication(), "en");
        Activity intro = Robolectric.buildActivity(VCBrewersChallengeIntro.class).setup().visible().get();
        // The intro needs the data source's content loaded before it leads on.
        waitUntil(() -> VCDataSource.getInstance().hasData());
        Activity areYouHere = next(click(intro, R.id.activity_brewers_challenge_intro_button));
        // "No" on the are-you-here screen leads to the slides.
        Activity slides = next(click(areYouHere, R.id.activity_brewers_challenge_are_you_here_no_button));
        ViewPager pager = slides.findViewById(R.id.activity_brewers_challenge_intro_slide_viewpager);
        // Waits for the adapter and at least one page view to exist.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());

        // next, next, then start: the indicator follows the pager and the label turns to "Start" on the last page.
        click(slides, R.id.activity_brewers_challenge_intro_slide_button);
        // The first click turns to page 1 and keeps the label "Next".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Next", text(slides, R.id.activity_brewers_challenge_intro_slide_button));
        click(slides, R.id.activity_brewers_challenge_intro_slide_button);
        assertEquals(2, pager.getCurrentItem());
        // On the last page (index 2) the label becomes "Start".
        assertEquals("Start", text(slides, R.id.activity_brewers_challenge_intro_slide_button));
        // Lets the page change settle before the last child's text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("The best brewer of each round wins a prize.", text(pager.getChildAt(pager.getChildCount() - 1), R.id.fragment_brewers_challenge_slide_content_textview));
        // On the last page the button starts the game for a result instead of turning the page.
        click(slides, R.id.activity_brewers_challenge_intro_slide_button);

        Activity score = playGame(slides, "750000");
        assertEquals(VCYourScoreActivity.class, score.getClass());
        // The score is shown on nine digits: 750000 becomes "000750000".
        assertEquals("000750000", digits(score.getWindow().getDecorView()));
        // 750000 lies between 500000 and 999999, the silver range checked in the next test.
        assertEquals("Silver medal", text(score, R.id.activity_your_score_medal_textview));
    }

    @Test
    public void medalThresholdsOnScoreAndDiploma() {
        // Values on both sides of each threshold: below 500000 bronze, 500000 to 999999 silver,
        // 1000000 and up gold.
        int[] scores = {499999, 500000, 999999, 1000000};
        String[] medals = {"Bronze medal", "Silver medal", "Silver medal", "Gold medal"};
        int[] drawables = {R.drawable.medal_bronze, R.drawable.medal_silver, R.drawable.medal_silver, R.drawable.medal_gold};
        for (int i = 0; i < scores.length; i++) {
            Intent intent = new Intent().putExtra("score", scores[i]);
            // Only created, not made visible: the medal text and image are set during setup.
            Activity score = Robolectric.buildActivity(VCYourScoreActivity.class, intent).setup().get();
            assertEquals(medals[i], text(score, R.id.activity_your_score_medal_textview));
            assertEquals(drawables[i], shadowOf(((ImageView) score.findViewById(R.id.activity_your_score_medal_imageview)).getDrawable()).getCreatedFromResId());
            Activity diploma = Robolectric.buildActivity(VCDiplomaActivity.class, intent).setup().get();
            assertEquals(medals[i], text(diploma, R.id.activity_diploma_achievement_text_view));
            assertEquals(drawables[i], shadowOf(((ImageView) diploma.findViewById(R.id.activity_diploma_medal)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void retryPlaysAgainMenuReturnsToTheAcademySubmitAsksTheName() throws Exception {
        VCLocalization.setLocale(RuntimeEnvironment.getApplication(), "en");
        // Starts at the slides directly and jumps to page 2, so one click launches the game.
        Activity slides = Robolectric.buildActivity(VCBrewersChallengeIntroSlide.class).setup().visible().get();
        ViewPager pager = slides.findViewById(R.id.activity_brewers_challenge_intro_slide_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        click(slides, R.id.activity_brewers_challenge_intro_slide_button);
        Activity score = playGame(slides, "1200");

        // The score screen's request is taken before the click, so its result can be fed back to
        // the slides.
        ShadowActivity.IntentForResult scoreRequest = lastForResult(slides);
        click(score, R.id.activity_your_score_try_again_button);
        assertTrue(score.isFinishing());
        // Try again finishes the score screen; its result sent back to the slides makes them start
        // the game again.
        shadowOf(slides).receiveResult(scoreRequest.intent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(slides).peekNextStartedActivityForResult().intent.getComponent().getClassName());

        Activity again = playGame(slides, "1300");
        scoreRequest = lastForResult(slides);
        click(again, R.id.activity_your_score_menu_button);
        // The menu button answers with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        shadowOf(slides).clearNextStartedActivities();
        // The cancelled result makes the slides open the academy with FLAG_ACTIVITY_CLEAR_TOP.
        shadowOf(slides).receiveResult(scoreRequest.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        Intent academy = shadowOf(slides).getNextStartedActivity();
        assertEquals(VCBrewersAcademyActivity.class.getName(), academy.getComponent().getClassName());
        assertTrue((academy.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The first score screen, although finishing, still handles a click in the test; submit
        // opens type name.
        Activity typeName = next(click(score, R.id.activity_your_score_submit_button));
        assertEquals(VCTypeNameActivity.class, typeName.getClass());
        // The score passes on unchanged as the "score" extra.
        assertEquals(1200, typeName.getIntent().getIntExtra("score", 0));
    }

    @Test
    public void aNameOpensAddPictureByDoneOrSubmitAnEmptyOneShowsInvalidInput() throws Exception {
        Activity typeName = Robolectric.buildActivity(VCTypeNameActivity.class, new Intent().putExtra("score", 750000)).setup().visible().get();
        EditText name = typeName.findViewById(R.id.activity_type_name_edittext);
        // Cleared so the null check below shows the empty name started nothing.
        shadowOf(typeName).clearNextStartedActivities();
        // Done with an empty field shows the "Invalid input" toast and opens nothing.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(typeName).getNextStartedActivity());

        name.setText("Karen");
        // With a name, the keyboard's Done action opens add picture.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity addPicture = next(typeName);
        assertEquals(VCAddPictureActivity.class, addPicture.getClass());
        assertEquals("Karen", text(addPicture, R.id.add_picture_name));
        assertEquals(750000, addPicture.getIntent().getIntExtra("score", 0));
        // The button with this id in the type-name layout submits the same way as Done.
        typeName.findViewById(R.id.activity_your_score_submit_button).performClick();
        assertEquals("Karen", next(typeName).getIntent().getStringExtra("nameKey"));
    }

    @Test
    public void cameraPhotoOpensAddNewPictureWithTheRoundMugShot() throws Exception {
        Intent start = new Intent().putExtra("score", 750000).putExtra("nameKey", "Karen");
        Activity addPicture = Robolectric.buildActivity(VCAddPictureActivity.class, start).setup().visible().get();
        // Add picture's button opens the camera screen, which at once asks the host camera app for
        // a picture.
        Activity camera = next(click(addPicture, R.id.add_picture_add_picture));
        assertEquals(VCCameraActivity.class, camera.getClass());
        ShadowActivity.IntentForResult capture = lastForResult(camera);
        // The capture request goes out as ACTION_IMAGE_CAPTURE, which the test application
        // registers a host app for.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The host's camera app answers with its picture.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(camera).clearNextStartedActivities();
        // The answer carries the bitmap under "data".
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The camera screen finishes and starts add new picture with the saved photo.
        assertTrue(camera.isFinishing());
        Activity newPicture = next(camera);
        assertEquals(VCAddNewPictureActivity.class, newPicture.getClass());
        assertEquals("Karen", text(newPicture, R.id.add_new_picture_name));
        assertEquals(750000, newPicture.getIntent().getIntExtra("score", 0));
        // The photo is written to the file named by "pictureKey".
        assertTrue(new File(newPicture.getIntent().getStringExtra("pictureKey")).length() > 0);
        Bitmap mugShot = ((BitmapDrawable) ((ImageView) newPicture.findViewById(R.id.add_new_picture_mug_shot)).getDrawable()).getBitmap();
        assertEquals(160, mugShot.getWidth());
        // The corner pixel at (2, 2) is transparent while the centre at (80, 60) is opaque red, so
        // the mug shot is cut round with the width kept at 160.
        assertEquals(0, Color.alpha(mugShot.getPixel(2, 2)));
        assertEquals(255, Color.alpha(mugShot.getPixel(80, 60)));
        assertTrue(Color.red(mugShot.getPixel(80, 60)) > 200);

        // Cancelled, the camera screen closes and opens nothing.
        Activity cancelled = Robolectric.buildActivity(VCCameraActivity.class, start).setup().get();
        // Setup already sent a new capture request, taken here.
        capture = lastForResult(cancelled);
        shadowOf(cancelled).clearNextStartedActivities();
        // A cancelled answer with no data ends the screen and starts nothing.
        shadowOf(cancelled).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    @Test
    public void diplomaShowsTheAchievementAndLeadsOnOrShares() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "diploma-test.jpg");
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // 1000000 is the gold threshold; the diploma shows the score without padding.
        Intent intent = new Intent().putExtra("score", 1000000).putExtra("nameKey", "Karen").putExtra("pictureKey", picture.getPath());
        Activity diploma = Robolectric.buildActivity(VCDiplomaActivity.class, intent).setup().visible().get();
        assertEquals("Karen", text(diploma, R.id.activity_diploma_name_text_view));
        assertEquals("1000000", text(diploma, R.id.activity_diploma_score_text_view));
        Bitmap mugShot = ((BitmapDrawable) ((ImageView) diploma.findViewById(R.id.activity_diploma_profile_image_view)).getDrawable()).getBitmap();
        // A transparent corner and an opaque centre again show the round cut.
        assertEquals(0, Color.alpha(mugShot.getPixel(1, 1)));
        assertEquals(255, Color.alpha(mugShot.getPixel(50, 50)));

        // The hall of fame button opens the highscore list.
        assertEquals(VCHighscoreListActivty.class.getName(),
                shadowOf(click(diploma, R.id.activity_diploma_hall_of_fame_button)).getNextStartedActivity().getComponent().getClassName());
        // The back button opens the academy.
        assertEquals(VCBrewersAcademyActivity.class.getName(),
                shadowOf(click(diploma, R.id.activity_diploma_back_button)).getNextStartedActivity().getComponent().getClassName());

        // Without the Facebook app the share dialog cannot show a photo: the toast tells so.
        click(diploma, R.id.activity_diploma_facebook_button);
        assertEquals(diploma.getString(R.string.activity_diploma_facebook_app_missing), ShadowToast.getTextOfLatestToast());

        shadowOf(diploma).clearNextStartedActivities();
        // The back key closes the diploma and opens the academy too.
        diploma.onBackPressed();
        assertTrue(diploma.isFinishing());
        assertEquals(VCBrewersAcademyActivity.class.getName(), shadowOf(diploma).getNextStartedActivity().getComponent().getClassName());

        // A photo that is gone since: the diploma shows and shares without it
        picture.delete();
        // Built with the same intent after its photo file was deleted.
        Activity noPhoto = Robolectric.buildActivity(VCDiplomaActivity.class, intent).setup().visible().get();
        assertEquals("Karen", text(noPhoto, R.id.activity_diploma_name_text_view));
        click(noPhoto, R.id.activity_diploma_facebook_button);
        assertEquals(diploma.getString(R.string.activity_diploma_facebook_app_missing), ShadowToast.getTextOfLatestToast());
    }

    /** The game stand-in, started for a result by the slides: the score is typed in and confirmed; its answer goes back. */
    private static Activity playGame(Activity slides, String score) throws Exception {
        // The game request that the slides sent; it must carry a "languageKey" extra.
        ShadowActivity.IntentForResult game = lastForResult(slides);
        assertEquals(UnityPlayerActivity.class.getName(), game.intent.getComponent().getClassName());
        assertNotNull(game.intent.getStringExtra("languageKey"));
        Activity player = Robolectric.buildActivity(UnityPlayerActivity.class, game.intent).setup().visible().get();
        // The game screen's content has one root layout; its child 1 is the score field and child
        // 2 the confirm button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(1)).setText(score);
        ((Button) layout.getChildAt(2)).performClick();
        // Confirming finishes the game screen with its result set.
        assertTrue(player.isFinishing());
        shadowOf(slides).clearNextStartedActivities();
        // Fed back to the slides, the result makes them start the score screen, which next then
        // builds.
        shadowOf(slides).receiveResult(game.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        return next(slides);
    }

    /** The latest activity started for a result; the queues are cleared. */
    private static ShadowActivity.IntentForResult lastForResult(Activity activity) {
        // Clearing the queues after taking the request means later reads see only what is started
        // from here on.
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        assertNotNull(last);
        return last;
    }

    /**
     * Clears the queues so the intents that follow come from this click; performClick returns true
     * only if a click listener ran. Returns the activity so next can follow the click directly.
     */
    private static Activity click(Activity activity, int id) {
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(activity.findViewById(id).performClick());
        return activity;
    }
}
