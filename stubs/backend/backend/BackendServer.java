/*
 * Stand-in for the app's backend (no such server can be had here): a small HTTPS server for every
 * endpoint the app calls, at the app's own URLs. It listens on 127.0.0.1:443; the JVM of the tests
 * and the launcher resolves the backend's host names to that address and trusts the certificate
 * made at build time (build/backend.sh, pom.xml). Every reply is computed from the request and
 * the state that this instance keeps in memory: accounts, tokens, filters, sender lists, images.
 *
 * A request body is what HttpRequester.postBytes sends: a 4-byte big-endian length of the UTF-8
 * JSON, the JSON, then the image bytes if any. 412 answers a wrong nick, password, token or
 * e-mail, a taken nick and an unknown category; 500 answers a request that can't be read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** Version of the public category list ("ver") and of the alerts ("vam"): the server's own. */
    private static final int CATEGORIES_VERSION = 1;
    private static final int ALERTS_VERSION = 1;
    /** The public categories, the server's own data: code and "subcategory|category". */
    private static final Map<Long, String> CATEGORIES = new TreeMap<>(Map.of(
            101L, "Restaurantes|Comida", 102L, "Cafeterías|Comida",
            201L, "Ropa|Moda", 202L, "Calzado|Moda",
            301L, "Electrónica|Tecnología", 401L, "Peluquerías|Servicios"));
    /** Profile keys that /actualizarvendor changes and that sign-in and sender entries return. */
    private static final String[] PROFILE_KEYS = {"vnd", "ema", "tel", "wtp", "fac", "igr", "las", "lns"};
    private static final String IMAGE_HOST = "https://server.example";

    private final HttpsServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Devices with no account, by push token; they keep only their sender lists here. */
    private final Map<String, Account> devices = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The PONs accepted, as sent (read by tests). */
    private final List<JsonObject> pons = Collections.synchronizedList(new ArrayList<>());
    private long lastKid;

    private static final class Account {
        final long kid;
        String nick;
        String password;
        String token;
        /** Profile values under the keys the app reads ("thu" included). */
        final JsonObject profile = new JsonObject();
        /** The filter centre, null until the account stores one. */
        Double lat;
        Double lng;
        /** False until the account first stores its filters: sign-in then flags it ("flg"). */
        boolean synced;
        /** Per category code: "chk" (0 subscribed), "rad" (km) and "fet" (hours). */
        final Map<Long, JsonObject> filters = new HashMap<>();
        final Set<Long> admitted = new LinkedHashSet<>();
        final Set<Long> rejected = new LinkedHashSet<>();
        int pons;
        int photos;
        int thumbnails;

        Account(long kid, String nick, String password) {
            this.kid = kid;
            this.nick = nick;
            this.password = password;
        }
    }

    private BackendServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts a server with empty state, with the key store named by the backend.* properties. */
    public static BackendServer start() throws Exception {
        char[] password = System.getProperty("backend.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BackendServer backend = new BackendServer(https);
        https.createContext("/", backend::handle);
        https.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public List<JsonObject> getSentPons() {
        return pons;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "");
        String path = exchange.getRequestURI().getPath();
        int status;
        byte[] body;
        String type = "image/jpeg";
        try (InputStream in = exchange.getRequestBody()) {
            byte[] request = in.readAllBytes();
            if (exchange.getRequestMethod().equals("GET")) {
                body = host.equals("server.example") ? images.get(path) : null;
                status = body != null ? 200 : 404;
            } else {
                int length = ByteBuffer.wrap(request).getInt();
                JsonObject json = JsonParser.parseString(
                        new String(request, 4, length, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject reply = new JsonObject();
                status = route(host + path, json, Arrays.copyOfRange(request, 4 + length, request.length), reply);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (RuntimeException e) {
            status = 500;
            body = null;
        }
        if (body == null) {
            body = new byte[0];
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private int route(String endpoint, JsonObject request, byte[] image, JsonObject reply) {
        switch (endpoint) {
            case "api.example/altauser":
                return signUp(request);
            case "api.example/login":
                return signIn(request, reply);
            case "api.example/forgetpass": {
                Account account = accounts.get(text(request, "nic"));
                String email = text(request, "ema");
                return account != null && email != null && email.equals(text(account.profile, "ema")) ? 200 : 412;
            }
            case "api.example/actfcm":
                return registerDevice(request, reply);
            case "api.example/getpublicfiltros":
                reply.addProperty("ver", CATEGORIES_VERSION);
                reply.add("fil", filters(caller(request)));
                return 200;
            default:
                break;
        }
        Account account = caller(request);
        if (account == null) {
            return 412;
        }
        switch (endpoint) {
            case "api.example/setfiltros":
            case "backend.example/setfiltros":
                saveFilters(account, request, reply);
                return 200;
            case "api.example/sendpon":
            case "server.example/subirfoto":
                return sendPon(account, request, image, reply);
            case "server.example/actualizarvendor":
                return updateProfile(account, request);
            case "server.example/actualizarthumbnail":
            case "server.example/subirthumbnail":
                updateThumbnail(account, request, image, reply);
                return 200;
            case "server.example/actualizarpassword":
                account.password = request.get("npa").getAsString();
                account.token = UUID.randomUUID().toString();
                reply.addProperty("tkp", account.token);
                return 200;
            case "server.example/elimuser":
                accounts.remove(account.nick);
                images.keySet().removeIf(path -> path.startsWith("/img/" + account.kid + "/"));
                return 200;
            default:
                return 404;
        }
    }

    private int signUp(JsonObject request) {
        String nick = request.get("nic").getAsString();
        if (accounts.containsKey(nick)) {
            return 412;
        }
        Account account = new Account(++lastKid, nick, request.get("pas").getAsString());
        account.profile.addProperty("ema", request.get("ema").getAsString());
        accounts.put(nick, account);
        return 201;
    }

    /** A new token at each sign-in; the reply is the session ConfigLoader reads. */
    private int signIn(JsonObject request, JsonObject reply) {
        Account account = accounts.get(text(request, "nic"));
        if (account == null || !account.password.equals(text(request, "pas"))) {
            return 412;
        }
        account.token = UUID.randomUUID().toString();
        reply.addProperty("kid", account.kid);
        reply.addProperty("tkp", account.token);
        if (!account.synced) {
            reply.addProperty("flg", 1);
        }
        counters(account, reply);
        if (account.lat != null) {
            reply.addProperty("lat", account.lat);
        }
        if (account.lng != null) {
            reply.addProperty("lng", account.lng);
        }
        account.profile.entrySet().forEach(entry -> reply.add(entry.getKey(), entry.getValue()));
        reply.add("fil", filters(account));
        reply.add("adm", senders(account.admitted));
        reply.add("rch", senders(account.rejected));
        return 200;
    }

    /** A device is known by its push token; the reply holds its sender lists, with no "kid". */
    private int registerDevice(JsonObject request, JsonObject reply) {
        String pushToken = text(request, "fcm");
        Account device = pushToken == null ? new Account(0, null, null) : device(pushToken);
        counters(device, reply);
        reply.add("adm", senders(device.admitted));
        reply.add("rch", senders(device.rejected));
        return 200;
    }

    private static void counters(Account account, JsonObject reply) {
        reply.addProperty("ver", CATEGORIES_VERSION);
        reply.addProperty("vam", ALERTS_VERSION);
        reply.addProperty("sic", account.photos);
        reply.addProperty("stc", account.thumbnails);
    }

    /** A device by whatever push token it sends: an unknown one is a new device. */
    private Account device(String pushToken) {
        return devices.computeIfAbsent(pushToken, token -> new Account(0, null, null));
    }

    /** An account by nick and the token of its last sign-in, or a device by its push token. */
    private Account caller(JsonObject request) {
        String nick = text(request, "nic");
        if (nick == null) {
            String pushToken = text(request, "fcm");
            return pushToken != null ? device(pushToken) : null;
        }
        Account account = accounts.get(nick);
        return account != null && account.token != null && account.token.equals(text(request, "tkp"))
                ? account : null;
    }

    /** Every public category with the account's settings, or the defaults for none. */
    private static JsonArray filters(Account account) {
        JsonArray filters = new JsonArray();
        for (Map.Entry<Long, String> category : CATEGORIES.entrySet()) {
            JsonObject filter = new JsonObject();
            filter.addProperty("cod", category.getKey());
            filter.addProperty("fde", category.getValue());
            JsonObject settings = account != null ? account.filters.get(category.getKey()) : null;
            settings = settings != null ? settings : defaultSettings();
            settings.entrySet().forEach(entry -> filter.add(entry.getKey(), entry.getValue()));
            filters.add(filter);
        }
        return filters;
    }

    private static JsonObject defaultSettings() {
        JsonObject settings = new JsonObject();
        settings.addProperty("chk", 1);
        settings.addProperty("rad", 10);
        settings.addProperty("fet", 24);
        return settings;
    }

    /**
     * Stores the filter centre, the category settings ("fel" unsubscribes, "rad" without it
     * subscribes) and the sender list changes: "adm"/"rch" add nicks or ids, answered by entries
     * under the same key, "ael"/"rel" remove ids.
     */
    private void saveFilters(Account account, JsonObject request, JsonObject reply) {
        account.synced = true;
        if (request.has("lat")) {
            account.lat = request.get("lat").getAsDouble();
        }
        if (request.has("lng")) {
            account.lng = request.get("lng").getAsDouble();
        }
        if (request.has("fil")) {
            for (JsonElement element : request.getAsJsonArray("fil")) {
                JsonObject change = element.getAsJsonObject();
                long code = change.get("cod").getAsLong();
                if (!CATEGORIES.containsKey(code)) {
                    continue;
                }
                JsonObject settings = account.filters.computeIfAbsent(code, c -> defaultSettings());
                if (change.has("rad")) {
                    settings.add("rad", change.get("rad"));
                    settings.addProperty("chk", 0);
                }
                if (change.has("fel")) {
                    settings.addProperty("chk", 1);
                }
                if (change.has("fet")) {
                    settings.add("fet", change.get("fet"));
                }
            }
        }
        addSenders(request, "adm", account.admitted, account.rejected, reply);
        addSenders(request, "rch", account.rejected, account.admitted, reply);
        removeSenders(request, "ael", account.admitted);
        removeSenders(request, "rel", account.rejected);
    }

    /** Each entry is the sender's, or thu "nex" for no such sender, "yeo" for one in the other list. */
    private void addSenders(JsonObject request, String key, Set<Long> list, Set<Long> other, JsonObject reply) {
        if (!request.has(key)) {
            return;
        }
        JsonArray entries = new JsonArray();
        for (JsonElement element : request.getAsJsonArray(key)) {
            Account sender = element.getAsJsonPrimitive().isNumber()
                    ? byKid(element.getAsLong()) : accounts.get(element.getAsString());
            if (sender == null || other.contains(sender.kid)) {
                JsonObject marker = new JsonObject();
                marker.addProperty("thu", sender == null ? "nex" : "yeo");
                entries.add(marker);
            } else {
                list.add(sender.kid);
                entries.add(sender(sender));
            }
        }
        reply.add(key, entries);
    }

    private static void removeSenders(JsonObject request, String key, Set<Long> list) {
        if (request.has(key)) {
            request.getAsJsonArray(key).forEach(element -> list.remove(element.getAsLong()));
        }
    }

    private JsonArray senders(Set<Long> kids) {
        JsonArray entries = new JsonArray();
        for (long kid : kids) {
            Account sender = byKid(kid);
            if (sender != null) {
                entries.add(sender(sender));
            }
        }
        return entries;
    }

    private static JsonObject sender(Account sender) {
        JsonObject entry = sender.profile.deepCopy();
        entry.addProperty("kid", sender.kid);
        entry.addProperty("nic", sender.nick);
        return entry;
    }

    private Account byKid(long kid) {
        return accounts.values().stream().filter(a -> a.kid == kid).findFirst().orElse(null);
    }

    /**
     * A PON to a public category; its photo, when "jpg" marks one, is stored and its URL given
     * as "jpg". Handing the PON to other devices is the push service's work, not this server's.
     * The reply counts this account's PONs ("lng"), photos ("sic") and thumbnails ("stc").
     */
    private int sendPon(Account account, JsonObject request, byte[] image, JsonObject reply) {
        if (!CATEGORIES.containsKey(request.get("fil").getAsLong())) {
            return 412;
        }
        if (request.has("jpg")) {
            if (image.length == 0) {
                return 412;
            }
            reply.addProperty("jpg", storeImage(account, "p" + ++account.photos, image));
        }
        account.pons++;
        pons.add(request);
        counters(account, reply);
        reply.addProperty("lng", account.pons);
        return 200;
    }

    /** "nni" is a new nick, 412 when taken; the other profile keys are stored as sent. */
    private int updateProfile(Account account, JsonObject request) {
        String nick = text(request, "nni");
        if (nick != null) {
            if (accounts.containsKey(nick)) {
                return 412;
            }
            accounts.remove(account.nick);
            account.nick = nick;
            accounts.put(nick, account);
        }
        for (String key : PROFILE_KEYS) {
            if (request.has(key)) {
                account.profile.add(key, request.get(key));
            }
        }
        return 200;
    }

    /** "jpg" with image bytes replaces the thumbnail (thu "error" with none); without, deletes it. */
    private void updateThumbnail(Account account, JsonObject request, byte[] image, JsonObject reply) {
        if (request.has("jpg") && image.length == 0) {
            reply.addProperty("thu", "error");
            return;
        }
        String old = text(account.profile, "thu");
        if (old != null) {
            images.remove(old.substring(IMAGE_HOST.length()));
            account.profile.remove("thu");
        }
        if (request.has("jpg")) {
            String url = storeImage(account, "t" + ++account.thumbnails, image);
            account.profile.addProperty("thu", url);
            reply.addProperty("thu", url);
        }
    }

    private String storeImage(Account account, String name, byte[] image) {
        String path = "/img/" + account.kid + "/" + name + ".jpg";
        images.put(path, image);
        return IMAGE_HOST + path;
    }

    private static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
