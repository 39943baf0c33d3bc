/*
 * Callback pair that receives a list of channels or an error text.
 */
package dk.melnetix.lib.infoobject.model;

import java.util.List;

public interface InfoGalleryChannelResultListener {
	void getResult(List<InfoGalleryChannel> channels);
	void onError(String content);
}
