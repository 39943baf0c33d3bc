/*
 * Holds disclaimer title and content as per-locale maps, overriding the intro-content getters that
 * otherwise throw, and parcels both maps. It has no image field, so getImage falls through to the
 * base class and throws UnsupportedOperationException.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class VCDisclaimer extends VCIntroContent implements Parcelable
{
	private Map<String, String> mTitle;
	private Map<String, String> mContent;

	public VCDisclaimer ( Map<String, String> title, Map<String, String> content )
	{
		mTitle = title;
		mContent = content;
	}

	@Override
	public String getTitle (String locale) { return mTitle.get(locale); }

	@Override
	public String getContent (String locale)
	{
		return mContent.get(locale);
	}

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest, int flags )
	{
		// Title is written before content, and the parcel constructor must read them in that same
		// order.
		dest.writeMap(mTitle);
		dest.writeMap(mContent);
	}

	private VCDisclaimer (Parcel in)
	{
		// Each map starts empty and readMap adds the parcelled entries to it.
		mTitle = new HashMap<String, String>();
		in.readMap(mTitle, VCAbout.class.getClassLoader());
		mContent = new HashMap<String, String>();
		in.readMap(mContent, VCAbout.class.getClassLoader());
	}

	public static final Parcelable.Creator<VCDisclaimer> CREATOR = new Parcelable.Creator<VCDisclaimer>()
	{
		public VCDisclaimer createFromParcel ( Parcel in )
		{
			return new VCDisclaimer(in);
		}

		public VCDisclaimer[] newArray ( int size )
		{
			return new VCDisclaimer[size];
		}
	};
}
