// Stand-in for the app's backend (http://service.example and http://api.example), which can't be
// had here: a small HTTP server on a local port, reached through Java's proxy setting, with its data
// in stubs/backend/data.json and its files in stubs/backend/files/.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StandInBackend implements AutoCloseable {
    private static final Path HOME = Paths.get("stubs", "backend");
    /** The data it serves, read from data.json when it starts. */
    public final JsonObject data;
    private final HttpServer server;

    /** Starts the server and points Java's HTTP proxy setting at it. */
    public StandInBackend() throws IOException {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("data.json"))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri.getRawQuery());
        switch (uri.getPath()) {
            case "/api/cate": {
                JsonArray cates = new JsonArray();
                for (JsonElement cate : data.getAsJsonArray("cates")) {
                    JsonObject item = new JsonObject();
                    item.add("cate", cate);
                    cates.add(item);
                }
                answer(exchange, ok(cates));
                break;
            }
            case "/api/games":
                answer(exchange, games(query.getOrDefault("cate", ""), query.getOrDefault("name", "")));
                break;
            case "/api/notice":
                answer(exchange, ok(data.getAsJsonArray("notices")));
                break;
            case "/api/config": {
                JsonArray items = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("config").entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", entry.getKey());
                    item.add("url", entry.getValue());
                    items.add(item);
                }
                answer(exchange, ok(items));
                break;
            }
            default:
                file(exchange, HOME.resolve("files" + uri.getPath()));
        }
    }

    /** The games of a category (empty: all) whose name holds the given text (empty: all). */
    private JsonObject games(String cate, String name) {
        boolean known = false;
        for (JsonElement c : data.getAsJsonArray("cates")) {
            known |= c.getAsString().equals(cate);
        }
        if (!cate.isEmpty() && !known) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "404");
            error.addProperty("message", "没有这个分类：" + cate);
            return error;
        }
        JsonArray games = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("games")) {
            JsonObject game = element.getAsJsonObject();
            if ((cate.isEmpty() || game.get("cate").getAsString().equals(cate))
                    && game.get("name").getAsString().contains(name)) {
                games.add(game);
            }
        }
        return ok(games);
    }

    private static JsonObject ok(JsonArray items) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "200");
        body.addProperty("message", "成功");
        body.add("data", items);
        return body;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(path));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
