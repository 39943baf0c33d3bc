/*
 * Presets each new call's target to the server URL the manager holds at construction time.
 */
package dk.melnetix.lib.infoobject.jsonrpc;

import dk.melnetix.lib.infoobject.InfoGalleryManager;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCall;

public class InfoGalleryJsonRpcClientCall extends JsonRpcClientCall {

	public InfoGalleryJsonRpcClientCall() {
		setUrl(InfoGalleryManager.getInstance().getServerUrl());
	}
}
