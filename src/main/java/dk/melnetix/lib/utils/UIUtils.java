package dk.melnetix.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class UIUtils {
    private static int screenWidth = -1;
    private static int screenHeight = -1;

	/**
	 * Converts a dip value to number of pixels
	 */
	public static int dipToPx(int dip) {
		// Needs AppApplication's context to be set already. The cast truncates, so 1.5 px becomes
		// 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, AppApplication.getAppContext().getResources().getDisplayMetrics());
	}

    /**
     * Convert from px to dip. Note: when applying the value, you might want to use {@link #dipToPx} so you get
     * an int not a float.
     */
    public static float pxToDip(int px) {
        DisplayMetrics metrics = AppApplication.getAppContext().getResources().getDisplayMetrics();
        // densityDpi/160 is the density scale. For example, 300 px at 480 dpi gives 100 dip.
        return px / (metrics.densityDpi / 160f);
    }
	
	/**
	 * Converts a dip value to number of pixels
	 */
	public static int dipToPx(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
	}

    /**
     * Convert from px to dip. Note: when applying the value, you might want to use {@link #dipToPx} so you get
     * an int not a float.
     */
    public static float pxToDip(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    public static int getScreenWidth() {
        // Cached on the first call and never recomputed, so a later rotation or resize still
        // returns the first value. All overloads share this cache.
        if (screenWidth < 0){
            screenWidth = AppApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight < 0){
            screenHeight = AppApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth < 0){
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight < 0){
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

}
