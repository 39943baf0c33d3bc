/*
 * Wraps the default SharedPreferences in static accessors for the language and the registration
 * id. initPreferences must run before any getter or setter, because getPreferences throws an Error
 * while the field is null. Later initPreferences calls keep the first instance.
 */
package app.melnetix.dk.visitcarlsberg.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Static access to the default Shared Preferences
 */
public class VCPreferences {

    private static final String LANGUAGE_DEFAULT = "da";
    private static final String LANGUAGE_KEY = "language";

    public static final String TAG = VCPreferences.class.getName();

    private static SharedPreferences preferences;

    public static void initPreferences(Context context) {
        if(preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static SharedPreferences getPreferences() {
        if(preferences == null) {
            final String message = "Preferences not initialized, make sure that Preferences.initPreferences is called during application initialization";
            Log.e(TAG,message);
            throw new Error(message);
        }
        return preferences;
    }

    /*
    Returns language set under shared preferences
     */
    public static String getLanguage() {
        // Returns "da" when no language has been stored.
        return getPreferences().getString(LANGUAGE_KEY,LANGUAGE_DEFAULT);
    }
    
    public static void setLanguage(String language) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following getLanguage already sees the new value.
        getPreferences().edit().putString(LANGUAGE_KEY,language).apply();
    }

    /*
    Returns the stored registration id
     */
    public static String getDeviceId() {
        // Returns "" rather than null when no id has been stored, so callers test for an empty
        // string.
        return getPreferences().getString("registration_id","");
    }

    public static void setDeviceId(String deviceId) {
        getPreferences().edit().putString("registration_id",deviceId).apply();
    }
}
