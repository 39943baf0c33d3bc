package dk.melnetix.lib.infoobject.model.cache;

import android.graphics.Bitmap;

/**
 * Event interface class used to flag when an image has been loaded
 */
public interface IGImageCacheListener {
	/**
	 * This may be called with null: when a download fails, or on the decodeBitmap disk hit, which
	 * only reports that the data is present.
	 */
	public void imageLoaded(Bitmap img);
}
