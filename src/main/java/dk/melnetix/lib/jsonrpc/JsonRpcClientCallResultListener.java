package dk.melnetix.lib.jsonrpc;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.List;

/**
 * Implementers gets response on a JsonRpcClientCall
 */
public interface JsonRpcClientCallResultListener {
    /**
     * Called when the call has succeeded.
     * @param response
     */
    public void callCompleted(JSONRPC2Response response);

    /**
     * Called when a multi call is completed.
     * @param responses
     */
    public void callCompleted(List<JSONRPC2Response> responses);

    /**
     * Called if the call has failed
     * @param message Explanation of the failure
     */
    public void callFailed(String message);
}
