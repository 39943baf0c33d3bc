package app.melnetix.dk.visitcarlsberg.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * This BroadcastReceiver captures the GCM event which will call our VCGcmIntentService to parse and handle incoming message.
 */
public class VCGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The component is set on the incoming intent itself, so the GCM extras reach the service
        // unchanged.
        ComponentName comp = new ComponentName(context.getPackageName(), VCGcmIntentService.class.getName());

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports the broadcast as handled; the wake lock from startWakefulService stays held
        // until the service releases it.
        setResultCode(Activity.RESULT_OK);
    }

}
