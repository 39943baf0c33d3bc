/*
 * Holds the about text as per-locale title and content maps plus one image URL, and can be passed
 * between Android components as a Parcelable. Getters look the locale key up in the map, so an
 * unknown locale gives null.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class VCAbout extends VCIntroContent implements Parcelable
{
	private Map<String, String> mTitle;
	private Map<String, String> mContent;
	private String mImage;

	public VCAbout ( Map<String, String> title, Map<String, String> content, String image )
	{
		mTitle = title;
		mContent = content;
		mImage = image;
	}

	public String getTitle( String locale )
	{
		return mTitle.get(locale);
	}

	public String getContent( String locale )
	{
		return mContent.get(locale);
	}

	public String getImage() { return mImage; }

	public void setImage( String imageUrl ) { mImage = imageUrl; }

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest, int flags )
	{
		// Write order must match the reads in the parcel constructor: title, content, then image.
		dest.writeMap(mTitle);
		dest.writeMap(mContent);
		dest.writeString(mImage);
	}

	private VCAbout (Parcel in)
	{
		// readMap adds entries to the map it is given, so a fresh HashMap is created before each
		// read.
		mTitle = new HashMap<String, String>();
		in.readMap(mTitle, VCAbout.class.getClassLoader());
		mContent = new HashMap<String, String>();
		in.readMap(mContent, VCAbout.class.getClassLoader());
		mImage = in.readString();
	}

	public static final Parcelable.Creator<VCAbout> CREATOR = new Parcelable.Creator<VCAbout>()
	{
		public VCAbout createFromParcel ( Parcel in )
		{
			return new VCAbout(in);
		}

		public VCAbout[] newArray ( int size )
		{
			return new VCAbout[size];
		}
	};
}
