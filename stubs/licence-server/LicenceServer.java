/*
 * Stand-in for the licence server (http://appsrv.example/api/...), which cannot be had here.
 * It reads the form fields that VelbemexLicense posts and refuses every request: HTTP 400 with a
 * JSON body {"error": "..."} that names the reason. It never answers a licence as valid.
 * Run on its own: java stubs/licence-server/LicenceServer.java [port]   (port 80 by default)
 * The hosts file beside it points appsrv.example at this machine (-Djdk.net.hosts.file=...).
 */
package licenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LicenceServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LicenceServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("licence server stand-in listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String reason;
        int status = 400;
        switch (path) {
        case "/api/terminal":
            reason = missing(form, "terminal_info", "app");
            if (reason == null) {
                reason = "terminal " + form.get("terminal_info") + " is not registered for app " + form.get("app");
            }
            break;
        case "/api/application":
            reason = missing(form, "terminal_info", "serial_code");
            if (reason == null) {
                reason = "unknown serial code " + form.get("serial_code");
            }
            break;
        case "/api/demo":
            reason = missing(form, "terminal_info", "app");
            if (reason == null) {
                reason = "no demo licence for app " + form.get("app");
            }
            break;
        default:
            status = 404;
            reason = "no such API: " + path;
            break;
        }
        byte[] body = ("{\"error\": \"" + reason.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String missing(Map<String, String> form, String... keys) {
        for (String key : keys) {
            String value = form.get(key);
            if (value == null || value.isEmpty()) {
                return key + " is missing";
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                         URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
