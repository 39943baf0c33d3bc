/*
 * Sends several JSON-RPC calls as one batch request and delivers the list of responses to a
 * listener. The URL, listener and cookie setting come from the first call only, while each call
 * contributes its own method and params. The listener and any session error are kept in fields for
 * onPostExecute.
 */
package dk.melnetix.lib.jsonrpc;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import dk.melnetix.lib.jsonrpc.client.JSONRPCSession;
import dk.melnetix.lib.jsonrpc.client.JSONRPCSessionException;
import dk.melnetix.lib.jsonrpc.client.JSONRPCSessionOptions;
import dk.melnetix.lib.jsonrpc.processing.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class JsonRpcClientMultiCallTask extends ManagedAsyncTask<JsonRpcClientCall, Void, List<JSONRPC2Response>> {
    public static final String TAG = JsonRpcClientMultiCallTask.class.getName();
    private JsonRpcClientCallResultListener mResultListener;
    private JSONRPCSessionException mException;

    @Override
    protected List<JSONRPC2Response> doInBackground(JsonRpcClientCall... calls) {
        try {
            mResultListener = calls[0].getResultListener();

            JSONRPCSession jsonrpcSession = new JSONRPCSession(calls[0].getUrl());
            JSONRPCSessionOptions options = new JSONRPCSessionOptions();
            options.acceptCookies(calls[0].getAcceptCookies());

            if (calls.length > 0) {
                // Create the requests
                List<Object> requestList = new ArrayList<Object>();
                // Params are passed as given, without the org.json conversion that
                // JsonRpcClientCallTask applies, and each request gets its own random UUID id.
                for (JsonRpcClientCall call : calls) {
                    JSONRPC2Request request;
                    if (call.getParams() != null && call.getParams().length != 0) {
                        request = new JSONRPC2Request(call.getMethod(), Arrays.asList(call.getParams()), UUID.randomUUID().toString());
                    } else {
                        request = new JSONRPC2Request(call.getMethod(), UUID.randomUUID().toString());
                    }
                    requestList.add(request);
                }

                // Send the request
                return jsonrpcSession.send(requestList);
            }
        } catch (JSONRPCSessionException e) {
            e.printStackTrace();
            // The error is kept and null is returned, which onPostExecute reports through
            // callFailed with the bare exception message and no method name.
            mException = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<JSONRPC2Response> result) {
        super.onPostExecute(result);

        // Unlike the single-call task, a missing listener or a null result without a session
        // error throws on the main thread.
        if (mResultListener == null) {
            throw new RuntimeException("JsonRpcClientResultListener is null");
        } else if (mException != null) {
            mResultListener.callFailed(mException.getMessage());
        } else if (result == null) {
            throw new RuntimeException("result is null");
        } else {
            mResultListener.callCompleted(result);
        }
    }
}
