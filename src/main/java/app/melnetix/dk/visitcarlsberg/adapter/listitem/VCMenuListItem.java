package app.melnetix.dk.visitcarlsberg.adapter.listitem;

public class VCMenuListItem {

	private String mTitle;
	private String mSubtitle;

	public VCMenuListItem(String title) {
		mTitle = title;
	}

	public VCMenuListItem(String title, String subtitle) {
		mTitle = title;
		mSubtitle = subtitle;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Returns null when the item was made without a subtitle.
	 */
	public String getSubtitle() {
		return mSubtitle;
	}
}
