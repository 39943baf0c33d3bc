package dk.melnetix.lib.jsonrpc.client;

/**
 * Thrown when a JSONRPCSession can not send a request or parse its answer.
 */
public class JSONRPCSessionException extends Exception {

    public JSONRPCSessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
