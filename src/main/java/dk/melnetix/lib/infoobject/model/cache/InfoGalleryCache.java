/*
 * Keeps JSON text for info objects, galleries and channels in a DiskLruCache on disk, with a
 * second map that records when each key was last written so callers can ask whether an entry is
 * still fresh. The class is a lazily created singleton, and initCache must run before any other
 * method, because it opens the disk cache and loads the retention map that put, hasFresh and the
 * readers use. put writes the data first and then rewrites the retention map under its own key in
 * the same cache. The typed getters read a key's text, parse it with org.json and pass it to each
 * model class's fromJsonObject.
 */
package dk.melnetix.lib.infoobject.model.cache;

import android.content.Context;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import dk.melnetix.lib.infoobject.model.IGInfoObject;
import dk.melnetix.lib.infoobject.model.InfoGalleryChannel;
import dk.melnetix.lib.infoobject.model.InfoGalleryGallery;
import dk.melnetix.lib.infoobject.model.InfoGalleryId;
import dk.melnetix.lib.infoobject.model.JSONEncodingHelpers;
import dk.melnetix.lib.utils.FileManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoGalleryCache {
	
	private static final String TAG = InfoGalleryCache.class.getName();
	/**
	 * Key under which the retention map is itself stored in the disk cache, so it shares the size
	 * limit and can be evicted like any other entry; if it is gone when the cache opens, a new map
	 * is started.
	 */
	private static final String RETENTION_KEY = "retention_map";
	/**
	 * Passed to DiskLruCache as the app version; DiskLruCache discards an existing cache whose
	 * journal records a different version.
	 */
	private static final int LIBRARY_VERSION = 1;

	/**
	 * Number of values per cache entry. Must be positive.
	 */
	private static final int VALUE_COUNT = 1;

	private static InfoGalleryCache mInstance;
	/**
	 * Static, so one configuration is shared by all calls and replaced by each initCache; the
	 * getters, hasFresh and getAllInfoGalleryChannels read it.
	 */
	private static CacheConfiguration mCacheConfiguration;
	/**
	 * Maps each cache key to the time of its last successful put, in milliseconds since the epoch.
	 */
	private Map<String, Long> mRetentionMap;
	private DiskLruCache mDiskCache;

	public static InfoGalleryCache getInstance() {
		if (mInstance == null) {
			mInstance = new InfoGalleryCache();
		}
		return mInstance;
	}
	
	private InfoGalleryCache(){
	}
	
	/**
	 * Calling it again reopens the cache with the new configuration and reloads the retention map
	 * from disk.
	 */
	public void initCache(CacheConfiguration cacheConfiguration) throws IOException {
		mCacheConfiguration = cacheConfiguration;
		createCacheOnDisk();
	}
	
	private void createCacheOnDisk() throws IOException {
		File diskCacheDir = getDiskCacheDir(mCacheConfiguration.getContext(), mCacheConfiguration.getCacheFolder());
		mDiskCache = DiskLruCache.open(diskCacheDir, LIBRARY_VERSION, VALUE_COUNT,
				mCacheConfiguration.getSize());
		mRetentionMap = getRetentionMapFromDisk();
	}

	/**
	 * Uses the app's external cache directory when FileManager reports external storage, else the
	 * internal one; for uniqueName gallery the result is the cache directory path plus /gallery.
	 */
	private File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath;
		if (FileManager.hasExternalStorage()) {
			cachePath = Utils.getExternalCacheDir(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
	
	private boolean writeObjectToFile(String json, DiskLruCache.Editor editor){
		boolean written = false;
		OutputStream out;
		try {
			// Index 0 is the only value slot, because VALUE_COUNT is 1.
			out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
			// getBytes uses the platform default charset, which on Android is UTF-8, matching the
			// UTF-8 decode on read.
			out.write(json.getBytes());
			out.close();
			written = true;
		} catch (IOException e) {
			Log.e(TAG, "Could not write to BufferedOutputStream");
			e.printStackTrace();
		}
		return written;
	}

	/**
	 * The timestamp is recorded and saved only after the data itself was committed, so a failed
	 * write leaves the old timestamp in place.
	 */
	public void put(String key, String data) {
		if (putToFileCache(key, data)) {
			updateRetentionOnKey(key);
			putToFileCache(RETENTION_KEY, new JSONObject(mRetentionMap).toString());
		}
	}
	
	private boolean putToFileCache(String key, String data) {
		boolean success = false;
		DiskLruCache.Editor editor = null;
		try {
			// DiskLruCache returns null here while another edit of the same key is still open.
			editor = mDiskCache.edit(key);
			if (editor == null) {
				Log.e(TAG, "Could not get editor in Disk LRU Cache.");
			} else {
				if(writeObjectToFile(data, editor)){
					mDiskCache.flush();
					editor.commit();
					success = true;
				} else {
					// Aborting discards the partial value, so readers keep seeing the previously
					// committed one, if any.
					editor.abort();
					Log.e("cache_test_DISK_",
							"ERROR on: object put on disk cache " + key);
				}
			}
		} catch (IOException e) {
			Log.e("cache_test_DISK_",
					"ERROR on: object put on disk cache " + key);
			if (editor != null) {
				try {
					editor.abort();
				} catch (IOException ignored) {
				}
			}
		}
		return success;
	}
	
	private String getJsonFromCache(String key) {
		return getJsonFromFileCache(key);
	}
	
	/**
	 * Returns null only when the key is absent; on an IOException it returns an empty string.
	 */
	private String getJsonFromFileCache(String key) {
		InputStream in;
		BufferedInputStream buffIn;
		byte[] buffer = new byte[1024];
		StringBuilder sbuilder = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int read;
		DiskLruCache.Snapshot snapshot = null;
		try {
			// The snapshot holds open file streams, so it is closed in finally on every path,
			// including the early null return.
			snapshot = mDiskCache.get(key);
			if (snapshot == null) {
				return null;
			}
			in = snapshot.getInputStream(0);
			if (in != null) {
				buffIn = new BufferedInputStream(in, 8192);
				while ((read = buffIn.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
				// Decoded whole, so no multi-byte UTF-8 character is split
				sbuilder.append(bytes.toString("UTF-8"));
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not get " + key + " from file cache. IOException.");
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return sbuilder.toString();
	}
	
	/**
	 * Only checks that an entry exists, not whether it is fresh; an IOException makes it report
	 * false.
	 */
	public boolean containsKey(String key) {
		boolean contained = false;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			contained = snapshot != null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return contained;
	}
	
	public boolean hasFresh(String key) {
		boolean fresh = false;
		// Before initCache the map is null, so every key is reported stale.
		if(mRetentionMap != null){
			Long last = mRetentionMap.get(key);
			Long now = new Date().getTime();
			// A key on disk with no retention entry is not fresh.
			if (last != null && containsKey(key)) {
				// Both times are cut to whole minutes and compared with the configured retention
				// time as minutes: with a retention of 30, a write at minute 100 is fresh through
				// minute 129 and stale from minute 130, and a write at 10:00:59 read at 10:01:00
				// already counts as one minute old.
				int lastInMinutes = (int) (last / 1000L / 60L);
				int nowInMinutes = (int) (now / 1000L / 60L);
				if ((nowInMinutes - lastInMinutes) < mCacheConfiguration.getRetentionTime()) {
					fresh = true;
				} 
			}
		}
		return fresh;
	}
	
	private void updateRetentionOnKey(String key) {
		if (mRetentionMap.containsKey(key)) {
			mRetentionMap.remove(key);
		}
		mRetentionMap.put(key, new Date().getTime());
	}
	
	/**
	 * Starts a new map if the stored map fails to parse, so no entry written before counts as
	 * fresh.
	 */
	private Map<String, Long> getRetentionMapFromDisk(){
		String jsonString;
		try {
			// An IOException makes this return an empty string, which JSONObject rejects with a
			// JSONException, so a new map is started below.
			jsonString = getJsonFromFileCache(RETENTION_KEY);
			if (jsonString == null) {
				// The new map exists only in memory until the next put saves it.
				createNewRetentionMap();
				return mRetentionMap;
			}else{
				JSONObject jsonObject = new JSONObject(jsonString);
				return JSONEncodingHelpers.parseRetentionMap(jsonObject);
			}
		} catch (ParseException e) {
			Log.e(TAG, "Could not parse time in retention map from disk cache!");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse json in retention map from disk cache!");
			e.printStackTrace();
		}
		createNewRetentionMap();
		return mRetentionMap;
	}
	
	private void createNewRetentionMap() {
		Log.d(TAG, "Creating new retention map, and saving to disk cache.");
		mRetentionMap = new HashMap<String, Long>();
		updateRetentionOnKey(RETENTION_KEY);
	}
	
	/**
	 * DiskLruCache.delete closes the cache and removes its stored values, the retention map
	 * included, so reopening finds no stored map and starts an empty one.
	 */
	public void clearCache() {
		try {
			mDiskCache.delete();
			createCacheOnDisk();
		} catch (IOException e) {
			Log.e(TAG, "Clearing and recreating the cache failed!");
			e.printStackTrace();
		}
	}
	
	private File getCacheFolder() {
		return mDiskCache.getDirectory();
	}
	
	private void removeFromCaches(String key) throws IOException {
		mDiskCache.remove(key);
	}
	
	/**
	 * Returns true even when the key was absent, since only an IOException makes it false; the
	 * key's retention entry stays in the map, but hasFresh still reports the key stale because
	 * containsKey fails.
	 */
	public boolean removeInfoObject(InfoGalleryId id){
		boolean removed = true;
		try {
			removeFromCaches(id.getLocalId());
		} catch (IOException e) {
			removed = false;
			Log.e(TAG, "Could not remove id " + id.getLocalId() + " from cache.");
			e.printStackTrace();
		}
		return removed;
	}
	
	/**
	 * Ids whose entry is missing or fails to parse are left out, so the result can be shorter than
	 * ids while keeping their order.
	 */
	public List<IGInfoObject> getInfoObjects(List<InfoGalleryId> ids){
		List<IGInfoObject> objects = new ArrayList<IGInfoObject>();
		for(InfoGalleryId id: ids){
			IGInfoObject infoObject = getInfoObject(id); 
			if(infoObject != null){
				objects.add(infoObject);
			}
		}
		return objects;
	}
	
	public IGInfoObject getInfoObject(InfoGalleryId id){
		IGInfoObject object = null;
		try{
			// A missing key gives null and so a null result; the empty string returned after a
			// read error fails to parse, is logged, and also gives null.
			String json = getJsonFromCache(id.getLocalId()); 
			if(json != null){
				JSONObject jsonObject = new JSONObject(json);
				object = IGInfoObject.fromJsonObject(jsonObject);
			}
		} catch (JSONException e){
			Log.e(TAG, "Could not parse JSON from cache!");
		}
		return object;
	}
	
	/**
	 * Unlike getInfoObject, a parse failure is thrown to the caller; a missing key returns null.
	 */
	public InfoGalleryGallery getInfoGalleryGallery(InfoGalleryId id) throws JSONException{
		String json = getJsonFromCache(id.getLocalId()); 
		if(json == null){
			return null;
		}else{
			JSONObject jsonObject = new JSONObject(json);
			return InfoGalleryGallery.fromJsonObject(jsonObject);
		}
	}
	
	public boolean removeInfoGalleryGallery(InfoGalleryId id){
		boolean removed = true;
		try {
			removeFromCaches(id.getLocalId());
		} catch (IOException e) {
			removed = false;
			Log.e(TAG, "Could not remove id " + id.getLocalId() + " from cache.");
			e.printStackTrace();
		}
		return removed;
	}
	
	public List<InfoGalleryChannel> getInfoGalleryChannels(List<InfoGalleryId> ids) throws JSONException{
		List<InfoGalleryChannel> channels = new ArrayList<InfoGalleryChannel>();
		for(InfoGalleryId id: ids){
			// A channel missing from the cache is left out, as getInfoObjects leaves out objects.
			if(containsKey(id.getLocalId())){
				channels.add(getInfoGalleryChannel(id));
			}
		}
		return channels;
	}
	
	/**
	 * For a missing key getJsonFromCache returns null, and the NullPointerException that follows
	 * is rethrown as a JSONException so callers handle one checked type.
	 */
	public InfoGalleryChannel getInfoGalleryChannel(InfoGalleryId id) throws JSONException{
		try{
			JSONObject jsonObject = new JSONObject(getJsonFromCache(id.getLocalId()));
			return InfoGalleryChannel.fromJsonObject(jsonObject);
		} catch (NullPointerException e){
			throw new JSONException(e.getMessage());
		}
	}
	
	public boolean removeInfoGalleryChannel(InfoGalleryId id){
		boolean removed = true;
		try {
			removeFromCaches(id.getLocalId());
		} catch (IOException e) {
			removed = false;
			Log.e(TAG, "Could not remove id " + id.getLocalId() + " from cache.");
			e.printStackTrace();
		}
		return removed;
	}
	
	/**
	 * Reads the gallery stored for the configured gallery ID, then each of its channels; returns
	 * null when the gallery is absent or any JSON fails to parse, and an empty list when none of
	 * its channels are cached.
	 */
	public List<InfoGalleryChannel> getAllInfoGalleryChannels(){
		try {
			List<InfoGalleryChannel> list = null;
			InfoGalleryGallery igGallery = getInfoGalleryGallery(new InfoGalleryId("", mCacheConfiguration.getGalleryID()));
			if(igGallery != null){
				list = getInfoGalleryChannels(igGallery.getChannelIds());
			}
			return list; 
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSON from cache.");
			e.printStackTrace();
			return null;
		}
	}
	
	public List<IGInfoObject> getAllInfoObjects() throws JSONException{
		List<IGInfoObject> objects = new ArrayList<IGInfoObject>();
		// Null, like getAllInfoGalleryChannels, when the gallery is absent or unparsable.
		List<InfoGalleryChannel> channels = getAllInfoGalleryChannels();
		if(channels == null){
			return null;
		}
		// Objects are joined channel by channel in the gallery's channel order, so an object
		// listed in two channels appears twice.
		for(InfoGalleryChannel channel: channels){
			objects.addAll(getInfoObjects(channel.getInfoObjectIds()));
		}
		return objects;
	}
}
