/*
 * Posts JSON-RPC requests to one URL and parses the replies. Both send methods serialize their
 * requests, pass the text to post, and parse the answer; IO and parse failures become
 * JSONRPCSessionException. post opens a new connection on every call, lets the optional
 * configurator adjust it, and builds the Cookie header from the stored cookies plus the token.
 * When the options accept cookies, it also stores the server's Set-Cookie values. Options, token
 * and configurator are read on each post, so changing them affects only later requests.
 */
package dk.melnetix.lib.jsonrpc.client;

import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Sends JSON-RPC 2.0 requests to one URL as an HTTP POST (Content-Type application/json) and parses
 * the answers. The authentication token travels in the Cookie header as "authToken=<token>".
 */
public class JSONRPCSession {

    private URL mUrl;
    /**
     * The defaults do not accept cookies, so mCookies stays empty until options that accept them
     * are set.
     */
    private JSONRPCSessionOptions mOptions = new JSONRPCSessionOptions();
    private String mAuthenticationToken;
    private ConnectionConfigurator mConnectionConfigurator;
    /**
     * Cookies kept from the server's Set-Cookie headers when the options accept cookies.
     */
    private Map<String, String> mCookies = new LinkedHashMap<String, String>();

    public JSONRPCSession(URL url) {
        mUrl = url;
    }

    public void setOptions(JSONRPCSessionOptions options) {
        mOptions = options;
    }

    public void setAuthenticationToken(String authenticationToken) {
        mAuthenticationToken = authenticationToken;
    }

    public void setConnectionConfigurator(ConnectionConfigurator connectionConfigurator) {
        mConnectionConfigurator = connectionConfigurator;
    }

    /**
     * A JSON-RPC error answer still parses into a response; only text that cannot be parsed
     * throws.
     */
    public JSONRPC2Response send(JSONRPC2Request request) throws JSONRPCSessionException {
        try {
            return JSONRPC2Response.parse(post(request.toString()));
        } catch (JSONRPC2ParseException e) {
            throw new JSONRPCSessionException(e.getMessage(), e);
        }
    }

    /**
     * Sends the requests as one batch; the answer is a JSON array of responses.
     */
    public List<JSONRPC2Response> send(List<Object> requests) throws JSONRPCSessionException {
        // Each element is cast to JSONRPC2Request, so an element of another type throws
        // ClassCastException rather than JSONRPCSessionException.
        JSONArray batch = new JSONArray();
        for (Object request : requests) {
            batch.add(((JSONRPC2Request) request).toJSONObject());
        }
        // A non-array answer, such as a single error object or text that parses to null, is
        // rejected.
        Object answer = JSONValue.parse(post(batch.toJSONString()));
        if (!(answer instanceof JSONArray)) {
            throw new JSONRPCSessionException("Batch answer is not a JSON array", null);
        }
        List<JSONRPC2Response> responses = new ArrayList<JSONRPC2Response>();
        try {
            for (Object response : (JSONArray) answer) {
                // Each element is turned back into text for JSONRPC2Response.parse. Under JSON-RPC
                // 2.0, responses may come back in a different order from the requests, so callers
                // should match them by id.
                responses.add(JSONRPC2Response.parse(JSONObject.toJSONString((Map<String, ? extends Object>) response)));
            }
        } catch (JSONRPC2ParseException e) {
            throw new JSONRPCSessionException(e.getMessage(), e);
        }
        return responses;
    }

    private String post(String body) throws JSONRPCSessionException {
        try {
            // A fresh connection for each call; the only state carried between calls is the
            // fields.
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            if (mConnectionConfigurator != null) {
                mConnectionConfigurator.configure(conn);
            }
            // These are set after the configurator runs, so they override any method or
            // Content-Type it set.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // For stored cookies {sid=abc} and token "t", this builds "sid=abc; authToken=t; ",
            // and the trailing "; " is cut off below.
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : mCookies.entrySet()) {
                cookie.append(entry.getKey()).append('=').append(entry.getValue()).append("; ");
            }
            if (mAuthenticationToken != null) {
                cookie.append("authToken=").append(mAuthenticationToken).append("; ");
            }
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie.substring(0, cookie.length() - 2));
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // Per HttpURLConnection, an HTTP error status throws IOException here, so error bodies
            // are never read and surface as exceptions.
            InputStream in = conn.getInputStream();
            // Cookies are stored before the body is read, so the next post sends them.
            if (mOptions.acceptCookies()) {
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String setCookie : header.getValue()) {
                            // Only the name=value part before the first ';' is kept: "sid=abc;
                            // Path=/" stores sid -> abc. A pair with no '=' or an empty name is
                            // skipped, and a repeated name overwrites the earlier value.
                            String pair = setCookie.split(";", 2)[0];
                            int eq = pair.indexOf('=');
                            if (eq > 0) {
                                mCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                            }
                        }
                    }
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return answer.toString("UTF-8");
        } catch (IOException e) {
            throw new JSONRPCSessionException(e.toString(), e);
        }
    }
}
