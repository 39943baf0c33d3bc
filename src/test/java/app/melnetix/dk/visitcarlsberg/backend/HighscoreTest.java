/*
 * Backend tests that run the highscore screens and the data source against a local stub server,
 * started once per class and emptied before each test. The helpers create, redeem and highscore
 * call the data source with listeners that write into one-element arrays, then waitUntil runs the
 * main looper until an answer lands, because the answers are delivered there. A test builds
 * backend state first (entries, round ends, photos), then opens a screen or calls the source
 * directly and reads views, dialogs, notifications or the stub's stored entries. Native graphics
 * mode gives real bitmaps, so photos can be told apart from the placeholder.
 */
package app.melnetix.dk.visitcarlsberg.backend;

import static app.melnetix.dk.visitcarlsberg.Screens.digits;
import static app.melnetix.dk.visitcarlsberg.Screens.text;
import static app.melnetix.dk.visitcarlsberg.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.activity.VCAddNewPictureActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCAddPictureActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCDiplomaActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCHighscoreListActivty;
import app.melnetix.dk.visitcarlsberg.activity.VCYouWonActivity;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergCheckTicketsResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergCreateHighscoreEntryResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergGetHighscoreResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergRedeemTicketResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergUpdateSystemResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergUploadImageResultListener;
import app.melnetix.dk.visitcarlsberg.gcm.VCGcmIntentService;
import app.melnetix.dk.visitcarlsberg.util.VCPreferences;
import app.melnetix.dk.visitcarlsberg.view.VCSliderView;
import stubserver.HighscoreStub;
import stubserver.StubServer;

