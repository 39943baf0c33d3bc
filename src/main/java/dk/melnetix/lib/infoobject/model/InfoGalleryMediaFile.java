/*
 * Describes one stored file of a gallery media item, such as the original or a thumbnail. It holds
 * the URL, MIME type, conversion state and progress, encoding details, pixel size and a platform
 * list. fromJsonObject fills every field from a JSON object, and the Parcel constructor and
 * writeToParcel carry the same fields in one fixed positional order. InfoGalleryMedia creates
 * these both from JSON and, through CREATOR, when a media item is unparceled.
 */
package dk.melnetix.lib.infoobject.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoGalleryMediaFile implements Parcelable {

	/**
	 * Only objects made with the no-argument constructor keep this empty default. fromJsonObject
	 * and the Parcel constructor always overwrite it, the latter possibly with null.
	 */
	private String			mUrl	= "";
	private String			mType;
	private String			mMimeType;
	private String			mState;
	private String			mStateMessage;
	private int				mConversionProgress;
	private String			mVideoStreamEncoding;
	private String			mAudioStreamEncoding;
	private String			mVideoContainerFormat;
	private int				mFrameRate;
	private int				mBitRate;
	private int				mHeight;
	private int				mWidth;
	private String			mImageFormat;
	private String			mVimeoUrl;
	private String			mYoutubeUrl;
	/**
	 * Null after fromJsonObject when the platforms array is empty. After a Parcel round trip it is
	 * an empty list instead, since readList turns a null list into no entries.
	 */
	private List<String>	mPlatforms;

	public InfoGalleryMediaFile() {
	}

	/**
	 * Takes an Object so InfoGalleryMedia can pass jsonObject.get(...) straight in; anything other
	 * than a JSONObject, including JSONObject.NULL, throws ClassCastException. Every key is
	 * required, and a missing one throws JSONException.
	 */
	public static InfoGalleryMediaFile fromJsonObject(Object json) throws JSONException {
		JSONObject jsonObject = (JSONObject) json;
		InfoGalleryMediaFile object = new InfoGalleryMediaFile();
		object.mType = jsonObject.getString("type");
		object.mUrl = jsonObject.getString("url");
		object.mMimeType = jsonObject.getString("mimeType");
		object.mState = jsonObject.getString("state");
		object.mStateMessage = jsonObject.getString("stateMessage");
		// getInt coerces numbers and numeric strings, truncating decimals, so 42.7 or "42" both
		// give 42; other values throw JSONException.
		object.mConversionProgress = jsonObject.getInt("conversionProgress");
		object.mVideoStreamEncoding = jsonObject.getString("videoStreamEncoding");
		object.mAudioStreamEncoding = jsonObject.getString("audioStreamEncoding");
		object.mVideoContainerFormat = jsonObject.getString("videoContainerFormat");
		object.mFrameRate = jsonObject.getInt("frameRate");
		object.mBitRate = jsonObject.getInt("bitRate");
		object.mHeight = jsonObject.getInt("height");
		object.mWidth = jsonObject.getInt("width");
		object.mImageFormat = jsonObject.getString("imageFormat");
		object.mVimeoUrl = jsonObject.getString("vimeoUrl");
		object.mYoutubeUrl = jsonObject.getString("youtubeUrl");
		JSONArray platformsJson = jsonObject.getJSONArray( "platforms");
		// The list is created only when the array has entries, so callers of getPlatforms must
		// handle null.
		if (platformsJson.length() != 0) {
			object.mPlatforms = new ArrayList<String>();
			for ( int i = 0; i < platformsJson.length(); i++)
				object.mPlatforms.add( platformsJson.getString( i));
		}
		return object;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setMimeType(String mimeType) {
		mMimeType = mimeType;
	}

	public void setState(String state) {
		mState = state;
	}

	public void setStateMessage(String stateMessage) {
		mStateMessage = stateMessage;
	}

	public void setConversionProgress(int conversionProgress) {
		mConversionProgress = conversionProgress;
	}

	public void setVideoStreamEncoding(String videoStreamEncoding) {
		mVideoStreamEncoding = videoStreamEncoding;
	}

	public void setAudioStreamEncoding(String audioStreamEncoding) {
		mAudioStreamEncoding = audioStreamEncoding;
	}

	public void setVideoContainerFormat(String videoContainerFormat) {
		mVideoContainerFormat = videoContainerFormat;
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	public void setBitRate(int bitRate) {
		mBitRate = bitRate;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setImageFormat(String imageFormat) {
		mImageFormat = imageFormat;
	}

	public void setVimeoUrl(String vimeoUrl) {
		mVimeoUrl = vimeoUrl;
	}

	public void setYoutubeUrl(String youtubeUrl) {
		mYoutubeUrl = youtubeUrl;
	}

	public void setPlatforms(List<String> platforms) {
		mPlatforms = platforms;
	}

	public String getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public String getState() {
		return mState;
	}

	public String getStateMessage() {
		return mStateMessage;
	}

	public int getConversionProgress() {
		return mConversionProgress;
	}

	public String getVideoStreamEncoding() {
		return mVideoStreamEncoding;
	}

	public String getAudioStreamEncoding() {
		return mAudioStreamEncoding;
	}

	public String getVideoContainerFormat() {
		return mVideoContainerFormat;
	}

	public int getFrameRate() {
		return mFrameRate;
	}

	public int getBitRate() {
		return mBitRate;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public String getImageFormat() {
		return mImageFormat;
	}

	public String getVimeoUrl() {
		return mVimeoUrl;
	}

	public String getYoutubeUrl() {
		return mYoutubeUrl;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<String> getPlatforms() {
		return mPlatforms;
	}

	/**
	 * Used by Parcel and by InfoGalleryMedia's readValue and readList calls to rebuild instances
	 * from this class's own layout.
	 */
	public static final Parcelable.Creator<InfoGalleryMediaFile>	CREATOR	= new Parcelable.Creator<InfoGalleryMediaFile>() {
																					public InfoGalleryMediaFile[] newArray(int size) {
																						return new InfoGalleryMediaFile[size];
																					}

																					public InfoGalleryMediaFile createFromParcel(Parcel source) {
																						return new InfoGalleryMediaFile( source);
																					}
																				};

	// Hook to allow this class to be put into bundles etc.
	@SuppressWarnings("unchecked")
	public InfoGalleryMediaFile( Parcel parcel) {
		// Fields are read in exactly the order writeToParcel writes them. Ints and strings carry
		// no type tags, so a mismatch shifts every following value.
		mType = parcel.readString();
		mUrl = parcel.readString();
		mMimeType = parcel.readString();
		mState = parcel.readString();
		mStateMessage = parcel.readString();
		mConversionProgress = parcel.readInt();
		mVideoStreamEncoding = parcel.readString();
		mAudioStreamEncoding = parcel.readString();
		mVideoContainerFormat = parcel.readString();
		mFrameRate = parcel.readInt();
		mBitRate = parcel.readInt();
		mHeight = parcel.readInt();
		mWidth = parcel.readInt();
		mImageFormat = parcel.readString();
		mVimeoUrl = parcel.readString();
		mYoutubeUrl = parcel.readString();
		mPlatforms = new ArrayList<String>();
		// Platform strings were written with writeList, which tags each value, so the framework
		// loader is enough to read them back.
		parcel.readList( mPlatforms, null);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with the Parcel constructor. Type comes first here even though
	 * fromJsonObject assigns url first, and the reader follows this order.
	 */
	public void writeToParcel( Parcel dest, int flags) {
		dest.writeString( getType());
		dest.writeString( getUrl());
		dest.writeString( getMimeType());
		dest.writeString( getState());
		dest.writeString( getStateMessage());
		dest.writeInt( getConversionProgress());
		dest.writeString( getVideoStreamEncoding());
		dest.writeString( getAudioStreamEncoding());
		dest.writeString( getVideoContainerFormat());
		dest.writeInt( getFrameRate());
		dest.writeInt( getBitRate());
		dest.writeInt( getHeight());
		dest.writeInt( getWidth());
		dest.writeString( getImageFormat());
		dest.writeString( getVimeoUrl());
		dest.writeString( getYoutubeUrl());
		dest.writeList( getPlatforms());
	}

}
