package app.melnetix.dk.visitcarlsberg.data;

/*
	Base interface callback for all the data fetching
 */
public interface VCFetchCompleteResultListener
{
	/**
	 * success() and failure() carry no arguments, so results must be read from wherever the fetch
	 * stored them.
	 */
	void success ();
	void failure ();
}
