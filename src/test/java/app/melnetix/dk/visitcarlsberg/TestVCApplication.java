package app.melnetix.dk.visitcarlsberg;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts Test + the manifest's Application when it is on the test class path. Robolectric grants no
 * manifest permissions, and analytics disables itself without these two.
 */
public class TestVCApplication extends VCApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        super.onCreate();
    }
}
