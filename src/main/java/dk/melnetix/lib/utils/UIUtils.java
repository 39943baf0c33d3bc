package dk.melnetix.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class UIUtils {
    private static int screenWidth = -1;
    private static int screenHeight = -1;

	/**
	 * Converts a dpi to number of pixels
	 */
	public static int dipToPx(int dpi) {
		// Needs AppApplication's context to be set already. The cast truncates, so 1.5 px becomes
		// 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpi, AppApplication.getAppContext().getResources().getDisplayMetrics());
	}

    /**
     * Convert from px to dip. Note: when applying the value, you might want to use {@link #dipToPx} so you get
     * an int not a float.
     */
    public static float pxToDip(int px) {
        DisplayMetrics metrics = AppApplication.getAppContext().getResources().getDisplayMetrics();
        // densityDpi/160 is the density scale. For example, 300 px at 480 dpi gives 100 dip.
        float dip = px / (metrics.densityDpi / 160f);
        return dip;
    }
	
	/**
	 * Converts a dpi to number of pixels
	 */
	public static int dipToPx(Context context, int dpi) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpi, context.getResources().getDisplayMetrics());
	}

    /**
     * Convert from px to dip. Note: when applying the value, you might want to use {@link #dipToPx} so you get
     * an int not a float.
     */
    public static float pxToDip(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dip = px / (metrics.densityDpi / 160f);
        return dip;
    }

    public static int getScreenWidth() {
        // Cached on the first call and never recomputed, so a later rotation or resize still
        // returns the first value. All overloads share this cache.
        if (screenWidth < 0){
            DisplayMetrics outMetrics = new DisplayMetrics();
            screenWidth = AppApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight < 0){
            DisplayMetrics outMetrics = new DisplayMetrics();
            screenHeight = AppApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth < 0){
            DisplayMetrics outMetrics = new DisplayMetrics();
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight < 0){
            DisplayMetrics outMetrics = new DisplayMetrics();
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

}
