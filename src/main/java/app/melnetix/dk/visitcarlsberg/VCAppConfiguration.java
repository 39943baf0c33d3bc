/*
 * Adapts the app's resources to the library's AppConfiguration. The constructor reads the
 * production flag, API key, customer id and gallery id once from the given Context, and the
 * getters return them. Content language is not read from resources, so it stays null until
 * setContentLanguage is called.
 */
package app.melnetix.dk.visitcarlsberg;

import android.content.Context;

import dk.melnetix.lib.utils.AppConfiguration;

/**
 * The app's configuration for the library, read from the settings in res/values/config.xml.
 */
public class VCAppConfiguration extends AppConfiguration {

    /**
     * Starts from the config_production_mode resource, but setProductionMode can replace it at run
     * time.
     */
    private boolean mProductionMode;
    private String mContentLanguage;
    /**
     * Final, like the customer and gallery ids, so these three keep their resource values for the
     * life of the object.
     */
    private final String mApiKey;
    private final String mCustomerId;
    private final String mGalleryId;

    public VCAppConfiguration(Context context) {
        mProductionMode = context.getResources().getBoolean(R.bool.config_production_mode);
        mApiKey = context.getString(R.string.config_api_key);
        mCustomerId = context.getString(R.string.config_customer_id);
        mGalleryId = context.getString(R.string.config_gallery_id);
    }

    @Override
    public boolean getProductionMode() {
        return mProductionMode;
    }

    @Override
    public void setProductionMode(boolean productionMode) {
        mProductionMode = productionMode;
    }

    @Override
    public String getContentLanguage() {
        return mContentLanguage;
    }

    @Override
    public void setContentLanguage(String contentLanguage) {
        mContentLanguage = contentLanguage;
    }

    @Override
    public String getApiKey() {
        return mApiKey;
    }

    @Override
    public String getCustomerId() {
        return mCustomerId;
    }

    @Override
    public String getGalleryId() {
        return mGalleryId;
    }
}
