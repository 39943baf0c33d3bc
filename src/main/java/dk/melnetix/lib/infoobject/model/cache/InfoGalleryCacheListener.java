/*
 * Declares a single no-argument callback, cacheUp, for implementers to receive.
 */
package dk.melnetix.lib.infoobject.model.cache;

public interface InfoGalleryCacheListener {
	
	void cacheUp();
}
