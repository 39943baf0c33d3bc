/*
 * Stand-in for the InfoGallery JSON-RPC API (ajax.php) that InfoGalleryManager fetches the app's
 * content from, and for the server that holds the content images. It answers JSON-RPC 2.0 POSTs to
 * /infogallery/ajax.php, single or batch, with the methods searchGalleries, searchChannels,
 * searchInfoObjects, searchMedia and authenticate. The search methods answer
 * {"result":true,"data":{"data":[...]}} with the objects of the data file content.json whose ids
 * the request names (param 5, {"ids":[{"id","customerId"}]}), in the order named, or all of them
 * when the request names none; like the API, at most 60 ids a request are answered. An
 * authToken cookie other than the customer's API key gets {"result":false}.
 * GET /infogallery/images/<name>.png answers a plain placeholder image, one solid colour made from
 * the name.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class InfoGalleryStub {

    private static final File DATA = new File("stubs/stubserver/content.json");
    private static final String IMAGES = "/infogallery/images/";
    /** The most objects the API answers for one request. */
    private static final int LIMIT = 60;

    public void register(HttpServer server) {
        server.createContext("/infogallery/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/infogallery/ajax.php") && exchange.getRequestMethod().equals("POST")) {
                    StubServer.answer(exchange, 200, "application/json; charset=utf-8", rpc(new String(StubServer.read(exchange.getRequestBody()), "UTF-8"), exchange.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8"));
                } else if (path.startsWith(IMAGES) && path.endsWith(".png")) {
                    StubServer.answer(exchange, 200, "image/png", placeholder(path.substring(IMAGES.length())));
                } else {
                    StubServer.answer(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                }
            }
        });
    }

    /** Answers one request object, or a batch (a JSON array) with an array of answers. */
    private String rpc(String body, String cookie) throws IOException {
        Object request = JSONValue.parse(body);
        JSONObject content = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
        // The client sends its API key as the authToken cookie; a key other than the customer's is refused.
        boolean authenticated = true;
        for (String pair : cookie == null ? new String[0] : cookie.split("; ")) {
            if (pair.startsWith("authToken=")) {
                authenticated = pair.equals("authToken=" + content.get("apiKey"));
            }
        }
        if (request instanceof JSONArray) {
            JSONArray answers = new JSONArray();
            for (Object single : (JSONArray) request) {
                answers.add(call(single, content, authenticated));
            }
            return answers.toJSONString();
        }
        return call(request, content, authenticated).toJSONString();
    }

    private JSONObject call(Object request, JSONObject content, boolean authenticated) {
        JSONObject answer = new JSONObject();
        answer.put("jsonrpc", "2.0");
        if (!(request instanceof JSONObject) || !(((JSONObject) request).get("method") instanceof String)) {
            answer.put("id", null);
            answer.put("error", error(-32600, "Invalid Request"));
            return answer;
        }
        JSONObject req = (JSONObject) request;
        String method = (String) req.get("method");
        List<?> params = req.get("params") instanceof List ? (List<?>) req.get("params") : new JSONArray();
        answer.put("id", req.get("id"));

        String list = method.equals("searchGalleries") ? "galleries"
                : method.equals("searchChannels") ? "channels"
                : method.equals("searchInfoObjects") ? "infoObjects"
                : method.equals("searchMedia") ? "media" : null;
        JSONObject result = new JSONObject();
        if (list != null && !authenticated) {
            result.put("result", false);
            result.put("data", new JSONObject());
        } else if (list != null) {
            JSONObject data = new JSONObject();
            data.put("data", select((List<?>) content.get(list), params.size() > 4 ? params.get(4) : null));
            result.put("result", true);
            result.put("data", data);
        } else if (method.equals("authenticate")) {
            // Params: customer id, user name, password; the configured customer is known here.
            boolean known = params.size() > 0 && content.get("customerId").equals(String.valueOf(params.get(0)));
            result.put("result", known);
            result.put("data", new JSONObject());
        } else {
            answer.put("error", error(-32601, "Method not found: " + method));
            return answer;
        }
        answer.put("result", result);
        return answer;
    }

    /** The objects whose ids the filter names, in its order; all objects without a filter of ids. */
    private JSONArray select(List<?> objects, Object filter) {
        JSONArray selected = new JSONArray();
        if (!(filter instanceof Map) || !(((Map<?, ?>) filter).get("ids") instanceof List)) {
            selected.addAll(objects);
            return selected;
        }
        List<?> ids = (List<?>) ((Map<?, ?>) filter).get("ids");
        for (Object wanted : ids.subList(0, Math.min(LIMIT, ids.size()))) {
            Map<?, ?> wantedId = (Map<?, ?>) wanted;
            for (Object object : objects) {
                Map<?, ?> id = (Map<?, ?>) ((Map<?, ?>) object).get("id");
                if (String.valueOf(id.get("id")).equals(String.valueOf(wantedId.get("id")))
                        && String.valueOf(id.get("customerId")).equals(String.valueOf(wantedId.get("customerId")))) {
                    selected.add(object);
                }
            }
        }
        return selected;
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
