/*
 * Receives the bitmap a load produced, or null when it failed.
 */
package dk.melnetix.lib.utils.cache;

import android.graphics.Bitmap;

public interface ImageCacheListener {
	void imageLoaded(Bitmap result);
}
