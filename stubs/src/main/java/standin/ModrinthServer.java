// Stand-in for the Modrinth API, two calls only: POST /v2/version_files and GET /v2/projects?ids=.
// Answers are computed from a catalog file (projects, and versions whose jars are hashed at start).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public final class ModrinthServer {
    private final Map<String, JsonObject> projects = new HashMap<>();
    private final Map<String, JsonObject> versionsByHash = new HashMap<>();
    private final HttpServer server;

    private ModrinthServer(int port, Path catalog) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(catalog)).getAsJsonObject();
        Path base = catalog.toAbsolutePath().getParent();
        for (JsonElement item : root.getAsJsonArray("projects")) {
            JsonObject in = item.getAsJsonObject(), out = new JsonObject();
            // Project objects keep only these keys when present, while the real Modrinth API
            // returns many more fields, such as title and slug.
            for (String key : new String[] {"id", "project_type", "client_side", "server_side", "environment"}) {
                if (in.has(key)) out.add(key, in.get(key));
            }
            projects.put(in.get("id").getAsString(), out);
        }
        for (JsonElement item : root.getAsJsonArray("versions")) {
            JsonObject in = item.getAsJsonObject(), out = new JsonObject();
            for (String key : new String[] {"id", "project_id", "loaders", "game_versions", "environment"}) {
                if (in.has(key)) out.add(key, in.get(key));
            }
            JsonArray files = new JsonArray();
            for (JsonElement name : in.getAsJsonArray("files")) {
                Path jar = base.resolve(name.getAsString());
                String hash = sha512(jar);
                // Each file object carries only its SHA-512 hash, while the real API also gives
                // the file's URL, name, size and SHA-1 hash.
                JsonObject sums = new JsonObject(), file = new JsonObject();
                sums.addProperty("sha512", hash);
                file.add("hashes", sums);
                files.add(file);
                versionsByHash.put(hash, out);
            }
            out.add("files", files);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ModrinthServer start(int port, Path catalog) throws IOException {
        return new ModrinthServer(port, catalog);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
            System.out.println(method + " " + path);
            JsonElement reply;
            try {
                if (method.equals("POST") && path.equals("/v2/version_files")) {
                    reply = versionFiles(JsonParser.parseString(new String(
                            exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
                } else if (method.equals("GET") && path.equals("/v2/projects")) {
                    reply = projects(exchange.getRequestURI().getRawQuery());
                } else {
                    // Any other method or path gets 404, though the real API serves many more
                    // routes.
                    send(exchange, 404, "{\"error\":\"not_found\"}");
                    return;
                }
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"error\":\"invalid_input\"}");
                return;
            }
            send(exchange, 200, reply.toString());
        }
    }

    // Object keyed by each requested hash that matches a catalog file; other hashes are left out.
    private JsonObject versionFiles(JsonObject request) {
        // Only sha512 is accepted, and any other algorithm ends in a 400 through the catch in
        // handle, while the real endpoint also takes sha1.
        if (!"sha512".equals(request.get("algorithm").getAsString())) throw new IllegalArgumentException();
        JsonObject reply = new JsonObject();
        for (JsonElement hash : request.getAsJsonArray("hashes")) {
            JsonObject version = versionsByHash.get(hash.getAsString());
            if (version != null) reply.add(hash.getAsString(), version);
        }
        return reply;
    }

    // Array of the catalog projects named in the ids parameter (a URL-encoded JSON array).
    private JsonArray projects(String query) {
        String ids = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("ids=")) ids = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
        }
        JsonArray reply = new JsonArray();
        for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
            JsonObject project = projects.get(id.getAsString());
            if (project != null) reply.add(project);
        }
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    private static String sha512(Path file) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(Files.readAllBytes(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Arguments: PORT CATALOG (port 0 picks a free one). Serves until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ModrinthServer PORT CATALOG");
            System.exit(2);
        }
        ModrinthServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Modrinth stand-in listening on http://127.0.0.1:" + server.port() + "/v2");
        System.out.flush();
        Thread.currentThread().join();
    }
}
