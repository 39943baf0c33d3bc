package app.melnetix.dk.visitcarlsberg.data;

/**
 * The data source calls only success, whatever the upload's outcome.
 */
public interface VCCarlsbergUploadImageResultListener {
	public void success();
	public void failure(String error);
}
