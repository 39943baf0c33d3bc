/*
 * Builds JSON-RPC requests to the highscore backend and runs each one on a new
 * JsonRpcClientCallTask. Each public method creates a fresh VCCarlsbergRpcClientCall and sets its
 * URL from a string resource. It then sets the caller's result listener, the remote method name
 * and a positional parameter array, and executes the call. Results reach the caller only through
 * that listener, because every method returns void. The single instance from getInstance has no
 * fields of its own, so it keeps no state between calls.
 */
package app.melnetix.dk.visitcarlsberg.jsonrpc;

import app.melnetix.dk.visitcarlsberg.R;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCall;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCallResultListener;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCallTask;
import dk.melnetix.lib.utils.AppApplication;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Singleton JsonRpcClient handling the calls to the rpc server
 * in order to retrieve data provided by the backend.
 */
public class VCCarlsbergRpcClient {

    public static final String TAG = VCCarlsbergRpcClient.class.getName();
    private static VCCarlsbergRpcClient mInstance;

    public final static String CARLSBERG_SERVER_URL = "https://api.example/";
    private final static String DEVELOPER = "https://dev.api.example/";
    private final static String PRODUCTION = "https://api.example/";
    /**
     * Appended to the configured server URL with no separator, so that setting must end with "/"
     * to give a path such as ".../rpc.php".
     */
    public static final String RPC = "rpc.php";
    public static final String UPLOAD_PHOTO = "upload_image.php";
    public static final String CREATE_ENTRY = "create_highscore_entry.php";

    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VCCarlsbergRpcClient getInstance() {
        if(mInstance == null) {
            mInstance = new VCCarlsbergRpcClient();
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private VCCarlsbergRpcClient() {
    }

    /**
     * Every call posts to the setting config_highscore_server_url + RPC; the server URL constants
     * are not used by these methods.
     */
    public void getHighscoreList(JsonRpcClientCallResultListener resultListener,String locale) {

        // A new call object per request keeps the listener and params of overlapping requests
        // apart.
        VCCarlsbergRpcClientCall call = new VCCarlsbergRpcClientCall();
        // The URL is built from the setting, so the exception is not expected; if it did occur the
        // call would run without a URL.
        try {
            call.setUrl(new URL(AppApplication.getAppContext().getString(R.string.config_highscore_server_url) + RPC));
        } catch (MalformedURLException e) {
        }
        call.setResultListener(resultListener);
        call.setMethod("getHighscore");
        // The remote method receives the locale as its only positional argument.
        call.setParams(new Object[] {locale});

        JsonRpcClientCallTask jsonRpcClientCallTask = new JsonRpcClientCallTask();
        // The task performs the request; the outcome is delivered to resultListener, not returned
        // from this method.
        jsonRpcClientCallTask.execute(call);
    }

    public void updateSystem(JsonRpcClientCallResultListener resultListener,String locale) {

        VCCarlsbergRpcClientCall call = new VCCarlsbergRpcClientCall();
        try {
            call.setUrl(new URL(AppApplication.getAppContext().getString(R.string.config_highscore_server_url) + RPC));
        } catch (MalformedURLException e) {
        }
        call.setResultListener(resultListener);
        call.setMethod("updateSystem");
        call.setParams(new Object[] {locale});

        JsonRpcClientCallTask jsonRpcClientCallTask = new JsonRpcClientCallTask();
        jsonRpcClientCallTask.execute(call);
    }

    /**
     * The tickets array is sent as one argument, so the server gets every code in a single
     * request.
     */
    public void checkTickets(JsonRpcClientCallResultListener resultListener,String[] tickets,String locale) {

        VCCarlsbergRpcClientCall call = new VCCarlsbergRpcClientCall();
        try {
            call.setUrl(new URL(AppApplication.getAppContext().getString(R.string.config_highscore_server_url) + RPC));
        } catch (MalformedURLException e) {
        }
        call.setResultListener(resultListener);
        call.setMethod("checkTickets");
        // Positional order matters: locale comes first, then the whole tickets array as the second
        // argument.
        call.setParams(new Object[] {locale,tickets});

        JsonRpcClientCallTask jsonRpcClientCallTask = new JsonRpcClientCallTask();
        jsonRpcClientCallTask.execute(call);
    }

    /**
     * Sends a single ticket code, unlike checkTickets, which takes an array.
     */
    public void redeemTicket(JsonRpcClientCallResultListener resultListener,String ticket,String locale) {

        VCCarlsbergRpcClientCall call = new VCCarlsbergRpcClientCall();
        try {
            call.setUrl(new URL(AppApplication.getAppContext().getString(R.string.config_highscore_server_url) + RPC));
        } catch (MalformedURLException e) {
        }
        call.setResultListener(resultListener);
        call.setMethod("redeemTicket");
        // Same ordering as checkTickets: locale first, then the ticket.
        call.setParams(new Object[] {locale,ticket});

        JsonRpcClientCallTask jsonRpcClientCallTask = new JsonRpcClientCallTask();
        jsonRpcClientCallTask.execute(call);
    }

}
