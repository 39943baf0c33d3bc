package dk.melnetix.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

/**
 * Scales so that the image covers the target, then crops evenly. The mode argument is not read.
 */
public class ImageUtils {

    public static final int MODE_CROP = 1;
    public static final int MODE_BOUNDING_BOX = 2;
    private static final String logTag = "ImageUtils";

    /**
     * Scales the bitmap so it covers the target size, then crops the
     * overflowing pixels evenly from both sides.
     *
     * @param src
     *            a Bitmap to resize
     * @param targetWidth
     *            a number of pixels of width.
     * @param targetHeight
     *            a number of pixels of height.
     * @return a resized {@link Bitmap} object.
     */
    public static Bitmap resize(Bitmap src, final int targetWidth, final int targetHeight, final int mode) {
        // calculate scaling factor
        Matrix resizeMatrix = new Matrix();
        float scaleX = (float)targetWidth / (float)src.getWidth();
        float scaleY = (float)targetHeight / (float)src.getHeight();
        // The larger factor makes both sides at least the target size. For example, 200x100 to
        // 50x50 uses 0.5, giving 100x50, then 25 pixels are cut from each side.
        float scale = Math.max(scaleX, scaleY);

        resizeMatrix.postScale(scale, scale);

        Bitmap scaledSrc = Bitmap.createBitmap(src, 0,0,src.getWidth(),src.getHeight(),resizeMatrix, false);
        Log.d(logTag, "Created scaled (but probably too big) bitmap of size " + scaledSrc.getWidth() + "x" + scaledSrc.getHeight());


        // Crop if necessary
        if (scaledSrc.getWidth() > targetWidth) {
            int extraPixelCount = scaledSrc.getWidth() - targetWidth;
            Log.d(logTag, "Need to crop " + extraPixelCount + " pixels horizontally");
            // An odd overflow puts the extra pixel on the right or bottom, because the offset
            // rounds down.
            scaledSrc = Bitmap.createBitmap(scaledSrc, extraPixelCount/2, 0, targetWidth, scaledSrc.getHeight(), null, false);
        }

        if (scaledSrc.getHeight() > targetHeight) {
            int extraPixelCount = scaledSrc.getHeight() - targetHeight;

            Log.d(logTag, "Need to crop " + extraPixelCount + " pixels vertically");

            scaledSrc = Bitmap.createBitmap(scaledSrc, 0, extraPixelCount/2, scaledSrc.getWidth(), targetHeight, null, false);
        }
        // Suggests collection after the intermediate bitmaps; the JVM may ignore it.
        System.gc();
        return scaledSrc;
    }
}
