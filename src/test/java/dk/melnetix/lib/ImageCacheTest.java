/*
 * Exercises the two image caches against the stub images service. A first request for a URL and
 * size is answered later, so the result is still null right after the call. A repeat is answered
 * before the call returns, from memory or, for IGImageCache, from the images SQLite table that a
 * fresh cache reads. Results land in one-element arrays that the callbacks write and waitUntil
 * polls.
 */
package dk.melnetix.lib;

import static app.melnetix.dk.visitcarlsberg.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;

import dk.melnetix.lib.infoobject.model.cache.IGImageCache;
import dk.melnetix.lib.utils.ImageUrlUtils;
import dk.melnetix.lib.utils.UIUtils;
import dk.melnetix.lib.utils.cache.ImageCache;
import stubserver.StubServer;

/**
 * Both image caches fetch the resized image from the images service, keep it, and answer the next request at
 * once (on the calling thread, so without a request; a fetch always answers later from the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshManagers() {
        // Both task managers' singletons are cleared so tasks from earlier tests do not carry over
        // into these.
        dk.melnetix.lib.jsonrpc.processing.AsyncTaskManager.instance = null;
        dk.melnetix.lib.utils.processing.AsyncTaskManager.instance = null;
    }

    @Test
    public void igImageCacheAnswersAgainFromMemoryAndFromItsTable() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final URL source = new URL(StubServer.BASE_URL + "infogallery/images/igcache.png");
        final Bitmap[] got = new Bitmap[1];
        IGImageCache cache = new IGImageCache();
        // Sizes are in pixels here; the null argument means no effects bitmap.
        cache.loadImageInPixels(source, img -> got[0] = img, null, 40, 30, app);
        assertNull(got[0]);
        waitUntil(() -> got[0] != null);
        assertEquals(40, got[0].getWidth());
        assertEquals(30, got[0].getHeight());

        got[0] = null;
        cache.loadImageInPixels(source, img -> got[0] = img, null, 40, 30, app);
        // Answered on the calling thread, since nothing waits before this assertion.
        assertNotNull(got[0]);

        // The table row is written in the background; then a new cache (empty memory) finds it there.
        final String key = ImageUrlUtils.getResizedImageUrl(source, 40, 30, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, app).toExternalForm();
        waitUntil(() -> {
            // Opened read-only on each poll and closed in finally, so no handle stays open while
            // the cache writes.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("images").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                return DatabaseUtils.queryNumEntries(db, "images", "url=?", new String[] {key}) == 1;
            } finally {
                db.close();
            }
        });
        got[0] = null;
        // A new cache has empty memory yet answers before returning, so the result came from the
        // table.
        new IGImageCache().loadImageInPixels(source, img -> got[0] = img, null, 40, 30, app);
        assertEquals(30, got[0].getHeight());
    }

    @Test
    public void igImageCacheDrawsTheEffectsAgainOnAMemoryHit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URL source = new URL(StubServer.BASE_URL + "infogallery/images/effects.png");
        Bitmap effects = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A 1×1 red effects bitmap; the middle pixel of the 40×30 result, (20, 15), reading red
        // shows it was drawn over the image.
        effects.eraseColor(Color.RED);
        final Bitmap[] got = new Bitmap[1];
        IGImageCache cache = new IGImageCache();
        cache.loadImageInPixels(source, img -> got[0] = img, effects, 40, 30, app);
        waitUntil(() -> got[0] != null);
        assertEquals(Color.RED, got[0].getPixel(20, 15));

        got[0] = null;
        cache.loadImageInPixels(source, img -> got[0] = img, effects, 40, 30, app);
        // The memory hit draws the effects again instead of returning the image without them.
        assertEquals(Color.RED, got[0].getPixel(20, 15));
    }

    @Test
    public void imageCacheAnswersAgainFromItsTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URL source = new URL(StubServer.BASE_URL + "infogallery/images/cache.png");
        final Bitmap[] got = new Bitmap[1];
        // This cache takes its sizes in dips, so 20 by 10 comes back as dipToPx of each.
        ImageCache.getInstance().loadImage(source, img -> got[0] = img, null, 20, 10, app);
        assertNull(got[0]);
        waitUntil(() -> got[0] != null);
        assertEquals(UIUtils.dipToPx(20), got[0].getWidth());

        got[0] = null;
        // The shared instance answers the repeat at once.
        ImageCache.getInstance().loadImage(source, img -> got[0] = img, null, 20, 10, app);
        assertEquals(UIUtils.dipToPx(10), got[0].getHeight());
    }
}
