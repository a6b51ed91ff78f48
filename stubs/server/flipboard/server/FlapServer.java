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
import java.util.Base64;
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
 * their version, magazines, metrics, comments, static files, ads. Requests name their user with the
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
        http.createContext("/v1/images/", this::image);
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
            case "/v1/social/userInfo":
                return userInfo(user(p)).toString();
            case "/v1/flipboard/login":
                return login(one(p, "username"), one(p, "password")).toString();
            case "/v1/flipboard/createAccount":
                return createAccount(one(p, "email"), one(p, "password"), p.get("realName")).toString();
            case "/v1/flipboard/checkUsername":
                return ok("result", new JsonPrimitive(findUser("username", one(p, "username")) == null)).toString();
            case "/v1/curator/createMagazine":
                return createMagazine(user(p), one(p, "title"), p.get("description")).toString();
            case "/v1/social/commentary":
                return ok("items", items(commentary(one(p, "oid"), p.containsKey("limit") ? Integer.parseInt(one(p, "limit")) : -1))).toString();
            case "/v1/social/like":
                return ok("items", items(like(user(p), one(p, "oid"), Boolean.parseBoolean(one(p, "like"))))).toString();
            case "/v1/curator/acceptInvite":
                return ok("result", acceptInvite(user(p), one(p, "sectionid"))).toString();
            case "/v1/curator/removeItem":
                return ok("result", removeItem(user(p), one(p, "sectionid"), one(p, "oid"))).toString();
            case "/v1/sections/feed":
                return sectionFeed(one(p, "sectionid"), p.containsKey("pageKey") ? one(p, "pageKey") : null, Integer.parseInt(one(p, "limit")), p.containsKey("userid") ? one(p, "userid") : null).toString();
            case "/v1/social/shortenSection":
                return shorten(one(p, "sectionid")).toString();
            case "/v1/boards/create":
                return createBoard(user(p), one(p, "title"), p.getOrDefault("topics", Collections.emptyList())).toString();
            case "/v1/boards/addSection":
            case "/v1/boards/removeSection":
                return changeBoard(user(p), one(p, "boardId"), one(p, "sectionid"), path.endsWith("addSection")).toString();
            case "/v1/boards/topics":
                return boardTopics(one(p, "title")).toString();
            case "/v1/sections/subsections":
                return subsections(one(p, "sectionid")).toString();
            case "/v1/boards/recommended":
                return recommendedBoards().toString();
            case "/v1/social/metrics":
                return ok("result", userEntries("metrics", user(Collections.singletonMap("userid", p.get("uid"))))).toString();
            case "/v1/social/notifications":
                return ok("result", userEntries("notifications", user(p))).toString();
            case "/v1/social/sectionSearch":
                return sectionSearch(one(p, "q")).toString();
            case "/v1/ads/query":
                return ads(one(p, "sectionid")).toString();
            case "/v1/ads/impression":
            case "/v1/ads/click":
                return adEvent(user(p), path.substring("/v1/ads/".length()), p).toString();
            default:
                if (path.startsWith("/v1/static/")) {
                    JsonElement file = state.getAsJsonObject("staticFiles").get(path.substring("/v1/static/".length()));
                    return file == null ? null : file.getAsString();
                }
                return null;
        }
    }

    /**
     * At most limit items of a section from pageKey (an index) on, with the next pageKey while more
     * remain. A section without items of its own (a board) shows the items of its topics.
     */
    private JsonObject sectionFeed(String remoteid, String pageKey, int limit, String uid) {
        JsonObject section = findSection(remoteid);
        if (section == null) {
            throw new IllegalArgumentException("no such section: " + remoteid);
        }
        JsonArray all = new JsonArray();
        if (section.has("items")) {
            all.addAll(section.getAsJsonArray("items"));
        } else if (section.has("topics")) {
            for (JsonElement id : section.getAsJsonArray("topics")) {
                JsonObject topic = find(state.getAsJsonArray("sections"), id.getAsString());
                if (topic != null) {
                    all.addAll(topic.getAsJsonArray("items"));
                }
            }
        }
        int start = pageKey == null ? 0 : Integer.parseInt(pageKey);
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(start + limit, all.size()); i++) {
            items.add(withCommentary(all.get(i).getAsJsonObject(), uid));
        }
        JsonObject response = ok("items", items);
        if (section.has("meta")) {
            response.add("meta", section.get("meta"));
        }
        if (start + limit < all.size()) {
            response.addProperty("pageKey", Integer.toString(start + limit));
        }
        return response;
    }

    /** Makes the user a contributor of the magazine: it joins their magazines. */
    private JsonObject acceptInvite(JsonObject user, String remoteid) {
        JsonObject magazine = find(state.getAsJsonArray("magazines"), remoteid);
        if (magazine == null) {
            throw new IllegalArgumentException("no such magazine: " + remoteid);
        }
        if (!user.getAsJsonArray("magazines").contains(new JsonPrimitive(remoteid))) {
            user.getAsJsonArray("magazines").add(remoteid);
        }
        return magazine;
    }

    /** Removes an item from a magazine among the user's magazines. */
    private JsonObject removeItem(JsonObject user, String remoteid, String itemId) {
        JsonObject section = findSection(remoteid);
        if (section == null || !user.getAsJsonArray("magazines").contains(new JsonPrimitive(remoteid))) {
            throw new IllegalArgumentException("not the user's magazine: " + remoteid);
        }
        JsonArray items = section.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("id").getAsString().equals(itemId)) {
                return items.remove(i).getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no such item: " + itemId);
    }

    /** An image stored (base64) in the seed's "images". */
    private synchronized void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCounts.merge(path, 1, Integer::sum);
        JsonElement data = state.getAsJsonObject("images").get(path.substring("/v1/images/".length()));
        byte[] bytes = data == null ? new byte[0] : Base64.getDecoder().decode(data.getAsString());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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

    /** The section's ads, in the order the seed lists them. */
    private JsonObject ads(String sectionId) {
        if (findSection(sectionId) == null) {
            throw new IllegalArgumentException("no such section: " + sectionId);
        }
        JsonElement ads = state.getAsJsonObject("ads").get(sectionId);
        return ok("result", ads != null ? ads : new JsonArray());
    }

    /** Records an ad impression or click with its value and tracking urls. */
    private JsonObject adEvent(JsonObject user, String type, Map<String, List<String>> p) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.add("userid", user.get("uid"));
        event.addProperty("value", p.containsKey("value") ? one(p, "value") : null);
        JsonArray urls = new JsonArray();
        p.getOrDefault("url", Collections.emptyList()).forEach(urls::add);
        event.add("urls", urls);
        state.getAsJsonArray("adEvents").add(event);
        return ok();
    }

    /** The values of the recorded ad events of a type ("impression", "click"), in order. */
    public synchronized List<String> adEvents(String type) {
        List<String> values = new ArrayList<>();
        for (JsonElement event : state.getAsJsonArray("adEvents")) {
            if (event.getAsJsonObject().get("type").getAsString().equals(type)) {
                JsonElement value = event.getAsJsonObject().get("value");
                values.add(value.isJsonNull() ? null : value.getAsString());
            }
        }
        return values;
    }

    /**
     * An item's commentary: likes, shares and comments (the latest `limit` when limit >= 0) with
     * their authors' names, and the counts (hidden comments not counted).
     */
    public synchronized JsonObject commentary(String itemId, int limit) {
        List<String> types = new ArrayList<>();
        for (JsonElement e : comments(itemId)) {
            JsonObject c = e.getAsJsonObject();
            types.add(c.has("hidden") && c.get("hidden").getAsBoolean() ? "hidden" : c.get("type").getAsString());
        }
        int comments = Collections.frequency(types, "comment");
        int skip = limit < 0 ? 0 : Math.max(0, comments + Collections.frequency(types, "hidden") - limit);
        JsonArray list = new JsonArray();
        for (JsonElement e : comments(itemId)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (c.get("type").getAsString().equals("comment") && skip-- > 0) {
                continue;
            }
            JsonObject author = find(state.getAsJsonArray("users"), "uid", c.get("userid").getAsString());
            c.add("authorDisplayName", author.get("realName"));
            c.add("authorUsername", author.get("username"));
            list.add(c);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", itemId);
        item.add("commentary", list);
        item.addProperty("commentCount", comments);
        item.addProperty("likeCount", Collections.frequency(types, "like"));
        item.addProperty("shareCount", Collections.frequency(types, "share"));
        return item;
    }

    /** A feed item as served to the user: with its commentary and whether the user likes it. */
    public synchronized JsonObject withCommentary(JsonObject item, String uid) {
        JsonObject served = item.deepCopy();
        served.add("commentary", commentary(item.get("id").getAsString(), -1));
        served.addProperty("liked", uid != null && likes(uid, item.get("id").getAsString()));
        return served;
    }

    /** Whether the user likes the item. */
    public synchronized boolean likes(String uid, String itemId) {
        return comments(itemId).contains(likeEntry(uid));
    }

    private JsonObject like(JsonObject user, String itemId, boolean like) {
        JsonObject entry = likeEntry(user.get("uid").getAsString());
        comments(itemId).remove(entry);
        if (like) {
            comments(itemId).add(entry);
        }
        return commentary(itemId, -1);
    }

    private static JsonObject likeEntry(String uid) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "like");
        entry.addProperty("userid", uid);
        return entry;
    }

    private JsonArray comments(String itemId) {
        JsonObject comments = state.getAsJsonObject("comments");
        if (!comments.has(itemId)) {
            comments.add(itemId, new JsonArray());
        }
        return comments.getAsJsonArray(itemId);
    }

    private static JsonArray items(JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        return items;
    }

    private JsonObject updateProfile(JsonObject user, Map<String, List<String>> p) {
        JsonObject owner = p.containsKey("username") ? findUser("username", one(p, "username")) : null;
        if (owner != null && owner != user) {
            throw new IllegalArgumentException("username taken");
        }
        for (String field : new String[]{"realName", "description", "imageURL", "username"}) {
            if (p.containsKey(field)) {
                user.addProperty(field.equals("imageURL") ? "profileImage" : field, one(p, field));
            }
        }
        return userInfo(user);
    }

    /** The user as the app sees it: no password, magazines spelled out. */
    private JsonObject userInfo(JsonObject user) {
        JsonObject info = ok();
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (!field.getKey().equals("password") && !field.getKey().equals("magazines")) {
                info.add(field.getKey(), field.getValue());
            }
        }
        JsonArray magazines = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("magazines")) {
            magazines.add(find(state.getAsJsonArray("magazines"), id.getAsString()));
        }
        info.add("magazines", magazines);
        return info;
    }

    /** By email (a name with an @) or username; a wrong password gets the same failure as an unknown name. */
    private JsonObject login(String name, String password) {
        JsonObject user = findUser(name.contains("@") ? "email" : "username", name);
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
            return failure("The email or password is invalid");
        }
        return userInfo(user);
    }

    private JsonObject createAccount(String email, String password, List<String> realName) {
        if (findUser("email", email) != null) {
            return failure("An account already uses " + email);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", Integer.toString(2000 + nextId++));
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("confirmedEmail", false);
        if (realName != null) {
            user.addProperty("realName", realName.get(0));
        }
        user.add("magazines", new JsonArray());
        state.getAsJsonArray("users").add(user);
        JsonObject info = userInfo(user);
        info.addProperty("newAccount", true);
        return info;
    }

    private JsonObject createMagazine(JsonObject user, String title, List<String> description) {
        if (title.trim().isEmpty()) {
            throw new IllegalArgumentException("a magazine needs a title");
        }
        JsonObject magazine = new JsonObject();
        magazine.addProperty("remoteid", "mag-new-" + nextId++);
        magazine.addProperty("title", title);
        magazine.addProperty("description", description == null ? "" : description.get(0));
        magazine.addProperty("magazineVisibility", "public");
        state.getAsJsonArray("magazines").add(magazine);
        user.getAsJsonArray("magazines").add(magazine.get("remoteid"));
        return ok("result", magazine);
    }

    /** A user whose field matches, ignoring case. */
    private JsonObject findUser(String field, String value) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            JsonElement found = user.getAsJsonObject().get(field);
            if (found != null && !found.isJsonNull() && found.getAsString().equalsIgnoreCase(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject failure(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("success", false);
        response.addProperty("errormessage", message);
        return response;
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
            // A board made from another board takes that board's topics.
            JsonObject source = find(state.getAsJsonArray("boards"), id);
            if (source != null) {
                topics.addAll(source.getAsJsonArray("topics"));
            } else {
                topics.add(id);
            }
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

    /** A board's subsections: its topics. */
    private JsonObject subsections(String remoteid) {
        JsonObject board = find(state.getAsJsonArray("boards"), remoteid);
        if (board == null) {
            throw new IllegalArgumentException("no such board: " + remoteid);
        }
        JsonArray resources = new JsonArray();
        for (JsonElement id : board.getAsJsonArray("topics")) {
            JsonObject topic = find(state.getAsJsonArray("topics"), id.getAsString());
            if (topic != null) {
                resources.add(topic);
            }
        }
        return ok("resources", resources);
    }

    private JsonObject recommendedBoards() {
        JsonArray results = new JsonArray();
        for (JsonElement board : state.getAsJsonArray("boards")) {
            JsonElement editorial = board.getAsJsonObject().get("editorial");
            if (editorial != null && editorial.getAsBoolean()) {
                JsonObject info = topicInfo(board.getAsJsonObject());
                int followers = 0;
                for (Map.Entry<String, JsonElement> entry : state.getAsJsonObject("favorites").entrySet()) {
                    if (entry.getValue().getAsJsonObject().getAsJsonArray("sectionIds").contains(info.get("remoteid"))) {
                        followers++;
                    }
                }
                info.addProperty("followers", followers);
                results.add(info);
            }
        }
        return ok("editorialResults", results);
    }

    /** One user's entries in a per-user table (metrics, notifications); none when it has none. */
    private JsonArray userEntries(String table, JsonObject user) {
        JsonElement entries = state.getAsJsonObject(table).get(user.get("uid").getAsString());
        return entries == null ? new JsonArray() : entries.getAsJsonArray();
    }

    /** Sections, boards and topics whose title holds the query, grouped by feed type. */
    private JsonObject sectionSearch(String query) {
        Map<String, JsonArray> categories = new LinkedHashMap<>();
        List<JsonElement> found = new ArrayList<>();
        for (String table : new String[]{"sections", "boards", "topics"}) {
            for (JsonElement element : state.getAsJsonArray(table)) {
                JsonObject section = element.getAsJsonObject();
                if (section.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))
                        && !found.contains(section.get("remoteid")) && found.add(section.get("remoteid"))) {
                    categories.computeIfAbsent(section.get("feedType").getAsString(), k -> new JsonArray()).add(topicInfo(section));
                }
            }
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> category : categories.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty("category", category.getKey());
            json.add("searchResultItems", category.getValue());
            result.add(json);
        }
        return ok("result", result);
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
        return find(array, "remoteid", remoteid);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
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
