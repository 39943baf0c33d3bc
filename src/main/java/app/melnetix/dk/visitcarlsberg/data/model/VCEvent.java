/*
 * Carries one event's date, content, headline, location and time range as per-locale maps, with
 * getImage returning the image map as stored.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import java.util.Map;

// This object represents an event
public class VCEvent
{
	/**
	 * The fields are package-private, so code in this package can read them directly; only
	 * getImage is exposed publicly.
	 */
	Map<String, String> mDate;
	Map<String, String> mContent;
	Map<String, String> mHeadline;
	Map<String, String> mLocation;
	Map<String, String> mImage;
	Map<String, String> mStartTime;
	Map<String, String> mEndTime;

	public VCEvent (Map<String, String> date, Map<String, String> content, Map<String, String> headline, Map<String, String> location, Map<String, String> startTime, Map<String, String> endTime )
	{
		mDate = date;
		mContent = content;
		mHeadline = headline;
		mLocation = location;
		mStartTime = startTime;
		mEndTime = endTime;
	}

	public Map<String, String> getImage ()
	{
		return mImage;
	}
}
