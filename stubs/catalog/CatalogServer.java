// Stand-in for the catalog server (http://catalog.example/android/sportv5.php), which can't be had here.
// It answers GET /android/sportv5.php from channels.tsv beside it (id, category, name, link) with a JSON
// array of {id, name, link}: the channels of category req, narrowed to names that hold find
// (case-insensitive, the app's doubled '' read back as '), or with id the one channel alone.
// package_name and mac_adress are ignored. Start: java stubs/catalog/CatalogServer.java 8080
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogServer {
    private final HttpServer server;
    private final List<String> channels;

    public CatalogServer(int port, Path data) throws IOException {
        channels = Files.readAllLines(data, StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/sportv5.php", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String id = query.get("id");
        String req = query.get("req");
        String find = query.getOrDefault("find", "").replace("''", "'").toLowerCase();

        StringBuilder json = new StringBuilder("[");
        for (String line : channels) {
            String[] f = line.split("\t");
            if (f.length < 4 || (id != null ? !f[0].equals(id)
                    : !f[1].equals(req) || !f[2].toLowerCase().contains(find))) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"id\":").append(quote(f[0]))
                    .append(",\"name\":").append(quote(f[2]))
                    .append(",\"link\":").append(quote(f[3])).append('}');
        }
        byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/catalog/channels.tsv");
        new CatalogServer(port, data);
        System.out.println("Catalog stand-in on http://127.0.0.1:" + port + "/android/sportv5.php");
    }
}
