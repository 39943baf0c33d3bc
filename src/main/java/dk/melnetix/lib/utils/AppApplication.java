package dk.melnetix.lib.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import dk.melnetix.lib.utils.log.ErrorReport;
import dk.melnetix.lib.utils.log.FogbugzErrorReporter;

/**
 * Android {@link Application} class that holds the application Context and reports
 * uncaught exceptions.
 */
public class AppApplication extends Application implements Thread.UncaughtExceptionHandler{

    /**
     * Static and empty until setApplicationContext is called. toast and the UIUtils lookups read
     * it as it stands.
     */
    private static Context context;

    public AppApplication() {
    }

    /**
     * Static method to set the application context.
     * @param context the application context to set
     */
    public static void setApplicationContext(Context context) {
        AppApplication.context = context;
    }

    /**
     * Static method to get the application context.
     * @return the application context
     */
    public static Context getAppContext() {
        return AppApplication.context;
    }
    /**
     * Any length other than LENGTH_LONG becomes LENGTH_SHORT.
     */
    public static Toast toast(int resId, int length){
        Toast result = Toast.makeText(context, resId, length != Toast.LENGTH_LONG ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        result.show();
        return result;
    }

    public static Toast toast(String message, int length){
        Toast result = Toast.makeText(context, message, length != Toast.LENGTH_LONG ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        result.show();
        return result;
    }

    /**
     * Reports uncaught exceptions to Fogbugz.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report has an empty email and a description that joins the app version with the
        // exception class, for example "1.2.0. Uncaught exception class
        // java.lang.NullPointerException".
        ErrorReport report = new ErrorReport();
        report.setException(ex);
        report.setEmail("");
        report.setDescription(VersionUtils.getVersion() + ". Uncaught exception " + ex.getClass().toString());
        FogbugzErrorReporter.report(report, context);
    }

}
