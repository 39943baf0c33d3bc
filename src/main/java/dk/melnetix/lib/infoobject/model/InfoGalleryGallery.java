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

/**
 * Gallery model built from a JSON object or restored from a Parcel, keeping the raw JSON text it
 * was parsed from.
 */
public class InfoGalleryGallery implements Parcelable, JSONEncoding {

	public static final Parcelable.Creator<InfoGalleryGallery> CREATOR = new Parcelable.Creator<InfoGalleryGallery>() {
		public InfoGalleryGallery createFromParcel(Parcel in) {
			return new InfoGalleryGallery(in);
		}

		public InfoGalleryGallery[] newArray(int size) {
			return new InfoGalleryGallery[size];
		}
	};
	
	public InfoGalleryGallery() {
	}
	
	/// <summary>
	/// The Gallery id
	/// </summary>
	private InfoGalleryId mId;
	
	/// <summary>
	/// The localized name of the gallery
	/// </summary>
	private InfoGalleryTranslatedString mName;
	
	/// <summary>
	/// The localized title of the gallery
	/// </summary>
	private InfoGalleryTranslatedString mTitle;
	
	/// <summary>
	/// The localized description of the gallery
	/// </summary>
	private InfoGalleryTranslatedString mDescription;
	
	/// <summary>
	/// Whether RSS is enabled
	/// </summary>
	private boolean mRssEnabled;	
	
	/// <summary>
	/// The RSS URL
	/// </summary>
	private String mRssUrl;
	
	/// <summary>
	/// The name of the RSS feed
	/// </summary>
	private String mRssName;
	
	/// <summary>
	/// The id of the media used as icon for the gallery RSS
	/// </summary>
	private InfoGalleryId mRssIconMediaId;
	
	/// <summary>
	/// Whether the gallery is interactive
	/// </summary>
	private boolean mInteractive;
	
	/// <summary>
	/// Whether the gallery uses a touchscreen
	/// </summary>
	private boolean mTouchscreen;
	
	/// <summary>
	/// The id of the module used in this gallery
	/// </summary>
	private InfoGalleryId mModuleId;
	
	/// <summary>
	/// The id of the skin used in this gallery
	/// </summary>
	private InfoGalleryId mSkinId;
	
	/// <summary>
	/// The id of the owner user
	/// </summary>
	private InfoGalleryId mOwnerId;
	
	/// <summary>
	/// The ids of the channels this gallery contains
	/// </summary>
	private List<InfoGalleryId> mChannelIds;
	
	/// <summary>
	/// The total number of InfoObjects in this gallery
	/// </summary>
	private int mInfoObjectCount;
	
	/// <summary>
	/// The url to a thumbnail of the gallery
	/// </summary>
	private String mScreenshotThumbUrl;
	
	/// <summary>
	/// The time the current thumbnail was last updated
	/// </summary>
	private int mScreenshotThumbTime;

	/// <summary>
	/// Metadata
	/// </summary>
	private Map<String,Object> mMetadata;

	/// <summary>
	/// Permissions
	/// </summary>
	private Map<String,Object> mPermissions;

	/// <summary>
	/// The time this gallery was created
	/// </summary>
	private int mCreated;

	/// <summary>
	/// The time this gallery was last updated
	/// </summary>
	private int mUpdated;
	
	private String jsonString;
	
