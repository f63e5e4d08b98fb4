// Stand-in for the app's backend (service.example and api.example), which can't be had here: a small
// HTTP and HTTPS server on local ports, reached through Java's proxy settings, with its data in
// stubs/backend/data.json and its files in stubs/backend/files/. Its API answers over HTTPS only,
// with a key made by keytool on first use, which the tests' JVM is set to trust.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInBackend implements AutoCloseable {
    private static final Path HOME = Paths.get("stubs", "backend");
    private static final Path KEYS = Paths.get("target", "stand-in-backend.p12");
    private static final String PASSWORD = "stand-in";
    /** The data it serves, read from data.json when it starts. */
    public final JsonObject data;
    /** Bodies that a test gives in place of the answers of these API paths. */
    public final Map<String, String> bodies = new HashMap<>();
    private final HttpServer server;
    private final HttpsServer secure;
    /** Takes the proxy's CONNECT requests and joins each to the HTTPS server. */
    private final ServerSocket tunnel;

    /** Starts the servers and points Java's HTTP and HTTPS proxy settings at them. */
    public StandInBackend() throws Exception {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("data.json"))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::handle);
        secure.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::tunnel);
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop(0);
        secure.stop(0);
        tunnel.close();
    }

    /** The server's key (made once with keytool), also made the JVM's only trusted certificate. */
    private static SSLContext tls() throws Exception {
        if (!Files.exists(KEYS)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEYS.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=service.example",
                    "-ext", "SAN=dns:service.example,dns:api.example").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        System.setProperty("javax.net.ssl.trustStore", KEYS.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYS)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** Reads each CONNECT request to its blank line, answers it, then passes bytes both ways. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                    last = c == '\r' ? last : c;
                }
                Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, target);
                pipe(target, client);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // either side closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri.getRawQuery());
        if (uri.getPath().startsWith("/api/") && !(exchange instanceof HttpsExchange)) {
            send(exchange, HttpURLConnection.HTTP_FORBIDDEN, "text/plain", "HTTPS only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (bodies.containsKey(uri.getPath())) {
            send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", bodies.get(uri.getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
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
        send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8";
        send(exchange, HttpURLConnection.HTTP_OK, type, Files.readAllBytes(path));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
