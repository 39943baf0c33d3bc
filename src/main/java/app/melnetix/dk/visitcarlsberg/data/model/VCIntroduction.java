package app.melnetix.dk.visitcarlsberg.data.model;

import java.util.Map;

// This object represents introduction text

public class VCIntroduction
{
	private Map<String, String> mTitle;
	private Map<String, String> mContent;

	/**
	 * Keeps title and content per locale; it is not Parcelable, unlike the intro content classes.
	 */
	public VCIntroduction (Map<String, String> title, Map<String, String> content)
	{
		mTitle = title;
		mContent = content;
	}

	public String getTitle( String locale )
	{
		return mTitle.get(locale);
	}

	public String getContent( String locale )
	{
		return mContent.get(locale);
	}
}
