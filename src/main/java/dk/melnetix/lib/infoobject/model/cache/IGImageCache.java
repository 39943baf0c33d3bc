package dk.melnetix.lib.infoobject.model.cache;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import dk.melnetix.lib.jsonrpc.processing.ManagedAsyncTask;
import dk.melnetix.lib.utils.AppApplication;
import dk.melnetix.lib.utils.DateUtils;
import dk.melnetix.lib.utils.ImageUrlUtils;
import dk.melnetix.lib.utils.ImageUtils;
import dk.melnetix.lib.utils.UIUtils;
import dk.melnetix.lib.utils.VersionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Generic Image Cache Utility class for loading images from an
 * external resource (by default the web), and caching them in a local SQLite db
 */
public class IGImageCache {
	/**
	 * Memory cache entries are keyed by the resized URL's toString, while SQLite rows are keyed by
	 * its toExternalForm. Both come from the same resized URL.
	 */
	private static final String TAG = IGImageCache.class.getName();
	/**
	 * Raising this number makes onUpgrade drop and recreate the images table, which discards every
	 * cached image on disk.
	 */
	private static int databaseVersion = 26;
	private static String databaseName = "images";
	private static IGImageCache instance;

	// Entries older than this (in seconds) are pruned from the database at startup
	private int defaultEntryLifeTime = 6 * 60 * 60; //6hr
	private ImageCacheSQLiteOpenHelper dbHelper;
	private final LruCache<String, Bitmap> mCache;
	
