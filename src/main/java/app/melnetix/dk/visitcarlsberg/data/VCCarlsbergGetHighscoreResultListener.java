/*
 * Receives the ongoing highscore's remaining time, or an error message.
 */
package app.melnetix.dk.visitcarlsberg.data;

public interface VCCarlsbergGetHighscoreResultListener {
	public void success(int remainingTime);
	public void failure(String error);
}