	@Override
	public String getJsonString() {
		return this.jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	/**
	 * Every key is required. A missing key or a wrong type makes org.json throw JSONException, and
	 * no partly filled object is returned.
	 */
	public static InfoGalleryGallery fromJsonObject(JSONObject json) throws JSONException{
		InfoGalleryGallery object = new InfoGalleryGallery();
		// The whole input object is stored as text, including keys this class does not map to
		// fields.
		object.setJsonString(json.toString());
		
		object.mId = JSONEncodingHelpers.parseId(json.getJSONObject("id"));
		{
			Map<String, Object> nameMap = JSONEncodingHelpers.parseMap(json.getJSONObject("name"));
			object.mName = InfoGalleryTranslatedString.toTranslatedString(nameMap);
		}
		{
			Map<String, Object> titleMap = JSONEncodingHelpers.parseMap(json.getJSONObject("title"));
			object.mTitle = InfoGalleryTranslatedString.toTranslatedString(titleMap);
		}
		{
			Map<String, Object> descriptionMap = JSONEncodingHelpers.parseMap(json.getJSONObject("description"));
			object.mDescription = InfoGalleryTranslatedString.toTranslatedString(descriptionMap);
			
		}
		object.mRssEnabled = json.getBoolean("rssEnabled");
		object.mRssUrl = json.getString("rssUrl");
		object.mRssName = json.getString("rssName");
		// A JSON null here fails too, because getJSONObject throws unless the value is an object.
		// The same holds for moduleId, skinId and ownerUserId.
		object.mRssIconMediaId = JSONEncodingHelpers.parseId(json.getJSONObject("rssIconMediaId"));
		object.mInteractive = json.getBoolean("interactive");
		object.mTouchscreen = json.getBoolean("touchscreen");
		object.mModuleId = JSONEncodingHelpers.parseId(json.getJSONObject("moduleId"));
		object.mSkinId = JSONEncodingHelpers.parseId(json.getJSONObject("skinId"));
		object.mOwnerId = JSONEncodingHelpers.parseId(json.getJSONObject("ownerUserId"));
		{
			
			JSONArray jsonChannels = json.getJSONArray("channelIds");
			
			// The list exists only when the array is non-empty, so an empty "channelIds" leaves
			// getChannelIds() returning null.
			if(jsonChannels.length() != 0){
				object.mChannelIds = new ArrayList<InfoGalleryId>();
			}
			
			for(int i = 0; i < jsonChannels.length(); i++){
				JSONObject jsonItem = jsonChannels.getJSONObject(i);
				InfoGalleryId item = JSONEncodingHelpers.parseId(jsonItem);
				object.mChannelIds.add(item);
			}
		}
		object.mInfoObjectCount = json.getInt("infoObjectCount");
		object.mScreenshotThumbUrl = json.getString("screenshotThumbUrl");
		object.mScreenshotThumbTime = json.getInt("screenshotThumbTime");
		object.mMetadata = JSONEncodingHelpers.parseMap(json.getJSONObject("metadata"));
		
		object.mPermissions = JSONEncodingHelpers.parseMap(json.getJSONObject("permissions"));
		object.mCreated = json.getInt("created");
		object.mUpdated = json.getInt("updated");
		
		return object;
	}
	
	public InfoGalleryId getId(){ return this.mId; }
	public InfoGalleryTranslatedString getName(){ return this.mName; }
	public InfoGalleryTranslatedString getTitle(){ return this.mTitle; }
	public InfoGalleryTranslatedString getDescription(){ return this.mDescription; }
	public boolean getRssEnabled() { return this.mRssEnabled; }
	public String getRssUrl() { return this.mRssUrl; }
	public String getRssName(){ return this.mRssName; }
	public InfoGalleryId getRssIconMediaId(){ return this.mRssIconMediaId; }
	public boolean getInteractive(){ return this.mInteractive; }
	public boolean getTouchScreen(){ return this.mTouchscreen; }
	public InfoGalleryId getModuleId(){ return this.mModuleId; }
	public InfoGalleryId getSkinId(){ return this.mSkinId; }
	public InfoGalleryId getOwnerId(){ return this.mOwnerId; }
	public List<InfoGalleryId> getChannelIds(){ return this.mChannelIds; }
	public int getInfoObjectCount(){ return this.mInfoObjectCount; }
	public String getScreenshotThumbUrl(){ return this.mScreenshotThumbUrl; }
	public int getScreenshotThumbTime(){ return this.mScreenshotThumbTime; }
	public Map<String,Object> getMetaData(){ return this.mMetadata; }
	public Map<String,Object> getPermissions(){ return this.mPermissions; }
	public int getCreated(){ return this.mCreated; }
	public int getUpdated(){ return this.mUpdated; }
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(getId());
			dest.writeValue(getName());
			dest.writeValue(getTitle());
			dest.writeValue(getDescription());
			dest.writeValue(getRssEnabled());
			dest.writeString(getRssUrl());
			dest.writeString(getRssName());
			dest.writeValue(getRssIconMediaId());
			dest.writeValue(getInteractive());
			dest.writeValue(getTouchScreen());
			dest.writeValue(getModuleId());
			dest.writeValue(getSkinId());
			dest.writeValue(getOwnerId());
			dest.writeList(getChannelIds());
			dest.writeInt(getInfoObjectCount());
			dest.writeString(getScreenshotThumbUrl());
			dest.writeInt(getScreenshotThumbTime());
			dest.writeMap(getMetaData());
			dest.writeMap(getPermissions());
			dest.writeInt(getCreated());
			dest.writeInt(getUpdated());
	}

	/**
	 * Restores fields in writeToParcel's order. The channel id list and both maps are always
	 * created, so after restoring they are never null, unlike after fromJsonObject with an empty
	 * channel array. getJsonString() returns null on a restored object.
	 */
	public InfoGalleryGallery(Parcel in) {
		this.mId = (InfoGalleryId)in.readValue(InfoGalleryId.class.getClassLoader());
		this.mName = (InfoGalleryTranslatedString)in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
		this.mTitle = (InfoGalleryTranslatedString)in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
		this.mDescription = (InfoGalleryTranslatedString)in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
		// The cast unboxes into a primitive field. writeToParcel always writes a boxed boolean at
		// this position, so the value read here is not null when both sides stay in step.
		this.mRssEnabled = (Boolean)in.readValue(null);
		this.mRssUrl = in.readString();
		this.mRssName = in.readString();
		this.mRssIconMediaId = (InfoGalleryId)in.readValue(InfoGalleryId.class.getClassLoader());
		this.mInteractive = (Boolean)in.readValue(null);
		this.mTouchscreen = (Boolean)in.readValue(null);
		this.mModuleId = (InfoGalleryId)in.readValue(InfoGalleryId.class.getClassLoader());
		this.mSkinId = (InfoGalleryId)in.readValue(InfoGalleryId.class.getClassLoader());
		this.mOwnerId = (InfoGalleryId)in.readValue(InfoGalleryId.class.getClassLoader());
		this.mChannelIds = new ArrayList<InfoGalleryId>();
		in.readList(this.mChannelIds, InfoGalleryId.class.getClassLoader());
		this.mInfoObjectCount = in.readInt();
		this.mScreenshotThumbUrl = in.readString();
		this.mScreenshotThumbTime = in.readInt();
		this.mMetadata = new HashMap<String,Object>();
		in.readMap(this.mMetadata, null);
		this.mPermissions = new HashMap<String,Object>();
		in.readMap(this.mPermissions, null);
		this.mCreated = in.readInt();
		this.mUpdated = in.readInt();
	}
}
