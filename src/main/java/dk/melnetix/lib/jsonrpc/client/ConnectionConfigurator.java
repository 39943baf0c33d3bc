package dk.melnetix.lib.jsonrpc.client;

import java.net.HttpURLConnection;

/**
 * Configures each HTTP connection of a JSONRPCSession before it is used, e.g. timeouts.
 */
public interface ConnectionConfigurator {
    public void configure(HttpURLConnection conn);
}
