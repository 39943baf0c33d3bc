/*
 * Holds one channel record built from a JSON object and passed between Android components as a
 * Parcelable. fromJsonObject reads each field from a fixed key and keeps the raw JSON text. Ids go
 * through JSONEncodingHelpers, and the name and description go through
 * InfoGalleryTranslatedString. The getters expose the parsed values. writeToParcel and the Parcel
 * constructor copy the fields in one shared order.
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

public class InfoGalleryChannel implements Parcelable, JSONEncoding {

	/**
	 * Lets Android rebuild instances from a parcel through the Parcel constructor; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Parcelable.Creator<InfoGalleryChannel> CREATOR = new Parcelable.Creator<InfoGalleryChannel>() {
		public InfoGalleryChannel createFromParcel(Parcel in) {
			return new InfoGalleryChannel(in);
		}

		public InfoGalleryChannel[] newArray(int size) {
			return new InfoGalleryChannel[size];
		}
	};

	/**
	 * Raw text of the JSON object this instance was parsed from; only fromJsonObject and
	 * setJsonString set it, and writeToParcel does not write it.
	 */
	private String jsonString;
	private InfoGalleryId mId;
	private List<InfoGalleryId> mInfoObjectIds;
	private Map<String, Object> mMetaData;
	private InfoGalleryTranslatedString mName;
	private InfoGalleryTranslatedString mDescription;
	private Map<String, Object> mPermissions;
	private int mCreated;
	private int mUpdated;
	private List<InfoGalleryId> mSharedWithCustomerIds;
	/**
	 * Read from its own JSON key, not derived from the size of mInfoObjectIds.
	 */
	private int mInfoObjectCount;
	
	public InfoGalleryChannel() { }
	
	/**
	 * Builds a channel from a JSON object; every key is read with a get method, so a missing or
	 * mistyped key throws JSONException and no object is returned.
	 */
	public static InfoGalleryChannel fromJsonObject(JSONObject json) throws JSONException {
		InfoGalleryChannel object = new InfoGalleryChannel();
		object.setJsonString(json.toString());
		
		object.mId = JSONEncodingHelpers.parseId(json.getJSONObject("id"));
		
		//Parse infoObjectIds
		{
			JSONArray objectsJson = json.getJSONArray("infoObjectIds");
			// The list is created only for a non-empty array, so an empty infoObjectIds array
			// leaves mInfoObjectIds null rather than empty; the loop then runs zero times, so add
			// is never reached on the null list.
			if(objectsJson.length() != 0){
				object.mInfoObjectIds = new ArrayList<InfoGalleryId>();	
			}
			for(int i = 0; i < objectsJson.length(); i++){
				JSONObject objectJson = objectsJson.getJSONObject(i);
				
				object.mInfoObjectIds.add(JSONEncodingHelpers.parseId(objectJson));			
			}
		}
		
		object.mMetaData = JSONEncodingHelpers.parseMap(json.getJSONObject("metadata"));
		
		{
			Map<String, Object> nameMap = JSONEncodingHelpers.parseMap(json.getJSONObject("name"));
			object.mName = InfoGalleryTranslatedString.toTranslatedString(nameMap);
		}
		{
			Map<String, Object> descriptionMap = JSONEncodingHelpers.parseMap(json.getJSONObject("description"));
			object.mDescription = InfoGalleryTranslatedString.toTranslatedString(descriptionMap);
		}
			
		object.mPermissions = JSONEncodingHelpers.parseMap(json.getJSONObject("permissions"));
		object.mCreated = json.getInt("created");
		object.mUpdated = json.getInt("updated");
		
		//Parse sharedWithCustomerIds
		{		
			JSONArray objectsJson = json.getJSONArray("sharedWithCustomerIds");
			// Same rule as infoObjectIds: an empty sharedWithCustomerIds array leaves the field
			// null.
			if(objectsJson.length() != 0){
				object.mSharedWithCustomerIds = new ArrayList<InfoGalleryId>();			
			}
			for(int i = 0; i < objectsJson.length(); i++){
				JSONObject objectJson = objectsJson.getJSONObject(i);
				
				object.mSharedWithCustomerIds.add(JSONEncodingHelpers.parseId(objectJson));			
			}
		}
	
		object.mInfoObjectCount = json.getInt("infoObjectCount");
		
		return object;
	}
	
	@Override
	public String getJsonString() {
		return this.jsonString;
	}
	
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public InfoGalleryId getId(){ return this.mId; }
	public List<InfoGalleryId> getInfoObjectIds(){ return this.mInfoObjectIds; }
	public Map<String, Object> getMetaData(){ return this.mMetaData; }
	public InfoGalleryTranslatedString getName(){ return this.mName; }
	public InfoGalleryTranslatedString getDescription(){ return this.mDescription; }
	public Map<String, Object> getPermissions(){ return this.mPermissions; }
	public int getCreated(){ return this.mCreated; }
	public int getUpdated(){ return this.mUpdated; }
	public List<InfoGalleryId> getSharedWithCustomerIds(){ return this.mSharedWithCustomerIds; }
	public int getInfoObjectCount(){ return this.mInfoObjectCount; }


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later read. Lists and maps are created here first because readList and readMap fill an
	 * existing collection, so a null list written by writeToParcel comes back as an empty one.
	 */
	public InfoGalleryChannel(Parcel in) {
		this.mId = (InfoGalleryId)in.readValue(InfoGalleryId.class.getClassLoader());
		this.mInfoObjectIds = new ArrayList<InfoGalleryId>();
		in.readList(this.mInfoObjectIds, InfoGalleryId.class.getClassLoader());
		this.mMetaData = new HashMap<String,Object>();
		in.readMap(this.mMetaData, null);
		this.mName = (InfoGalleryTranslatedString)in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
		this.mDescription = (InfoGalleryTranslatedString)in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
		this.mPermissions = new HashMap<String,Object>();
		in.readMap(this.mPermissions, null);
		this.mCreated = in.readInt();
		this.mUpdated = in.readInt();
		this.mSharedWithCustomerIds = new ArrayList<InfoGalleryId>();
		in.readList(this.mSharedWithCustomerIds, InfoGalleryId.class.getClassLoader());
		this.mInfoObjectCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(this.getId());
			dest.writeList(this.getInfoObjectIds());
			dest.writeMap(this.getMetaData());
			dest.writeValue(this.getName());
			dest.writeValue(this.getDescription());
			dest.writeMap(this.getPermissions());
			dest.writeInt(this.getCreated());
			dest.writeInt(this.getUpdated());
			dest.writeList(this.getSharedWithCustomerIds());
			dest.writeInt(this.getInfoObjectCount());
	}
}
