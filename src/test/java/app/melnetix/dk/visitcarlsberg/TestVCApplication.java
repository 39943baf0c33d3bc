package app.melnetix.dk.visitcarlsberg;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;
import org.robolectric.Robolectric;

/**
 * Robolectric starts Test + the manifest's Application when it is on the test class path. Robolectric grants no
 * manifest permissions, and analytics disables itself without these two. Tests and the start command reach no
 * server off this machine: analytics keeps its hits (dry run) and the beacon library its own distance model.
 */
public class TestVCApplication extends VCApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // As on a device, starting an activity that no app declares fails; the host has a camera and a maps app
        shadowOf(this).checkActivities(true);
        hostApp("camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        hostApp("maps", geo);
        GoogleAnalytics.getInstance(this).setDryRun(true);
        BeaconManager.setDistanceModelUpdateUrl(null);
        super.onCreate();
        // Android binds the beacon library's service for the guide
        BeaconService beaconService = Robolectric.buildService(BeaconService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BeaconService.class),
                beaconService.onBind(new Intent(this, BeaconService.class)));
    }

    private void hostApp(String name, IntentFilter filter) {
        ComponentName activity = new ComponentName("host." + name, "host." + name + ".Main");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
