package app.melnetix.dk.visitcarlsberg.data;

/**
 * The data source calls success when the server accepted the upload, else failure.
 */
public interface VCCarlsbergUploadImageResultListener {
	public void success();
	public void failure(String error);
}
