/*
 * Reads configuration strings from a private SharedPreferences file whose name comes from a string
 * resource, each under its own key. It throws a RuntimeException when the stored value equals the
 * not_public string. That string is also the default for a missing key, so the values must be
 * written to that file before any getter is called.
 */
package dk.melnetix.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

public class MelnetixConfig {

    public static String getImagesWebServiceBaseUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.configuration_preferences), Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(context.getString(R.string.prefs_images_web_service_base_url),context.getString(R.string.not_public));
        // A missing key returns the not_public default, so an absent value and one stored as
        // not_public both throw here.
        if (url.equals(context.getString(R.string.not_public))) {
            throw new RuntimeException("URL missing for images web service");
        } else {
            return url;
        }
    }

    /**
     * Same pattern as getImagesWebServiceBaseUrl with the scout submit key; the exception text is
     * identical, so the message alone does not show which value was missing.
     */
    public static String getFogbugzScoutSubmitUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.configuration_preferences), Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(context.getString(R.string.prefs_fogbugz_scout_submit_url),context.getString(R.string.not_public));
        if (url.equals(context.getString(R.string.not_public))) {
            throw new RuntimeException("URL missing for images web service");
        } else {
            return url;
        }
    }

    /**
     * The value read here is an API key, not a URL, even though the error message calls it a URL.
     */
    public static String getMelnetixApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.configuration_preferences), Context.MODE_PRIVATE);
        String apiKey = sharedPreferences.getString(context.getString(R.string.prefs_melnetix_api_key),context.getString(R.string.not_public));
        if (apiKey.equals(context.getString(R.string.not_public))) {
            throw new RuntimeException("URL missing for images web service");
        } else {
            return apiKey;
        }
    }
}
