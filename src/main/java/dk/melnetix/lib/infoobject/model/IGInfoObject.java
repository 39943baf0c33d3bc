package dk.melnetix.lib.infoobject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an information object parsed from its JSON representation.
 * <p>
 * Most fields map directly to the corresponding JSON field of the information object.
 * </p>
 */
public class IGInfoObject  implements Parcelable, JSONEncoding {
    public static final String TAG = IGInfoObject.class.getName();

    /**
     * The id, user id, template, channel and similar lists hold InfoGalleryId values; the parcel
     * reads them back with the InfoGalleryId class loader, so any other element type would not
     * survive parcelling.
     */
    private InfoGalleryId mId;
    private String mType;
    private InfoGalleryTranslatedString mHeadline;
    private InfoGalleryTranslatedString mSubHeadline;
    private InfoGalleryTranslatedString mBody;
    private int mLastModified;
    private InfoGalleryId mLastModifiedByUserId;
    private int mCreated;
    private int mDisplayStartTime;
    private int mDisplayEndTime;
    private Map<String, Object> mMetaData;
    private ArrayList<String> mComments;
    private InfoGalleryId mTemplateId;
    private ArrayList<InfoGalleryId> mChannelIds;
    private ArrayList<String> mUrls;
    private InfoGalleryId mSource;
    private InfoGalleryId mEditor;
    private ArrayList<String> mTags;
    private ArrayList<InfoGalleryId> mReferencedInfoObjectIds;
    private ArrayList<InfoGalleryId> mReferencingInfoObjectIds;
    private InfoGalleryTranslatedString mLocation;
    private int mArrangementStartTime;
    private int mArrangementEndTime;
    private ArrayList<String> mPollOptions;
    private boolean mPublished;
    private ArrayList<InfoGalleryId> mCategoryIds;
    private ArrayList<InfoGalleryId> mMediaIds;
    private int mExposureDuration;
    private Map<String, Object> mPermissions;
    private ArrayList<InfoGalleryGeoLocation> mGeoLocations;
    private ArrayList<InfoGalleryId> mMatchingReferencedInfoObjectIds;
    private String mThumbnailUrl;
    // Map<GROUP, Map<FIELD, Map<TYPE, VALUE>>>
    private Map<String, Map<String, Map<String, Object>>> mFieldGroups;

    // Serialized JSON for this object (avoids serializing back and forth)
    private String jsonString;

    /**
     * Empty constructor, use {@link IGInfoObject#fromJsonObject(JSONObject)} or construct with setters below
     */
    public IGInfoObject() {
    }

