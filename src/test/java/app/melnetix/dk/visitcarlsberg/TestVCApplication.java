package app.melnetix.dk.visitcarlsberg;

import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.altbeacon.beacon.BeaconManager;

/**
 * Robolectric starts Test + the manifest's Application when it is on the test class path. Robolectric grants no
 * manifest permissions, and analytics disables itself without these two. Tests and the start command reach no
 * server off this machine: analytics keeps its hits (dry run) and the beacon library its own distance model.
 */
public class TestVCApplication extends VCApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        GoogleAnalytics.getInstance(this).setDryRun(true);
        BeaconManager.setDistanceModelUpdateUrl(null);
        super.onCreate();
    }
}
