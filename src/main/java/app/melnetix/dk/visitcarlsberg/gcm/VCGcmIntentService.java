/*
 * Runs on the IntentService worker thread once for each message intent. It posts a notification
 * titled with the app's label, whose text is the "message" extra and whose tap opens
 * VCYouWonActivity. It then completes the wakeful intent, which releases the wake lock the
 * broadcast receiver took.
 */
package app.melnetix.dk.visitcarlsberg.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.activity.VCYouWonActivity;

/**
 * Handles the GCM message that VCGcmBroadcastReceiver passes on: posts a notification that opens
 * the you-won screen, then releases the receiver's wake lock.
 */
public class VCGcmIntentService extends IntentService {

    /**
     * A fixed id, so each new message replaces the previous notification rather than adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    public VCGcmIntentService() {
        super("VCGcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message
        // instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, VCYouWonActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.medal_gold)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());

        // Comes last, so the device stays awake until the notification has been posted.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
