package app.melnetix.dk.visitcarlsberg.data;

/**
 * Callback for checkTickets; both methods run on the RPC client's callback path.
 */
public interface VCCarlsbergCheckTicketsResultListener {
	/**
	 * The data source always passes an empty array here, whatever the response holds.
	 */
	public void success(String[] tickets);
	public void failure(String error);
}
