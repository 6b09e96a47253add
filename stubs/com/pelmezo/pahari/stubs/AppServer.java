// A stand-in for the app's server (the PHP pages that ApiService calls), for the tests and the
// start on this machine only: seed data from stubs/seed.json, all other state in memory.
package com.pelmezo.pahari.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

public class AppServer {
    static final int PAGE_SIZE = 4;
    private static final Object NOT_FOUND = new Object();
    private static final Set<String> AD_PAGES = Set.of("/getAdsForVideoApp.php", "/updateAdsSeen.php", "/updateBackAdsSeen.php");

    record Video(String videoid, String title, int categoryid, int subcategoryid, int views, int hd) {}

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final List<Video> videos; // in the order they were added
    private final Map<String, String> users = new HashMap<>(); // deviceid to userid
    private final Set<String> adFreeUsers = new HashSet<>();
    private final Map<String, List<String>> lists = new HashMap<>(); // a user's history, favourites, ads seen; oldest first
    private final List<String> reportsAndReviews = new ArrayList<>();
    private final HttpServer server;

    /** Starts listening on the host and port of baseUrl. */
    public AppServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        seed = gson.fromJson(Files.readString(Path.of("stubs/seed.json")), JsonObject.class);
        videos = List.of(gson.fromJson(seed.get("videos"), Video[].class));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // HttpServer's default executor runs one request at a time.
        Object answer = AD_PAGES.contains(path) || "google_pahari_song".equals(query.get("dbname")) ? answer(path, query) : NOT_FOUND;
        // Plain-text answers say "1" when the call took effect and "0" when it was refused.
        byte[] body = (answer == NOT_FOUND ? "not found" : answer instanceof Boolean ? ((Boolean) answer ? "1" : "0")
                : answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == NOT_FOUND ? 404 : Boolean.FALSE.equals(answer) ? 400 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String path, Map<String, String> q) {
        String user = q.getOrDefault(AD_PAGES.contains(path) ? "uid" : "userid", "");
        String videoid = q.getOrDefault("videoid", ""), device = q.getOrDefault("deviceid", "");
        String keyword = q.getOrDefault("keyword", "").toLowerCase(), category = q.get("categoryid");
        List<String> watched = list("history", user), favs = list("favourites", user), adsSeen = list("ads", user);
        List<Video> unwatched = newestFirst(where(v -> !watched.contains(v.videoid)));
        return switch (path) {
            case "/getUserId.php" -> device.isEmpty() ? false : users.computeIfAbsent(device, d -> String.valueOf(users.size() + 1));
            case "/getSettings.php" -> {
                JsonObject settings = seed.getAsJsonObject("settings").deepCopy();
                if (adFreeUsers.contains(user)) settings.addProperty("ads_visibility", 0);
                yield settings;
            }
            case "/updateOnServerThatUserMadeAdFree.php" -> !user.isEmpty() && (adFreeUsers.add(user) || adFreeUsers.contains(user));
            case "/getCategories.php", "/getCategories2.php", "/getCategories3.php" -> seed.get(path.substring(1, path.length() - 4));
            case "/getHomeVideos.php" -> page(videos, q);
            case "/getHomeVideosByCategoryId.php" -> page(where(v -> category.equals("" + v.categoryid)), q);
            case "/getHomeVideosBySubCategoryId.php" -> page(where(v -> q.get("subcategoryid").equals("" + v.subcategoryid)), q);
            case "/getTrendingVideos.php" -> page(videos.stream().sorted(Comparator.comparingInt(v -> -v.views)).toList(), q);
            case "/getLatestVideos.php" -> page(newestFirst(videos), q);
            case "/getHDVideos.php" -> page(where(v -> v.hd == 1), q);
            case "/getSearchVideos.php" -> page(where(v -> !keyword.isEmpty() && v.title.toLowerCase().contains(keyword)), q);
            // A watch moves the video to the newest end of the history.
            case "/insertUserVideo.php" -> video(videoid) != null && (watched.remove(videoid) | watched.add(videoid));
            case "/getHistoryVideos2.php" -> page(newestFirst(videosOf(watched)), q);
            case "/removeHistoryVideo.php" -> watched.remove(videoid);
            case "/addFavouriteVideo.php" -> video(videoid) != null && !favs.contains(videoid) && favs.add(videoid);
            case "/removeFavouriteVideo.php" -> favs.remove(videoid);
            case "/getFavouriteVideos2.php" -> videosOf(favs);
            case "/setFavouriteVideo.php" -> video(videoid) != null && (favs.remove(videoid) || favs.add(videoid))
                    ? Map.of("favourite", favs.contains(videoid) ? 1 : 0, "videos", videosOf(favs)) : false;
            case "/getSuggestedVideos2.php" -> Map.of("favourite", favs.contains(videoid) ? 1 : 0,
                    "videos", where(v -> category.equals("" + v.categoryid) && !v.videoid.equals(videoid)));
            case "/getNotificationVideo.php" -> unwatched.isEmpty() ? "null" : unwatched.get(0);
            case "/getNotificationVideos.php" -> page(unwatched, q);
            case "/updateVideoError.php" -> video(videoid) != null && !q.getOrDefault("reason", "").isEmpty()
                    && reportsAndReviews.add(videoid + ": " + q.get("reason"));
            case "/saveReview.php" -> !q.getOrDefault("review", "").isEmpty() && reportsAndReviews.add(q.get("review"));
            case "/aboutus.php" -> seed.get("about").getAsString();
            case "/getAdsForVideoApp.php" -> {
                List<JsonElement> ads = seed.getAsJsonArray("ads").asList();
                yield ads.stream().filter(ad -> !adsSeen.contains(ad.getAsJsonObject().get("id").getAsString())).findFirst().orElse(ads.get(0));
            }
            case "/updateAdsSeen.php", "/updateBackAdsSeen.php" -> !q.getOrDefault("adid", "").isEmpty() && adsSeen.add(q.get("adid"));
            default -> NOT_FOUND;
        };
    }

    private List<String> list(String kind, String user) {
        return lists.computeIfAbsent(kind + " " + user, k -> new ArrayList<>());
    }

    private Video video(String videoid) {
        return where(v -> v.videoid.equals(videoid)).stream().findFirst().orElse(null);
    }

    private List<Video> videosOf(List<String> videoids) {
        return videoids.stream().map(this::video).toList();
    }

    private List<Video> where(Predicate<Video> keep) {
        return videos.stream().filter(keep).toList();
    }

    private static List<Video> newestFirst(List<Video> list) {
        List<Video> reversed = new ArrayList<>(list);
        Collections.reverse(reversed);
        return reversed;
    }

    /** One page from the offset query, of the videos whose title holds the filter query. */
    private static List<Video> page(List<Video> list, Map<String, String> q) {
        String filter = q.getOrDefault("filter", "");
        return list.stream().filter(v -> v.title.contains(filter))
                .skip(Integer.parseInt(q.getOrDefault("offset", "0"))).limit(PAGE_SIZE).toList();
    }
}
