/*
 * Asks the Modrinth API which side each mod file runs on and turns the answers into
 * classifications. lookup validates a batch of SHA-512 hex hashes and POSTs them to
 * /version_files. It keeps only versions whose file hash, loader and game version match the
 * CompatibilityContext, fetches projects in one GET for versions lacking their own environment,
 * and returns one ModrinthCache.Entry per requested hash. All HTTP goes through Transport, which
 * production backs with HttpURLConnection, and a non-200 status surfaces as ApiFailure.
 * classification maps an entry to a ModClassification, and combine merges that with a local one.
 */
package com.eltero.modhub.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ModrinthClient {
    /**
     * Every environment value accepted from Modrinth. lookup maps any other value to "unknown",
     * and the cache rejects files that hold other values.
     */
    public static final Set<String> ENVIRONMENTS = new HashSet<String>(Arrays.asList(
            "client_only", "server_only", "dedicated_server_only", "client_and_server",
            "client_only_server_optional", "server_only_client_optional",
            "singleplayer_only", "client_or_server", "client_or_server_prefers_both", "unknown"));

    /**
     * Status, body text and clamped wait in seconds from one request. The body is empty for any
     * status other than 200.
     */
    public static final class Response {
        private final int status;
        private final String body;
        private final long retrySeconds;
        public Response(int status, String body, long retrySeconds) { this.status = status; this.body = body; this.retrySeconds = retrySeconds; }
        public int status() { return status; }
        public String body() { return body; }
        public long retrySeconds() { return retrySeconds; }

        @Override
        public boolean equals(Object value) {
            if (this == value) return true;
            if (!(value instanceof Response other)) return false;
            return status == other.status && Objects.equals(body, other.body) && retrySeconds == other.retrySeconds;
        }

        @Override
        public int hashCode() {
            return Objects.hash(status, body, retrySeconds);
        }
    }
    /**
     * Sends one request from a method, a path relative to the API base and a JSON body, or null
     * for no body. The constructor accepts any implementation.
     */
    @FunctionalInterface
    public interface Transport { Response request(String method, String path, String jsonBody) throws IOException; }
    private final Transport transport;
    private final CompatibilityContext context;
    public ModrinthClient(Transport transport) {
        this(transport, new CompatibilityContext("1.20.1", "forge"));
    }
    public ModrinthClient(Transport transport, CompatibilityContext context) {
        this.transport = transport;
        this.context = context;
    }
    public CompatibilityContext context() { return context; }

    public static ModrinthClient production(String version) {
        return production(version, new CompatibilityContext("1.20.1", "forge"));
    }

    public static ModrinthClient production(String version, CompatibilityContext context) {
        return new ModrinthClient((method, path, body) -> {
            // The base URL can be overridden with the modhub.modrinth.url system property.
            HttpURLConnection connection = (HttpURLConnection) URI.create(System.getProperty("modhub.modrinth.url", "https://api.modrinth.com/v2") + path)
                    .toURL().openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(8000);
            // Redirects are not followed, so a 3xx response comes back as a non-200 status and
            // fails in json.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", "example-author/Mod-Hub/" + version);
            connection.setRequestProperty("Accept", "application/json");
            try {
                if (body != null) {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(bytes.length);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream output = connection.getOutputStream()) { output.write(bytes); }
                }
                int status = connection.getResponseCode();
                // Retry-After is tried first. A missing header hands parseLong a null, which
                // throws NumberFormatException, so X-Ratelimit-Reset is tried next, and 900 is
                // kept if neither parses.
                long retry = 900;
                try { retry = Long.parseLong(connection.getHeaderField("Retry-After")); }
                catch (NumberFormatException ignored) {
                    try { retry = Long.parseLong(connection.getHeaderField("X-Ratelimit-Reset")); }
                    catch (NumberFormatException ignoredAgain) { }
                }
                String text = "";
                // Only a 200 response body is read, and anything longer than 4 MiB is rejected.
                if (status == 200) {
                    try (InputStream input = connection.getInputStream()) {
                        byte[] bytes = Io.readLimited(input, 4 * 1024 * 1024);
                        if (bytes.length > 4 * 1024 * 1024) throw new IOException("Respuesta demasiado grande");
                        text = new String(bytes, StandardCharsets.UTF_8);
                    }
                }
                // The wait is clamped to the range 60 to 86400 seconds, so a header of 5 yields 60
                // and no header yields 900.
                return new Response(status, text, Math.max(60, Math.min(86400, retry)));
            } finally {
                connection.disconnect();
            }
        }, context);
    }

    public Map<String, ModrinthCache.Entry> lookup(List<String> hashes, long now) throws IOException {
        // An empty batch returns at once without sending any request.
        if (hashes.isEmpty()) return Collections.emptyMap();
        // More than 100 hashes, or any value that is not 128 lowercase hex characters, rejects the
        // whole batch before anything is sent.
        if (hashes.size() > 100 || hashes.stream().anyMatch(h -> !h.matches("[0-9a-f]{128}"))) {
            throw new IOException("Lote no válido");
        }
        // Parse failures and unexpected JSON shapes become an IOException. ApiFailure is already
        // an IOException and passes through unchanged.
        try {
            JsonObject request = new JsonObject();
            JsonArray array = new JsonArray();
            hashes.forEach(array::add);
            request.add("hashes", array);
            request.addProperty("algorithm", "sha512");
            JsonObject versions = json(transport.request("POST", "/version_files", request.toString())).getAsJsonObject();
            Map<String, JsonObject> matches = new LinkedHashMap<String, JsonObject>();
            Set<String> projectIds = new LinkedHashSet<String>();
            for (String hash : hashes) {
                // A hash is left out of matches if it is absent from the response, if its version
                // has malformed ids, or if that version lacks the context's loader or game
                // version. Such hashes later become misses.
                if (!versions.has(hash)) continue;
                JsonObject version = versions.getAsJsonObject(hash);
                if (!validId(version, "id") || !validId(version, "project_id")
                        || !contains(version.getAsJsonArray("loaders"), context.loader())
                        || !contains(version.getAsJsonArray("game_versions"), context.minecraft())) continue;
                boolean exactFile = false;
                // The version must list a file whose sha512 equals the requested hash. A missing
                // files array throws, and lookup reports that as an invalid response.
                for (JsonElement file : version.getAsJsonArray("files")) {
                    JsonObject sums = file.getAsJsonObject().getAsJsonObject("hashes");
                    if (hash.equals(string(sums, "sha512"))) exactFile = true;
                }
                if (!exactFile) continue;
                matches.put(hash, version);
                // Only versions with no environment string of their own need their project's data.
                if (string(version, "environment").isEmpty()) projectIds.add(version.get("project_id").getAsString());
            }
            Map<String, JsonObject> projects = new HashMap<String, JsonObject>();
            if (!projectIds.isEmpty()) {
                JsonArray ids = new JsonArray();
                projectIds.forEach(ids::add);
                // The project ids are sent as a URL-encoded JSON array, so each batch makes at
                // most one extra call.
                String query = URLEncoder.encode(ids.toString(), "UTF-8");
                for (JsonElement value : json(transport.request("GET", "/projects?ids=" + query, null)).getAsJsonArray()) {
                    JsonObject project = value.getAsJsonObject();
                    // Projects with a malformed id or a type other than mod are dropped, which
                    // makes their versions fall back to "unknown".
                    if (validId(project, "id") && "mod".equals(string(project, "project_type"))) {
                        projects.put(string(project, "id"), project);
                    }
                }
            }
            Map<String, ModrinthCache.Entry> results = new HashMap<String, ModrinthCache.Entry>();
            for (String hash : hashes) {
                JsonObject version = matches.get(hash);
                // Every requested hash gets a result. A miss is stored with an empty project and
                // version, "unknown" and checkedAt now, so the cache retries it after
                // MISS_SECONDS.
                if (version == null) {
                    results.put(hash, new ModrinthCache.Entry("", "", "unknown", false, now));
                    continue;
                }
                String env = string(version, "environment");
                // versionSpecific records whether the environment came from the version itself. It
                // stays true even when an unrecognised version value is replaced by "unknown"
                // below.
                boolean specific = !env.isEmpty();
                if (!specific) env = projectEnvironment(projects.get(string(version, "project_id")));
                if (!ENVIRONMENTS.contains(env)) env = "unknown";
                results.put(hash, new ModrinthCache.Entry(string(version, "project_id"), string(version, "id"), env, specific, now));
            }
            return results;
        } catch (RuntimeException | StackOverflowError e) {
            throw new IOException("Respuesta de Modrinth no válida", e);
        }
    }

    private static JsonElement json(Response response) throws IOException {
        // Any status other than 200 becomes an ApiFailure carrying the response's clamped wait.
        if (response.status() != 200) throw new ApiFailure("Modrinth HTTP " + response.status(), response.retrySeconds());
        return new JsonParser().parse(response.body());
    }

    private static boolean validId(JsonObject value, String key) { return string(value, key).matches("[a-zA-Z0-9]{8}"); }
    /**
     * Returns "" for a null object, a missing key or a value that is not a JSON string, so callers
     * treat all of these as absent.
     */
    private static String string(JsonObject value, String key) {
        return value != null && value.has(key) && value.get(key).isJsonPrimitive()
                && value.getAsJsonPrimitive(key).isString() ? value.get(key).getAsString() : "";
    }
    /**
     * Non-primitive array items are skipped, and a missing array counts as not containing the
     * value.
     */
    private static boolean contains(JsonArray values, String wanted) {
        if (values == null) return false;
        for (JsonElement value : values) {
            if (value.isJsonPrimitive() && wanted.equals(value.getAsString())) return true;
        }
        return false;
    }
    private static String projectEnvironment(JsonObject project) {
        if (project == null) return "unknown";
        // An environment array counts only when all its items agree. ["client_only",
        // "client_only"] gives client_only, while two different values or an empty array give
        // "unknown".
        if (project.has("environment") && project.get("environment").isJsonArray()) {
            Set<String> values = new HashSet<String>();
            for (JsonElement value : project.getAsJsonArray("environment")) values.add(value.getAsString());
            return values.size() == 1 ? values.iterator().next() : "unknown";
        }
        // Without that array, the client_side/server_side pair decides. Any unlisted pair, such as
        // optional/optional, gives "unknown".
        switch (string(project, "client_side") + "/" + string(project, "server_side")) {
            case "required/unsupported": return "client_only";
            case "unsupported/required": return "server_only";
            case "required/required": return "client_and_server";
            case "required/optional": return "client_only_server_optional";
            case "optional/required": return "server_only_client_optional";
            default: return "unknown";
        }
    }

    /**
     * Builds a MODRINTH classification whose reason says whether the data is version-specific and
     * names the project and version ids.
     */
    public static ModClassification classification(ModrinthCache.Entry entry) {
        ModType type;
        // singleplayer_only and unrecognised values both map to the UNKNOWN type.
        // singleplayer_only is carried separately in the flag passed at the end.
        switch (entry.environment()) {
            case "client_only":
                type = ModType.CLIENT;
                break;
            case "server_only":
            case "dedicated_server_only":
                type = ModType.SERVER;
                break;
            case "client_and_server":
            case "client_only_server_optional":
            case "server_only_client_optional":
            case "client_or_server":
            case "client_or_server_prefers_both":
                type = ModType.BOTH;
                break;
            default:
                type = ModType.UNKNOWN;
        }
        String explanation;
        switch (entry.environment()) {
            case "client_only":
                explanation = "Funciona únicamente en el cliente.";
                break;
            case "server_only":
                explanation = "Funciona en el servidor; también puede usarse en un jugador.";
                break;
            case "dedicated_server_only":
                explanation = "Funciona únicamente en un servidor dedicado.";
                break;
            case "client_and_server":
                explanation = "Debe instalarse tanto en el cliente como en el servidor.";
                break;
            case "client_only_server_optional":
                explanation = "Obligatorio en cliente; opcional en servidor. Ambos indica compatibilidad, no obligación en los dos.";
                break;
            case "server_only_client_optional":
                explanation = "Obligatorio en servidor; opcional en cliente. Ambos indica compatibilidad, no obligación en los dos.";
                break;
            case "client_or_server":
                explanation = "Funciona en cualquiera de los dos lados por separado; no es necesario instalarlo en ambos.";
                break;
            case "client_or_server_prefers_both":
                explanation = "Funciona por separado en cada lado y mejora si se instala en ambos.";
                break;
            case "singleplayer_only":
                explanation = "Solo funciona en un jugador. No se asigna un tipo para multijugador.";
                break;
            default:
                explanation = "La información publicada no permite determinar el tipo.";
                break;
        }
        return new ModClassification(type, ModClassification.Origin.MODRINTH,
                (entry.versionSpecific()
                        ? "Datos de la versión exacta identificada por su huella. "
                        : "Datos generales del proyecto; podrían variar entre versiones. ")
                        + explanation + " Proyecto: " + entry.project()
                        + "; versión: " + entry.version() + ".",
                "singleplayer_only".equals(entry.environment()));
    }

    /**
     * A local MANUAL classification always wins. A local DECLARED one keeps its type and gains a
     * warning when Modrinth names a different known type. Any other local origin yields to the
     * remote result unless that result is UNKNOWN without the single-player flag, so a local
     * ESTIMATED CLIENT against a remote singleplayer_only entry returns the remote one.
     */
    public static ModClassification combine(ModClassification local, ModClassification remote) {
        if (remote == null) return local;
        if (local.origin() == ModClassification.Origin.MANUAL) return local;
        if (local.origin() == ModClassification.Origin.DECLARED) {
            if (remote.type() == ModType.UNKNOWN || remote.type() == local.type()) return local;
            // This uses the three-argument constructor, so the result has singleplayerOnly set to
            // false.
            return new ModClassification(local.type(), local.origin(), local.reason()
                    + " Aviso: Modrinth indica " + remote.type().label
                    + ". Se conserva la declaración local; revisa la diferencia.");
        }
        return remote.type() == ModType.UNKNOWN && !remote.singleplayerOnly() ? local : remote;
    }

    /**
     * Raised for non-200 responses, so that a caller can read how many seconds to wait before
     * retrying.
     */
    public static final class ApiFailure extends IOException {
        public final long retrySeconds;
        ApiFailure(String message, long retrySeconds) { super(message); this.retrySeconds = retrySeconds; }
    }
}