	public IGImageCache() {
		// Maximum memory available to the VM, in kilobytes
		final int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024;
		// Use half of the available memory for this memory cache.
		final int cacheSize = maxMemory / 2;
		
		// The capacity is in kilobytes to match sizeOf. For example, a 256 MB heap gives 262144
		// KB, and half of that is 131072 KB.
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
		protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than number of items.
				return bitmap.getByteCount() / 1024;
			}
		};
		
		// The database is opened and pruned here on the constructing thread, so the first
		// getInstance call does disk work on whatever thread makes it.
		dbHelper = new ImageCacheSQLiteOpenHelper(AppApplication.getAppContext(), databaseName, null, databaseVersion);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Prune the databasei removing lines that are too old
			int count = db.delete("images", "updated<" + (DateUtils.getCurrentUnixTime() - defaultEntryLifeTime), new String[]{});
			db.setTransactionSuccessful();
			Log.d(TAG,"Pruned " + count + " images from cache during startup");
		}catch(SQLiteDiskIOException e){
		    // Do nothing
		}finally {
			try {
			db.endTransaction();
			}catch (SQLiteDiskIOException io) {
				//Do nothing
			}
		}
		
		//Display the size of the cache database
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(url) AS count FROM images", new String[]{});
		try {
			if (c.moveToFirst()) {
				Log.d(TAG,"Cache size is " + c.getInt(c.getColumnIndex("count")) + " entries");
			}
		}catch(SQLiteDiskIOException e) {
			// Do Nothing
		}finally {
			c.close();
		}
	}
	
	/**
	 * Retrieve the singleton image cache object. The cache is lazy-initialised upon
	 * first access. 
	 * @return Singleton image cache
	 */
	public static IGImageCache getInstance() {
		// The check and the assignment are not synchronized. Two threads calling at the same
		// moment could each build a separate cache and database helper.
		if (instance == null) {
			instance = new IGImageCache();
		}
		return instance;		
	}
	
	/**
	 * Overlay an effects bitmap onto the original bitmap
	 * @param bmp The original bitmap. Resized to fit view if needed.
	 * @param effects The effects bitmap to be drawn upon the original.
	 * @return The combined bitmap
	 */
	private Bitmap applyEffects(Bitmap bmp, Bitmap effects, int targetWidth, int targetHeight) {
		// If either bitmap is null, the original bitmap is returned unchanged, and that may itself
		// be null.
		Bitmap outputBmp;
		if (bmp == null) {
			Log.w(TAG,"Not applying effects. Original image is null");
			outputBmp = bmp;
		}else if (effects == null) {
			Log.w(TAG,"Not applying effects, Effects image is null");
			outputBmp = bmp;
		}else {
			Log.d(TAG,"Source image has size " +  bmp.getWidth() + "x" + bmp.getHeight() +
					" target size is " + targetWidth + "x" + targetHeight);
			
			//Resize will only be performed if a target size is defined for the image, 
			//else the image is drawn in it's original size
			if ((targetWidth != -1 && targetHeight != -1)
					&& (bmp.getWidth() != targetWidth || bmp.getHeight() != targetHeight)) {
				Log.d(TAG,"Resizing source image to fit target rect");
				bmp = ImageUtils.resize(bmp, targetWidth, targetHeight, ImageUtils.MODE_CROP);
			}
			
			//Calculate scaling needed for the effects image to fit over the original bitmap
			Matrix resizeMatrix = new Matrix();
			// For example, a 200x100 image with a 50x50 effects bitmap gives scales of 4.0 and
			// 2.0, so the overlay covers the image exactly.
			float scaleX = (float) bmp.getWidth() / (float) effects.getWidth();
			float scaleY = (float) bmp.getHeight() / (float) effects.getHeight();			
			resizeMatrix.postScale(scaleX, scaleY);
			
			//Scale effects image to same size as original bitmap
			Log.d(TAG,"Original image has size " + bmp.getWidth() + "x" + bmp.getHeight());			
			Log.d(TAG,"Scaling image by " + scaleX + " / " + scaleY);
			effects = Bitmap.createBitmap(effects, 0, 0, effects.getWidth(), effects.getHeight(), resizeMatrix, true);
			Log.d(TAG,"Created scaled effects bitmap of size " + effects.getWidth() + "x" + effects.getHeight());			
			
			//Crate a new bitmap for the output and draw the original bitmap upon it
			outputBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);			
			Canvas outputBmpCanvas = new Canvas(outputBmp);
			Log.d(TAG,"Created output bitmap of size " + outputBmp.getWidth() + "x" + outputBmp.getHeight());
			
			outputBmpCanvas.drawBitmap(bmp, 0, 0, null);
			
			//Draw the effects bitmap over the original bitmap
			outputBmpCanvas.drawBitmap(effects, 0, 0, null);
		}
		return outputBmp;
	}
	
	/**
	 * Loads an image from a given URL into the image cache.
	 * This is the base method that will be called by other load() methods.
	 * 
	 * If the URL is already in the cache, the image will be returned directly, else 
	 * a SQLite entry for the URL will be generated. 
	 *
	 * @param editedImageUrl ResizedImageURL cached for this image
	 * @param l Event listener to be notified when the image have been placed in the cache,
	 * and is available from loadFromCache()
	 * @param effects Bitmap to apply effects to when loading the image
	 * @param width desired image width
	 * @param height desired image height
	 */
	private void loadImageImpl(ResizedImageURL editedImageUrl, IGImageCacheListener l, Bitmap effects, int width, int height) {
		// The memory cache holds the raw image, so effects are applied on a hit as on the disk and
		// network paths.
		Bitmap img = loadFromMemCache(editedImageUrl.toString());
		
		if(img != null){
			// MemCache hit, so bitmap is present in memory
			l.imageLoaded(applyEffects(img, effects, width, height));
		} else {
			img = loadImageFromCache(editedImageUrl);
			if (img != null) {
				// Diskcache load, Apply effects to the image even when it is loaded from diskcache
				Bitmap compositeBitmap = applyEffects(img, effects, width, height);
				l.imageLoaded(compositeBitmap);
			}else {
				//If the URL is not in the cache, fetch it in an async task
				//Which will further load the image into memcache and the diskcache once completed
				HttpImageFetcher mAsync = new HttpImageFetcher(l, effects, width, height);
				mAsync.execute(editedImageUrl);
			}			
		}
	}

	/**
	 * Loads an image from a given URL into the image cache.
	 * This is the base method that will be called by other load() methods.
	 *
	 * If the URL is already in the cache, the image will be returned directly IF caller is handling resize of imageview.
	 * Otherwise the bitmap will be return on disk and caller will then resize them.
	 *
	 * @param editedImageUrl ResizedImageURL cached for this image
	 * @param l Event listener to be notified when the image have been placed in the cache,
	 * and is available from loadFromCache()
	 * @param effects Bitmap to apply effects to when loading the image
	 * @param width desired image width
	 * @param height desired image height
	 * @param decodeBitmap is the caller intending to decode the bitmap itself or let it be decoded.
	 */
	private void loadImageImpl(ResizedImageURL editedImageUrl, IGImageCacheListener l, Bitmap effects, int width, int height, boolean decodeBitmap) {
		Bitmap img = loadFromMemCache(editedImageUrl.toString());

		if(img != null){
			l.imageLoaded(applyEffects(img, effects, width, height));
		} else {
			// The decodeBitmap flag is passed through but has no effect on the lookup.
			boolean success = loadImageFromCache(editedImageUrl, decodeBitmap);
			if (success) {
				// On a disk hit the listener receives null rather than a bitmap, and the caller
				// must load the data itself.
				l.imageLoaded(null);
			}else {
				//If the URL is not in the cache, fetch it in an async task
				//Which will further load the image into memcache and the diskcache once completed
				HttpImageFetcher mAsync = new HttpImageFetcher(l, effects, width, height);
				mAsync.execute(editedImageUrl);
			}
		}
	}

	/**
	 * Takes a bitmap, applies effects and resizes the image according
	 * to the given width and height, please note that the dimensions
	 * are in DIP and are converted to pixels for the current density.
	 * @param view The ImageView to apply the bitmap to
	 * @param b Bitmap to load
	 * @param effects Bitmap to apply effects from when loading the image
	 * @param width desired image width in DIP
	 * @param height desired image height in DIP
	 */
	public void loadImage(Bitmap b, ImageView view, Bitmap effects, int width, int height) {
		// The dimensions are converted from DIP to pixels before resizing, so applyEffects works
		// in pixels.
		height = UIUtils.dipToPx(height);
		width = UIUtils.dipToPx(width);
		Bitmap compositeBitmap = applyEffects(b, effects, width, height);
		
		view.setImageBitmap(compositeBitmap);
		view.invalidate();
	}

	/**
	 * Method to check memcache and load image to view or create the imageFetcher async
	 * @param editedImageUrl
	 * @param l
	 * @param effects
	 * @param width
	 * @param height
	 * @param view
	 */
	private void loadImageImplForView(ResizedImageURL editedImageUrl, IGImageCacheListener l, Bitmap effects, int width, int height, ImageView view) {
		Bitmap img = loadFromMemCache(editedImageUrl.toString());
		if(img != null){
			// MemCache hit, so bitmap is present in memory
			Log.d(TAG, "Hit mem cache!");
			l.imageLoaded(applyEffects(img, effects, width, height));
		} else {
			img = loadImageFromCache(editedImageUrl);
			if (img != null) {
				// Diskcache load, Apply effects to the image even when it is loaded from diskcache
				Bitmap compositeBitmap = applyEffects(img, effects, width, height);
				l.imageLoaded(compositeBitmap);
			}else {
				//If the URL is not in the cache, fetch it in an async task
				//Which will further load the image into memcache and the diskcache once completed
				HttpImageFetcher mAsync = new HttpImageFetcher(l, effects, width, height);
				mAsync.execute(editedImageUrl);
			}
		}
	}

	/**
	 * Loads an image from a given URL to a given view and caches it
	 * If the URL is already in the cache, the image will be returned directly, else 
	 * a SQLite entry for the URL will be generated. A plain URL.openConnection() call
	 * will be used to retrieve data from the provided URL.
	 * 
	 * @param context
	 * @param u URL of image to load
	 * @param l Callback that will be activated when the image has been loaded
	 * @param effects Bitmap to apply effects to when loading the image
	 * @param width image width in DIP
	 * @param height image height in DIP
	 */
	public void loadImage(URL u, final IGImageCacheListener l, final Bitmap effects, int width, int height, Context context) {
		height = UIUtils.dipToPx(height);
		width = UIUtils.dipToPx(width);
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height, context);
		loadImageImpl(editedImageUrl, l, effects, width, height);
	}

	/**
	 * Same as loadImage, except that width and height are already in pixels and are not converted.
	 */
	public void loadImageInPixels(URL u, final IGImageCacheListener l, final Bitmap effects, int width, int height, Context context) {
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height, context);
		loadImageImpl(editedImageUrl, l, effects, width, height);
	}

	/**
	 * Loads an image from a given URL to a given view and caches it
	 * If the URL is already in the cache, the image will be returned directly, else 
	 * a SQLite entry for the URL will be generated. A plain URL.openConnection() call
	 * will be used to retrieve data from the provided URL.
	 * 
	 * @param context
	 * @param u URL of image to load
	 * @param l Callback that will be activated when the image has been loaded
	 * @param effects Bitmap to apply effects to when loading the image
	 * @param dipWidth image width in DIP
	 * @param dipHeight image height in DIP
	 * @param resizeMode to be used when wanting images sized up or down 
	 */
	public void loadImage(URL u, final IGImageCacheListener l, final Bitmap effects, int dipWidth, int dipHeight, String resizeMode, Context context) {
		int width = UIUtils.dipToPx(dipWidth);
		int height = UIUtils.dipToPx(dipHeight);
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height, resizeMode, context);
		loadImageImpl(editedImageUrl, l, effects, width, height);
	}

	public void loadImage(URL url, final IGImageCacheListener l, final Bitmap effects, int dipWidth, int dipHeight, boolean decodeBitmap, Context context) {
		int width = UIUtils.dipToPx(dipWidth);
		int height = UIUtils.dipToPx(dipHeight);
		ResizedImageURL editedImageUrl = new ResizedImageURL(url, width, height, context);
		loadImageImpl(editedImageUrl, l, effects, width, height, decodeBitmap);
	}

	/**
	 * Method to check MemCache for a bitmap.
	 * @param id Id for the bitmap to fetch.
	 * @return The bitmap requested as Bitmap. Empty if not found in memory.
	 */
	private Bitmap loadFromMemCache(String id) {
		return mCache.get(id);
	}

	/**
	 * Method to put the loaded bitmap into MemCache if not already there
	 * @param id Id for the bitmap
	 * @param img The image to be cached
	 */
	private void writeToMemCache(String id, Bitmap img) {
		// An existing entry is kept, so a second load of the same key never replaces the bitmap in
		// memory.
		if (loadFromMemCache(id) == null) {
			mCache.put(id, img);
		}
	}

	/**	
	 * Loads an image from a given URL to a given view and caches it
	 * This version of loadImage is intended to be called when wanting to add or 
	 * replace image on a ImageView
	 * 
	 * If the URL is already in the cache, the image will be returned directly, else 
	 * a SQLite entry for the URL will be generated. A plain URL.openConnection() call
	 * will be used to retrieve data from the provided URL.
	 * 
	 * @param context Android application context
	 * @param u URL of image to load
	 * @param view The Android View that will be updated with the image when it has been loaded
	 * @param effects Bitmap to apply effects to when loading the image
	 * @param dipWidth image width in DIP
	 * @param dipHeight image height in DIP
	 */
	public void loadImage(URL u, ImageView view, Bitmap effects, int dipWidth, int dipHeight, Context context) {
		int height = UIUtils.dipToPx(dipHeight);
		int width = UIUtils.dipToPx(dipWidth);
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height, context);
		loadImageToImageViewImpl(editedImageUrl, view, effects);
	}

	public void loadImageInPixels(URL u, ImageView view, Bitmap effects, int width, int height,  Context context) {
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height,context);
		loadImageToImageViewImpl(editedImageUrl, view, effects);
	}

	public void loadImage(URL u, ImageView view, Bitmap effects, int dipWidth, int dipHeight, String resizeMode, Context context) {
		int height = UIUtils.dipToPx(dipHeight);
		int width = UIUtils.dipToPx(dipWidth);
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height,resizeMode,context);
		loadImageToImageViewImpl(editedImageUrl, view, effects);
	}
	public void loadImage(URL u, ImageView view, Bitmap effects, int dipWidth, int dipHeight, String resizeMode, String output, Context context) {
		int height = UIUtils.dipToPx(dipHeight);
		int width = UIUtils.dipToPx(dipWidth);
		ResizedImageURL editedImageUrl = new ResizedImageURL(u, width, height,resizeMode, output, context);
		loadImageToImageViewImpl(editedImageUrl, view, effects);
	}

	/**
	 * Loads an image URL into an imageview, notifying listeners where needed and
	 * passing string of url and ImagerFetcher async task to impl.
	 * @param u
	 * @param view
	 * @param effects
	 */
	private void loadImageToImageViewImpl(final ResizedImageURL u, final ImageView view, final Bitmap effects) {
		// The sizes are passed as -1, -1, so effects are drawn at the image's own size with no
		// resize. A null image leaves the view as it was.
		loadImageImplForView(u, new IGImageCacheListener() {
			@Override
			public void imageLoaded(Bitmap img) {
				if (img != null) {
					view.setImageBitmap(img);
					view.invalidate();
				}
			}
		}, effects, -1, -1, view);
	}

	/**
	 * Load a bitmap from disk cache
	 * @param editedImageUrl URL to load from cache
	 * @return The image returned as a a Bitmap
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private Bitmap loadImageFromCache(ResizedImageURL editedImageUrl) {
	
		// This is logged as a warning so the thread name shows even where debug logs are hidden,
		// because this method reads and decodes on the calling thread.
		Log.w(TAG,Thread.currentThread().getName());
		Log.d(TAG, "Loading bitmap from disk cache for URL " + editedImageUrl.toExternalForm());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.query("images", new String[]{"data"}, "url=?", new String[]{editedImageUrl.toExternalForm()}, null, null, null);
		try {
			if (c.moveToFirst()) {
				byte[] data = c.getBlob(c.getColumnIndex("data"));
				// The cursor is also closed in the finally block. The extra close calls on an
				// already closed cursor are harmless.
				c.close();
				Log.d(TAG, "Cache hit: found " + data.length / 1024 + "Kb of data in cache for URL " + editedImageUrl.toExternalForm());

				//Creating a bitmap object and returning to calling function
				long startTime = System.nanoTime();
				// decodeByteArray returns null for data it cannot parse. In that case getByteCount
				// below would throw.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				long endTime = System.nanoTime();
				long duration = endTime - startTime;
				Log.d(TAG, "Image has size: " + bitmap.getByteCount() / 1024 + "Kb");
				Log.d(TAG, "BitmapFactory duration: " + duration / 1000000 + " ms");

				//Caching to memCache
				writeToMemCache(editedImageUrl.toString(), bitmap);
				return bitmap;
			} else {
				Log.d(TAG,"Cache miss: No image cache entry for " + editedImageUrl.toExternalForm());
				c.close();
				return null;
			}
		}catch(SQLiteDiskIOException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			c.close();
		}
	}

	/**
	 * Check whether a bitmap is present in the disk cache without decoding it
	 * @param editedImageUrl URL to load from cache
	 * @return True if it succeeds. False if something fails.
	 */
	private boolean loadImageFromCache(ResizedImageURL editedImageUrl, boolean decode) {
		Log.w(TAG,Thread.currentThread().getName());
		Log.d(TAG, "Loading bitmap from disk cache for URL " + editedImageUrl.toExternalForm());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.query("images", new String[]{"data"}, "url=?", new String[]{editedImageUrl.toExternalForm()}, null, null, null);
		try {
			if (c.moveToFirst()) {
				// This only checks that a row exists. The blob is never read or decoded.
				return true;
			} else {
				Log.d(TAG,"Cache miss: No image cache entry for " + editedImageUrl.toExternalForm());
				c.close();
				return false;
			}
		}catch(SQLiteDiskIOException e) {
			e.printStackTrace();
			Log.e(TAG, "ERROR");
			return false;
		}
		finally {
			c.close();
		}
	}
	
	/**
	 * AsyncTask to load bitmaps in the background and notify listener for each bitmap loaded.
	 * @param IGImageCacheListener, effects, width, height
	 */
	private class HttpImageFetcher extends ManagedAsyncTask<ResizedImageURL, Integer, Bitmap> {

		IGImageCacheListener l;
		Bitmap effects;
		int width;
		int height;
		ResizedImageURL u;
		
		private HttpImageFetcher(IGImageCacheListener l, Bitmap effects, int width, int height) {
			super();			
			this.l = l;
			this.effects = effects;
			this.width = width;
			this.height = height;
		}
		
		@Override
		protected Bitmap doInBackground(ResizedImageURL... urls) {
			HttpURLConnection con;
			Bitmap bmp = null;
			
			// Only the first URL is used, and any others are ignored. If the resized URL failed to
			// build, toExternalForm throws before any check.
			if(urls.length > 0) {
				u = urls[0];
				if (u != null) {
					Log.d(TAG, "Retrieving " + u.toExternalForm() + " from the network");
					try {
						con = (HttpURLConnection)u.openConnection();
						con.setRequestProperty("User-Agent", "Android image cache/" + VersionUtils.getVersion() +
								"(" + VersionUtils.getVersionNickName() + ")");

						con.setUseCaches(false);
						con.connect();
						
						// Check if the task is cancelled.
						if (isCancelled()) {
							con.disconnect();
							return null;
						}
						
						InputStream is = con.getInputStream();
						if(is != null){
							bmp = BitmapFactory.decodeStream(is);
							if (bmp != null) {
								Log.d(TAG, "Downloading image takes up " + bmp.getRowBytes() * bmp.getHeight() / 1024 + "Kb of memory");
								Log.d(TAG, "Downloaded image with width=" + bmp.getWidth() + " px, height=" + bmp.getHeight() + " px from " + u.toExternalForm());
							}else {
								Log.w(TAG,"Failed to download image from " + u.toExternalForm() + ". Unable to parse data as image.");
							}
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);

			// Only bitmaps that came back from the network are cached. The raw download is stored,
			// not the one with effects applied.
			if(bmp != null) {
				//Caching to memCache
				writeToMemCache(u.toString(), bmp);
				//Caching to diskCache
				addToCache(u, bmp);
			}

			if(effects == null) {
				l.imageLoaded(bmp);
			} else {
				Bitmap compositeBitmap = applyEffects(bmp, effects, width, height);
				l.imageLoaded(compositeBitmap);
			}
		}
	}

	/**
	 * Insert a bitmap into the disk cache without blocking UI.
	 * @param u URL for the bitmap
	 * @param result The bitmap to insert into the image cache
	 */
	private void addToCache(ResizedImageURL u, Bitmap result) {
		// The bitmap goes in through the constructor. The null varargs array is never read.
		new CompressBitmapTask(result, u).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
	}

	/**
	 * AsyncTask to compress and add bitmaps to cache.
	 * @param Bitmap bitmap, ResizedImageUrl url
	 */
	private class CompressBitmapTask extends AsyncTask<Bitmap, Integer, byte[]> {
		Bitmap mBitmap;
		ResizedImageURL mUrl;

		public CompressBitmapTask(Bitmap bitmap, ResizedImageURL url) {
			mBitmap = bitmap;
			mUrl = url;
		}

		@Override
		protected byte[] doInBackground(Bitmap... bitmaps) {
			// Converting bitmap to a byte array
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 80 drops any alpha channel, so images with transparency are kept as PNG.
			mBitmap.compress(mBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] b = baos.toByteArray();
			Log.d(TAG, "addToCache: " + b.length / 1024 + "kb");

			// Inserting bitmap to diskCache.
			Log.d(TAG, "Writing bitmap to diskcache for URL " + mUrl.toExternalForm());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Deleting first and then inserting inside one transaction replaces an existing
				// row for this URL. A half-written entry is never seen.
				db.delete("images", "url=?", new String[]{mUrl.toExternalForm()});
				ContentValues values = new ContentValues();
				values.put("url", mUrl.toExternalForm());
				// This is the Unix time in seconds, which the startup pruning compares against
				// defaultEntryLifeTime.
				int datetime = DateUtils.getCurrentUnixTime();
				values.put("updated", datetime);
				values.put("data", b);
				db.insert("images", null, values);
				db.setTransactionSuccessful();
			}catch(SQLiteDiskIOException e) {
				Log.e(TAG, "I/O error while updating the image cache SQLite db");
			}
			finally {
				try {
					db.endTransaction();
				}catch(SQLiteException e) {
				}
			}
			return b;
		}
	}

	/**
	 * SQLite database helper to handle create and update of the SQLite table
	 * used to store the image cache data
	 *
	 */
	private class ImageCacheSQLiteOpenHelper extends SQLiteOpenHelper{			
		public ImageCacheSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cf, int version) {
			super(context, name, cf, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG,"Creating image cache database");
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS images (url TEXT PRIMARY KEY," +
						"updated INT(64)," +
						"data BLOB)");
			}catch(SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Cleaning image cache database due to database upgrade");
			try {
				// Any version change removes all cached data. There is no migration step.
				db.execSQL("DROP TABLE IF EXISTS images");
			}catch(SQLException e) {
				e.printStackTrace();
			}
			onCreate(db);
		}
	}

	/**
	 * Helper class that wraps a resized image URL built from an original URL
	 *
	 */
	private class ResizedImageURL {
		/**
		 * This stays null if building the URL throws MalformedURLException. Every method below
		 * then throws NullPointerException.
		 */
		private URL resizedUrl;

		/**
		 * Receives an URL for an image and builds a resized image URL according
		 * to the provided width and height, using the "crop" resize mode
		 * @param u			Original	 image URL
		 * @param width		Desired image 	width
		 * @param height	Desired image 	height
		 */
		public ResizedImageURL(URL u, int width, int height, Context context) {
			Log.d(TAG,"Getting cropped image URL");
			try {	
				resizedUrl = ImageUrlUtils.getResizedImageUrl(u, width, height, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, context);
			} catch (MalformedURLException e) {
				Log.e(TAG,e.getMessage());
			}
		}

		/**
		 * Receives an URL for an image and builds a resized image URL according to the provided width, height and the resizeMode
		 * @param u			Original	 image URL
		 * @param width		Desired image 	width
		 * @param height	Desired image 	height
		 */
		public ResizedImageURL(URL u, int width, int height, String resizeMode, Context context) {
			try {
				resizedUrl = ImageUrlUtils.getResizedImageUrl(u, width, height, resizeMode, context);
			} catch (MalformedURLException e) {
				Log.e(TAG,e.getMessage());
			}
		}

		/**
		 * Receives an URL for an image and builds a resized image URL according to the provided width, height, output, and the resizeMode
		 * @param u			Original	 image URL
		 * @param width		Desired image 	width
		 * @param height	Desired image 	height
		 */
		public ResizedImageURL(URL u, int width, int height, String resizeMode, String output, Context context) {
			try {
				resizedUrl = ImageUrlUtils.getResizedImageUrl(u, width, height, resizeMode, output, context);
			} catch (MalformedURLException e) {
				Log.e(TAG,e.getMessage());
			}
		}

		public String toExternalForm() {
			return resizedUrl.toExternalForm();
		}

		@Override
		public String toString() {
			return resizedUrl.toString();
		}

		public URLConnection openConnection() throws IOException {
			return resizedUrl.openConnection();
		}
	}
}
