/*
 * Drives the beacon guide screen by screen under Robolectric, feeding ranging results by hand
 * instead of from a radio. setUp fetches the content once from the stub server. It then clears the
 * ingredient-state and BeaconManager singletons and makes the shadow device report Bluetooth LE
 * present and switched on. Beacons are built from the data's major and minor and handed to every
 * RangeNotifier the BeaconManager holds. After each screen change, open takes the activity's next
 * started intent and builds the expected activity from it; main-looper work runs only when idle is
 * called, so each step idles before asserting.
 */
package app.melnetix.dk.visitcarlsberg.guide;

import static app.melnetix.dk.visitcarlsberg.Screens.clickItem;
import static app.melnetix.dk.visitcarlsberg.Screens.text;
import static app.melnetix.dk.visitcarlsberg.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCIngredientsStateController;
import app.melnetix.dk.visitcarlsberg.activity.VCAllIngredientsFoundActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCAtLocationActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersAcademyActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersChallengeIntro;
import app.melnetix.dk.visitcarlsberg.activity.VCFunFactActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCGuideActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCGuideIntroStepOneActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCGuideIntroStepTwoActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCIngredientActivity;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCBeacon;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import stubserver.StubServer;

/**
 * The beacon guide. The test plays the host's radio: beacons (major and minor from the data, the Danish name as
 * Bluetooth name, rssi and tx power) are handed to the range notifier the guide registers, their distance from the
 * library's own calculator; the host binds the library's BeaconService (TestVCApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Used as the first identifier of every built beacon, and as both the unique id and the first
     * identifier of the region passed with each ranging.
     */
    private static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the content fetch in setUp needs it.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VCLocalization.setLocale(app, "en");
        // The data source singleton keeps its content across tests in the process, so only the
        // first test to run waits for the fetch. The listener is empty because waitUntil polls
        // hasData instead.
        if (!VCDataSource.getInstance().hasData()) {
            VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
                public void success() { }
                public void failure() { }
            });
            waitUntil(() -> VCDataSource.getInstance().hasData());
        }
        // process-wide singletons outlive Robolectric's per-test Application
        ReflectionHelpers.setStaticField(VCIngredientsStateController.class, "mInstance", null);
        // Cleared so getRangingNotifiers holds only the notifiers of guides built in this test;
        // otherwise range would also feed guides left from earlier tests.
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        // The guide registers a range notifier only with the LE feature present and the adapter
        // on, as the Bluetooth test shows by turning these off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Beacon.getDistance uses this static calculator on rssi and tx power, and the far-beacon
        // check below depends on it. The null argument gives no URL to update the model from.
        Beacon.setDistanceCalculator(new ModelSpecificDistanceCalculator(app, null));
    }

    @Test
    public void guideFromItsIntroToAllFourIngredientsFound() throws Exception {
        Activity academy = Robolectric.buildActivity(VCBrewersAcademyActivity.class).setup().get();
        // The first menu entry opens the guide intro, as open checks on the next line.
        clickItem(academy, R.id.activity_brewers_academy_menu_listview, 0);
        Activity stepOne = open(academy, VCGuideIntroStepOneActivity.class);
        stepOne.findViewById(R.id.activity_guide_intro_step_one_continue_button).performClick();
        Activity stepTwo = open(stepOne, VCGuideIntroStepTwoActivity.class);
        stepTwo.findViewById(R.id.activity_guide_intro_step_two_start_button).performClick();
        Activity opening = open(stepTwo, VCFunFactActivity.class);
        assertEquals(funFact("guidestart"), text(opening, R.id.activity_fun_fact_description_textview));
        opening.findViewById(R.id.activity_fun_fact_ok_button).performClick();
        // The guide is built from the intent the fun fact's OK button started, so it gets whatever
        // extras that screen passed.
        Intent guideIntent = shadowOf(opening).getNextStartedActivity();
        ActivityController<VCGuideActivity> guideController = Robolectric.buildActivity(VCGuideActivity.class, guideIntent).setup();
        VCGuideActivity guide = guideController.get();
        // Runs the work the guide posted during setup before the first beacons are ranged.
        idle();

        // malt within its proximity: at-location → fun fact → ingredient page
        range(near("malt"));
        Activity atLocation = open(guide, VCAtLocationActivity.class);
        assertEquals(app.getString(R.string.activity_at_location_ingredient_malt), text(atLocation, R.id.activity_at_location_ingredient_title_textview));
        atLocation.findViewById(R.id.activity_at_location_ok_button).performClick();
        Activity maltFact = open(atLocation, VCFunFactActivity.class);
        assertEquals(funFact("malt"), text(maltFact, R.id.activity_fun_fact_description_textview));
        maltFact.findViewById(R.id.activity_fun_fact_ok_button).performClick();
        final Activity ingredient = open(maltFact, VCIngredientActivity.class);
        // Both texts go through html so the comparison is with the text the TextView shows, not
        // the markup stored in the data.
        assertEquals(html(VCDataSource.getInstance().getIngredientForIdentifier("malt").getDescription("en")), text(ingredient, R.id.activity_ingredient_textview));
        assertEquals(html(VCDataSource.getInstance().getIngredientForIdentifier("malt").getBrewing("en")), text(ingredient, R.id.activity_ingredient_brewing_textview));
        // the image came through the images service
        waitUntil(() -> ingredient.findViewById(R.id.activity_ingredient_progressbar).getVisibility() == View.GONE);

        // back on the guide: found icons show so and open their page, unfound ones nothing; a far beacon opens nothing
        guideController.pause().resume();
        idle();
        // icon compares the resource id each drawable was created from: the found variant for
        // malt, the plain one for yeast.
        assertEquals(R.drawable.guide_icon_malt_found, icon(guide, R.id.activity_guide_bottom_menu_malt_imageview));
        assertEquals(R.drawable.guide_icon_yeast, icon(guide, R.id.activity_guide_bottom_menu_yeast_imageview));
        guide.findViewById(R.id.activity_guide_bottom_menu_malt_imageview).performClick();
        assertEquals("malt", open(guide, VCIngredientActivity.class).getIntent().getStringExtra("beacon"));
        // An unfound icon starts nothing; the null check after the far beacon covers this click
        // too, since no intent is taken in between.
        guide.findViewById(R.id.activity_guide_bottom_menu_yeast_imageview).performClick();
        Beacon far = beacon("hops", -85);
        // Rssi -85 with the same tx power gives more than two metres by the library's calculator,
        // and ranging it starts no screen.
        assertTrue(far.getDistance() > 2.0);
        range(far);
        assertNull(shadowOf(guide).getNextStartedActivity());

        // The other three are found in turn; each ranging reports its own ingredient, and the
        // pause and resume after it returns to the guide as after the malt pages.
        for (String name : Arrays.asList("yeast", "water", "hops")) {
            range(near(name));
            assertEquals(name, open(guide, VCAtLocationActivity.class).getIntent().getStringExtra("beacon"));
            guideController.pause().resume();
            idle();
        }
        // Finding the fourth both finishes the guide and starts the all-found page.
        assertTrue(guide.isFinishing());
        Activity allFound = open(guide, VCAllIngredientsFoundActivity.class);

        // "later": the flag is set and the guide closes when it is shown again
        allFound.findViewById(R.id.activity_all_ingredients_found_later_button).performClick();
        assertTrue(allFound.isFinishing());
        assertTrue(VCIngredientsStateController.getInstance().tryChallengeLater());
        assertTrue(Robolectric.buildActivity(VCGuideActivity.class).setup().get().isFinishing());
        // "now": the challenge intro
        Activity again = Robolectric.buildActivity(VCAllIngredientsFoundActivity.class).setup().get();
        again.findViewById(R.id.activity_all_ingredients_found_try_now_button).performClick();
        assertEquals(VCBrewersChallengeIntro.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideOpenedBeforeTheContentHasComeRangesOnceItHas() throws Exception {
        // Clearing the data source makes the guide start with no content. Nothing in this test
        // fetches, so hasData turns true only through a fetch started by the guide or the new data
        // source.
        ReflectionHelpers.setStaticField(VCDataSource.class, "mInstance", null);
        VCGuideActivity guide = Robolectric.buildActivity(VCGuideActivity.class).setup().get();
        waitUntil(() -> VCDataSource.getInstance().hasData());
        idle();
        // Ranging after the content arrives still reports water, so the guide takes up beacons
        // once the data has come.
        range(near("water"));
        assertEquals("water", open(guide, VCAtLocationActivity.class).getIntent().getStringExtra("beacon"));
    }

    @Test
    public void oneIngredientIsReportedPerRangingAndFoundOnesAreSkipped() {
        VCGuideActivity guide = Robolectric.buildActivity(VCGuideActivity.class).setup().get();
        idle();
        // Two near beacons in one ranging: only malt, listed first, starts a page, and only malt
        // is marked found.
        range(near("malt"), near("yeast"));
        assertEquals("malt", open(guide, VCAtLocationActivity.class).getIntent().getStringExtra("beacon"));
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(VCIngredientsStateController.getInstance().isIngredientFound("malt"));
        assertFalse(VCIngredientsStateController.getInstance().isIngredientFound("yeast"));
        // The same pair again: malt is now found and skipped, so yeast is reported.
        range(near("malt"), near("yeast"));
        assertEquals("yeast", open(guide, VCAtLocationActivity.class).getIntent().getStringExtra("beacon"));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndWithoutBluetoothLeTheGuideSaysSo() {
        // Adapter off, while the LE feature stays on from setUp.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        VCGuideActivity guide = Robolectric.buildActivity(VCGuideActivity.class).setup().get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bluetooth not enabled", shadowOf(dialog).getTitle().toString());
        // No notifier is registered while the dialog waits for an answer.
        assertTrue(BeaconManager.getInstanceForApplication(app).getRangingNotifiers().isEmpty());
        // The positive button turns the adapter on; after that the guide registers its notifier
        // and stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(BeaconManager.getInstanceForApplication(app).getRangingNotifiers().isEmpty());
        assertFalse(guide.isFinishing());

        // a device without Bluetooth
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        // With both the adapter and the LE feature reported missing, the guide shows the
        // LE-not-supported dialog rather than the one asking to enable Bluetooth.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        VCGuideActivity noLe = Robolectric.buildActivity(VCGuideActivity.class).setup().get();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bluetooth LE not supported", shadowOf(dialog).getTitle().toString());
        assertTrue(BeaconManager.getInstanceForApplication(app).getRangingNotifiers().isEmpty());
        // Dismissing that dialog finishes the guide.
        dialog.dismiss();
        idle();
        assertTrue(noLe.isFinishing());
    }

    private Beacon near(String name) {
        // Rssi -60 with the fixed tx power of -59 is near enough to be reported, as the tests
        // show.
        return beacon(name, -60);
    }

    /** A beacon as the radio reports it: the data's major and minor, its Danish name as Bluetooth name. */
    private static Beacon beacon(String name, int rssi) {
        // Looks the beacon up by its Danish name, which the tests pass as the ingredient
        // identifier; a name with no entry fails the test with an AssertionError. The tx power is
        // fixed at -59 for every beacon.
        for (VCBeacon b : VCDataSource.getInstance().getBeacons()) {
            if (b.getName("da").equals(name)) {
                return new Beacon.Builder().setId1(UUID).setId2(b.getMajor("da")).setId3(b.getMinor("da"))
                        .setBluetoothName(name).setRssi(rssi).setTxPower(-59).build();
            }
        }
        throw new AssertionError("no beacon " + name);
    }

    private void range(Beacon... beacons) {
        // Each registered notifier gets the same list, in the given order, as one ranging result;
        // with no notifier registered the beacons go nowhere.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region(UUID, Identifier.parse(UUID), null, null));
        }
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once and a later call sees only newer ones. With none started, the intent is null and
        // the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; idling after it runs the work those posted.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    private static int icon(Activity guide, int id) {
        // Reads, through the shadow, which resource the ImageView's current drawable was created
        // from.
        return shadowOf(((ImageView) guide.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String funFact(String identifier) {
        return html(VCDataSource.getInstance().getIngredientForIdentifier(identifier).getFunFact("en"));
    }

    private static String html(String s) {
        // Html.fromHtml drops the markup, giving the text a TextView shows for the same string.
        return Html.fromHtml(s).toString();
    }

    private static void idle() {
        // Runs every task queued so far on the main looper; posted work waits until this is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
