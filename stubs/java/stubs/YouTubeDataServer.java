// Stands in for the YouTube Data API v3 server: answers search.list and videos.list under
// youtube/v3/ on 127.0.0.1 from the made-up videos in youtube-catalogue.tsv beside this class.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class YouTubeDataServer {
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int LIMIT_MAX_RESULTS = 50;
    private static final String PAGE_TOKEN_PREFIX = "offset";
    private static final Gson GSON = new Gson();

    private record CatalogueVideo(String id, String title, String published, String duration,
                                  long viewCount, long likeCount, double rating) {
    }

    /** By id, in catalogue order (the order of relevance). */
    private final Map<String, CatalogueVideo> catalogue;
    private final HttpServer server;

    private YouTubeDataServer(int port) throws IOException {
        catalogue = readCatalogue();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/search", exchange -> answer(exchange, this::search));
        server.createContext("/youtube/v3/videos", exchange -> answer(exchange, this::videos));
        server.start();
    }

    /** Starts a server on a free port. */
    public static YouTubeDataServer start() throws IOException {
        return new YouTubeDataServer(0);
    }

    /** Starts a server on the given port, as when a server comes back after an outage. */
    public static YouTubeDataServer start(int port) throws IOException {
        return new YouTubeDataServer(port);
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves until the process ends, on the port given as the argument or on a free one. */
    public static void main(String[] args) throws IOException {
        YouTubeDataServer server = new YouTubeDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.rootUrl());
    }

    private static Map<String, CatalogueVideo> readCatalogue() throws IOException {
        Map<String, CatalogueVideo> videos = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                YouTubeDataServer.class.getResourceAsStream("youtube-catalogue.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] columns = line.split("\t");
                videos.put(columns[0], new CatalogueVideo(columns[0], columns[1], columns[2], columns[3],
                        Long.parseLong(columns[4]), Long.parseLong(columns[5]), Double.parseDouble(columns[6])));
            }
        }
        return videos;
    }

    /** Writes the handler's JSON, or a 400 error body when it rejects the parameters. */
    private void answer(HttpExchange exchange, Function<Map<String, List<String>>, JsonObject> handler)
            throws IOException {
        int status = 200;
        JsonObject body;
        try {
            body = handler.apply(parseQuery(exchange.getRequestURI().getRawQuery()));
        } catch (IllegalArgumentException e) {
            status = 400;
            body = object("error", object("code", 400, "message", e.getMessage()));
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Each parameter's values in order; a name may repeat. */
    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /** The videos whose title holds every word of q, sorted by order, one page of them. */
    private JsonObject search(Map<String, List<String>> params) {
        String query = first(params, "q");
        if (query == null) {
            throw new IllegalArgumentException("Required parameter: q");
        }
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<CatalogueVideo> matches = new ArrayList<>();
        for (CatalogueVideo video : catalogue.values()) {
            String title = video.title().toLowerCase(Locale.ROOT);
            boolean allWords = true;
            for (String word : words) {
                allWords &= title.contains(word);
            }
            if (allWords) {
                matches.add(video);
            }
        }
        switch (String.valueOf(first(params, "order"))) {
            case "date" -> matches.sort(Comparator.comparing(CatalogueVideo::published).reversed());
            case "viewCount" -> matches.sort(Comparator.comparingLong(CatalogueVideo::viewCount).reversed());
            case "rating" -> matches.sort(Comparator.comparingDouble(CatalogueVideo::rating).reversed());
            case "title" -> matches.sort(Comparator.comparing(CatalogueVideo::title, String.CASE_INSENSITIVE_ORDER));
            default -> { } // relevance: catalogue order
        }

        String maxResults = first(params, "maxResults");
        int pageSize = maxResults == null ? DEFAULT_MAX_RESULTS : Math.min(Integer.parseInt(maxResults), LIMIT_MAX_RESULTS);
        int offset = Math.min(readPageToken(first(params, "pageToken")), matches.size());
        int end = Math.min(offset + pageSize, matches.size());

        JsonArray items = new JsonArray();
        for (CatalogueVideo video : matches.subList(offset, end)) {
            items.add(object("kind", "youtube#searchResult",
                    "id", object("kind", "youtube#video", "videoId", video.id())));
        }
        JsonObject response = object("kind", "youtube#searchListResponse", "items", items);
        if (end < matches.size()) {
            response.addProperty("nextPageToken", PAGE_TOKEN_PREFIX + end);
        }
        return response;
    }

    /** The offset a page token stands for; no token (or an empty one) is the first page. */
    private static int readPageToken(String token) {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        if (!token.matches(PAGE_TOKEN_PREFIX + "[0-9]{1,9}")) {
            throw new IllegalArgumentException("Invalid page token: " + token);
        }
        return Integer.parseInt(token.substring(PAGE_TOKEN_PREFIX.length()));
    }

    /** The videos named by id (comma lists, repeated or both), in the order asked; unknown ids are left out. */
    private JsonObject videos(Map<String, List<String>> params) {
        JsonArray items = new JsonArray();
        for (String ids : params.getOrDefault("id", List.of())) {
            for (String id : ids.split(",")) {
                CatalogueVideo video = catalogue.get(id);
                if (video != null) {
                    items.add(videoJson(video));
                }
            }
        }
        return object("kind", "youtube#videoListResponse", "items", items);
    }

    /** Thumbnails point at this server, which doesn't serve them, so image loaders keep their placeholder. */
    private JsonObject videoJson(CatalogueVideo video) {
        String thumbnailUrl = rootUrl() + "thumbs/" + video.id() + ".jpg";
        return object("kind", "youtube#video",
                "id", video.id(),
                "snippet", object("title", video.title(),
                        "thumbnails", object("medium", object("url", thumbnailUrl, "width", 320, "height", 180))),
                "contentDetails", object("duration", video.duration()),
                "statistics", object("viewCount", String.valueOf(video.viewCount()),
                        "likeCount", String.valueOf(video.likeCount())));
    }

    /** A JSON object from alternating names and values (strings, numbers or JSON elements). */
    private static JsonObject object(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return object;
    }
}
