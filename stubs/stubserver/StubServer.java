/*
 * Stand-in for the servers that the app and its library talk to and that can't be had here: the
 * InfoGallery JSON-RPC API, the images web service, the highscore backend and the Fogbugz scout
 * submit endpoint. One small HTTP server on the loopback address, at the port that the app's
 * settings (res/values/config.xml) point at. Each part registers its own paths.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The port that res/values/config.xml names. */
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    private static HttpServer server;

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized HttpServer start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            new InfoGalleryStub().register(server);
            new ImagesStub().register(server);
            new HighscoreStub().register(server);
            new FogbugzStub().register(server);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        return server;
    }

    /** The query's parameters as sent, not decoded, in their order. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return query;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
