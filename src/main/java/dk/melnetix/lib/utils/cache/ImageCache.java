/*
 * Caches downloaded images as PNG blobs in a SQLite table keyed by the resized image URL, and
 * delivers them to a listener or an ImageView. Each public loadImage converts its dip sizes to
 * pixels and wraps the URL in a ResizedImageURL, which asks ImageUrlUtils for a resized variant.
 * loadImageImpl then checks the database first, and on a miss starts an HttpImageFetcher. The
 * fetcher decodes the response in the background, then in onPostExecute writes the bitmap to the
 * cache and calls the listener, overlaying an effects bitmap when one is given. The single
 * instance opens the database once and, when it is built, deletes rows older than six hours.
 */
package dk.melnetix.lib.utils.cache;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import dk.melnetix.lib.utils.AppApplication;
import dk.melnetix.lib.utils.DateUtils;
import dk.melnetix.lib.utils.ImageUrlUtils;
import dk.melnetix.lib.utils.ImageUtils;
import dk.melnetix.lib.utils.UIUtils;
import dk.melnetix.lib.utils.VersionUtils;
import dk.melnetix.lib.utils.processing.ManagedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Image cache
 *
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getName();
    /**
     * Raising this number makes onUpgrade drop and recreate the images table, which empties the
     * cache on the next open.
     */
    private static int databaseVersion = 26;
    private static String databaseName = "images";
    private static ImageCache instance;
    /**
     * Filled in the constructor; only its width and height are read, and only for logging.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Entry lifetime in seconds: 60*60*6 = 21600, six hours, compared against the updated column,
     * which holds getCurrentUnixTime at insert.
     */
    private int defaultEntryLifeTime = 60*60*6;
    private ImageCacheSQLiteOpenHelper dbHelper;

    private ImageCache() {
        dbHelper = new ImageCacheSQLiteOpenHelper(AppApplication.getAppContext(), databaseName, null, databaseVersion);
        // Determine the display size
        Display display = ((WindowManager)AppApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Log.d(TAG, "Detected display size of "+width+"x"+height);
        // Purge old entries from the database
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Startup pruning runs in a transaction; disk I/O errors are swallowed so the cache still
        // starts up, just unpruned.
        db.beginTransaction();
        try {
            // Rows with updated strictly below now minus 21600 are removed, e.g. now=100000 builds
            // the clause "updated<78400".
            int pruned = db.delete("images", "updated<"+(DateUtils.getCurrentUnixTime()-defaultEntryLifeTime), new String[] {});
            db.setTransactionSuccessful();
            Log.d(TAG, "Pruned "+pruned+" images from cache during startup");
        } catch (SQLiteDiskIOException e) {
        } finally {
            try {
                db.endTransaction();
            } catch (SQLiteDiskIOException e) {
            }
        }
        db = dbHelper.getReadableDatabase();
        try {
            // Used only for the log line below.
            Cursor c = db.rawQuery("SELECT COUNT(url) AS count FROM images", new String[]{});
            if (c.moveToFirst()) {
                Log.d(TAG, "Cache size is "+c.getInt(c.getColumnIndex("count"))+" entries");
            }
            c.close();
        } catch (SQLiteDiskIOException e) {
        }
    }

    /**
     * The first call builds the instance, so that caller also pays for opening the database and
     * pruning it.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * width and height are in dip and are converted to px before they go into the URL and the
     * effects sizing; this overload requests the crop-edges resize mode.
     */
    public void loadImage(URL url, ImageCacheListener l, Bitmap effects, int width, int height, Context context) {
        width = UIUtils.dipToPx(width);
        height = UIUtils.dipToPx(height);
        this.loadImageImpl(new ResizedImageURL(url, width, height, context), l, effects, width, height);
    }

    /**
     * On a cache hit the listener is called right away on the calling thread; on a miss it is
     * called later from the fetcher's onPostExecute.
     */
    private void loadImageImpl(ResizedImageURL url, ImageCacheListener l,Bitmap effects, int width, int height) {
        Bitmap img = this.loadImageFromCache(url);
        if (img != null) {
            l.imageLoaded(applyEffects(img, effects, width, height));
        } else {
            HttpImageFetcher task = new HttpImageFetcher(l,effects,width, height);
            task.executeManaged(url);
        }
    }

    /**
     * The key is the resized URL's external form, so one source image at different sizes or modes
     * is stored as separate rows. Returns null on a miss, on a disk I/O error, or when the stored
     * blob cannot be decoded.
     */
    private Bitmap loadImageFromCache(ResizedImageURL url) {
        Bitmap bitmap = null;
        Log.d(TAG, "Loading bitmap from cache for URL "+url.toExternalForm());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor c = db.query("images", new String[]{"data"}, "url=?",new String[]{url.toExternalForm()},null,null,null);
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(c.getColumnIndex("data"));
                c.close();
                Log.d(TAG, "Cache hit: found "+data.length+" bytes of data in cache for URL "+url.toExternalForm());
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);            
            } else {
                Log.d(TAG, "Cache miss: No image cache entry for "+url.toExternalForm());
                c.close();
            }
        } catch (SQLiteDiskIOException e) {
        }
        return bitmap;
    }

    /**
     * Returns bmp unchanged when either bitmap is null. Otherwise it may crop bmp to the target
     * size, stretches effects to bmp's size and draws it on top; e.g. bmp 200x100 with effects
     * 50x50 gives scaleX 4.0 and scaleY 2.0, so the overlay becomes 200x100.
     */
    private Bitmap applyEffects(Bitmap bmp, Bitmap effects, int targetWidth, int targetHeight) {
        if (bmp == null) {
            Log.w(TAG, "Not applying effects. Original image is null");
            return bmp;
        } else if (effects == null) {
            Log.w(TAG, "Not applying effects, Effects image is null");
            return bmp;
        }
        Log.d(TAG, "Source image has size "+bmp.getWidth()+"x"+bmp.getHeight()+" target size is "+targetWidth+"x"+targetHeight);
        // A target of -1, as passed by the ImageView path, skips the crop and keeps the image's
        // own size.
        if (targetWidth != -1 && targetHeight != -1 && (bmp.getWidth() != targetWidth || bmp.getHeight() != targetHeight)) {
            Log.d(TAG, "Resizing source image to fit target rect");
            bmp = ImageUtils.resize(bmp, targetWidth, targetHeight, ImageUtils.MODE_CROP);
        }
        Matrix resizeMatrix = new Matrix();
        float scaleX = (float) bmp.getWidth() / (float) effects.getWidth();
        float scaleY = (float) bmp.getHeight() / (float) effects.getHeight();
        resizeMatrix.postScale(scaleX, scaleY);
        Log.d(TAG,"Original image has size "+bmp.getWidth()+"x"+bmp.getHeight());
        Log.d(TAG,"Scaling image by "+scaleX+" / "+scaleY);
        Bitmap scaledEffectsBmp = Bitmap.createBitmap(effects, 0, 0, effects.getWidth(), effects.getHeight(), resizeMatrix, true);
        Log.d(TAG,"Created scaled effects bitmap of size "+scaledEffectsBmp.getWidth()+"x"+scaledEffectsBmp.getHeight());
        // ARGB_8888 keeps an alpha channel, so transparent parts of the overlay let the image show
        // through.
        Bitmap outputBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas outputBmpCanvas = new Canvas(outputBmp);
        Log.d(TAG,"Created output bitmap of size "+outputBmp.getWidth()+"x"+outputBmp.getHeight());
        // Draw order matters: the image goes down first and the effects bitmap is painted over it.
        outputBmpCanvas.drawBitmap(bmp, 0, 0, null);
        outputBmpCanvas.drawBitmap(scaledEffectsBmp, 0, 0, null);
        return outputBmp;
    }
    public void loadImage(URL url, ImageCacheListener l, Bitmap effects, int width, int height, String resizeMode, Context context) {
        width = UIUtils.dipToPx(width);
        height = UIUtils.dipToPx(height);
        this.loadImageImpl(new ResizedImageURL(url, width, height, resizeMode, context), l, effects, width, height);
    }
    /**
     * Shows a bitmap the caller already has, with no cache or network access; with null effects b
     * is shown as is.
     */
    public void loadImage(Bitmap b, ImageView view, Bitmap effects, int width, int height) {
        height = UIUtils.dipToPx(height);
        width = UIUtils.dipToPx(width);
        view.setImageBitmap(applyEffects(b, effects, width, height));
        view.invalidate();
    }
    public void loadImage(URL url, ImageView view, Bitmap effects, int width, int height, Context context) {
        height = UIUtils.dipToPx(height);
        width = UIUtils.dipToPx(width);
        this.loadImageToImageViewImpl(new ResizedImageURL(url, width, height, context), view, effects);
    }

    /**
     * Passes -1 sizes so applyEffects skips its crop step, since the URL already asks for a
     * resized image. A null result leaves the view's current image in place.
     */
    private void loadImageToImageViewImpl(ResizedImageURL url, final ImageView view, Bitmap effects) {
        Log.d(TAG, "Downloading resized image from "+url.toString());
        this.loadImageImpl(url, new ImageCacheListener() {
            @Override
            public void imageLoaded(Bitmap img) {
                if (img != null) {
                   view.setImageBitmap(img);
                   view.invalidate();
                }
            }
        }, effects, -1, -1);
    }

    public void loadImage(URL url, ImageView view, Bitmap effects, int width, int height, String resizeMode, Context context) {
        height = UIUtils.dipToPx(height);
        width = UIUtils.dipToPx(width);
        this.loadImageToImageViewImpl(new ResizedImageURL(url, width, height, resizeMode, context), view, effects);
    }

    public void loadImage(URL url, ImageView view, Bitmap effects, int width, int height, String resizeMode, String output, Context context) {
        height = UIUtils.dipToPx(height);
        width = UIUtils.dipToPx(width);
        this.loadImageToImageViewImpl(new ResizedImageURL(url, width, height, resizeMode, output, context), view, effects);
    }

    /**
     * Replaces any row for this URL by deleting and then inserting inside one transaction, so a
     * failure rolls back both steps.
     */
    private void addToCache(ResizedImageURL u, Bitmap result) {
        Log.d(TAG, "Writing bitmap to cache for URL "+u.toExternalForm());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // url is the primary key, so without this delete the insert for an existing URL would
            // hit the uniqueness constraint.
            int deleted = db.delete("images", "url=?",new String[]{u.toExternalForm()});
            Log.d(TAG,"Deleted "+deleted+" previously stored images for URL "+u.toExternalForm());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored and the cached copy keeps every
            // pixel.
            result.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            ContentValues values = new ContentValues();
            values.put("url", u.toExternalForm());
            values.put("updated", DateUtils.getCurrentUnixTime());
            values.put("data", b);
            db.insert("images", null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteDiskIOException e) {
            Log.e(TAG, "I/O error while updating the image cache SQLite db");
        } finally {
            try {
                db.endTransaction();
            } catch (SQLiteException e) {
            }
        }
    }

    /**
     * Handles one download per instance; the listener, effects and sizes captured here are used
     * again in onPostExecute.
     */
    private class HttpImageFetcher extends ManagedAsyncTask<ResizedImageURL,Integer,Bitmap> {
        ResizedImageURL u;
        ImageCacheListener l;
        Bitmap effects;
        int width;
        int height;
        private HttpImageFetcher(ImageCacheListener l, Bitmap effects,int width, int height) {
            this.l = l;
            this.effects = effects;
            this.width = width;
            this.height = height;
        }
        @Override
        protected Bitmap doInBackground(ResizedImageURL... urls) {
            Bitmap bmp = null;
            if (urls.length > 0) {
                // Kept in a field so onPostExecute can use the same URL as the cache key.
                u = urls[0];
                if (u != null) {
                    Log.d(TAG, "Retrieving "+u.toExternalForm()+" from the network");
                    HttpURLConnection con = null;
                    try {
                        con = (HttpURLConnection)u.openConnection();
                        con.setRequestProperty("User-Agent", "Android image cache/"+VersionUtils.getVersion()+"("+VersionUtils.getVersionNickName()+")");
                        // Skips the platform HTTP cache; the SQLite table is this class's cache.
                        con.setUseCaches(false);
                        con.connect();
                        // If the task was cancelled after connecting, the body is not read and
                        // null is returned.
                        if (!this.isCancelled()) {
                            InputStream is = con.getInputStream();
                            if (is != null) {
                                bmp = BitmapFactory.decodeStream(is);
                                if (bmp != null) {
                                    Log.d(TAG,"Downloading image takes up "+bmp.getRowBytes()*bmp.getHeight()+" bytes of memory");
                                    Log.d(TAG, "Downloaded image with width="+bmp.getWidth()+" px, height="+bmp.getHeight()+" px from "+u.toExternalForm());
                                } else {
                                    Log.w(TAG, "Failed to download image from "+u.toExternalForm()+". Unable to parse data as image.");
                                }
                                is.close();
                            }                            
                        }
                    } catch (IOException e) {
                        // On an I/O failure bmp stays null unless decoding had already finished
                        // before the error.
                        e.printStackTrace();
                    } finally {
                        if (con != null) {
                            // Disconnect runs in finally, so the connection is released on
                            // success, cancellation and error alike.
                            con.disconnect();
                        }
                    }
                }
            }
            return bmp;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Only successful downloads are cached; the listener is still called on failure, with
            // null.
            if (result != null) {
                // Write downloaded image to SQLite cache
                addToCache(u, result);                    
            }
            if (effects == null) {
                l.imageLoaded(result);
            } else {
                // applyEffects passes a null result straight through, so the listener gets null
                // here too.
                l.imageLoaded(applyEffects(result, effects, width, height));
            }
        }
    }

    /**
     * Holds the URL built by ImageUrlUtils.getResizedImageUrl; when that throws
     * MalformedURLException the message is logged and resizedUrl stays null.
     */
    private class ResizedImageURL {
        private URL resizedUrl;
        public ResizedImageURL(URL u, int width, int height, Context context) {
            Log.d(TAG, "Getting cropped image URL");
            try {
                // Overloads without a resizeMode argument land here and use the crop-edges mode.
                this.resizedUrl = ImageUrlUtils.getResizedImageUrl(u, width, height, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, context);
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        public ResizedImageURL(URL u, int width, int height, String resizeMode, Context context) {
            try {
                this.resizedUrl = ImageUrlUtils.getResizedImageUrl(u, width, height, resizeMode, context);
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        public ResizedImageURL(URL u, int width, int height, String resizeMode, String output, Context context) {
            try {
                this.resizedUrl = ImageUrlUtils.getResizedImageUrl(u, width, height, resizeMode, output, context);
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        public String toExternalForm() {
            return this.resizedUrl.toExternalForm();
        }
        @Override
        public String toString() {
            return this.resizedUrl.toString();
        }
        public URLConnection openConnection() throws IOException {
            return this.resizedUrl.openConnection();
        }

    }
    private class ImageCacheSQLiteOpenHelper extends SQLiteOpenHelper {
        public ImageCacheSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Creating image cache database");
            try {
                // One row per resized URL; updated holds the insert time in Unix seconds and
                // drives the startup pruning.
                db.execSQL("CREATE TABLE IF NOT EXISTS images (url TEXT PRIMARY KEY,updated INT(64),data BLOB)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Cleaning image cache database due to database upgrade");
            try {
                // Upgrades discard every cached image rather than migrating rows, then onCreate
                // rebuilds the empty table.
                db.execSQL("DROP TABLE IF EXISTS images");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            onCreate(db);
        }
    }
}