/** Add picture's both submit paths, hall of fame, push → you won → redeem, the backend calls without a screen, and the highscore data source's error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighscoreTest {

    /**
     * The push id sent with entries made by the helpers, as opposed to the device id the app
     * itself registers.
     */
    private static final String PUSH_ID = "gcm-registration-id";

    @BeforeClass
    public static void startStub() throws Exception {
        // One stub server serves every test in the class; its state is cleared per test below.
        StubServer.start();
    }

    @Before
    public void freshBackend() {
        // Each test starts with no entries and no last round, so tests don't see each other's
        // tickets.
        HighscoreStub.reset();
        // A one-hour round by default; tests that shorten it rely on this reset for the next test.
        HighscoreStub.roundSeconds = 3600;
    }

    @Test
    public void submitWithoutPhotoOpensTheDiplomaAndCreatesTheEntryWithTheStoredPushId() throws Exception {
        // The app registers with the push service at start
        waitUntil(() -> !VCPreferences.getDeviceId().isEmpty());
        // The same extras the type-name screen passes on: the score and the name under "nameKey".
        Activity addPicture = Robolectric.buildActivity(VCAddPictureActivity.class,
                new Intent().putExtra("score", 4321).putExtra("nameKey", "Ida")).setup().get();
        addPicture.findViewById(R.id.add_picture_submit).performClick();
        // Without a photo the diploma opens at once, before the backend has the entry, so the
        // entry is awaited separately below.
        assertEquals(VCDiplomaActivity.class.getName(), shadowOf(addPicture).getNextStartedActivity().getComponent().getClassName());
        // ongoingEntries is the stub's view of the current round; exactly one means the submit
        // created a single entry.
        waitUntil(() -> HighscoreStub.ongoingEntries().size() == 1);
        Map<String, Object> entry = HighscoreStub.ongoingEntries().get(0);
        assertEquals("Ida", entry.get("name"));
        assertEquals(4321, entry.get("score"));
        // The entry carries the id stored at registration, not the test's own push id.
        assertEquals(VCPreferences.getDeviceId(), entry.get("pushId"));
        // With no photo the entry is created with an empty image URL rather than without the
        // field.
        assertEquals("", entry.get("imageUrl"));
    }

    @Test
    public void photoPathCreatesTheEntryAndUploadsThePhoto() throws Exception {
        // The photo as the camera screen hands it on (the camera flow itself: ChallengeTest)
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mug_shot.jpg");
        // A real 64×48 JPEG, so the upload sends actual image bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // "pictureKey" holds the photo's file path, as the camera flow passes it.
        Intent toAddNew = new Intent().putExtra("pictureKey", photo.getPath()).putExtra("score", 777).putExtra("nameKey", "Bo");
        Activity addNew = Robolectric.buildActivity(VCAddNewPictureActivity.class, toAddNew).setup().get();
        addNew.findViewById(R.id.add_new_picture_submit).performClick();
        // On this path the diploma starts only after the backend answers, so the test waits; peek
        // leaves the intent queued for the check below.
        waitUntil(() -> shadowOf(addNew).peekNextStartedActivity() != null);
        assertEquals(VCDiplomaActivity.class.getName(), shadowOf(addNew).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> entry = HighscoreStub.ongoingEntries().get(0);
        assertEquals("Bo", entry.get("name"));
        // The image URL ends with the ticket that create returned, which shows the upload used
        // that ticket.
        assertTrue(((String) entry.get("imageUrl")).endsWith("/highscore/images/" + entry.get("ticket") + ".jpg"));
    }

    @Test
    public void hallOfFameListsBestFirstWithRanksDigitsPhotosCountdownAndLastWinner() throws Exception {
        // Ending the round moves Winner into the last round; the three entries after it belong to
        // the new round.
        create("Winner", 500, true);
        HighscoreStub.endRound();
        create("Ann", 100, false);
        create("Søren Ærø", 300, true);
        create("Cy", 200, false);

        // The controller is kept so the screen can be paused and resumed further down.
        ActivityController<VCHighscoreListActivty> controller = Robolectric.buildActivity(VCHighscoreListActivty.class).setup().visible();
        Activity hallOfFame = controller.get();
        ListView list = hallOfFame.findViewById(R.id.activity_highscore_list_listview);
        // The adapter is set only once the fetched list has arrived.
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // One header row, for the last round's winner.
        assertEquals(1, list.getHeaderViewsCount());
        // Adapter position 0 is the header; positions 1 to 4 hold Winner (500) and then the
        // ongoing entries by falling score: 300, 200, 100.
        String[] names = {"Winner", "Søren Ærø", "Cy", "Ann"};
        String[] digits = {"000000500", "000000300", "000000200", "000000100"};
        boolean[] photos = {true, true, false, false};
        assertEquals(names.length + 1, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i + 1, null, list);
            assertEquals(names[i], text(row, R.id.list_item_highscore_name_textview));
            // Ranks are shown with a leading zero, "01" to "04"; this string building holds only
            // for ranks below 10.
            assertEquals("0" + (i + 1), text(row, R.id.list_item_highscore_number_textview));
            // Scores are padded to nine digits, for example 500 becomes "000000500".
            assertEquals(digits[i], digits(row));
            ImageView photo = row.findViewById(R.id.list_item_highscore_photo_imageview);
            if (photos[i]) {
                // Photos load asynchronously, so the test waits until the drawable is a bitmap
                // other than the placeholder.
                waitUntil(() -> isPhoto(photo.getDrawable()));
            } else {
                // Rows without an uploaded photo show the placeholder resource.
                assertEquals(R.drawable.profile_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
            }
        }

        // The countdown runs from the backend's remaining time (3600 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 3600 s minus about 3 s is 3597 s, which is 59 minutes 57 seconds; the minutes stay "59"
        // from 3599 down to 3540.
        assertEquals("59", text(hallOfFame.getWindow().getDecorView(), R.id.activity_highscore_list_minutes_textview));
        int seconds = Integer.parseInt(text(hallOfFame.getWindow().getDecorView(), R.id.activity_highscore_list_seconds_textview));
        // The range 50–58 allows for time that passed while the list was fetched and rows were
        // built.
        assertTrue(seconds >= 50 && seconds <= 58);

        // Left and come back: the list is fetched again, under one header; again with an entry that the
        // app can't read, which leaves the list as it was: the winner still comes once
        controller.pause().resume();
        // Resuming fetches the list again and installs a new adapter, so identity shows the
        // refetch happened.
        waitUntil(() -> list.getAdapter() != adapter);
        // Still one header after the refetch: the winner header is not added twice.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(names.length + 1, list.getAdapter().getCount());
        // An entry that the app can't read; the next fetch must keep the previous list.
        postEntryWithoutPushId();
        // Remembered so the next refetch can be detected by a changed adapter.
        ListAdapter second = list.getAdapter();
        controller.pause().resume();
        waitUntil(() -> list.getAdapter() != second);
        assertEquals(names.length + 1, list.getAdapter().getCount());
    }

    @Test
    public void theCountdownStartsAnewAtTheRoundsEndAndStandsStillWhileHidden() throws Exception {
        // A 5-second round, so the countdown runs out within the idle below.
        HighscoreStub.roundSeconds = 5;
        ActivityController<VCHighscoreListActivty> controller = Robolectric.buildActivity(VCHighscoreListActivty.class).setup().visible();
        View screen = controller.get().getWindow().getDecorView();
        ListView list = controller.get().findViewById(R.id.activity_highscore_list_listview);
        waitUntil(() -> list.getAdapter() != null);
        // 8 s is past the round's end; "59" minutes means the countdown started over with nearly
        // an hour rather than stopping at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("59", text(screen, R.id.activity_highscore_list_minutes_textview));

        // Paused, the countdown must not tick: the seconds shown before the 3-second idle are
        // compared with those after it.
        controller.pause();
        String shown = text(screen, R.id.activity_highscore_list_seconds_textview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(screen, R.id.activity_highscore_list_seconds_textview));
    }

    @Test
    public void hallOfFameShowsNoWinnerHeaderWith3200SecondsOrLessLeftOrWithoutALastRound() throws Exception {
        // A single entry in the backend's first round, so there is no last round yet.
        create("Ann", 100, false);
        // A new backend's first round has no last list
        Activity first = Robolectric.buildActivity(VCHighscoreListActivty.class).setup().visible().get();
        ListView firstList = first.findViewById(R.id.activity_highscore_list_listview);
        waitUntil(() -> firstList.getAdapter() != null);
        // No last round, so no header; the list's single row is Ann.
        assertEquals(0, firstList.getHeaderViewsCount());
        assertEquals(1, firstList.getAdapter().getCount());

        // The round after endRound reports 3200 s remaining, the threshold at or below which the
        // header is left out.
        HighscoreStub.roundSeconds = 3200;
        HighscoreStub.endRound();
        create("Bo", 300, false);
        Activity hallOfFame = Robolectric.buildActivity(VCHighscoreListActivty.class).setup().visible().get();
        ListView list = hallOfFame.findViewById(R.id.activity_highscore_list_listview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals(1, list.getAdapter().getCount());
        // With no header, position 0 is the first entry itself.
        assertEquals("Bo", text(list.getAdapter().getView(0, null, list), R.id.list_item_highscore_name_textview));
    }

    @Test
    public void pushNotificationOpensYouWonAndSlidingRedeemsTheWinner() throws Exception {
        // Both entries go into the round that ends right after, so Winner is the last round's
        // winner.
        create("Winner", 900, true);
        create("Other", 100, false);
        HighscoreStub.endRound();

        // The host's push service delivers the message
        Context app = RuntimeEnvironment.getApplication();
        // The push service's receive action, addressed to this app through its package name as the
        // category.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", "You won"));
        // Idling delivers the broadcast to the app's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver passes the message on to the intent service and holds a wake lock for it,
        // checked just below.
        Intent toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VCGcmIntentService.class.getName(), toService.getComponent().getClassName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // Robolectric only records started services, so the service is built and run here with the
        // recorded intent (flags 0, start id 1).
        Robolectric.buildService(VCGcmIntentService.class, toService).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the service posts, then lets the wake lock go
        waitUntil(() -> shadowOf(notifications).size() == 1 && !wakeLock.isHeld());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You won", shadowOf(notification).getContentText());
        // The notification's pending intent leads to the you-won screen.
        Intent toYouWon = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VCYouWonActivity.class.getName(), toYouWon.getComponent().getClassName());

        // Built with the notification's intent, as tapping it would start the screen.
        Activity youWon = Robolectric.buildActivity(VCYouWonActivity.class, toYouWon).setup().visible().get();
        // The last round's winner's photo
        waitUntil(() -> isPhoto(((ImageView) youWon.findViewById(R.id.activity_you_won_portrait_imageview)).getDrawable()));
        // Sliding asks the backend to redeem the ticket; on success the screen finishes.
        slide(youWon);
        waitUntil(youWon::isFinishing);
    }

    @Test
    public void youWonShowsItsDialogForEveryOtherAnswer() throws Exception {
        // Redeemed first directly, so the screen's own redeem meets an already-redeemed ticket.
        String winner = create("Winner", 900, false);
        HighscoreStub.endRound();
        // 0 is the backend's success code.
        assertEquals(0, redeem(winner));

        // Already redeemed: a code of its own, shown as the unknown error
        assertDialog(HighscoreStub.CODE_ALREADY_REDEEMED, R.string.alert_view_unknown_error, openYouWon(), null);
        // The round ended again between showing the winner and sliding
        assertDialog(327, R.string.alert_view_not__a_winner_content, openYouWon(), HighscoreStub::endRound);
        // The steps run in order on shared backend state: after this reset, a new entry and round
        // end give the next screen a winner again.
        HighscoreStub.reset();
        create("Another", 10, false);
        HighscoreStub.endRound();
        // The backend forgot the ticket between showing and sliding
        assertDialog(331, R.string.alert_view_ticket_does_not_exist, openYouWon(), HighscoreStub::reset);
        // No entries in the last round
        assertDialog(-1, R.string.alert_view_unknown_error, openYouWon(), null);
    }

    @Test
    public void checkTicketsReportsTheRedeemedTicketsAndUpdateSystemReachesTheBackend() throws Exception {
        String winner = create("Ann", 100, false);
        String other = create("Bo", 50, false);
        HighscoreStub.endRound();
        assertEquals(0, redeem(winner));
        // One-element arrays let the anonymous listeners hand results back to the test.
        String[][] tickets = new String[1][];
        String[] error = new String[1];
        VCCarlsbergDataSource.getInstance().checkTickets(new VCCarlsbergCheckTicketsResultListener() {
            @Override
            public void success(String[] redeemed) {
                tickets[0] = redeemed;
            }

            @Override
            public void failure(String e) {
                error[0] = e;
            }
        }, new String[] {other, winner, "unknown"}, "da");
        // Waits for either answer, so a failure ends the wait early and fails the assertion below
        // instead of timing out.
        waitUntil(() -> tickets[0] != null || error[0] != null);
        assertArrayEquals(new String[] {winner}, tickets[0]);

        boolean[] updated = new boolean[1];
        VCCarlsbergDataSource.getInstance().updateSystem(new VCCarlsbergUpdateSystemResultListener() {
            @Override
            public void success() {
                updated[0] = true;
            }

            @Override
            public void failure(String e) {
                error[0] = e;
            }
        }, "da");
        // Success only flips the flag; a reported failure also ends the wait and fails the check.
        waitUntil(() -> updated[0] || error[0] != null);
        assertTrue(updated[0]);
    }

    @Test
    public void aFailedCallReportsFailureAndAnEntryMissingAFieldLeavesTheListAsItWas() throws Exception {
        // A null ticket gets an HTTP 400 from the backend, which the data source reports as a
        // failure string containing the status.
        Object answer = redeem(null);
        assertTrue(answer instanceof String && ((String) answer).contains("400"));

        create("Ann", 100, false);
        // The remaining time of a fresh one-hour round, within 5 s.
        assertEquals(3600, highscore(), 5);
        postEntryWithoutPushId();
        // The unreadable entry doesn't make the call fail, and it still answers the remaining
        // time.
        assertEquals(3600, highscore(), 5);
        List<?> ongoing = VCCarlsbergDataSource.getInstance().getHighscoreList().getOngoingHighscore();
        // The source's stored ongoing list still holds only Ann after the unreadable entry.
        assertEquals(1, ongoing.size());

        // An entry the backend refuses and a photo for an unknown ticket
        String[] failures = new String[2];
        // A score of "many" isn't a number, so the backend refuses it and the source reports a
        // failure.
        VCCarlsbergDataSource.getInstance().createHighscoreEntry(new VCCarlsbergCreateHighscoreEntryResultListener() {
            @Override
            public void success(String t) {
            }

            @Override
            public void failure(String error) {
                failures[0] = error;
            }
        }, "Cy", "many", PUSH_ID, "da");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "refused.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        VCCarlsbergDataSource.getInstance().uploadImage(new VCCarlsbergUploadImageResultListener() {
            @Override
            public void success() {
            }

            @Override
            public void failure(String error) {
                failures[1] = error;
            }
        }, "no-such-ticket", file, "da");
        // Only that both failures arrive is checked, not their text.
        waitUntil(() -> failures[0] != null && failures[1] != null);
    }

    /** Another client's entry without a push id, which the app can't read. */
    private static void postEntryWithoutPushId() throws Exception {
        // A raw form POST past the data source, with no push id field.
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.BASE_URL + "highscore/create_highscore_entry.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("language=da&name=Bo&score=300".getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits for the answer; the status itself
        // is not checked.
        post.getResponseCode();
    }

    /**
     * Creates an entry and returns its ticket, and with withPhoto also uploads a 40×30 JPEG for
     * it. Failures are ignored, so a refused call surfaces as waitUntil's 30-second timeout.
     */
    private static String create(String name, int score, boolean withPhoto) throws Exception {
        String[] ticket = new String[1];
        VCCarlsbergDataSource.getInstance().createHighscoreEntry(new VCCarlsbergCreateHighscoreEntryResultListener() {
            @Override
            public void success(String t) {
                ticket[0] = t;
            }

            @Override
            public void failure(String error) {
            }
        }, name, "" + score, PUSH_ID, "da");
        waitUntil(() -> ticket[0] != null);
        if (withPhoto) {
            // Named after the entry, in the cache directory.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
            boolean[] uploaded = new boolean[1];
            VCCarlsbergDataSource.getInstance().uploadImage(new VCCarlsbergUploadImageResultListener() {
                @Override
                public void success() {
                    uploaded[0] = true;
                }

                @Override
                public void failure(String error) {
                }
            }, ticket[0], file, "da");
            waitUntil(() -> uploaded[0]);
        }
        return ticket[0];
    }

    /** The code the backend answers, or the error of a failed call. */
    private static Object redeem(String ticket) throws Exception {
        // Holds an Integer code on success or the error String on failure; callers tell them apart
        // by type.
        Object[] answer = new Object[1];
        VCCarlsbergDataSource.getInstance().redeemTicket(new VCCarlsbergRedeemTicketResultListener() {
            @Override
            public void success(int code) {
                answer[0] = code;
            }

            @Override
            public void failure(String error) {
                answer[0] = error;
            }
        }, ticket, "da");
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Returns the remaining seconds of the round; a failure answer makes the Integer cast throw
     * ClassCastException.
     */
    private static int highscore() throws Exception {
        Object[] answer = new Object[1];
        VCCarlsbergDataSource.getInstance().getHighScore(new VCCarlsbergGetHighscoreResultListener() {
            @Override
            public void success(int remainingTime) {
                answer[0] = remainingTime;
            }

            @Override
            public void failure(String error) {
                answer[0] = error;
            }
        });
        waitUntil(() -> answer[0] != null);
        return (Integer) answer[0];
    }

    /** Opens the you-won screen and waits until its slider is wired from the backend's answer. */
    private static Activity openYouWon() throws Exception {
        // Opened without extras: the screen asks the backend for the last round's winner itself.
        Activity youWon = Robolectric.buildActivity(VCYouWonActivity.class).setup().visible().get();
        // The slider's private listener is set only once the screen has handled the backend's
        // answer, so its presence marks a screen ready to slide.
        Field listener = VCSliderView.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        waitUntil(() -> {
            try {
                return listener.get(youWon.findViewById(R.id.activity_you_won_slider)) != null;
            } catch (IllegalAccessException e) {
                // The lambda can't throw the checked exception, so it is rethrown as a test
                // failure.
                throw new AssertionError(e);
            }
        });
        return youWon;
    }

    private static void assertDialog(int code, int message, Activity youWon, Runnable beforeSliding) throws Exception {
        // Changes the backend after the screen has loaded its winner but before the slide.
        if (beforeSliding != null) {
            beforeSliding.run();
        }
        // Cleared so the latest dialog can only be the one this slide opens.
        ShadowDialog.reset();
        slide(youWon);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is the code title string, a space, then the code, for example the title string
        // followed by " 327".
        assertEquals(youWon.getString(R.string.alert_view_title_code) + " " + code, shadowOf(dialog).getTitle().toString());
        assertEquals(youWon.getString(message), shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog and closes the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted, so isFinishing reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(youWon.isFinishing());
    }

    /**
     * Moves the slider to its end and then releases it as a user's finger would, since the slider
     * acts on release.
     */
    private static void slide(Activity youWon) {
        VCSliderView slider = youWon.findViewById(R.id.activity_you_won_slider);
        slider.setProgress(slider.getMax());
        slider.onStopTrackingTouch(slider);
    }

    private static boolean isPhoto(Drawable drawable) {
        // The placeholder is a bitmap drawable too, so its resource id is what marks the
        // difference.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() != R.drawable.profile_placeholder;
    }

}
