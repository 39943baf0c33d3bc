/*
 * Loads each typeface from the assets on its first request and keeps it in a static field. Later
 * calls, with any Context, return that same Typeface. There is no locking, so two threads making
 * the first call at once can each load the font.
 */
package app.melnetix.dk.visitcarlsberg.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two typefaces, read from the assets once and shared.
 */
public class VCTextUtils {

    private static Typeface sHaginCapsMedium;
    private static Typeface sWisdomScript;

    public static Typeface getHaginCapsMedium(Context context) {
        if (sHaginCapsMedium == null) {
            sHaginCapsMedium = Typeface.createFromAsset(context.getAssets(), "fonts/HaginCapsMedium.ttf");
        }
        return sHaginCapsMedium;
    }

    public static Typeface getWisdomScript(Context context) {
        if (sWisdomScript == null) {
            sWisdomScript = Typeface.createFromAsset(context.getAssets(), "fonts/WisdomScript.ttf");
        }
        return sWisdomScript;
    }
}
