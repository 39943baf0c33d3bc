/*
 * Switches the app's language by setting the JVM default Locale and updating the base context's
 * resource configuration. It also keeps the code in the static LOCALE field. getLocale reads the
 * locale back from that configuration, not from LOCALE.
 */
package app.melnetix.dk.visitcarlsberg.util;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

public class VCLocalization  {

    public static String LOCALE;
    public static void setLocale(Application application, String locale) {

        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        application.getBaseContext().getResources().updateConfiguration(config, application.getBaseContext().getResources().getDisplayMetrics());

        VCLocalization.LOCALE = locale;
    }

    public static String getLocale(Application application) {

        return application.getBaseContext().getResources().getConfiguration().locale.toString();

    }

}
