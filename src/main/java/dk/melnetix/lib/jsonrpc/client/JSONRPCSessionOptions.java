package dk.melnetix.lib.jsonrpc.client;

/**
 * Options of a JSONRPCSession.
 */
public class JSONRPCSessionOptions {

    private boolean mAcceptCookies = false;

    /**
     * Whether the session keeps the cookies a server sets and sends them back.
     */
    public void acceptCookies(boolean acceptCookies) {
        mAcceptCookies = acceptCookies;
    }

    public boolean acceptCookies() {
        return mAcceptCookies;
    }
}
