/*
 * Holds one gallery media item, built from a server JSON object by fromJsonObject and carried
 * between Android components as a Parcelable. fromJsonObject fills the fields directly. It hands
 * ids to JSONEncodingHelpers.parseId, translated texts to parseMap plus
 * InfoGalleryTranslatedString, and each media file to InfoGalleryMediaFile.fromJsonObject.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel stores values by position with no names. Getters and setters hand out and store the very
 * list and map objects held in the fields, so changes made through them are shared.
 */
package dk.melnetix.lib.infoobject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoGalleryMedia implements Parcelable {

	private InfoGalleryId					mId;
	private InfoGalleryTranslatedString		mName;
	private InfoGalleryMediaFile			mOriginalMediaFile;
	private boolean							mHidden;
	private InfoGalleryTranslatedString		mSource;
	private InfoGalleryTranslatedString		mDescription;
	private InfoGalleryTranslatedString		mInThePicture;
	private String							mYear;
	private String							mType;
	/**
	 * Starts as an empty list so fromJsonObject can append to it directly. Regions, alternate
	 * encodings and tags stay null when their JSON array is empty, but this list never does.
	 */
	private List<InfoGalleryMediaFile>		mThumbnailMediaFiles	= new ArrayList<InfoGalleryMediaFile>();
	private InfoGalleryId					mOwnerId;
	private List<InfoGalleryRegion>			mRegions;
	private List<InfoGalleryMediaFile>		mAlternateEncodingMediaFiles;
	private Map<String, Object>				mPermissions;
	private List<String>					mTags;

	public InfoGalleryMedia() {
	}

	/**
	 * Every key is required: a missing key makes the get call throw JSONException, and the hidden
	 * value must be a JSON boolean or the cast throws ClassCastException. Empty arrays for
	 * regions, alternate encodings and tags leave those fields null. So "tags": [] makes getTags()
	 * return null, while "tags": ["a","b"] gives a two-element list.
	 */
	public static InfoGalleryMedia fromJsonObject(JSONObject jsonObject) throws JSONException {
		InfoGalleryMedia object = new InfoGalleryMedia();
		object.mId = JSONEncodingHelpers.parseId( jsonObject.getJSONObject("id"));
		object.mName = InfoGalleryTranslatedString.toTranslatedString(JSONEncodingHelpers.parseMap( jsonObject.getJSONObject("name")));
		// Uses get, not getJSONObject, because InfoGalleryMediaFile.fromJsonObject takes an Object
		// and casts it to JSONObject itself.
		object.mOriginalMediaFile = InfoGalleryMediaFile.fromJsonObject(jsonObject.get("originalMediaFile"));
		object.mHidden = (Boolean) jsonObject.get("hidden");
		object.mSource = InfoGalleryTranslatedString.toTranslatedString(JSONEncodingHelpers.parseMap( jsonObject.getJSONObject("source")));
		object.mDescription = InfoGalleryTranslatedString.toTranslatedString(JSONEncodingHelpers.parseMap( jsonObject.getJSONObject("description")));
		object.mInThePicture = InfoGalleryTranslatedString.toTranslatedString(JSONEncodingHelpers.parseMap( jsonObject.getJSONObject("inThePicture")));
		// getString coerces non-string values, so a numeric year 1998 is stored as "1998".
		object.mYear = jsonObject.getString("year");
		object.mType = jsonObject.getString("type");
		JSONArray thumbnailMediaFiles = jsonObject.getJSONArray("thumbnailMediaFiles");
		for ( int i = 0; i < thumbnailMediaFiles.length(); i++)
			object.mThumbnailMediaFiles.add( InfoGalleryMediaFile.fromJsonObject( thumbnailMediaFiles.getJSONObject( i)));
		object.mOwnerId = JSONEncodingHelpers.parseId( jsonObject.getJSONObject("ownerId"));
		JSONArray regions = jsonObject.getJSONArray("regions");
		// Only a non-empty array creates the list, so callers of getRegions must handle null.
		if ( regions.length() != 0) {
			object.mRegions = new ArrayList<InfoGalleryRegion>();
			// A region carries no state, so each entry adds one region.
			for ( int i = 0; i < regions.length(); i++)
				object.mRegions.add( new InfoGalleryRegion());
		}
		JSONArray alternateEncodingMediaFiles = jsonObject.getJSONArray("alternateEncodingMediaFiles");
		if ( alternateEncodingMediaFiles.length() != 0) {
			object.mAlternateEncodingMediaFiles = new ArrayList<InfoGalleryMediaFile>();
			for ( int i = 0; i < alternateEncodingMediaFiles.length(); i++)
				object.mAlternateEncodingMediaFiles.add( InfoGalleryMediaFile.fromJsonObject( alternateEncodingMediaFiles.getJSONObject( i)));
		}
		// Kept as a plain map of raw JSON values; parseMap drops keys that start with two
		// underscores.
		object.mPermissions = JSONEncodingHelpers.parseMap( jsonObject.getJSONObject("permissions"));
		JSONArray tags = jsonObject.getJSONArray("tags");
		if ( tags.length() != 0) {
			object.mTags = new ArrayList<String>();
			for ( int i = 0; i < tags.length(); i++)
				object.mTags.add( tags.getString( i));
		}
		return object;
	}

	public void setId(InfoGalleryId id) {
		mId = id;
	}

	public void setName(InfoGalleryTranslatedString name) {
		mName = name;
	}

	public void setOriginalMediaFile(InfoGalleryMediaFile originalMediaFile) {
		mOriginalMediaFile = originalMediaFile;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public void setSource(InfoGalleryTranslatedString source) {
		mSource = source;
	}

	public void setDescription(InfoGalleryTranslatedString description) {
		mDescription = description;
	}

	public void setInThePicture(InfoGalleryTranslatedString inThePicture) {
		mInThePicture = inThePicture;
	}

	public void setYear(String year) {
		mYear = year;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setThumbnailMediaFiles(List<InfoGalleryMediaFile> thumbnailMediaFiles) {
		mThumbnailMediaFiles = thumbnailMediaFiles;
	}

	public void setOwnerId(InfoGalleryId ownerId) {
		mOwnerId = ownerId;
	}

	public void setRegions(List<InfoGalleryRegion> regions) {
		mRegions = regions;
	}

	public void setAlternateEncodingMediaFiles(List<InfoGalleryMediaFile> alternateEncodingMediaFiles) {
		mAlternateEncodingMediaFiles = alternateEncodingMediaFiles;
	}

	public void setPermissions(Map<String, Object> permissions) {
		mPermissions = permissions;
	}

	public void setTags(List<String> tags) {
		mTags = tags;
	}

	public JSONObject toJSONObject() {
		return null;
	}

	public InfoGalleryId getId() {
		return mId;
	}

	public InfoGalleryTranslatedString getName() {
		return mName;
	}

	public InfoGalleryMediaFile getOriginalMediaFile() {
		return mOriginalMediaFile;
	}

	public boolean getHidden() {
		return mHidden;
	}

	public InfoGalleryTranslatedString getSource() {
		return mSource;
	}

	public InfoGalleryTranslatedString getDescription() {
		return mDescription;
	}

	public InfoGalleryTranslatedString getInThePicture() {
		return mInThePicture;
	}

	public String getYear() {
		return mYear;
	}

	public String getType() {
		return mType;
	}

	public List<InfoGalleryMediaFile> getThumbnailMediaFiles() {
		return mThumbnailMediaFiles;
	}

	public InfoGalleryId getOwnerId() {
		return mOwnerId;
	}

	public List<InfoGalleryRegion> getRegions() {
		return mRegions;
	}
	
	/**
	 * Assigns the same field as setRegions.
	 */
	public void setRegion(List<InfoGalleryRegion> regions) {
		mRegions = regions;
	}

	public List<InfoGalleryMediaFile> getAlternateEncodingMediaFiles() {
		return mAlternateEncodingMediaFiles;
	}

	public Map<String, Object> getPermissions() {
		return mPermissions;
	}

	public List<String> getTags() {
		return mTags;
	}

	/**
	 * Lets Parcel and Bundle rebuild instances; createFromParcel hands the Parcel to the
	 * constructor below, which reads in the order writeToParcel writes.
	 */
	public static final Parcelable.Creator<InfoGalleryMedia>	CREATOR	= new Parcelable.Creator<InfoGalleryMedia>() {
																				public InfoGalleryMedia[] newArray(int size) {
																					return new InfoGalleryMedia[size];
																				}

																				public InfoGalleryMedia createFromParcel(Parcel source) {
																					return new InfoGalleryMedia( source);
																				}
																			};

	// Hook to allow this class to be put into bundles etc.
	@SuppressWarnings("unchecked")
	public InfoGalleryMedia( Parcel parcel) {
		// The app classes are read with their own class loader, which a null (framework) loader
		// would not find.
		mId = (InfoGalleryId) parcel.readValue( InfoGalleryId.class.getClassLoader());
		mName = (InfoGalleryTranslatedString) parcel.readValue( InfoGalleryTranslatedString.class.getClassLoader());
		mOriginalMediaFile = (InfoGalleryMediaFile) parcel.readValue( InfoGalleryMediaFile.class.getClassLoader());
		// The hidden flag was written through writeValue as a Boolean, which the framework can
		// read without an app class loader; it is then unboxed.
		mHidden = (Boolean) parcel.readValue( null);
		mSource = (InfoGalleryTranslatedString) parcel.readValue( InfoGalleryTranslatedString.class.getClassLoader());
		mDescription = (InfoGalleryTranslatedString) parcel.readValue( InfoGalleryTranslatedString.class.getClassLoader());
		mInThePicture = (InfoGalleryTranslatedString) parcel.readValue( InfoGalleryTranslatedString.class.getClassLoader());
		mYear = parcel.readString();
		mType = parcel.readString();
		mThumbnailMediaFiles = new ArrayList<InfoGalleryMediaFile>();
		parcel.readList( mThumbnailMediaFiles, InfoGalleryMediaFile.class.getClassLoader());
		mOwnerId = (InfoGalleryId) parcel.readValue( InfoGalleryId.class.getClassLoader());
		// Lists always come back non-null here. writeList stores a null list as a count of -1, and
		// readList adds nothing for it. So a field that was null before parceling, such as regions
		// from an empty JSON array, comes back as an empty list.
		mRegions = new ArrayList<InfoGalleryRegion>();
		parcel.readList( mRegions, InfoGalleryRegion.class.getClassLoader());
		mAlternateEncodingMediaFiles = new ArrayList<InfoGalleryMediaFile>();
		parcel.readList( mAlternateEncodingMediaFiles, InfoGalleryMediaFile.class.getClassLoader());
		mPermissions = new HashMap<String, Object>();
		// Read with the framework class loader, so permission values need to be types Parcel
		// handles natively, such as strings, numbers and booleans.
		parcel.readMap( mPermissions, null);
		mTags = new ArrayList<String>();
		parcel.readList( mTags, null);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Each write here has a matching read at the same position in the Parcel constructor. Adding,
	 * removing or reordering a field needs the same change in both, or every later value is read
	 * as the wrong type.
	 */
	public void writeToParcel( Parcel dest, int flags) {
		dest.writeValue( getId());
		dest.writeValue( getName());
		dest.writeValue( getOriginalMediaFile());
		dest.writeValue( getHidden());
		dest.writeValue( getSource());
		dest.writeValue( getDescription());
		dest.writeValue( getInThePicture());
		dest.writeString( getYear());
		dest.writeString( getType());
		dest.writeList( getThumbnailMediaFiles());
		dest.writeValue( getOwnerId());
		dest.writeList( getRegions());
		dest.writeList( getAlternateEncodingMediaFiles());
		dest.writeMap( getPermissions());
		dest.writeList( getTags());
	}
}
