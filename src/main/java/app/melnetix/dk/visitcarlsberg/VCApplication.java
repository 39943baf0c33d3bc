package app.melnetix.dk.visitcarlsberg;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dk.melnetix.lib.utils.AppApplication;

/**
 * Application subclass that sets up the shared context, the Facebook SDK and one analytics tracker
 * at process start.
 */
public class VCApplication extends AppApplication {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        setApplicationContext(this);
        FacebookSdk.sdkInitialize(this);

        // Initialize the tracker
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // The tracker must exist before recordEvent is called, since recordEvent uses it without a
        // null check.
        mTracker = analytics.newTracker(R.xml.tracker_config);
        mTracker.setScreenName("Main");
        // Runs once per process start, so this app-launch event is counted per process and not per
        // screen shown.
        recordEvent(getString(R.string.analytics_category_system_action), getString(R.string.analytics_action_app_launch), getString(R.string.analytics_label_app_launch));

    }


    /**
     * Help method for recording tracking events
     */
    public void recordEvent(String category, String action, String label) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
