/*
 * Stand-in for the highscore backend that VCCarlsbergRpcClient and VCCarlsbergDataSource call:
 * JSON-RPC 2.0 rpc.php (getHighscore, redeemTicket, checkTickets, updateSystem), the form POST
 * create_highscore_entry.php (decoded in the charset its Content-Type names, else ISO-8859-1), the
 * multipart upload_image.php, and the uploaded photos under images/<ticket>.jpg. Entries are kept in memory and play in rounds of roundSeconds: when a round
 * ends, its list (best first) becomes the last list and the winner is its first entry. redeemTicket
 * answers 0 for the last round's winner not yet redeemed, 329 for it once redeemed, 327 for any other
 * known ticket and 331 for an unknown one. A request with a missing or wrongly typed parameter gets
 * HTTP 400.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HighscoreStub {

    /** Length of a round in seconds. */
    public static int roundSeconds = 3600;
    private static final int CODE_REDEEMED = 0;
    private static final int CODE_NOT_WINNER = 327;
    public static final int CODE_ALREADY_REDEEMED = 329;
    private static final int CODE_UNKNOWN_TICKET = 331;

    private static long roundEnd;
    private static List<JSONObject> ongoing = new ArrayList<JSONObject>();
    private static List<JSONObject> last = new ArrayList<JSONObject>();
    private static final Map<String, JSONObject> entries = new HashMap<String, JSONObject>();
    private static final Set<String> redeemed = new HashSet<String>();
    private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

    /** Best score first; the sort is stable, so equal scores stay in the order they came. */
    private static final Comparator<JSONObject> BEST_FIRST = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            return Integer.compare(score(b), score(a));
        }
    };

    public void register(HttpServer server) {
        server.createContext("/highscore/rpc.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Object request = JSONValue.parse(new String(StubServer.read(exchange.getRequestBody()), "UTF-8"));
                // A JSON array, which JSON-RPC 2.0 reads as a batch of calls, gets the -32700
                // Parse error here like any other body that is not one object; the standard keeps
                // -32700 for text that is not valid JSON.
                if (!(request instanceof JSONObject)) {
                    send(exchange, 400, error(null, -32700, "Parse error"));
                    return;
                }
                JSONObject call = (JSONObject) request;
                Object params = call.get("params");
                List<?> list = params instanceof List ? (List<?>) params : Collections.emptyList();
                Object result = answer((String) call.get("method"), list);
                if (result == null) {
                    // An unknown method gets -32602 here, the same code as bad params; JSON-RPC
                    // 2.0 names -32601 for a method that is not found.
                    send(exchange, 400, error(call.get("id"), -32602, "Invalid method or params"));
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("jsonrpc", "2.0");
                response.put("id", call.get("id"));
                response.put("result", result);
                send(exchange, 200, response.toJSONString());
            }
        });
        server.createContext("/highscore/create_highscore_entry.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject entry = new JSONObject();
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
                String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim() : "ISO-8859-1";
                for (String pair : new String(StubServer.read(exchange.getRequestBody()), charset).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        entry.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
                    }
                }
                if (entry.get("score") != null) {
                    try {
                        entry.put("score", Integer.parseInt((String) entry.get("score")));
                    } catch (NumberFormatException e) {
                        send(exchange, 400, "{\"result\":false,\"error\":\"score is not a number\"}");
                        return;
                    }
                }
                JSONObject newEntry = create(entry);
                JSONObject data = new JSONObject();
                data.put("newEntry", newEntry);
                JSONObject answer = new JSONObject();
                answer.put("result", true);
                answer.put("data", data);
                send(exchange, 200, answer.toJSONString());
            }
        });
        server.createContext("/highscore/upload_image.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), StubServer.read(exchange.getRequestBody()));
                byte[] ticket = parts.get("ticket");
                byte[] image = parts.get("profileImage");
                String imageUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/highscore/images/";
                if (ticket == null || image == null || !storeImage(new String(ticket, "UTF-8"), image, imageUrl)) {
                    send(exchange, 400, "{\"result\":false}");
                    return;
                }
                send(exchange, 200, "{\"result\":true}");
            }
        });
        server.createContext("/highscore/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/highscore/images/".length());
                byte[] image;
                synchronized (HighscoreStub.class) {
                    image = name.endsWith(".jpg") ? images.get(name.substring(0, name.length() - 4)) : null;
                }
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                StubServer.answer(exchange, 200, "image/jpeg", image);
            }
        });
    }

    /** The result of an RPC method, or null for an unknown method or bad params. */
    private static synchronized Object answer(String method, List<?> params) {
        roll();
        if (params.isEmpty() || !(params.get(0) instanceof String)) {
            return null;
        }
        JSONObject result = new JSONObject();
        if ("getHighscore".equals(method)) {
            JSONObject onGoing = new JSONObject();
            onGoing.put("remaindingTime", remainingSeconds());
            onGoing.put("data", array(ongoing));
            JSONObject lastList = new JSONObject();
            lastList.put("data", array(last));
            JSONObject data = new JSONObject();
            data.put("onGoingHighscore", onGoing);
            data.put("lastHighscore", lastList);
            result.put("result", true);
            result.put("data", data);
        } else if ("redeemTicket".equals(method) && params.size() > 1 && params.get(1) instanceof String) {
            String ticket = (String) params.get(1);
            boolean winner = !last.isEmpty() && ticket.equals(last.get(0).get("ticket"));
            if (!entries.containsKey(ticket)) {
                result.put("code", CODE_UNKNOWN_TICKET);
            } else if (!winner) {
                result.put("code", CODE_NOT_WINNER);
            } else if (!redeemed.add(ticket)) {
                result.put("code", CODE_ALREADY_REDEEMED);
            } else {
                result.put("code", CODE_REDEEMED);
            }
        } else if ("checkTickets".equals(method) && params.size() > 1 && params.get(1) instanceof List) {
            JSONArray redeemedTickets = new JSONArray();
            for (Object ticket : (List<?>) params.get(1)) {
                if (redeemed.contains(ticket)) {
                    redeemedTickets.add(ticket);
                }
            }
            result.put("result", true);
            result.put("data", redeemedTickets);
        } else if ("updateSystem".equals(method)) {
            JSONObject data = new JSONObject();
            data.put("remaindingTime", remainingSeconds());
            data.put("entries", ongoing.size());
            result.put("result", true);
            result.put("data", data);
        } else {
            return null;
        }
        return result;
    }

    private static synchronized JSONObject create(JSONObject entry) {
        roll();
        String ticket = UUID.randomUUID().toString();
        entry.put("ticket", ticket);
        entry.put("imageId", "");
        entry.put("imageUrl", "");
        entry.put("time", (int) (System.currentTimeMillis() / 1000));
        entries.put(ticket, entry);
        ongoing.add(entry);
        Collections.sort(ongoing, BEST_FIRST);
        return entry;
    }

    private static synchronized boolean storeImage(String ticket, byte[] image, String imageUrl) {
        JSONObject entry = entries.get(ticket);
        if (entry == null) {
            return false;
        }
        images.put(ticket, image);
        entry.put("imageId", ticket);
        entry.put("imageUrl", imageUrl + ticket + ".jpg");
        return true;
    }

    /** Ends the rounds whose time is up; the first round starts with the first request. */
    private static void roll() {
        long now = System.currentTimeMillis();
        if (roundEnd == 0) {
            roundEnd = now + roundSeconds * 1000L;
        }
        if (now >= roundEnd) {
            long ended = (now - roundEnd) / (roundSeconds * 1000L) + 1;
            last = ended == 1 ? ongoing : new ArrayList<JSONObject>();
            ongoing = new ArrayList<JSONObject>();
            roundEnd += ended * roundSeconds * 1000L;
        }
    }

    /** Ends the ongoing round now; the next one lasts roundSeconds. */
    public static synchronized void endRound() {
        last = ongoing;
        ongoing = new ArrayList<JSONObject>();
        roundEnd = System.currentTimeMillis() + roundSeconds * 1000L;
    }

    /** Forgets every entry, photo and redeemed ticket, as a fresh backend; the next request starts a round. */
    public static synchronized void reset() {
        ongoing = new ArrayList<JSONObject>();
        last = new ArrayList<JSONObject>();
        entries.clear();
        redeemed.clear();
        images.clear();
        roundEnd = 0;
    }

    /** A copy of the ongoing round's entries, best first. */
    public static synchronized List<Map<String, Object>> ongoingEntries() {
        return new ArrayList<Map<String, Object>>(ongoing);
    }

    private static int remainingSeconds() {
        return (int) ((roundEnd - System.currentTimeMillis() + 999) / 1000);
    }

    private static JSONArray array(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        array.addAll(list);
        return array;
    }

    private static int score(JSONObject entry) {
        return entry.get("score") instanceof Integer ? (Integer) entry.get("score") : 0;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes("UTF-8");
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String error(Object id, int code, String message) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        JSONObject response = new JSONObject();
        response.put("jsonrpc", "2.0");
        response.put("id", id);
        response.put("error", error);
        return response.toJSONString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        StubServer.answer(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }
}
