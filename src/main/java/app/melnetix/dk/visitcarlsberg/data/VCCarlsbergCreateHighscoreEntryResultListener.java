/*
 * Receives the new entry's ticket on success, or an error message.
 */
package app.melnetix.dk.visitcarlsberg.data;

public interface VCCarlsbergCreateHighscoreEntryResultListener {
	public void success(String ticket);
	public void failure(String error);
}
