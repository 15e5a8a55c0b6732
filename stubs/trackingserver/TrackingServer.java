// Stand-in for the app's tracking server: keeps the lost-mobile device records in memory. Run: java stubs/trackingserver/TrackingServer.java PORT
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes form-encoded POSTs of imei, city and country at BASE + SUBMIT and BASE + SYNC. Answers "1"
 * and stores the record when all three are non-empty and the IMEI is all digits, else "3" and
 * stores nothing.
 */
public class TrackingServer {

    public static final String BASE = "/gps_tracker/", SUBMIT = "lost_mobile.php", SYNC = "lost_mobile_sync.php";

    private final HttpServer server;
    private final Map<String, String[]> records = new ConcurrentHashMap<>();

    private TrackingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        server.createContext(BASE + SUBMIT, handler);
        server.createContext(BASE + SYNC, handler);
        server.start();
    }

    /**
     * Starts a server on the loopback address; port 0 picks a free port.
     */
    public static TrackingServer start(int port) throws IOException {
        return new TrackingServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Stored records by IMEI, each {imei, city, country}.
     */
    public Map<String, String[]> records() {
        return Collections.unmodifiableMap(records);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestBody());
        String imei = form.get("imei"), city = form.get("city"), country = form.get("country");
        boolean ok = imei != null && imei.matches("[0-9]+") && city != null && !city.isEmpty()
                && country != null && !country.isEmpty();
        if (ok) {
            records.put(imei, new String[]{imei, city, country});
        }
        reply(exchange, 200, ok ? "1" : "3");
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Tracking server at http://localhost:" + server.getPort() + BASE);
    }
}
