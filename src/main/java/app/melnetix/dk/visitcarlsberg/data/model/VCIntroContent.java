/*
 * Common base for intro screens. Its getters throw UnsupportedOperationException, so each subclass
 * must override the ones it supports, and its parcel form is empty.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import android.os.Parcel;
import android.os.Parcelable;

// Base object for intro content such as about, disclaimer and opening hours
public class VCIntroContent implements Parcelable
{
	/**
	 * Subclass constructors rely on this public no-argument constructor through their implicit
	 * super call.
	 */
	public VCIntroContent ()
	{

	}

	public String getTitle ( String language )
	{
		throw new UnsupportedOperationException();
	}

	public String getContent(String language)
	{
		throw new UnsupportedOperationException();
	}

	public String getImage() { throw new UnsupportedOperationException(); }

	@Override
	public int describeContents ()
	{
		return 0;
	}

	/**
	 * Writes nothing; subclasses override this and write their own fields.
	 */
	@Override
	public void writeToParcel ( Parcel dest, int flags )
	{

	}

	private VCIntroContent (Parcel in)
	{

	}

	public static final Parcelable.Creator<VCIntroContent> CREATOR = new Parcelable.Creator<VCIntroContent>()
	{
		public VCIntroContent createFromParcel ( Parcel in )
		{
			return new VCIntroContent(in);
		}

		public VCIntroContent[] newArray ( int size )
		{
			return new VCIntroContent[size];
		}
	};
}
