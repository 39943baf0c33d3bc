/*
 * Holds the game explanation's per-locale title and content, and lets it cross Android component
 * boundaries as a Parcelable. Unlike the about, disclaimer and opening-hours classes, it does not
 * extend VCIntroContent.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class VCGameExplanation implements Parcelable
{
	private Map<String, String> mTitle;
	private Map<String, String> mContent;

	public VCGameExplanation ( Map<String, String> title, Map<String, String> content )
	{
		mTitle = title;
		mContent = content;
	}

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest, int flags )
	{
		// Title comes first, then content, matching the read order in the parcel constructor.
		dest.writeMap(mTitle);
		dest.writeMap(mContent);
	}

	private VCGameExplanation (Parcel in)
	{
		mTitle = new HashMap<String, String>();
		in.readMap(mTitle, VCAbout.class.getClassLoader());
		mContent = new HashMap<String, String>();
		in.readMap(mContent, VCAbout.class.getClassLoader());
	}

	public static final Parcelable.Creator<VCGameExplanation> CREATOR = new Parcelable.Creator<VCGameExplanation>()
	{
		public VCGameExplanation createFromParcel ( Parcel in )
		{
			return new VCGameExplanation(in);
		}

		public VCGameExplanation[] newArray ( int size )
		{
			return new VCGameExplanation[size];
		}
	};

	/**
	 * Returns null when the locale has no entry in the title map.
	 */
	public String getTitle( String locale )
	{
		return mTitle.get(locale);
	}

	public String getContent( String locale )
	{
		return mContent.get(locale);
	}
}
