/*
 * Robolectric tests of the app's opening path. The first test checks that starting the application
 * wires itself and the library singletons from string resources, and that the launcher intent
 * opens the age check. The other two click the age and language buttons and read the intent each
 * click queues on the shadow activity, without building the next screen.
 */
package app.melnetix.dk.visitcarlsberg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import app.melnetix.dk.visitcarlsberg.activity.VCAgeVerificationActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCIntroductionActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCSelectLanguageActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCUnderEighteenActivity;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCPreferences;
import dk.melnetix.lib.config.MelnetixConfig;
import dk.melnetix.lib.infoobject.InfoGalleryManager;
import dk.melnetix.lib.utils.AppConfiguration;

/** Start, age check, language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationWiresTheLibraryAndTheLauncherShows() throws Exception {
        // The application Robolectric created for this test, so the checks below see what its
        // onCreate set up.
        Application app = RuntimeEnvironment.getApplication();
        // assertSame checks identity: the application object itself must be the default
        // uncaught-exception handler.
        assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(app.getString(R.string.config_gallery_id), AppConfiguration.getInstance().getGalleryId());
        // The manager's URL is the configured server string with "ajax.php" appended directly,
        // with no separator added.
        assertEquals(new URL(app.getString(R.string.config_infogallery_server_url) + "ajax.php"), InfoGalleryManager.getInstance().getServerUrl());
        assertEquals(app.getString(R.string.config_images_web_service_base_url), MelnetixConfig.getImagesWebServiceBaseUrl(app));
        assertEquals(app.getString(R.string.config_api_key), MelnetixConfig.getMelnetixApiKey(app));
        // Both sides must agree on the device id after start, so the data source holds the same id
        // the preferences return.
        assertEquals(VCPreferences.getDeviceId(), VCCarlsbergDataSource.getInstance().getDeviceId());

        // Resolved from the manifest's launcher entry, just as a device home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VCAgeVerificationActivity.class.getName(), launch.getComponent().getClassName());
        // visible() attaches the window, which the isShown check below needs.
        Activity activity = Robolectric.buildActivity(VCAgeVerificationActivity.class, launch).setup().visible().get();
        TextView yes = activity.findViewById(R.id.activity_age_verification_yes_button);
        // isShown is false unless the button and all its ancestors are visible, so this checks the
        // launcher screen really displays it.
        assertTrue(yes.isShown() && yes.getText().length() > 0);
    }

    @Test
    public void ageCheckLeadsToLanguageOrToTheUnderEighteenScreen() {
        // setupActivity creates, starts and resumes the screen.
        Activity activity = Robolectric.setupActivity(VCAgeVerificationActivity.class);
        activity.findViewById(R.id.activity_age_verification_yes_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only that click's intent.
        assertEquals(VCSelectLanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.activity_age_verification_no_button).performClick();
        assertEquals(VCUnderEighteenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A separate instance, so finishing is judged on the under-eighteen screen alone.
        Activity underEighteen = Robolectric.setupActivity(VCUnderEighteenActivity.class);
        underEighteen.findViewById(R.id.activity_under_18_ok_button).performClick();
        // OK closes the screen and starts nothing that is checked here.
        assertTrue(underEighteen.isFinishing());
    }

    @Test
    public void languageButtonsSetTheLocaleAndOpenTheIntroduction() {
        Activity activity = Robolectric.setupActivity(VCSelectLanguageActivity.class);
        activity.findViewById(R.id.activity_select_language_english_button).performClick();
        // The locale is stored as a language code on the application.
        assertEquals("en", VCLocalization.getLocale(activity.getApplication()));
        assertEquals(VCIntroductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A later click on the same screen overrides the stored locale and opens the introduction
        // again.
        activity.findViewById(R.id.activity_select_language_danish_button).performClick();
        assertEquals("da", VCLocalization.getLocale(activity.getApplication()));
        assertEquals(VCIntroductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
