/*
 * Sets up process-wide state when the app starts. It records the version name, writes server URLs
 * and the API key into the library's configuration preferences, and installs an app configuration
 * with caching in the gallery manager. It then hands the stored device id to the data source. If
 * no id is stored yet, it registers for push in the background and stores the returned id in both
 * places. It also installs itself as the default uncaught exception handler, initialises the
 * Facebook SDK and creates the analytics tracker that recordEvent needs.
 */
package app.melnetix.dk.visitcarlsberg;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.util.VCPreferences;
import dk.melnetix.lib.infoobject.InfoGalleryManager;
import dk.melnetix.lib.utils.AppApplication;
import dk.melnetix.lib.utils.AppConfiguration;
import dk.melnetix.lib.utils.VersionUtils;

public class VCApplication extends AppApplication {

    /**
     * Created near the end of onCreate, so recordEvent can only send events once startup has
     * reached that point.
     */
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        setApplicationContext(this);
        // Must come before the getDeviceId calls further down, which read from these preferences.
        VCPreferences.initPreferences(this);
        try {
            // If the package can't be found, the error is only logged and the version is not set.
            VersionUtils.setVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(VCApplication.class.getName(), e.getMessage());
        }

        // The library reads its server URLs and API key from its configuration preferences
        SharedPreferences.Editor config = getSharedPreferences(getString(R.string.configuration_preferences), MODE_PRIVATE).edit();
        config.putString(getString(R.string.prefs_production_mode_server_url), getString(R.string.config_infogallery_server_url));
        config.putString(getString(R.string.prefs_developer_mode_server_url), getString(R.string.config_infogallery_server_url));
        config.putString(getString(R.string.prefs_images_web_service_base_url), getString(R.string.config_images_web_service_base_url));
        config.putString(getString(R.string.prefs_fogbugz_scout_submit_url), getString(R.string.config_fogbugz_scout_submit_url));
        config.putString(getString(R.string.prefs_melnetix_api_key), getString(R.string.config_api_key));
        // commit writes synchronously, so the values are stored before the configuration objects
        // below are built from them.
        config.commit();

        AppConfiguration appConfiguration = new VCAppConfiguration(this);
        AppConfiguration.setAppConfiguration(appConfiguration);
        InfoGalleryManager.getInstance().setAppConfiguration(appConfiguration, this);
        // The cache is scoped by the gallery id of the same configuration that was just installed.
        InfoGalleryManager.getInstance().enableCaching(new VCCacheConfiguration(this, appConfiguration.getGalleryId()));
        VCCarlsbergDataSource.getInstance().setDeviceId(VCPreferences.getDeviceId());
        // An empty stored id means no registration has succeeded yet; until the background
        // callback runs, the data source holds that empty id.
        if (VCPreferences.getDeviceId().isEmpty()) {
            registerForPush();
        }
        // The application object itself is the handler, so AppApplication must implement
        // Thread.UncaughtExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(this);

        FacebookSdk.sdkInitialize(this);

        // Initialize the tracker
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        mTracker = analytics.newTracker(R.xml.tracker_config);
        mTracker.setScreenName("Main");
        recordEvent(getString(R.string.analytics_category_system_action), getString(R.string.analytics_action_app_launch), getString(R.string.analytics_label_app_launch));

    }

    /**
     * Registers with GCM in the background; the registration id goes with each highscore entry, so
     * that the backend can push "you won" to the winner.
     */
    private void registerForPush() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(VCApplication.this).register(getString(R.string.config_gcm_sender_id));
                } catch (IOException e) {
                    Log.e(VCApplication.class.getName(), "GCM registration failed: " + e.getMessage());
                    // A null result makes onPostExecute store nothing, so the id stays empty and
                    // registration runs again on the next launch.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                if (registrationId != null) {
                    // Kept in preferences for later launches and set on the data source for the
                    // current session.
                    VCPreferences.setDeviceId(registrationId);
                    VCCarlsbergDataSource.getInstance().setDeviceId(registrationId);
                }
            }
        }.execute();
    }

    /**
     * Help method for recording tracking events
     */
    public void recordEvent(String category, String action, String label) {

        // Sends one event hit to the tracker built in onCreate.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