    /**
     * Factory method for creating an IGInfoObject object from json
     *
     * @param jsonObject The json object tree
     * @return An IGInfoObject object filled from the json
     */
    public static IGInfoObject fromJsonObject(JSONObject jsonObject) throws JSONException {
        // Every key read below with getJSONObject, getJSONArray, getString, getInt or getBoolean
        // is required: a missing key or wrong type throws JSONException and no object is returned.
        IGInfoObject igInfoObject = new IGInfoObject();
        // The raw JSON is stored first so getJsonString() returns the exact input, even for values
        // this parser drops or reshapes.
        igInfoObject.setJsonString(jsonObject.toString());

        JSONObject jsonId = jsonObject.getJSONObject("id");
        igInfoObject.mId = new InfoGalleryId(jsonId.getString("customerId"), jsonId.getString("id"));
        igInfoObject.mType = jsonObject.getString("type");

        Map<String, Object> mapHeadline = JSONEncodingHelpers.parseMap(jsonObject.getJSONObject("headline"));
        igInfoObject.mHeadline = InfoGalleryTranslatedString.toTranslatedString(mapHeadline);

        Map<String, Object> mapSubHeadline = JSONEncodingHelpers.parseMap(jsonObject.getJSONObject("subHeadline"));
        igInfoObject.mSubHeadline = InfoGalleryTranslatedString.toTranslatedString(mapSubHeadline);

        Map<String, Object> mapBody = JSONEncodingHelpers.parseMap(jsonObject.getJSONObject("body"));
        igInfoObject.mBody = InfoGalleryTranslatedString.toTranslatedString(mapBody);
        igInfoObject.mLastModified = jsonObject.getInt("lastModified");

        // The direct cast throws ClassCastException, not JSONException, if the value is JSON null
        // or not an object.
        JSONObject jsonLastModifiedByUserId = (JSONObject) jsonObject.get("lastModifiedByUserId");
        Map<String, Object> mapStringLastModifiedByUserId = JSONEncodingHelpers.parseMap(jsonLastModifiedByUserId);
        // Both keys must be present; otherwise the user id stays null, which is what
        // getLastModifiedByUserId documents.
        if (mapStringLastModifiedByUserId.get("customerId") != null && mapStringLastModifiedByUserId.get("id") != null) {
            igInfoObject.mLastModifiedByUserId = new InfoGalleryId(
                    mapStringLastModifiedByUserId.get("customerId").toString(),
                    mapStringLastModifiedByUserId.get("id").toString());
        }
        igInfoObject.mCreated = jsonObject.getInt("created");
        igInfoObject.mDisplayStartTime = jsonObject.getInt("displayStartTime");
        igInfoObject.mDisplayEndTime = jsonObject.getInt("displayEndTime");
        igInfoObject.mMetaData = JSONEncodingHelpers.parseMap(jsonObject.getJSONObject("metadata"));

        // getString turns a JSON null into the text "null", so this check is what lets a null
        // templateId through without getJSONObject throwing.
        if (!jsonObject.getString("templateId").equals("null")) {
            JSONObject jsonMapTemplateId = jsonObject.getJSONObject("templateId");
            Map<String, Object> mapTemplateId = JSONEncodingHelpers.parseMap(jsonMapTemplateId);
            // An empty object leaves mTemplateId null; a non-empty object must hold both
            // customerId and id or toString() throws NullPointerException.
            if (mapTemplateId.size() > 0) {
                igInfoObject.mTemplateId = new InfoGalleryId(
                        mapTemplateId.get("customerId").toString(), mapTemplateId.get("id").toString());
            }
        }

        JSONArray jsonChannelIds = jsonObject.getJSONArray("channelIds");
        // Empty arrays leave the list null rather than empty, so callers must null-check; the same
        // holds for every list parsed below.
        if (jsonChannelIds.length() != 0) {
            igInfoObject.mChannelIds = new ArrayList<InfoGalleryId>();
            for (int i = 0; i < jsonChannelIds.length(); i++) {
                JSONObject jsonChannelIdObject = jsonChannelIds.getJSONObject(i);
                igInfoObject.mChannelIds.add(
                        new InfoGalleryId(jsonChannelIdObject.getString("customerId"), jsonChannelIdObject.getString("id")));
            }
        }

        JSONArray jsonUrls = jsonObject.getJSONArray("urls");
        if (jsonUrls.length() != 0) {
            igInfoObject.mUrls = new ArrayList<String>();
            for (int i = 0; i < jsonUrls.length(); i++) {
                igInfoObject.mUrls.add(jsonUrls.getString(i));
            }
        }

        // Same "null" text check as templateId: a JSON null source leaves mSource null.
        if (!jsonObject.getString("source").equals("null")) {
            JSONObject jsonMapSource = jsonObject.getJSONObject("source");
            Map<String, Object> mapSource = JSONEncodingHelpers.parseMap(jsonMapSource);
            if (mapSource.size() > 0) {
                // A non-empty source map missing customerId or id throws NullPointerException
                // here.
                igInfoObject.mSource = new InfoGalleryId(mapSource.get("customerId").toString(), mapSource.get("id").toString());
            }
        }

        // Unlike source and templateId, editor has no null check, so a JSON null editor makes
        // getJSONObject throw.
        JSONObject jsonEditorId = jsonObject.getJSONObject("editor");
        igInfoObject.mEditor = new InfoGalleryId(jsonEditorId.getString("customerId"), jsonEditorId.getString("id"));

        JSONArray jsonTags = jsonObject.getJSONArray("tags");
        if (jsonTags.length() != 0) {
            igInfoObject.mTags = new ArrayList<String>();
            for (int i = 0; i < jsonTags.length(); i++) {
                igInfoObject.mTags.add(jsonTags.getString(i));
            }
        }

        JSONArray jsonReferencedIds = jsonObject.getJSONArray("referencedInfoObjectIds");
        if (jsonReferencedIds.length() != 0) {
            igInfoObject.mReferencedInfoObjectIds = new ArrayList<InfoGalleryId>();
            for (int i = 0; i < jsonReferencedIds.length(); i++) {
                igInfoObject.mReferencedInfoObjectIds.add(JSONEncodingHelpers.parseId(jsonReferencedIds.getJSONObject(i)));
            }
        }

        JSONArray jsonReferencingIds = jsonObject.getJSONArray("referencingInfoObjectIds");
        if (jsonReferencingIds.length() != 0) {
            igInfoObject.mReferencingInfoObjectIds = new ArrayList<InfoGalleryId>();
            for (int i = 0; i < jsonReferencingIds.length(); i++) {
                igInfoObject.mReferencingInfoObjectIds.add(JSONEncodingHelpers.parseId(jsonReferencingIds.getJSONObject(i)));
            }
        }

        igInfoObject.mPublished = jsonObject.getBoolean("published");

        JSONArray jsonCategoryIds = jsonObject.getJSONArray("categoryIds");
        if (jsonCategoryIds.length() != 0) {
            igInfoObject.mCategoryIds = new ArrayList<InfoGalleryId>();
            for (int i = 0; i < jsonCategoryIds.length(); i++) {
                igInfoObject.mCategoryIds.add(JSONEncodingHelpers.parseId(jsonCategoryIds.getJSONObject(i)));
            }
        }

        JSONArray jsonMediaIds = jsonObject.getJSONArray("mediaIds");
        if (jsonMediaIds.length() != 0) {
            igInfoObject.mMediaIds = new ArrayList<InfoGalleryId>();
            for (int i = 0; i < jsonMediaIds.length(); i++) {
                igInfoObject.mMediaIds.add(JSONEncodingHelpers.parseId(jsonMediaIds.getJSONObject(i)));
            }
        }

        igInfoObject.mExposureDuration = jsonObject.getInt("exposureDuration");
        igInfoObject.mPermissions = JSONEncodingHelpers.parseMap(jsonObject.getJSONObject("permissions"));

        Map<String, Object> mapLocation = JSONEncodingHelpers.parseMap(jsonObject.getJSONObject("location"));
        igInfoObject.mLocation = InfoGalleryTranslatedString.toTranslatedString(mapLocation);

        // Optional, unlike the keys above: an object without it keeps a null list.
        JSONArray jsonMatchedInfoObjectIds = jsonObject.optJSONArray("matchingReferencedInfoObjectIds");
        if (jsonMatchedInfoObjectIds != null && jsonMatchedInfoObjectIds.length() != 0) {
            igInfoObject.mMatchingReferencedInfoObjectIds = new ArrayList<InfoGalleryId>();
            for (int i = 0; i < jsonMatchedInfoObjectIds.length(); i++) {
                igInfoObject.mMatchingReferencedInfoObjectIds.add(JSONEncodingHelpers.parseId(jsonMatchedInfoObjectIds.getJSONObject(i)));
            }
        }

        // A JSON null thumbnail becomes the text "null", not a Java null.
        igInfoObject.mThumbnailUrl = jsonObject.getString("thumbnailUrl");
        // Field groups are stored only as parsed maps; they are read through the getFieldGroupVal*
        // accessors below.
        igInfoObject.mFieldGroups = JSONEncodingHelpers.parseFieldGroups(jsonObject.getJSONObject("fieldGroups"));

        return igInfoObject;
    }

