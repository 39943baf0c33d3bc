/*
 * Callback that receives a list of InfoGalleryMedia items through getResult.
 */
package dk.melnetix.lib.infoobject.model;

import java.util.List;

public interface InfoGalleryMediaResultListener {
	public void getResult( List<InfoGalleryMedia> medias);
}
