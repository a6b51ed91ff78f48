// Replacement for the app's content API server (tests and the start only): see the class comment.
package flipboard.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement for the content server ("flap") the app talks to, for tests and the start only (test
 * class path). A small HTTP server on loopback (JDK httpserver) keeping its state in memory, seeded
 * from stubs/server/flap-seed.json: users, sections with items, topics, boards, favorites with
 * their version, magazines, metrics, comments, static files. Requests name their user with the
 * "userid" parameter, as FlapClient sends it.
 */
public class FlapServer {
    public static final File DEFAULT_SEED = new File("stubs/server/flap-seed.json");

    private final JsonObject state;
    private final HttpServer http;
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private final Map<String, Map<String, List<String>>> lastParams = new HashMap<>();
    private int nextId = 1;

    public FlapServer(File seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            state = new JsonParser().parse(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port, seeded from the default seed file. */
    public static FlapServer start() throws IOException {
        FlapServer server = new FlapServer(DEFAULT_SEED);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The number of requests served for a path, e.g. "/v1/social/favorites". */
    public synchronized int requestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    /** The parameters of the last request to a path. */
    public synchronized Map<String, List<String>> lastParams(String path) {
        return lastParams.get(path);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCounts.merge(path, 1, Integer::sum);
        Map<String, List<String>> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buf = new char[1024];
            for (int n; (n = body.read(buf)) > 0; ) {
                text.append(buf, 0, n);
            }
            parse(text.toString(), params);
        }
        lastParams.put(path, params);
        int status = 200;
        String response;
        try {
            response = route(path, params);
            if (response == null) {
                status = 404;
                response = error("no such call: " + path);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            response = error(e.getMessage());
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, Map<String, List<String>> p) {
        switch (path) {
            case "/v1/social/favorites":
                return favorites(user(p)).toString();
            case "/v1/social/addFavorites":
            case "/v1/social/removeFavorites":
                return changeFavorites(user(p), p.getOrDefault("sectionid", Collections.emptyList()), path.endsWith("addFavorites")).toString();
            case "/v1/social/updateUserProfile":
                return updateProfile(user(p), p).toString();
            case "/v1/social/shortenSection":
                return shorten(one(p, "sectionid")).toString();
            case "/v1/boards/create":
                return createBoard(user(p), one(p, "title"), p.getOrDefault("topics", Collections.emptyList())).toString();
            case "/v1/boards/addSection":
            case "/v1/boards/removeSection":
                return changeBoard(user(p), one(p, "boardId"), one(p, "sectionid"), path.endsWith("addSection")).toString();
            case "/v1/boards/topics":
                return boardTopics(one(p, "title")).toString();
            case "/v1/boards/recommended":
                return recommendedBoards().toString();
            default:
                if (path.startsWith("/v1/static/")) {
                    JsonElement file = state.getAsJsonObject("staticFiles").get(path.substring("/v1/static/".length()));
                    return file == null ? null : file.getAsString();
                }
                return null;
        }
    }

    private JsonObject favorites(JsonObject user) {
        JsonObject entry = favoritesEntry(user);
        JsonArray results = new JsonArray();
        for (JsonElement id : entry.getAsJsonArray("sectionIds")) {
            JsonObject section = findSection(id.getAsString());
            if (section != null) {
                results.add(toc(section));
            }
        }
        JsonObject response = ok();
        response.add("results", results);
        response.add("version", entry.get("version"));
        return response;
    }

    /** Adds or removes favorites; any change bumps the version. The result maps each id to it. */
    private JsonObject changeFavorites(JsonObject user, List<String> ids, boolean add) {
        JsonObject entry = favoritesEntry(user);
        JsonArray sectionIds = entry.getAsJsonArray("sectionIds");
        boolean changed = false;
        for (String id : ids) {
            JsonElement value = new JsonPrimitive(id);
            if (add && !sectionIds.contains(value)) {
                if (findSection(id) == null) {
                    throw new IllegalArgumentException("no such section: " + id);
                }
                sectionIds.add(value);
                changed = true;
            } else if (!add) {
                changed |= sectionIds.remove(value);
            }
        }
        if (changed) {
            entry.addProperty("version", entry.get("version").getAsInt() + 1);
        }
        JsonObject map = new JsonObject();
        for (String id : ids) {
            map.add(id, entry.get("version"));
        }
        return ok("result", map);
    }

    private JsonObject updateProfile(JsonObject user, Map<String, List<String>> p) {
        for (String field : new String[]{"realName", "description", "imageURL", "username"}) {
            if (p.containsKey(field)) {
                user.addProperty(field.equals("imageURL") ? "profileImage" : field, one(p, field));
            }
        }
        return ok("result", user);
    }

    private JsonObject shorten(String sectionId) {
        if (findSection(sectionId) == null) {
            throw new IllegalArgumentException("no such section: " + sectionId);
        }
        String code = Integer.toString(nextId++, 36);
        if (!state.has("shortUrls")) {
            state.add("shortUrls", new JsonObject());
        }
        state.getAsJsonObject("shortUrls").addProperty(code, sectionId);
        return ok("result", new JsonPrimitive(baseUrl() + "s/" + code));
    }

    private JsonObject createBoard(JsonObject user, String title, List<String> topicIds) {
        JsonObject board = new JsonObject();
        String boardId = "board-new-" + nextId++;
        board.addProperty("boardId", boardId);
        board.addProperty("remoteid", "flipboard/board%2F" + boardId);
        board.addProperty("title", title);
        board.addProperty("feedType", "board");
        board.add("owner", user.get("uid"));
        JsonArray topics = new JsonArray();
        for (String id : topicIds) {
            topics.add(id);
        }
        board.add("topics", topics);
        state.getAsJsonArray("boards").add(board);
        return boardsResponse(board);
    }

    private JsonObject changeBoard(JsonObject user, String boardId, String sectionId, boolean add) {
        for (JsonElement element : state.getAsJsonArray("boards")) {
            JsonObject board = element.getAsJsonObject();
            if (board.get("boardId").getAsString().equals(boardId)) {
                if (!board.get("owner").equals(user.get("uid"))) {
                    throw new IllegalArgumentException("not the board's owner");
                }
                JsonArray topics = board.getAsJsonArray("topics");
                JsonElement id = new JsonPrimitive(sectionId);
                if (add && !topics.contains(id)) {
                    topics.add(id);
                } else if (!add) {
                    topics.remove(id);
                }
                return boardsResponse(board);
            }
        }
        throw new IllegalArgumentException("no such board: " + boardId);
    }

    /** Topics sharing a word with the board title. */
    private JsonObject boardTopics(String title) {
        JsonArray resources = new JsonArray();
        List<String> words = new ArrayList<>();
        for (String word : title.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        for (JsonElement topic : state.getAsJsonArray("topics")) {
            for (String word : topic.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT).split("\\W+")) {
                if (words.contains(word)) {
                    resources.add(topic);
                    break;
                }
            }
        }
        return ok("resources", resources);
    }

    private JsonObject recommendedBoards() {
        JsonArray results = new JsonArray();
        for (JsonElement board : state.getAsJsonArray("boards")) {
            JsonElement editorial = board.getAsJsonObject().get("editorial");
            if (editorial != null && editorial.getAsBoolean()) {
                results.add(topicInfo(board.getAsJsonObject()));
            }
        }
        return ok("editorialResults", results);
    }

    private JsonObject boardsResponse(JsonObject board) {
        JsonArray results = new JsonArray();
        results.add(toc(board));
        return ok("results", results);
    }

    /** A section or board as the table of contents lists it, with its topics spelled out. */
    private JsonObject toc(JsonObject section) {
        JsonObject toc = new JsonObject();
        for (String field : new String[]{"remoteid", "title", "imageURL", "feedType", "boardId"}) {
            if (section.has(field)) {
                toc.add(field, section.get(field));
            }
        }
        if (section.has("topics")) {
            JsonArray topics = new JsonArray();
            for (JsonElement id : section.getAsJsonArray("topics")) {
                JsonObject topic = find(state.getAsJsonArray("topics"), id.getAsString());
                if (topic != null) {
                    topics.add(topic);
                }
            }
            toc.add("topics", topics);
        }
        return toc;
    }

    private JsonObject topicInfo(JsonObject section) {
        JsonObject info = new JsonObject();
        info.add("remoteid", section.get("remoteid"));
        info.add("title", section.get("title"));
        info.add("feedType", section.get("feedType"));
        return info;
    }

    private JsonObject findSection(String remoteid) {
        JsonObject section = find(state.getAsJsonArray("sections"), remoteid);
        return section != null ? section : find(state.getAsJsonArray("boards"), remoteid);
    }

    private static JsonObject find(JsonArray array, String remoteid) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("remoteid").getAsString().equals(remoteid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject favoritesEntry(JsonObject user) {
        JsonObject favorites = state.getAsJsonObject("favorites");
        String uid = user.get("uid").getAsString();
        if (!favorites.has(uid)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("version", 0);
            entry.add("sectionIds", new JsonArray());
            favorites.add(uid, entry);
        }
        return favorites.getAsJsonObject(uid);
    }

    private JsonObject user(Map<String, List<String>> p) {
        String uid = one(p, "userid");
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no such user: " + uid);
    }

    private static String one(Map<String, List<String>> p, String name) {
        List<String> values = p.get(name);
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return values.get(0);
    }

    private static void parse(String encoded, Map<String, List<String>> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static JsonObject ok() {
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        return response;
    }

    private static JsonObject ok(String name, JsonElement value) {
        JsonObject response = ok();
        response.add(name, value);
        return response;
    }

    private static String error(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("success", false);
        response.addProperty("errormessage", message);
        return response.toString();
    }
}
