/*
 * Receives the server's result code for a redeemed ticket, or an error.
 */
package app.melnetix.dk.visitcarlsberg.data;

public interface VCCarlsbergRedeemTicketResultListener {
	public void success(int code);
	public void failure(String error);
}
