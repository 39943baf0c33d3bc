/*
 * Holds opening-hours title and content per locale plus an optional image URL, overriding the
 * intro-content getters and parcelling all three fields.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class VCOpeningHours extends VCIntroContent implements Parcelable
{
	private Map<String, String> mTitle;
	private Map<String, String> mContent;
	private String mImage;

	/**
	 * The image is not a constructor argument; it stays null until setImage is called.
	 */
	public VCOpeningHours ( Map<String, String> title, Map<String, String> content )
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
		dest.writeMap(mTitle);
		dest.writeMap(mContent);
		// writeString accepts null, so an unset image comes back as null after parcelling.
		dest.writeString(mImage);
	}

	private VCOpeningHours (Parcel in)
	{
		// readMap fills an existing map, so one is created before each read.
		mTitle = new HashMap<String, String>();
		// Reads must follow the write order: title, content, then image.
		in.readMap(mTitle, VCOpeningHours.class.getClassLoader());
		mContent = new HashMap<String, String>();
		in.readMap(mContent, VCOpeningHours.class.getClassLoader());
		mImage = in.readString();
	}

	public static final Parcelable.Creator<VCOpeningHours> CREATOR = new Parcelable.Creator<VCOpeningHours>()
	{
		public VCOpeningHours createFromParcel ( Parcel in )
		{
			return new VCOpeningHours(in);
		}

		public VCOpeningHours[] newArray ( int size )
		{
			return new VCOpeningHours[size];
		}
	};
}
