/*
 * Forwards debug, warning and error messages to the platform logger, each level checking the
 * configuration's production mode on every call. Each level also calls fileLog, whose body is
 * empty, so the writer and fileLoggingEnabled fields are never read here.
 */
package dk.melnetix.lib.utils.log;

import dk.melnetix.lib.utils.AppConfiguration;

import java.io.FileWriter;

public class Log {
    public static final boolean fileLoggingEnabled = false;

    public static FileWriter writer;
    
    private static void fileLog(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
        // Messages are only written in development, when getProductionMode() returns false; in
        // production every level is dropped.
        if (!AppConfiguration.getInstance().getProductionMode()) {
            android.util.Log.d(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (!AppConfiguration.getInstance().getProductionMode()) {
            android.util.Log.w(tag, msg);
            fileLog(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!AppConfiguration.getInstance().getProductionMode()) {
            android.util.Log.e(tag, msg);
            fileLog(tag, msg);
        }
    }

}