    /**
     * Returns the value stored at the given group, key and type position, as a URL object.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public URL getFieldGroupValAsURL(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // A missing group, field or type ends in a NullPointerException, which is wrapped, so
            // callers see one exception type for every lookup failure.
            return new URL((String) mFieldGroups.get(fieldGroupName).get(field).get(type));
        } catch (ClassCastException | MalformedURLException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a boolean.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public boolean getFieldGroupValAsBoolean(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // Unboxing a missing value throws NullPointerException; a stored number of another
            // boxed type throws ClassCastException, and both become FieldGroupException.
            return (boolean) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a float.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public float getFieldGroupValAsFloat(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // The cast needs a boxed Float; a Double or Integer parsed from JSON fails with
            // ClassCastException rather than being converted.
            return (float) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a int.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public int getFieldGroupValAsInt(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // The cast needs a boxed Integer; a Long or Double value fails rather than being
            // narrowed.
            return (int) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a double.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public double getFieldGroupValAsDouble(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // The cast needs a boxed Double; an integral JSON number stored as Integer fails
            // rather than being widened.
            return (double) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a String.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public String getFieldGroupValAsString(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // Unlike the primitive getters, a missing type key in an existing field returns null
            // instead of throwing, because a null String needs no unboxing.
            return (String) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a Date.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @param sdf            Format used to parse the stored date string
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, there was a type casting error or the date could not be parsed
     */
    public Date getFieldGroupValAsDate(String fieldGroupName, String field, String type, SimpleDateFormat sdf) throws FieldGroupException {
        try {
            // A missing value gives parse(null), whose NullPointerException is wrapped like the
            // others.
            return sdf.parse((String) mFieldGroups.get(fieldGroupName).get(field).get(type));
        } catch (ClassCastException | NullPointerException | ParseException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a InfoGalleryId.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public InfoGalleryId getFieldGroupValAsId(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // Like the String getter, a missing type key returns null rather than throwing.
            return (InfoGalleryId) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * Returns the value stored at the given group, key and type position, as a List<InfoGalleryId>.
     *
     * @param fieldGroupName Name of the field group to retrieve
     * @param field          Key of the field group to retrieve
     * @param type           Type key of the value to retrieve
     * @return the value of the given group, key and type position retrieved through the JSON encoding, if any
     * @throws FieldGroupException if the field group could not be found, or there was a type casting error
     */
    public List<InfoGalleryId> getFieldGroupValAsIdList(String fieldGroupName, String field, String type) throws FieldGroupException {
        try {
            // The cast is unchecked: only the outer List type is checked, so elements of another
            // type fail later where they are used.
            return (List<InfoGalleryId>) mFieldGroups.get(fieldGroupName).get(field).get(type);
        } catch (ClassCastException | NullPointerException e) {
            throw new FieldGroupException(e);
        }
    }

    /**
     * @return The Field groups stored under this object in a <Group,<Field,<Type,Value>>> construction.
     */
    public Map<String, Map<String, Map<String, Object>>> getFieldGroups() {
        return mFieldGroups;
    }

    /**
     * @return Always null; the original JSON is available through {@link IGInfoObject#getJsonString()}
     */
    public JSONObject toJSONObject() {
        // JSON encoding always goes through the stored string, never a rebuilt tree.
        return null;
    }

    /**
     * @return Serialized JSON for this object
     */
    public String getJsonString() {
        return jsonString;
    }

    /**
     * The JSON string will be used to avoid serializing back and forth.
     * Can be left empty, but {@link IGInfoObject#getJsonString()} will not function properly then.
     *
     * @param json The Json value of this object
     */
    public void setJsonString(String json) {
        jsonString = json;
    }

    /**
     * @return The API ID for the InfoObject represented by this object.
     */
    public InfoGalleryId getId() {
        return mId;
    }

    /**
     * @return The type of this InfoObject.
     */
    public String getType() {
        return mType;
    }

    /**
     * @return The headline of the object.
     */
    public InfoGalleryTranslatedString getHeadline() {
        return mHeadline;
    }

    /**
     * @return The subheadline of the object.
     */
    public InfoGalleryTranslatedString getSubHeadline() {
        return mSubHeadline;
    }

    /**
     * @return The body of the object.
     */
    public InfoGalleryTranslatedString getBody() {
        return mBody;
    }

    /**
     * @return The time when this object was last modified
     */
    public int getLastModified() {
        return this.mLastModified;
    }

    /**
     * @return The ID of the user that last modified this object, or null.
     */
    public InfoGalleryId getLastModifiedByUserId() {
        return this.mLastModifiedByUserId;
    }

    /**
     * @return The time when this object was created
     */
    public int getCreated() {
        return this.mCreated;
    }

    /**
     * @return The time when this information object will start to be displayed
     */
    public int getDisplayStartTime() {
        return this.mDisplayStartTime;
    }

    /**
     * @return The time when this information object will stop being displayed
     */
    public int getDisplayEndTime() {
        return this.mDisplayEndTime;
    }

    /**
     * @return The meta data field of the object.
     */
    public Map<String, Object> getMetaData() {
        return this.mMetaData;
    }

    /**
     * @return All comments posted to this object
     */
    public ArrayList<String> getComments() {
        return this.mComments;
    }

    /**
     * @return The ID of the template this object is created from if applicable, or null otherwise.
     */
    public InfoGalleryId getTemplateId() {
        return this.mTemplateId;
    }

    /**
     * @return All channels which are defined for this object.
     */
    public List<InfoGalleryId> getChannelIds() {
        return this.mChannelIds;
    }

    /**
     * @return The source object for this object, or null.
     */
    public InfoGalleryId getSource() {
        return this.mSource;
    }

    /**
     * @return The editor of the object.
     */
    public InfoGalleryId getEditor() {
        return this.mEditor;
    }

    /**
     * @return The tags of the information object
     */
    public List<String> getTags() {
        return this.mTags;
    }

    /**
     * @return All information objects which are referenced from this object.
     */
    public List<InfoGalleryId> getReferencedInfoObjects() {
        return this.mReferencedInfoObjectIds;
    }

    /**
     * @return All information objects which are referencing this object.
     */
    public List<InfoGalleryId> getReferencingInfoObjects() {
        return this.mReferencingInfoObjectIds;
    }

    /**
     * @return The ids of media objects related to this information object
     */
    public List<InfoGalleryId> getMediaIds() {
        return this.mMediaIds;
    }

    /**
     * @return The thumbnail URL of this information object
     */
    public String getThumbnailUrl() {
        return this.mThumbnailUrl;
    }

    /**
     * @return The categories related to this object
     */
    public List<InfoGalleryId> getCategoryIds() {
        return this.mCategoryIds;
    }

    /**
     * @return Whether or not this object is published
     */
    public boolean getPublished() {
        return this.mPublished;
    }

    /**
     * @return The location of the object as a text.
     */
    public InfoGalleryTranslatedString getLocation() {
        return this.mLocation;
    }

    /**
     * @return The time when the arrangement related to this object will start
     */
    public int getArrangementStartTime() {
        return this.mArrangementStartTime;
    }

    /**
     * @return The time when the arrangement related to this object will end
     */
    public int getArrangementEndTime() {
        return this.mArrangementEndTime;
    }

    /**
     * @return The information object exposure duration
     */
    public int getExposureDuration() {
        return mExposureDuration;
    }

    /**
     * @return The matching referenced information object ids.
     */
    public List<InfoGalleryId> getMatchingReferencedInfoObjectIds() {
        return this.mMatchingReferencedInfoObjectIds;
    }

    /**
     * @return URLs associated with this object - may be null.
     */
    public List<String> getUrls() {
        return this.mUrls;
    }

    /**
     * @return The permissions for this information object (values may be null).
     */
    public Map<String, Object> getPermissions() {
        return this.mPermissions;
    }

    /**
     * @return all the poll options of this object.
     */
    public ArrayList<String> getPollOptions() {
        return this.mPollOptions;
    }

    /**
     * @return the geographical locations of this object.
     */
    public ArrayList<InfoGalleryGeoLocation> getGeoLocations() {
        return this.mGeoLocations;
    }

    public void setId(InfoGalleryId id) {
        this.mId = id;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setHeadline(InfoGalleryTranslatedString headline) {
        this.mHeadline = headline;
    }

    public void setSubHeadline(InfoGalleryTranslatedString subHeadline) {
        this.mSubHeadline = subHeadline;
    }

    public void setBody(InfoGalleryTranslatedString body) {
        this.mBody = body;
    }

    public void setLastModified(int lastModified) {
        this.mLastModified = lastModified;
    }

    public void setLastModifiedByUserId(InfoGalleryId lastModifiedByUserId) {
        this.mLastModifiedByUserId = lastModifiedByUserId;
    }

    public void setCreated(int created) {
        this.mCreated = created;
    }

    public void setDisplayStartTime(int displayStartTime) {
        this.mDisplayStartTime = displayStartTime;
    }

    public void setDisplayEndTime(int displayEndTime) {
        this.mDisplayEndTime = displayEndTime;
    }

    public void setMetaData(Map<String, Object> metaData) {
        this.mMetaData = metaData;
    }

    public void setComments(ArrayList<String> comments) {
        this.mComments = comments;
    }

    public void setTemplateId(InfoGalleryId templateId) {
        this.mTemplateId = templateId;
    }

    public void setChannelIds(ArrayList<InfoGalleryId> channelIds) {
        this.mChannelIds = channelIds;
    }

    public void setUrls(ArrayList<String> urls) {
        this.mUrls = urls;
    }

    public void setSource(InfoGalleryId source) {
        this.mSource = source;
    }

    public void setEditor(InfoGalleryId editor) {
        this.mEditor = editor;
    }

    public void setTags(ArrayList<String> tags) {
        this.mTags = tags;
    }

    public void setReferencedInfoObjectIds(ArrayList<InfoGalleryId> referencedInfoObjectIds) {
        this.mReferencedInfoObjectIds = referencedInfoObjectIds;
    }

    public void setReferencingInfoObjectIds(ArrayList<InfoGalleryId> referencingInfoObjectIds) {
        this.mReferencingInfoObjectIds = referencingInfoObjectIds;
    }

    public void setLocation(InfoGalleryTranslatedString location) {
        this.mLocation = location;
    }

    public void setArrangementStartTime(int arrangementStartTime) {
        this.mArrangementStartTime = arrangementStartTime;
    }

    public void setArrangementEndTime(int arrangementEndTime) {
        this.mArrangementEndTime = arrangementEndTime;
    }

    public void setPollOptions(ArrayList<String> pollOptions) {
        this.mPollOptions = pollOptions;
    }

    public void setPublished(boolean published) {
        this.mPublished = published;
    }

    public void setCategoryIds(ArrayList<InfoGalleryId> categoryIds) {
        this.mCategoryIds = categoryIds;
    }

    public void setMediaIds(ArrayList<InfoGalleryId> mediaIds) {
        this.mMediaIds = mediaIds;
    }

    public void setExposureDuration(int exposureDuration) {
        this.mExposureDuration = exposureDuration;
    }

    public void setPermissions(Map<String, Object> permissions) {
        this.mPermissions = permissions;
    }

    public void setGeoLocations(ArrayList<InfoGalleryGeoLocation> geoLocations) {
        this.mGeoLocations = geoLocations;
    }

    public void setMatchingReferencedInfoObjectIds(ArrayList<InfoGalleryId> matchingReferencedInfoObjectIds) {
        this.mMatchingReferencedInfoObjectIds = matchingReferencedInfoObjectIds;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public void setFieldGroups(Map<String, Map<String,Map<String, Object>>> fieldGroups) {
        this.mFieldGroups = fieldGroups;
    }

    /**
     * Reconstructing object from Parcel
     */
    public IGInfoObject(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them; adding, removing or
        // reordering one on one side alone corrupts every later field.
        mId = (InfoGalleryId) in.readValue(InfoGalleryId.class.getClassLoader());
        mType = in.readString();
        mHeadline = (InfoGalleryTranslatedString) in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
        mSubHeadline = (InfoGalleryTranslatedString) in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
        mBody = (InfoGalleryTranslatedString) in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
        mLastModified = in.readInt();
        mLastModifiedByUserId = (InfoGalleryId) in.readValue(InfoGalleryId.class.getClassLoader());
        mCreated = in.readInt();
        mDisplayStartTime = in.readInt();
        mDisplayEndTime = in.readInt();
        mMetaData = new HashMap<String, Object>();
        // A null class loader limits map and list values to types the default loader can read;
        // custom Parcelable values need their own loader as the id lists use.
        in.readMap(mMetaData, null);
        // Lists written as null are read back here as empty lists, so a parcelled copy has empty
        // lists where the parsed original had null.
        mComments = new ArrayList<String>();
        in.readList(mComments, null);
        mTemplateId = (InfoGalleryId) in.readValue(InfoGalleryId.class.getClassLoader());
        mChannelIds = new ArrayList<InfoGalleryId>();
        in.readList(mChannelIds, InfoGalleryId.class.getClassLoader());
        mUrls = new ArrayList<String>();
        in.readList(mUrls, null);
        mSource = (InfoGalleryId) in.readValue(InfoGalleryId.class.getClassLoader());
        mEditor = (InfoGalleryId) in.readValue(InfoGalleryId.class.getClassLoader());
        mTags = new ArrayList<String>();
        in.readList(mTags, null);
        mReferencedInfoObjectIds = new ArrayList<InfoGalleryId>();
        in.readList(mReferencedInfoObjectIds, InfoGalleryId.class.getClassLoader());
        mReferencingInfoObjectIds = new ArrayList<InfoGalleryId>();
        in.readList(mReferencingInfoObjectIds, InfoGalleryId.class.getClassLoader());
        mLocation = (InfoGalleryTranslatedString) in.readValue(InfoGalleryTranslatedString.class.getClassLoader());
        mArrangementStartTime = in.readInt();
        mArrangementEndTime = in.readInt();
        mPollOptions = new ArrayList<String>();
        in.readList(mPollOptions, null);
        // The boolean is written with writeValue as a boxed Boolean and must be read with
        // readValue; readInt here would shift all following fields.
        mPublished = (Boolean) in.readValue(null);
        mCategoryIds = new ArrayList<InfoGalleryId>();
        in.readList(mCategoryIds, InfoGalleryId.class.getClassLoader());
        mMediaIds = new ArrayList<InfoGalleryId>();
        in.readList(mMediaIds, InfoGalleryId.class.getClassLoader());
        mExposureDuration = in.readInt();
        mPermissions = new HashMap<String, Object>();
        in.readMap(mPermissions, null);
        mGeoLocations = new ArrayList<InfoGalleryGeoLocation>();
        in.readList(mGeoLocations, null);
        mMatchingReferencedInfoObjectIds = new ArrayList<InfoGalleryId>();
        in.readList(mMatchingReferencedInfoObjectIds, InfoGalleryId.class.getClassLoader());
        mThumbnailUrl = in.readString();
        jsonString = in.readString();
        // Field groups may hold JSON values a parcel cannot carry, so they are parsed again from
        // the JSON string, as fromJsonObject parses them; without one they stay null.
        if (jsonString != null) {
            try {
                mFieldGroups = JSONEncodingHelpers.parseFieldGroups(new JSONObject(jsonString).getJSONObject("fieldGroups"));
            } catch (JSONException e) {
                mFieldGroups = null;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing object to Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field by field; writeValue and writeList accept
        // null, which is how null ids and lists are written.
        dest.writeValue(this.getId());
        dest.writeString(this.getType());
        dest.writeValue(this.getHeadline());
        dest.writeValue(this.getSubHeadline());
        dest.writeValue(this.getBody());
        dest.writeInt(this.getLastModified());
        dest.writeValue(this.getLastModifiedByUserId());
        dest.writeInt(this.getCreated());
        dest.writeInt(this.getDisplayStartTime());
        dest.writeInt(this.getDisplayEndTime());
        dest.writeMap(this.getMetaData());
        dest.writeList(this.getComments());
        dest.writeValue(this.getTemplateId());
        dest.writeList(this.getChannelIds());
        dest.writeList(this.getUrls());
        dest.writeValue(this.getSource());
        dest.writeValue(this.getEditor());
        dest.writeList(this.getTags());
        dest.writeList(this.getReferencedInfoObjects());
        dest.writeList(this.getReferencingInfoObjects());
        dest.writeValue(this.getLocation());
        dest.writeInt(this.getArrangementStartTime());
        dest.writeInt(this.getArrangementEndTime());
        dest.writeList(this.getPollOptions());
        dest.writeValue(this.getPublished());
        dest.writeList(this.getCategoryIds());
        dest.writeList(this.getMediaIds());
        dest.writeInt(this.getExposureDuration());
        dest.writeMap(this.getPermissions());
        dest.writeList(this.getGeoLocations());
        dest.writeList(this.getMatchingReferencedInfoObjectIds());
        dest.writeString(this.getThumbnailUrl());
        dest.writeString(this.getJsonString());
    }

    public static final Parcelable.Creator<IGInfoObject> CREATOR = new Parcelable.Creator<IGInfoObject>() {

        @Override
        public IGInfoObject[] newArray(int size) {
            return new IGInfoObject[size];
        }

        @Override
        public IGInfoObject createFromParcel(Parcel in) {
            return new IGInfoObject(in);
        }
    };

    /**
     * Exception for retrieval of Field Groups values
     */
    public class FieldGroupException extends Exception {
        /**
         * As an inner, non-static class, each exception is bound to an IGInfoObject instance, so
         * it can only be created through one.
         */
        public FieldGroupException(Throwable cause) {
            super(cause);
        }
    }
}
