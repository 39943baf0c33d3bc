/*
 * Builds image service URLs that ask for a resized copy of a source image. The full method appends
 * query parameters to the configured base URL: the Base64-encoded source URL, target size,
 * selection rectangle, output type and API key. The shorter overloads fill the selection with -1,
 * and the output type with jpeg where none is given. The URL overloads convert to and from strings
 * around it.
 */
package dk.melnetix.lib.utils;

import android.content.Context;
import android.util.Base64;

import dk.melnetix.lib.config.MelnetixConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class for constructing imageservice urls.
 */

public class ImageUrlUtils {
    private static final String logTag = "ImageUrlUtils";

    public static final String RESIZE_MODE_CROP_EDGES = "crop";
    public static final String RESIZE_MODE_BOUNDING_BOX = "bb";

    public static final String OUTPUT_TYPE_JPEG = "jpeg";
    public static final String OUTPUT_TYPE_PNG = "png";


    /**
     * resizing is placed straight after the base URL, so the base must end ready for it. The
     * source url is Base64-encoded with NO_WRAP so it can sit in a query value.
     */
    public static String getResizedImageUrl(String url, int width, int height, String resizing, int selection_x, int selection_y, int selection_width, int selection_height, String output_type, Context context) throws MalformedURLException {
        // A null url gives MalformedURLException rather than a NullPointerException from getBytes.
        if (url == null) {
            throw new MalformedURLException("Supplied url is null");
        }
        // For example, resizing "crop", width 200, height 100 and no selection give a tail of
        // crop&q=8&e=http&u=<encoded>&w=200&h=100&sx=-1&sy=-1&sw=-1&sh=-1&o=jpeg&a= followed by
        // the key.
        return MelnetixConfig.getImagesWebServiceBaseUrl(context) +
                resizing + "&" +
                "q=8&" +
                "e=http&" +
                "u=" + new String(Base64.encode(url.getBytes(), Base64.NO_WRAP)) + "&" +
                "w=" + width + "&" + "h=" + height + "&" +
                "sx=" + selection_x + "&" +
                "sy=" + selection_y + "&" +
                "sw=" + selection_width + "&" +
                "sh=" + selection_height + "&" +
                "o=" + output_type + "&" +
                "a=" + MelnetixConfig.getMelnetixApiKey(context);
    }


    public static URL getResizedImageUrl(URL url, int width, int height, String resizing, Context context) throws MalformedURLException {
        // The built string is parsed back into a URL, so a result the URL class rejects throws
        // MalformedURLException.
        return new URL(getResizedImageUrl(url.toExternalForm(), width, height, resizing, context));
    }

    public static URL getResizedImageUrl(URL url, int width, int height, String resizing, String outputType, Context context) throws MalformedURLException {
        return new URL(getResizedImageUrl(url.toExternalForm(), width, height, resizing, outputType, context));
    }


    public static String getResizedImageUrl(String url, int width, int height, String resizing, Context context) throws MalformedURLException {
        return getResizedImageUrl(url, width, height, resizing, -1, -1, -1, -1, OUTPUT_TYPE_JPEG, context);
    }

    public static String getResizedImageUrl(String url, int width, int height, String resizing, String outputType, Context context) throws MalformedURLException {
        return getResizedImageUrl(url, width, height, resizing, -1, -1, -1, -1, outputType, context);
    }
}
