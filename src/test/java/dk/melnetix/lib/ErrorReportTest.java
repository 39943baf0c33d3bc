/*
 * Checks error reporting against the stub server. An uncaught exception on a background thread
 * becomes a report with description, project and extra fields, and a report that fails to send
 * goes out with the next one. Log writes only when production mode is off. The stub's REPORTS list
 * grows across tests, so each test counts from the size it finds first.
 */
package dk.melnetix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.melnetix.dk.visitcarlsberg.R;
import dk.melnetix.lib.utils.AppConfiguration;
import dk.melnetix.lib.utils.log.ErrorReport;
import dk.melnetix.lib.utils.log.FogbugzErrorReporter;
import dk.melnetix.lib.utils.log.Log;
import stubserver.FogbugzStub;
import stubserver.StubServer;

/** Uncaught exceptions reach the Fogbugz endpoint; failed reports wait for the next one; Log writes only in development (production mode off). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorReportTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void anUncaughtExceptionIsReportedWithTheConfiguredIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taken before the thread runs, because reports from earlier tests stay in the list.
        int before = FogbugzStub.REPORTS.size();
        Thread thread = new Thread(() -> { throw new IllegalStateException("boom"); });
        thread.start();
        // The report is asserted right after join, so it is sent on the failing thread before that
        // thread ends.
        thread.join();

        assertEquals(before + 1, FogbugzStub.REPORTS.size());
        Map<String, String> report = FogbugzStub.REPORTS.get(before);
        // The description begins with the version, the exception class and this file's name; the
        // line of the throw follows. The description is also the failure message.
        assertTrue(report.get("Description"), report.get("Description").startsWith(
                "1.0. Uncaught exception class java.lang.IllegalStateException ErrorReportTest.java:"));
        assertEquals("automatederrorreports", report.get("ScoutProject"));
        // the manifest's versionName
        assertTrue(report.get("Extra").contains("App version: 1.0("));
        // The ids come from the app's config string resources, one per line.
        assertTrue(report.get("Extra").contains("Customer id: " + app.getString(R.string.config_customer_id) + "\n"
                + "Gallery id: " + app.getString(R.string.config_gallery_id) + "\n"));
        assertTrue(report.get("Extra").contains("Stack trace: \nboom\n"));
    }

    @Test
    public void aReportThatCouldNotBeSentGoesWithTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.configuration_preferences), Context.MODE_PRIVATE);
        String key = app.getString(R.string.prefs_fogbugz_scout_submit_url);
        String url = prefs.getString(key, null);
        int before = FogbugzStub.REPORTS.size();

        // Points the submit URL at port 1 on the local host so this send fails, and the count
        // stays where it was.
        prefs.edit().putString(key, "http://127.0.0.1:1/fogbugz/scoutSubmit.asp?").commit();
        FogbugzErrorReporter.report(report("first"), app);
        assertEquals(before, FogbugzStub.REPORTS.size());

        prefs.edit().putString(key, url).commit();
        // With the stored URL back, sending the second report also delivers the first, held from
        // the failed attempt.
        FogbugzErrorReporter.report(report("second"), app);
        Set<String> received = new HashSet<String>();
        // Copied before taking the tail so the list cannot change under the loop. A set is used
        // because the order of the two reports is not asserted.
        for (Map<String, String> r : new ArrayList<Map<String, String>>(FogbugzStub.REPORTS).subList(before, FogbugzStub.REPORTS.size())) {
            received.add(r.get("Description"));
        }
        assertTrue(received.toString(), received.contains("first") && received.contains("second"));
    }

    private static ErrorReport report(String description) {
        ErrorReport report = new ErrorReport();
        report.setDescription(description);
        return report;
    }

    @Test
    public void logWritesOnlyInDevelopment() {
        AppConfiguration config = AppConfiguration.getInstance();
        // With production mode on, both debug and error output are dropped; only the warning
        // written after switching it off reaches the log for this tag.
        config.setProductionMode(true);
        Log.d("LogGate", "hidden");
        Log.e("LogGate", "hidden");
        config.setProductionMode(false);
        Log.w("LogGate", "shown");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LogGate");
        assertEquals(1, items.size());
        assertEquals("shown", items.get(0).msg);
    }
}
