package app.melnetix.dk.visitcarlsberg.data;

/**
 * Callback for checkTickets; both methods run on the RPC client's callback path.
 */
public interface VCCarlsbergCheckTicketsResultListener {
	/**
	 * The redeemed tickets among those asked about, as the response lists them.
	 */
	public void success(String[] tickets);
	public void failure(String error);
}
