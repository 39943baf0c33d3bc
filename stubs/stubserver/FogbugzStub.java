/*
 * Stand-in for the Fogbugz scout submit endpoint that FogbugzErrorReporter sends its error reports
 * to (a GET whose query holds the report). It records each report it gets, as the decoded query
 * parameters, in REPORTS, and answers with a small success body.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FogbugzStub {

    /** The reports received, in order; each maps parameter name to decoded value. */
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public void register(HttpServer server) {
        server.createContext("/fogbugz/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> report = new LinkedHashMap<String, String>();
                for (Map.Entry<String, String> parameter : StubServer.query(exchange).entrySet()) {
                    report.put(URLDecoder.decode(parameter.getKey(), "UTF-8"), URLDecoder.decode(parameter.getValue(), "UTF-8"));
                }
                REPORTS.add(report);
                byte[] body = ("<?xml version=\"1.0\"?><Success>Report " + REPORTS.size() + " recorded</Success>").getBytes("UTF-8");
                StubServer.answer(exchange, 200, "text/xml; charset=utf-8", body);
            }
        });
    }
}
