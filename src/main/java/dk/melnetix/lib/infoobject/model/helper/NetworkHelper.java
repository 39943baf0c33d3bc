/*
 * Reports whether the device's active network is connected, using ConnectivityManager.
 */
package dk.melnetix.lib.infoobject.model.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

	/**
	 * @return {@code true} if the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null and this returns false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
