/*
 * Represents a program item with headline, body, image, day of week, location, and start and end
 * time, each as a map keyed by locale. getTitle and getContent map onto headline and body. As a
 * Parcelable it writes only headline, body and image; the parcel constructor reads those three
 * back and leaves the other four fields null.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class VCProgram implements Parcelable
{
	private Map<String, String> mHeadline;
	private Map<String, String> mBody;
	private Map<String, String> mImage;
	private Map<String, String> mDayOfWeek;
	private Map<String, String> mLocation;
	private Map<String, String> mStartTime;
	private Map<String, String> mEndTime;

	/**
	 * Note the argument order: image is the last parameter, after the time range.
	 */
	public VCProgram (Map<String, String> headline, Map<String, String> body, Map<String, String> dayOfWeek, Map<String, String> location, Map<String, String> startTime, Map<String, String> endTime, Map<String, String> image )
	{
		mHeadline = headline;
		mBody = body;
		mDayOfWeek = dayOfWeek;
		mLocation = location;
		mStartTime = startTime;
		mEndTime = endTime;
		mImage = image;
	}

	public Map<String, String> getImage () { return mImage; }

	/**
	 * Returns the image entry for one locale, or null when that locale is absent.
	 */
	public String getImage( String locale ) { return mImage.get(locale); }

	public String getTitle( String locale )
	{
		return mHeadline.get(locale);
	}

	public String getContent( String locale )
	{
		return mBody.get(locale);
	}

	public Map<String, String> getHeadline ()
	{
		return mHeadline;
	}

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest, int flags )
	{
		// Headline, body, then image is the order the parcel constructor reads back.
		dest.writeMap(mHeadline);
		dest.writeMap(mBody);
		dest.writeMap(mImage);
	}

	private VCProgram ( Parcel in )
	{
		mHeadline = new HashMap<String, String>();
		in.readMap(mHeadline, VCProgram.class.getClassLoader());
		mBody = new HashMap<String, String>();
		in.readMap(mBody, VCProgram.class.getClassLoader());
		mImage = new HashMap<String, String>();
		in.readMap(mImage, VCProgram.class.getClassLoader());
	}

	public static final Parcelable.Creator <VCProgram> CREATOR = new Parcelable.Creator<VCProgram>()
	{
		public VCProgram createFromParcel ( Parcel in )
		{
			return  new VCProgram(in);
		}

		public VCProgram[] newArray ( int size )
		{
			return new VCProgram[size];
		}
	};
}
