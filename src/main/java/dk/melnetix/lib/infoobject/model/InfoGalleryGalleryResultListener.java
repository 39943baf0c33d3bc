/*
 * Callback pair that receives a list of galleries or an error text.
 */
package dk.melnetix.lib.infoobject.model;

import java.util.List;

public interface InfoGalleryGalleryResultListener {
	void getResult(List<InfoGalleryGallery> galleries);
	void onError(String content);
}
