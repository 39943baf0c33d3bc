package dk.melnetix.lib.utils.log;

import android.content.Context;

import dk.melnetix.lib.config.MelnetixConfig;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class provides an error reporting functionality that is passed on to the configured fogbugz instance.
 *
 */
public class FogbugzErrorReporter {
    /**
     * The logging tag that we use for this class throughout.
     */
    private static String logTag = "FogbugzErrorReporter";

    /**
     * Collection containing error reports that are to be sent to fogbugz.
     */
    private static Set<ErrorReport> pendingReports = new HashSet<ErrorReport>();

    /**
        Send the specified errorReport to our remote servers.
        @param errorReport The error report to send.
    */
    public static void report(ErrorReport errorReport, Context context) {
        report(errorReport, false, false, context);
    }


    /**
        Send the specified errorReport to our remote servers.
        @param errorReport The error report to send.
        @param forceNewBug Force the bug to be a new bug!
        @param friendlyResponse Specify whether the response should be a friendly response.
    */
    public static void report(ErrorReport errorReport, boolean forceNewBug, boolean friendlyResponse, Context context) {
        // Reports that failed earlier stay in this set, so every new call retries all of them
        // along with the new one.
        pendingReports.add(errorReport);

        // Iterate over a copy to avoid a ConcurrentModificationException while removing sent reports
        Set<ErrorReport> pendingReportsCp = new HashSet<ErrorReport>(pendingReports);

        for (ErrorReport r: pendingReportsCp) {
            // Every pending report is sent with the flags of the current call, not the flags it
            // was first reported with.
            if (sendReport(r, forceNewBug, friendlyResponse, context)) {
                pendingReports.remove(r);
                Log.d(logTag, "Successfully transmitted fogbugz error report");
            } else {
                    Log.w(logTag, "Failed to report error to fogbugz. Will retry later.");
            }
        }
    }

    /**
     * This method is responsible for actually sending the fogbugz report to the configured remote Fogbugz server.
     * @param errorReport the <code>ErrorReport</code> to send.
     * @param forceNewBug <code>true</code> if we wish to force a new bug to be created no matter if the bug already exists in the bug tracker.
     * @param friendlyResponse <code>true</code> if we wish to display the text from the defaultMessage property of the ErrorReport to the end user.
     * @return <code>true</code> if the error report was submitted successfully, <code>false</code> otherwise.
     */
    private static boolean sendReport(ErrorReport errorReport, boolean forceNewBug, boolean friendlyResponse, Context context) {
        // The report counts as sent only when the server answers 200 OK; otherwise it stays
        // pending.
        boolean sent = false;

        DefaultHttpClient client = new DefaultHttpClient();
        HttpUriRequest request;
        // The parameters are appended straight after the configured URL, so that URL must already
        // end in "?" or "&".
        String baseUrl = MelnetixConfig.getFogbugzScoutSubmitUrl(context);

        StringBuilder url = new StringBuilder(baseUrl);

        try {
            url.append("ScoutUserName=");
            url.append(URLEncoder.encode("Remote Error Reports", "UTF-8"));
            url.append("&");

            url.append("ScoutProject=automatederrorreports");
            url.append("&");

            url.append("ScoutArea=Misc");
            url.append("&");

            url.append("Description=");
            // A null description makes the encoder throw, and the catch below then treats the
            // report as not sent.
            url.append(URLEncoder.encode(errorReport.getDescription(), "UTF-8"));
            if(errorReport.getException() != null) {
                // Only the top frame is used, for example "Foo.java:42". An exception with an
                // empty stack trace throws here and the report fails.
                StackTraceElement topElement = errorReport.getException().getStackTrace()[0];
                String position = topElement.getFileName() + ":" + topElement.getLineNumber();
                url.append(URLEncoder.encode(" " + position,"UTF-8"));
            }
            url.append("&");

            url.append("ForceNewBug=");
            url.append(forceNewBug ? 1 : 0);
            url.append("&");

            url.append("Extra=");
            // The Extra parameter carries the extras, then the stack trace header, the exception
            // message and one frame per line, each encoded separately.
            url.append(URLEncoder.encode(errorReport.getExtra() + "\n","UTF-8"));

            // Insert stack trace, one element per line.
            url.append(URLEncoder.encode("Stack trace: \n","UTF-8"));
            if (errorReport.getException() != null) {
                url.append(URLEncoder.encode(errorReport.getException().getMessage() + "\n","UTF-8"));
                for(StackTraceElement element : errorReport.getException().getStackTrace()) {
                    url.append(URLEncoder.encode(element.toString() + "\n","UTF-8"));
                }
            }
            url.append("&");

            url.append("Email=");
            // String.valueOf turns a missing email or default message into the word "null" instead
            // of an exception.
            url.append(URLEncoder.encode(String.valueOf(errorReport.getEmail()), "UTF-8"));
            url.append("&");

            url.append("ScoutDefaultMessage=");
            url.append(URLEncoder.encode(String.valueOf(errorReport.getDefaultMessage()), "UTF-8"));
            url.append("&");

            url.append("FriendlyResponse=");
            url.append(friendlyResponse ? 1 : 0);

            request = new HttpGet(url.toString());
            HttpResponse response = client.execute(request);

            Log.d(logTag, "Fogbugz reported status: " + response.getStatusLine());
            sent = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;

        } catch (Exception exception) {
            Log.w(logTag, "Error during error reporting: " + exception.getMessage());
        } finally {
            // Closes the connection, whether or not the response was read.
            client.getConnectionManager().shutdown();
        }

        return sent;
    }

}
