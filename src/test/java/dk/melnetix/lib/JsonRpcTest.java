/*
 * Tests JSON-RPC batches against the stub server, and the managed background-task queue. A
 * counting endpoint added beside the stub's contexts records how many requests reach it. A static
 * failure message records what callFailed last got; both are written on other threads and read
 * through waitUntil. Each test starts with a new AsyncTaskManager and no failure. The call helper
 * gives each call a listener that stores the batch's response list in a one-element array shared
 * by all calls of the batch.
 */
package dk.melnetix.lib;

import static app.melnetix.dk.visitcarlsberg.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import dk.melnetix.lib.jsonrpc.JsonRpcClientCall;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCallResultListener;
import dk.melnetix.lib.jsonrpc.JsonRpcClientMultiCallTask;
import dk.melnetix.lib.jsonrpc.JsonRpcParser;
import dk.melnetix.lib.jsonrpc.processing.AsyncTaskManager;
import dk.melnetix.lib.jsonrpc.processing.ManagedAsyncTask;
import stubserver.StubServer;

/** JSON-RPC batches and the managed task queue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsonRpcTest {

    /**
     * Counts across the whole class and is never reset; only one request is expected to reach it.
     */
    private static final AtomicInteger countedRequests = new AtomicInteger();
    /**
     * Volatile so the test thread sees what the listener writes on another thread.
     */
    private static volatile String failure;

    @BeforeClass
    public static void startServer() throws Exception {
        HttpServer server = StubServer.start();
        // Counts what reaches it and answers nothing useful.
        server.createContext("/counted/", exchange -> {
            countedRequests.incrementAndGet();
            // A 404 with length -1 sends no body, so the call fails.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
    }

    @Before
    public void freshManager() {
        AsyncTaskManager.instance = null;
        failure = null;
    }

    private static JsonRpcClientCall call(String url, String method, final List<JSONRPC2Response>[] answers) throws Exception {
        JsonRpcClientCall call = new JsonRpcClientCall();
        call.setUrl(new URL(url));
        call.setMethod(method);
        call.setResultListener(new JsonRpcClientCallResultListener() {
            // Single responses are ignored; every test here reads the list form.
            @Override
            public void callCompleted(JSONRPC2Response response) {
            }

            @Override
            public void callCompleted(List<JSONRPC2Response> responses) {
                // Every call in a batch shares answers, so whichever listener gets the list stores
                // it there.
                answers[0] = responses;
            }

            @Override
            public void callFailed(String message) {
                failure = message;
            }
        });
        return call;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBatchIsAnsweredInTheOrderOfItsCalls() throws Exception {
        final List<JSONRPC2Response>[] answers = new List[1];
        String url = StubServer.BASE_URL + "infogallery/ajax.php";
        // Both calls go to one endpoint in one task.
        new JsonRpcClientMultiCallTask().executeManaged(call(url, "searchGalleries", answers), call(url, "searchChannels", answers));
        waitUntil(() -> answers[0] != null);

        assertEquals(2, answers[0].size());
        // One gallery, then two channels: the sizes tie each answer to its call, so the answers
        // come in the order of the calls.
        assertEquals(1, new JSONObject(JsonRpcParser.getData(answers[0].get(0).getResult())).getJSONArray("data").length());
        assertEquals(2, new JSONObject(JsonRpcParser.getData(answers[0].get(1).getResult())).getJSONArray("data").length());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBatchOfOneIsSentAndAnsweredAndAFailedSendReachesCallFailed() throws Exception {
        final List<JSONRPC2Response>[] answers = new List[1];
        // A batch of one still answers through the list callback.
        new JsonRpcClientMultiCallTask().executeManaged(call(StubServer.BASE_URL + "infogallery/ajax.php", "searchGalleries", answers));
        waitUntil(() -> answers[0] != null);
        assertEquals(1, answers[0].size());

        // The counting endpoint answers 404, which reaches callFailed after exactly one request.
        new JsonRpcClientMultiCallTask().executeManaged(call(StubServer.BASE_URL + "counted/", "searchGalleries", answers));
        waitUntil(() -> failure != null);
        assertEquals(1, countedRequests.get());
    }

    /** Blocks in the background until released or cancelled. */
    private static class Blocker extends ManagedAsyncTask<Void, Void, Void> {
        /**
         * Counted down by the test to let doInBackground return.
         */
        final CountDownLatch release = new CountDownLatch(1);
        volatile boolean started;

        @Override
        protected Void doInBackground(Void... params) {
            // Set on the worker thread and read by the test thread, hence volatile.
            started = true;
            try {
                release.await();
            } catch (InterruptedException e) {
                // cancelled
            }
            return null;
        }
    }

    @Test
    public void aFourthTaskWaitsForAFreeSlotAndKillAllCancelsTheRunningOnes() throws Exception {
        final Blocker[] tasks = {new Blocker(), new Blocker(), new Blocker(), new Blocker()};
        for (Blocker task : tasks) {
            task.executeManaged();
        }
        // Only three start while the fourth stays pending, so the manager runs at most three at a
        // time.
        waitUntil(() -> tasks[0].started && tasks[1].started && tasks[2].started);
        assertEquals(AsyncTask.Status.PENDING, tasks[3].getStatus());
        assertFalse(tasks[3].started);

        tasks[0].release.countDown();
        // Releasing the first frees its slot, and the fourth then starts.
        waitUntil(() -> tasks[3].started);

        AsyncTaskManager.getInstance().killAllTasks();
        // The first has already finished, so killAllTasks leaves it uncancelled while the three
        // still running are cancelled.
        assertFalse(tasks[0].isCancelled());
        assertTrue(tasks[1].isCancelled() && tasks[2].isCancelled() && tasks[3].isCancelled());
    }
}
