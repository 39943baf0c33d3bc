/*
 * Stand-in for the GCM client of Google Play services (play-services-gcm is not served here): the push service is
 * the host's. register hands out a new registration id for the app; no message is ever sent to it from here.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** The registration id of this app for the given senders. */
    public String register(String... senderIds) throws IOException {
        return mContext.getPackageName() + ":" + TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
