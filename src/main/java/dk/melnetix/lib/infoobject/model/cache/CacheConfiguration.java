package dk.melnetix.lib.infoobject.model.cache;

import android.content.Context;

/**
 * Process-wide holder for one configuration. getInstance returns null until setCacheConfiguration
 * has been called, and a later call replaces the earlier value for every caller.
 */
public abstract class CacheConfiguration {
	private static CacheConfiguration instance;
	
	public static void setCacheConfiguration(CacheConfiguration config) {
		instance = config;
	}
	
	/**
	 * @return Current cache configuration
	 */
	public static CacheConfiguration getInstance() {
		return instance;
	}
	/**
	 * Defines the Context to be used by the InfoObject Cache
	 * @param context
	 */
	abstract public void setContext(Context context);
	abstract public Context getContext();

	abstract public void setCacheFolder(String folder);
	// Cache Folder, where the InfoObjects are cached.
	abstract public String getCacheFolder();
	
	abstract public void setRetentionTime(int retentionTime);
	// Maximum time that a cached InfoObject can stay in cache
	abstract public int getRetentionTime();
	
	abstract public void setSize(int size);
	// Maximum Size of cache
	abstract public int getSize();
	
	abstract public void setGalleryID(String galleryID);
	// Galleryid
	abstract public String getGalleryID();
	
}
