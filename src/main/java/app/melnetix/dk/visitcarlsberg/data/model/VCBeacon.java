/*
 * Stores beacon name, major, minor and proximity as maps keyed by language, with no parcel
 * support.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import java.util.Map;

//
// This class represents information about Beacons
//
public class VCBeacon
{
	private Map<String, Double> mProximity;
	private Map<String, String> mMajor;
	private Map<String, String> mMinor;
	private Map<String, String> mName;

	public String getMinor ( String language )
	{
		return mMinor.get(language);
	}

	public String getMajor ( String language )
	{
		return mMajor.get(language);
	}

	public String getName ( String language )
	{
		return mName.get(language);
	}

	/**
	 * Returns a boxed Double, which is null when the language key is absent; unboxing that null
	 * into a double would throw.
	 */
	public Double getProximity ( String language )
	{
		return mProximity.get(language);
	}

	public VCBeacon(Map<String, String> name, Map<String, String> major, Map<String, String> minor, Map<String, Double> proximity )
	{
		mMajor = major;
		mMinor = minor;
		mProximity = proximity;
		mName = name;
	}
}
