/*
 * Checks the library's utilities on fixed inputs. These cover date parsing and formatting with a
 * fall-back to now, and linkifying, filtering and capitalising strings. They also cover
 * cover-and-crop resizing on striped bitmaps, and dip conversion and the resized-image URL at
 * xhdpi. File writing, reading, unzipping and deleting are tested under the app's files directory,
 * and UTF-8 text split across reads is tested from a stream and from assets.
 */
package dk.melnetix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.melnetix.dk.visitcarlsberg.R;
import dk.melnetix.lib.utils.DateUtils;
import dk.melnetix.lib.utils.FileManager;
import dk.melnetix.lib.utils.ImageUrlUtils;
import dk.melnetix.lib.utils.ImageUtils;
import dk.melnetix.lib.utils.StringUtils;
import dk.melnetix.lib.utils.UIUtils;

/** The library's utilities give their documented results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void datesParseFormatAndFallBackToNow() {
        // The input is year-month-day with hours and minutes. formatTime writes day/month, the
        // year and the time after kl.; formatDate writes the date part only.
        Date date = DateUtils.parseInfoObjectTime("2014-03-05 14:30");
        assertEquals("05/03 2014 kl. 14:30", DateUtils.formatTime(date));
        assertEquals("05/03 2014", DateUtils.formatDate(date));
        // Converting to a Unix time and back gives an equal Date.
        assertEquals(date, DateUtils.fromUnixTimeStamp(DateUtils.getUnixTime(date)));
        // Text in another format does not fail but yields the current time, here within five
        // seconds.
        assertTrue(Math.abs(DateUtils.parseInfoObjectTime("5 March 2014").getTime() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void stringsAreLinkifiedFilteredAndCapitalised() {
        // Web and e-mail addresses become anchors, the latter with mailto; text with neither is
        // returned unchanged.
        assertEquals("Visit <a href=\"http://example.com\">http://example.com</a> or mail <a href=\"mailto:info@example.com\">info@example.com</a> now",
                StringUtils.linkify("Visit http://example.com or mail info@example.com now"));
        assertEquals("no links", StringUtils.linkify("no links"));
        // The hyphen and the exclamation mark are dropped, while the asterisk and the space stay.
        assertEquals("ab*c d", StringUtils.filterString("a-b*c! d"));
        // Works on non-ASCII letters too.
        assertEquals("Øl", StringUtils.firstToUpperCase("øl"));
    }

    /** Scale to cover, then crop the overflow evenly: only the green middle half of the stripes is left. */
    @Test
    public void resizeScalesToCoverAndCropsTheMiddle() {
        // 200×100 is scaled by a half to 100×50 to cover 50×50, then 25 pixels are cropped from
        // each side. That leaves scaled columns 25 to 75, which were source columns 50 to 150: the
        // two green quarters.
        Bitmap wide = ImageUtils.resize(stripes(200, 100, true), 50, 50, ImageUtils.MODE_CROP);
        // The tall case is the same, along the height.
        Bitmap tall = ImageUtils.resize(stripes(100, 200, false), 50, 50, ImageUtils.MODE_CROP);
        for (Bitmap b : new Bitmap[] {wide, tall}) {
            assertEquals(50, b.getWidth());
            assertEquals(50, b.getHeight());
            // Opposite corners being green means neither red nor blue survived at either end.
            assertEquals(Color.GREEN, b.getPixel(0, 0));
            assertEquals(Color.GREEN, b.getPixel(49, 49));
        }
    }

    /** A quarter red, half green, a quarter blue along the long side. */
    private static Bitmap stripes(int width, int height, boolean alongWidth) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        int length = alongWidth ? width : height;
        int[] colors = {Color.RED, Color.GREEN, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setColor(colors[i]);
            // Integer quarters of the long side: for 200, the bands start at 0, 50, 100 and 150.
            int from = i * length / 4, to = (i + 1) * length / 4;
            if (alongWidth) canvas.drawRect(from, 0, to, height, paint);
            else canvas.drawRect(0, from, width, to, paint);
        }
        return b;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipsAndImageUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // At xhdpi one dip is two pixels, so 10 dips are 20 pixels and 30 pixels are 15 dips.
        assertEquals(20, UIUtils.dipToPx(10));
        assertEquals(15f, UIUtils.pxToDip(app, 30), 0f);

        String source = "http://127.0.0.1:18080/images/p.jpg";
        // The expected URL is the config base, the crop mode, the source URL Base64-encoded, the
        // size, -1 for every source-rectangle value, png output and the config API key.
        assertEquals(app.getString(R.string.config_images_web_service_base_url) + "crop&q=8&e=http&u="
                + Base64.getEncoder().encodeToString(source.getBytes()) + "&w=40&h=30&sx=-1&sy=-1&sw=-1&sh=-1&o=png&a="
                + app.getString(R.string.config_api_key),
                ImageUrlUtils.getResizedImageUrl(source, 40, 30, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, ImageUrlUtils.OUTPUT_TYPE_PNG, app));
    }

    @Test
    public void filesAreWrittenReadUnzippedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Names are appended directly to this path, so it ends with a separator.
        String root = FileManager.getAbsoluteFilesPath(app);
        FileManager.writeStringToFile("a\nb", root + "t.txt", app);
        // Reading adds a line break after every line, the last one included.
        assertEquals("a\nb\n", FileManager.readFileAsString(root + "t.txt"));
        FileManager.writeBytesToFile(new byte[] {1, 2, 3}, root + "b.bin", app);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(root + "b.bin").toPath()));
        // Relative paths resolve against the same files directory.
        assertTrue(FileManager.fileExistsAtRelativePath("b.bin", app));

        File zip = new File(root, "z.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("d/"));
        out.putNextEntry(new ZipEntry("d/f.txt"));
        out.write("hi".getBytes());
        // no entry for its directories: they are made for it; deleting then goes two levels down
        out.putNextEntry(new ZipEntry("d/e/g.txt"));
        out.write("deep".getBytes());
        // Resolved against out/, this entry would land at root/evil.txt; the unpack still
        // succeeds, but no file appears there.
        out.putNextEntry(new ZipEntry("../evil.txt"));
        out.write("x".getBytes());
        out.close();
        assertTrue(FileManager.unpackZip(zip.getPath(), root + "out/"));
        assertEquals("hi\n", FileManager.readFileAsString(root + "out/d/f.txt"));
        assertEquals("deep\n", FileManager.readFileAsString(root + "out/d/e/g.txt"));
        assertFalse(new File(root + "evil.txt").exists());
        // A zip that does not exist gives false.
        assertFalse(FileManager.unpackZip(root + "missing.zip", root + "x/"));

        // Deletes out together with the nested d/e; the path is relative to the files directory.
        assertTrue(FileManager.deleteDirAtPath("out/", app));
        assertFalse(FileManager.dirExistsAtRelativePath("out", app));
    }

    /** A two-byte character that straddles the 1024-byte reads is decoded whole. */
    @Test
    public void textIsDecodedWholeAcrossReads() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // One ASCII byte, then 1000 two-byte ø characters: 2001 bytes, each ø starting at an odd
        // offset. The ø at bytes 1023 and 1024 is therefore split by the first 1024-byte read.
        String text = "a" + new String(new char[1000]).replace('\0', 'ø');
        assertEquals(text, FileManager.readStream(new BufferedInputStream(new ByteArrayInputStream(text.getBytes("UTF-8")))));

        // an asset package holding the text
        File apk = new File(app.getCacheDir(), "text.apk");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
        out.putNextEntry(new ZipEntry("assets/text.txt"));
        out.write(text.getBytes("UTF-8"));
        out.close();
        // An empty AssetManager, given the package through addAssetPath; both are reached by
        // reflection.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // The wrapper hands that AssetManager to readFileAsStringFromAssets. Unlike
        // readFileAsString, this result has no line break added at the end.
        assertEquals(text, FileManager.readFileAsStringFromAssets("text.txt", new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }));
    }
}
