/*
 * Holds one app-wide configuration object that the application supplies through
 * setAppConfiguration, and getInstance returns null until that happens. Subclasses provide
 * production mode, content language and the API, customer and gallery identifiers.
 */
package dk.melnetix.lib.utils;

public abstract class AppConfiguration {

    private static AppConfiguration instance;

    public static void setAppConfiguration(AppConfiguration c) {
        instance = c;
    }

    public static AppConfiguration getInstance() {
        return instance;
    }

    public abstract boolean getProductionMode();

    public abstract void setProductionMode(boolean productionMode);

    public abstract String getContentLanguage();

    public abstract void setContentLanguage(String contentLanguage);

    public abstract String getApiKey();

    public abstract String getCustomerId();

    public abstract String getGalleryId();
}
