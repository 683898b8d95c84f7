/*
 * Stand-in for the stats server that wb4.top20 reports opened pages to
 * (http://stats.example/top20/t20.php), which can't be had here. It listens on 127.0.0.1 on a free
 * port; a JVM whose http.proxyHost and http.proxyPort point at it sends the app's reports here, the
 * app's URL unchanged. It counts each page reported in ulx721 and answers the twenty most reported,
 * most first, one a line.
 */
package stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts sit in an insertion-ordered map under the instance lock. Each request to the context
 * bumps its decoded ulx721 value, if present, and gets back the current top list as UTF-8 lines.
 * The constructor already starts listening, so port() works at once, until stop().
 */
public class StatsServer {

    private final HttpServer server;
    private final Map<String, Integer> reports = new LinkedHashMap<>();

    public StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/top20/t20.php", this::report);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The twenty most reported pages, most first; equal counts in the order first reported. */
    public synchronized List<String> top20() {
        List<Map.Entry<String, Integer>> pages = new ArrayList<>(reports.entrySet());
        pages.sort((a, b) -> b.getValue() - a.getValue());
        List<String> top = new ArrayList<>();
        for (Map.Entry<String, Integer> page : pages.subList(0, Math.min(20, pages.size()))) top.add(page.getKey());
        return top;
    }

    private void report(HttpExchange exchange) throws IOException {
        String page = parameter(exchange.getRequestURI().getRawQuery(), "ulx721");
        byte[] answer;
        synchronized (this) {
            if (page != null) reports.merge(page, 1, Integer::sum);
            answer = String.join("\n", top20()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }

    private static String parameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
