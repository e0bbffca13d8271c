// Stand-in for the app's content backend, the BFF (not served here): serves menu, templates, frontpages, articles (with their embedded pages), service pages, jobs, section hierarchy, search and reading lists from stubs/server/data on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server answering the paths the app's repositories build (see app.bff.BffHostProvider,
 * setting "bff.url"). Documents are JSON files under the data folder:
 * capi/menu.json, capi/articleTemplate.json, sectionHierarchyAppData.json, jobs.json,
 * frontpages/{frontpageId}.json, articles/{articleId}.json, teasers/{articleId}.json (the frontpage
 * form of an article, used in reading lists), services/{serviceId}.json and search.jsonl (one search
 * document a line), and for the SDK stand-ins the Remote Config document (remoteconfig.json, path
 * "remoteconfig": see {@link #remoteConfigUrl()}) and the consent settings (usercentrics/{settingsId}.json,
 * see {@link #usercentricsUrl()}), the web site's pages for the app's web view (client=app: ECE{articleId} and sections); the images the documents name (img/...png) are one plain placeholder, their videos (video/...m3u8) a one-second HLS stream from data/video. A user is known by the access token the app sends; reading lists and gifts
 * (giftStatistics, giftedContent/{articleId}; at most GIFT_LIMIT) are kept per user in memory. Access management is served by the sign-in stand-in (stubs/server/signin), whose
 * host the app sends those calls to.
 */
public final class ContentServer implements AutoCloseable {
    public static final int READING_LIST_PAGE_SIZE = 10;

    private static final Pattern ACCESS_TOKEN = Pattern.compile("\"accessToken\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern BODY_TEXT = Pattern.compile("\"bodyText\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern LAST_MODIFIED = Pattern.compile("\"lastModified\"\\s*:\\s*\"([^\"]*)\"");

    private final Path data;
    private final HttpServer server;
    /** Per user (access token): article id -> time saved, in the order saved. */
    private final Map<String, Map<Integer, Long>> readingLists = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, String>> gifts = new ConcurrentHashMap<>();
    public static final int GIFT_LIMIT = 5;

    public ContentServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving; port 0 picks a free port, see {@link #url()}. */
    public ContentServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "bff.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The value for the Firebase Remote Config stand-in's "firebase.remoteconfig.url" setting. */
    public String remoteConfigUrl() {
        return url() + "/remoteconfig";
    }

    /** The value for the Usercentrics stand-in's "usercentrics.settings.url" setting. */
    public String usercentricsUrl() {
        return url() + "/usercentrics";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The data folder: the "bff.data" property, or stubs/server/data seen from the project root or app/. */
    public static Path defaultData() {
        String configured = System.getProperty("bff.data");
        if (configured != null) return Paths.get(configured);
        for (String candidate : new String[] {"stubs/server/data", "../stubs/server/data"}) {
            Path path = Paths.get(candidate);
            if (Files.isDirectory(path)) return path;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dbff.data");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ContentServer server = new ContentServer(defaultData(), port).start();
        System.out.println("Content stand-in on " + server.url() + " serving " + server.data.toAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());

            if (method.equals("GET") && path.equals("frontpageMap")) {
                send(exchange, 200, documentMap("frontpages", query.get("frontpageId"), null));
            } else if (method.equals("GET") && path.equals("capi/articleMap")) {
                send(exchange, 200, documentMap("articles", query.get("articleId"), exchange));
            } else if (method.equals("GET") && (path.equals("capi/menu") || path.equals("capi/articleTemplate")
                    || path.equals("sectionHierarchyAppData") || path.equals("jobs"))) {
                sendDocument(exchange, data.resolve(path + ".json"));
            } else if (method.equals("GET") && path.startsWith("img/") && path.endsWith(".png")) {
                sendImage(exchange);
            } else if (method.equals("GET") && path.startsWith("video/")) {
                sendVideo(exchange, path.substring(6));
            } else if (method.equals("GET") && path.startsWith("embed/") && path.endsWith(".html")) {
                sendPage(exchange, path.substring(6, path.length() - 5));
            } else if (method.equals("GET") && path.equals("remoteconfig")) {
                sendDocument(exchange, data.resolve("remoteconfig.json"));
            } else if (method.equals("GET") && path.startsWith("usercentrics/") && path.endsWith(".json")) {
                sendDocument(exchange, documentPath("usercentrics", path.substring(13, path.length() - 5)));
            } else if (method.equals("GET") && path.equals("capi/service")) {
                sendDocument(exchange, documentPath("services", first(query, "serviceId")));
            } else if (method.equals("GET") && path.equals("search")) {
                send(exchange, 200, search(first(query, "query"), intParam(query, "offset", 0), intParam(query, "rows", 20)));
            } else if (method.equals("PUT") && path.equals("readingListWithPaging")) {
                String user = user(exchange, body);
                if (user == null) send(exchange, 401, "");
                else send(exchange, 200, readingListPage(user, intParam(query, "offset", 0)));
            } else if (path.startsWith("readingListEntry/")) {
                readingListEntry(exchange, method, path.substring("readingListEntry/".length()), body);
            } else if (method.equals("PUT") && path.equals("giftStatistics")) {
                String user = user(exchange, body);
                if (user == null) send(exchange, 401, "");
                else send(exchange, 200, giftStatistics(user));
            } else if (method.equals("PUT") && path.startsWith("giftedContent/")) {
                giftedContent(exchange, path.substring("giftedContent/".length()), body);
            } else if (method.equals("GET") && "app".equals(first(query, "client"))) {
                webPage(exchange, path);
            } else {
                send(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "");
        }
    }

    /**
     * A JSON object of id -> document for the ids that exist. With the exchange given (articles),
     * an article whose lastModified equals the header named after its id is left out: the app
     * already holds that version.
     */
    private String documentMap(String folder, List<String> ids, HttpExchange exchange) throws IOException {
        StringBuilder out = new StringBuilder("{");
        if (ids != null) {
            for (String id : new ArrayList<>(new java.util.LinkedHashSet<>(ids))) {
                Path file = documentPath(folder, id);
                if (file == null || !Files.isRegularFile(file)) continue;
                String document = Files.readString(file).trim();
                if (exchange != null) {
                    String cached = exchange.getRequestHeaders().getFirst(id);
                    Matcher m = LAST_MODIFIED.matcher(document);
                    if (cached != null && m.find() && m.group(1).equals(cached)) continue;
                }
                if (out.length() > 1) out.append(',');
                out.append(quote(id)).append(':').append(document);
            }
        }
        return out.append('}').toString();
    }

    /**
     * Search documents whose line contains the term (any case), one page of them from offset. While hits remain
     * past the page, next is the query string of the following page, sent back as it is.
     */
    private String search(String term, int offset, int limit) throws IOException {
        List<String> hits = new ArrayList<>();
        Path index = data.resolve("search.jsonl");
        if (term != null && !term.isBlank() && Files.isRegularFile(index)) {
            String needle = term.toLowerCase();
            for (String line : Files.readAllLines(index)) {
                if (!line.isBlank() && line.toLowerCase().contains(needle)) hits.add(line.trim());
            }
        }
        List<String> page = hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()));
        int end = offset + page.size();
        String next = end < hits.size() ? quote("query=" + URLEncoder.encode(term, StandardCharsets.UTF_8)
                + "&offset=" + end + "&rows=" + limit) : "null";
        return "{\"searchDocs\":[" + String.join(",", page) + "],\"numFound\":" + hits.size() + ",\"next\":" + next
                + ",\"offset\":" + offset + ",\"rows\":" + page.size() + ",\"query\":" + quote(term == null ? "" : term) + "}";
    }

    private String readingListPage(String user, int offset) throws IOException {
        List<Map.Entry<Integer, Long>> saved = new ArrayList<>(readingLists.getOrDefault(user, Map.of()).entrySet());
        // Newest first, as a reading list is read.
        java.util.Collections.reverse(saved);
        int end = Math.min(offset + READING_LIST_PAGE_SIZE, saved.size());
        StringBuilder items = new StringBuilder();
        for (Map.Entry<Integer, Long> entry : saved.subList(Math.min(offset, saved.size()), end)) {
            Path teaser = documentPath("teasers", String.valueOf(entry.getKey()));
            String frapiArticle = teaser != null && Files.isRegularFile(teaser)
                    ? Files.readString(teaser).trim() : "{\"id\":" + entry.getKey() + "}";
            if (items.length() > 0) items.append(',');
            items.append("{\"frapiArticle\":").append(frapiArticle)
                    .append(",\"savedTimeInMillisecondsSinceEpoch\":").append(entry.getValue()).append('}');
        }
        String next = end < saved.size() ? String.valueOf(end) : "null";
        return "{\"offsetCurrent\":" + offset + ",\"offsetNext\":" + next + ",\"readingListItems\":[" + items + "]}";
    }

    /** PUT saves the article, DELETE removes it, GET tells; each answers whether it is now in the list. */
    private void readingListEntry(HttpExchange exchange, String method, String idText, String body) throws IOException {
        String user = user(exchange, body);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            send(exchange, 404, "");
            return;
        }
        Map<Integer, Long> list = readingLists.computeIfAbsent(user, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        switch (method) {
            case "PUT": list.putIfAbsent(id, System.currentTimeMillis()); break;
            case "DELETE": list.remove(id); break;
            case "GET": break;
            default: send(exchange, 405, ""); return;
        }
        send(exchange, 200, String.valueOf(list.containsKey(id)));
    }

    /** The user's gifts (gifted article ids with the token of their link), the limit and what is left. */
    private String giftStatistics(String user) {
        Map<Integer, String> given = gifts.getOrDefault(user, Map.of());
        StringBuilder items = new StringBuilder();
        synchronized (given) {
            for (Map.Entry<Integer, String> gift : given.entrySet()) {
                if (items.length() > 0) items.append(',');
                items.append("{\"gift\":{\"contentId\":").append(gift.getKey()).append(",\"site\":null,\"ssoId\":")
                        .append(quote(user)).append(",\"nativeAppTokenUrl\":").append(quote(giftUrl(gift.getValue())))
                        .append("},\"status\":{\"giftedDate\":null,\"validationCount\":0,\"validationToken\":")
                        .append(quote(gift.getValue())).append("}}");
            }
        }
        return "{\"giftLimit\":" + GIFT_LIMIT + ",\"giftedContent\":[" + items + "],\"giftsAvailable\":"
                + Math.max(0, GIFT_LIMIT - given.size()) + ",\"giftsGiven\":" + given.size() + "}";
    }

    /** Gives article id as a gift: a new link while gifts are left (403 past the limit), the same link again for an article already given. */
    private void giftedContent(HttpExchange exchange, String idText, String body) throws IOException {
        String user = user(exchange, body);
        if (user == null) {
            send(exchange, 401, "");
            return;
        }
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            send(exchange, 404, "");
            return;
        }
        Map<Integer, String> given = gifts.computeIfAbsent(user, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        String token;
        synchronized (given) {
            token = given.get(id);
            if (token == null) {
                if (given.size() >= GIFT_LIMIT) {
                    send(exchange, 403, "");
                    return;
                }
                token = java.util.UUID.randomUUID().toString();
                given.put(id, token);
            }
        }
        send(exchange, 200, "{\"validationToken\":" + quote(token) + ",\"nativeAppTokenUrl\":" + quote(giftUrl(token)) + "}");
    }

    private String giftUrl(String token) {
        return url() + "/gift/" + token;
    }

    /** The signed-in user: the access token in the body, the "tokens" header or a bearer header. */
    private static String user(HttpExchange exchange, String body) {
        for (String source : new String[] {body, exchange.getRequestHeaders().getFirst("tokens")}) {
            if (source == null) continue;
            Matcher m = ACCESS_TOKEN.matcher(source);
            if (m.find()) return m.group(1);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ") && authorization.length() > 7) {
            return authorization.substring(7);
        }
        return null;
    }

    /** Only plain ids name documents, so a request cannot reach outside the data folder. */
    private Path documentPath(String folder, String id) {
        if (id == null || !id.matches("[A-Za-z0-9_.-]+") || id.contains("..")) return null;
        return data.resolve(folder).resolve(id + ".json");
    }

    private void sendDocument(HttpExchange exchange, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) send(exchange, 404, "");
        else send(exchange, 200, Files.readString(file));
    }

    /**
     * The web site the app's web view shows (client=app): ECE{articleId} is the article's page (its body
     * text), any other path a section page linking every article.
     */
    private void webPage(HttpExchange exchange, String path) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body>");
        if (path.matches("ECE\\d+")) {
            Path file = documentPath("articles", path.substring(3));
            if (file == null || !Files.isRegularFile(file)) {
                send(exchange, 404, "");
                return;
            }
            Matcher body = BODY_TEXT.matcher(Files.readString(file));
            html.append(body.find() ? body.group(1).replace("\\\"", "\"") : "");
        } else {
            try (var files = Files.list(data.resolve("articles"))) {
                files.map(f -> f.getFileName().toString().replace(".json", "")).sorted()
                        .forEach(id -> html.append("<p><a href=\"/ECE").append(id).append("?client=app\">").append(id).append("</a></p>"));
            }
        }
        byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /** Answers JSON; the image, video and embed URLs the documents name (http://127.0.0.1/img/..., video/..., embed/...) point at this server. */
    private void send(HttpExchange exchange, int status, String body) throws IOException {
        String own = url() + "/";
        byte[] bytes = body.replace("http://127.0.0.1/img/", own + "img/").replace("http://127.0.0.1/video/", own + "video/")
                .replace("http://127.0.0.1/embed/", own + "embed/").getBytes(StandardCharsets.UTF_8);
        respond(exchange, status, "application/json; charset=utf-8", bytes);
    }

    /** An embedded page of an article (data/embeds/{name}.html), as HTML. */
    private void sendPage(HttpExchange exchange, String name) throws IOException {
        sendFile(exchange, name.matches("[A-Za-z0-9_-]+") ? data.resolve("embeds").resolve(name + ".html") : null, "text/html; charset=utf-8");
    }

    /** A video's HLS playlist (data/video/{name}.m3u8) or its MPEG-TS segments (.ts): one second of a plain colour, made with ffmpeg. */
    private void sendVideo(HttpExchange exchange, String name) throws IOException {
        sendFile(exchange, name.matches("[A-Za-z0-9_-]+\\.(m3u8|ts)") ? data.resolve("video").resolve(name) : null,
                name.endsWith(".ts") ? "video/mp2t" : "application/vnd.apple.mpegurl");
    }

    /** A data file as it is; 404 where there is none (null: a name that is not plain). */
    private void sendFile(HttpExchange exchange, Path file, String contentType) throws IOException {
        byte[] bytes = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        respond(exchange, bytes.length == 0 ? 404 : 200, contentType, bytes);
    }

    /** Sends {@code bytes} (none: no body) with their content type and closes the exchange. */
    private void respond(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Every image is the same placeholder: a plain PNG in the app's blue, sized by its name (_big, _small, _thumb). */
    private void sendImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int width = path.endsWith("_thumb.png") ? 160 : path.endsWith("_small.png") ? 480 : 960;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, width * 9 / 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(0x9f, 0xb6, 0xcd));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
        exchange.close();
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> query, String key, int fallback) {
        try {
            String value = first(query, key);
            return value == null ? fallback : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
