package dk.melnetix.lib.infoobject.model.cache;

import android.content.Context;

import java.io.File;

public class Utils {

	/**
	 * The app's cache directory on external storage.
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
