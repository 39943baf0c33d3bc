/*
 * Sends one JSON-RPC request in the background and afterwards reports the outcome to the call's
 * listener in onPostExecute. doInBackground reads only the first JsonRpcClientCall and stores its
 * listener, its timeout and any session error in fields; onPostExecute reads those fields to
 * choose between callFailed and callCompleted. The timeout field is also read by the connection
 * configurator when the session sets up its HTTP connection.
 */
package dk.melnetix.lib.jsonrpc;

import android.util.Log;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import dk.melnetix.lib.jsonrpc.client.ConnectionConfigurator;
import dk.melnetix.lib.jsonrpc.client.JSONRPCSession;
import dk.melnetix.lib.jsonrpc.client.JSONRPCSessionException;
import dk.melnetix.lib.jsonrpc.client.JSONRPCSessionOptions;
import dk.melnetix.lib.jsonrpc.processing.ManagedAsyncTask;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.UUID;

import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

import org.json.JSONObject;

public class JsonRpcClientCallTask extends ManagedAsyncTask<JsonRpcClientCall, Void, JSONRPC2Response> {

    public static final String TAG = JsonRpcClientCallTask.class.getName();
    private JsonRpcClientCallResultListener mResultListener;
    private JSONRPCSessionException mException;
    private int mTimeOut;
    private JsonRpcClientCall mCall;

    public JsonRpcClientCallTask() {
        mException = null;
        // doInBackground overwrites this with the call's own timeout before any connection is
        // made.
        mTimeOut = 60000;
    }

    @Override
    protected JSONRPC2Response doInBackground(JsonRpcClientCall... calls) {

        JSONRPC2Response response = null;

        try {
            mCall = calls[0];
            mResultListener = calls[0].getResultListener();
            mTimeOut = calls[0].getTimeOut();

            JSONRPCSession jsonrpcSession = null;
            // A session supplied by the caller is reused, but its options, token and connection
            // configurator are overwritten below.
            if (calls[0].getJsonrpcSession() != null) {
                jsonrpcSession = calls[0].getJsonrpcSession();
            } else {
                jsonrpcSession = new JSONRPCSession(calls[0].getUrl());
            }
            JSONRPCSessionOptions options = new JSONRPCSessionOptions();
            options.acceptCookies(calls[0].getAcceptCookies());

            jsonrpcSession.setOptions(options);
            jsonrpcSession.setAuthenticationToken(calls[0].getAuthenticationToken());

            // Configure HTTP connections used by this client, e.g. timeouts
            jsonrpcSession.setConnectionConfigurator(new MyConnectionConfigurator());

            JSONRPC2Request request;

            if (calls[0].getParams() != null && calls[0].getParams().length != 0) {
                Object[] params = calls[0].getParams();
                for (int i = 0; i < params.length; i++) {
                    if (params[i] instanceof JSONObject) {
                        // org.json objects are replaced by json-smart copies in the caller's own
                        // array, so running the task changes the call object.
                        params[i] = convertFromOrgJson((JSONObject) params[i]);
                    }
                }

                // Create the request
                request = new JSONRPC2Request(calls[0].getMethod(), Arrays.asList(params), UUID.randomUUID().toString());
            } else {
                // Create the request
                request = new JSONRPC2Request(calls[0].getMethod(), UUID.randomUUID().toString());
            }

            response = jsonrpcSession.send(request);

        } catch (JSONRPCSessionException e) {
            mException = e;
        }

        return response;
    }

    /**
     * Copies the object by serializing it to text and reparsing that text with json-smart; if
     * reparsing fails it returns an empty object.
     */
    private net.minidev.json.JSONObject convertFromOrgJson(JSONObject jsObject) {
        JSONParser parser = new JSONParser(448);
        net.minidev.json.JSONObject parsedObject = new net.minidev.json.JSONObject();
        try {
            String jsonAsString = jsObject.toString();
            parsedObject = (net.minidev.json.JSONObject) parser.parse(jsonAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedObject;

    }

    /**
     * Checks run in order: without a listener it only logs; otherwise a session error, then a null
     * response, goes to callFailed with the method name in front, so for method foo the message is
     * "foo: result is null"; if neither applies, callCompleted gets the response.
     */
    @Override
    protected void onPostExecute(JSONRPC2Response result) {
        super.onPostExecute(result);

        if (mResultListener == null) {
            if (mException != null) {
                Log.e(TAG, "JsonRpcClientResultListener is null and call " + mCall.getMethod() + " gave exception: " + mException.getMessage());
            } else {
                Log.e(TAG, "JsonRpcClientResultListener is null");
            }
        } else if (mException != null) {
            mResultListener.callFailed(mCall.getMethod() + ": " + mException.getMessage());
        } else if (result == null) {
            mResultListener.callFailed(mCall.getMethod() + ": result is null");
        } else {
            try {
                mResultListener.callCompleted(result);
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException caught: " + e.getMessage());
            }
        }
    }

    /**
     * Reads mTimeOut at the moment each connection is configured, so it sees the value that
     * doInBackground set.
     */
    private class MyConnectionConfigurator implements ConnectionConfigurator {
        @Override
        public void configure(HttpURLConnection conn) {
            conn.setConnectTimeout(mTimeOut);
            conn.setReadTimeout(mTimeOut);
        }
    }

}
