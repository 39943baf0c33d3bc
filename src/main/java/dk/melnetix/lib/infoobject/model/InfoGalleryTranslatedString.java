/*
 * Holds one text in several languages as a map from language key to string. The map is filled from
 * parsed JSON or built up with setStringForLanguage, and it is parceled as that single map.
 */
package dk.melnetix.lib.infoobject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoGalleryTranslatedString implements Parcelable {
	private Map<String, Object>	mStrings;

	public static InfoGalleryTranslatedString toTranslatedString( Map<String, Object> map) {
		return new InfoGalleryTranslatedString( map);
	}

	public InfoGalleryTranslatedString() {
		mStrings = new HashMap<String, Object>();
	}

	/**
	 * Copies the given map into a new HashMap, so later changes to the caller's map do not show
	 * here; a null map throws NullPointerException.
	 */
	public InfoGalleryTranslatedString( Map<String, Object> strings) {
		mStrings = new HashMap<String, Object>( strings);
	}

	/**
	 * Returns null for a language with no entry; a stored value that is not a String throws
	 * ClassCastException.
	 */
	public String getStringForLanguage(String language) {
		return (String) mStrings.get( language);
	}

	/**
	 * The text comes first and the language key second, the reverse of the map's put order.
	 */
	public void setStringForLanguage(String string, String language) {
		mStrings.put( language, string);
	}

	public List<String> getLanguages() {
		List<String> languageList = new ArrayList<String>();
		languageList.addAll( mStrings.keySet());
		return languageList;
	}

	public static final Parcelable.Creator<InfoGalleryTranslatedString>	CREATOR	= new Parcelable.Creator<InfoGalleryTranslatedString>() {
																					public InfoGalleryTranslatedString[] newArray(int size) {
																						return new InfoGalleryTranslatedString[size];
																					}

																					public InfoGalleryTranslatedString createFromParcel(Parcel source) {
																						return new InfoGalleryTranslatedString( source);
																					}
																				};

	// Hook to allow this class to be put into bundles etc.
	@SuppressWarnings("unchecked")
	public InfoGalleryTranslatedString( Parcel parcel) {
		mStrings = new HashMap<String, Object>();
		parcel.readMap( mStrings, null);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel( Parcel dest, int flags) {
		dest.writeMap( mStrings);
	}
}
