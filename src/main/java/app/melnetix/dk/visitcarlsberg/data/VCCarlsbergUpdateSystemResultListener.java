/*
 * Signals that the update call completed, or passes its error message.
 */
package app.melnetix.dk.visitcarlsberg.data;

public interface VCCarlsbergUpdateSystemResultListener {
	public void success();
	public void failure(String error);
}
