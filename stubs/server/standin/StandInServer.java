// Stand-in for the app's server (ServiceConstants.BASE_URL), which cannot be reached from here.
// It answers every endpoint that the app's Retrofit services call, from the data files in
// stubs/data, and computes what the real one computes: distances from the asked position,
// opening statuses from the opening hours at this moment, the chain's ids, geocoding within a
// short list of places, language packs whose urls point back at it, and order trackers.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {
    /** Without a chain's ids, restaurants within this many kilometres are near. */
    private static final double NEAR_KM = 25;

    public static class Answer {
        public final int code;
        public final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private final String mBaseUrl;
    private HttpServer mHttpServer;

    /** baseUrl: where the app reaches this server, ending in "/", for the links it hands out. */
    public StandInServer(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /** Serves on a free port of this machine's loopback address; returns the base url. */
    public static StandInServer serve() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServer server = new StandInServer("http://localhost:" + httpServer.getAddress().getPort() + "/api/");
        server.mHttpServer = httpServer;
        httpServer.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            Answer answer = server.answer(path, query(exchange.getRequestURI().getRawQuery()));
            byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();
        return server;
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    public static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** path: the request path after the base url, e.g. "restaurant/". */
    public Answer answer(String path, Map<String, String> query) {
        String[] segments = path.split("/");
        switch (segments[0]) {
            case "device_location":
                return ok(data("device_location.json"));
            case "v2":
                return path.equals("v2/maps_proxy/geocode") ? geocode(query.getOrDefault("address", ""), query.get("components")) : notFound();
            case "restaurant":
                return segments.length > 1 ? restaurant(Long.parseLong(segments[1])) : nearbyRestaurants(query);
            case "restaurant_status":
                return restaurantStatus(query.getOrDefault("ids", ""));
            case "white_label":
                return whiteLabel(query.getOrDefault("bundle_id", ""));
            case "translation":
                return segments.length == 1 ? notFound() : segments[1].equals("language_pack") ? languagePacks() : languagePack(segments);
            case "order_tracker":
                return segments.length > 1 ? orderTracker(segments[1]) : notFound();
            default:
                return notFound();
        }
    }

    /**
     * The answer follows the shape of Google's Geocoding API (results with types and
     * geometry.location, status OK or ZERO_RESULTS), but only finds places whose name from
     * places.json appears in the address, and its results carry no formatted_address,
     * address_components or place_id, which that API returns.
     */
    private Answer geocode(String address, String components) {
        String country = components == null ? null : components.replace("country:", "");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : data("places.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            boolean inCountry = country == null || place.get("country").getAsString().equalsIgnoreCase(country);
            if (inCountry && address.toLowerCase(Locale.ROOT).contains(place.get("name").getAsString().toLowerCase(Locale.ROOT))) {
                matches.add(place);
            }
        }
        // The most precise match comes first; a country only when nothing smaller matched.
        matches.sort(Comparator.comparing(place -> place.get("types").toString().contains("\"country\"")));
        JsonArray results = new JsonArray();
        for (JsonObject place : matches) {
            JsonObject location = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("types", place.get("types"));
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject body = new JsonObject();
        body.add("results", results);
        body.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return ok(body);
    }

    private Answer nearbyRestaurants(Map<String, String> query) {
        double lat = Double.parseDouble(query.getOrDefault("lat", "0"));
        double lng = Double.parseDouble(query.getOrDefault("lng", "0"));
        String ids = query.getOrDefault("ids", "");
        List<String> chain = Arrays.asList(ids.split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data("restaurants.json").getAsJsonArray()) {
            JsonObject restaurant = element.getAsJsonObject();
            double km = distanceKm(lat, lng, restaurant.get("latitude").getAsDouble(), restaurant.get("longitude").getAsDouble());
            if (ids.isEmpty() ? km <= NEAR_KM : chain.contains(restaurant.get("id").getAsString())) {
                restaurant.addProperty("distance", Math.round(km * 100) / 100.0);
                found.add(withStatus(restaurant));
            }
        }
        found.sort(Comparator.comparingDouble(restaurant -> restaurant.get("distance").getAsDouble()));
        JsonArray restaurants = new JsonArray();
        found.forEach(restaurants::add);
        JsonObject body = new JsonObject();
        body.add("restaurants", restaurants);
        return ok(body);
    }

    private Answer restaurant(long id) {
        JsonObject restaurant = findRestaurant(id);
        return restaurant == null ? notFound() : ok(withStatus(restaurant));
    }

    private Answer restaurantStatus(String ids) {
        List<String> asked = Arrays.asList(ids.split(","));
        JsonObject body = new JsonObject();
        for (JsonElement element : data("restaurants.json").getAsJsonArray()) {
            JsonObject restaurant = element.getAsJsonObject();
            String id = restaurant.get("id").getAsString();
            if (asked.contains(id)) {
                JsonObject entry = new JsonObject();
                entry.add("opening_status", openingStatus(restaurant.getAsJsonArray("opening_hours"), LocalDateTime.now()));
                entry.add("heartbeat_failed", restaurant.get("heartbeat_failed"));
                body.add(id, entry);
            }
        }
        return ok(body);
    }

    private Answer whiteLabel(String bundleId) {
        JsonObject chains = data("chains.json").getAsJsonObject();
        if (!chains.has(bundleId)) {
            return notFound();
        }
        JsonObject body = new JsonObject();
        body.add("restaurant_ids", chains.get(bundleId));
        return ok(body);
    }

    private Answer languagePacks() {
        JsonArray languages = data("languages.json").getAsJsonArray();
        for (JsonElement language : languages) {
            String code = language.getAsJsonObject().get("language_code").getAsString();
            language.getAsJsonObject().addProperty("url", mBaseUrl + "translation/pack/" + code);
        }
        return ok(languages);
    }

    private Answer languagePack(String[] segments) {
        if (segments.length < 3 || !segments[1].equals("pack") || resource("packs/" + segments[2] + ".json") == null) {
            return notFound();
        }
        return ok(data("packs/" + segments[2] + ".json"));
    }

    private Answer orderTracker(String tracker) {
        JsonObject orders = data("orders.json").getAsJsonObject();
        JsonObject restaurant = orders.has(tracker) ? findRestaurant(orders.get(tracker).getAsLong()) : null;
        if (restaurant == null) {
            return notFound();
        }
        JsonObject body = new JsonObject();
        body.add("restaurant_id", restaurant.get("id"));
        body.add("restaurant_name", restaurant.get("name"));
        return ok(body);
    }

    private JsonObject findRestaurant(long id) {
        for (JsonElement element : data("restaurants.json").getAsJsonArray()) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withStatus(JsonObject restaurant) {
        JsonObject status = openingStatus(restaurant.getAsJsonArray("opening_hours"), LocalDateTime.now());
        restaurant.add("opening_status", status);
        restaurant.addProperty("open", status.getAsJsonObject("opening").get("open").getAsBoolean());
        return restaurant;
    }

    /**
     * For the general opening and each kind that has hours: open now, minutes until it opens and
     * until it closes. day_of_week is a bitmask, bit 0 Monday; minutes count from midnight.
     */
    static JsonObject openingStatus(JsonArray openingHours, LocalDateTime now) {
        JsonObject status = new JsonObject();
        status.add("opening", kindStatus(openingHours, "opening", now));
        for (String kind : new String[]{"delivery", "pickup"}) {
            if (openingHours.toString().contains("\"" + kind + "\"")) {
                status.add(kind, kindStatus(openingHours, kind, now));
            }
        }
        return status;
    }

    private static JsonObject kindStatus(JsonArray openingHours, String kind, LocalDateTime now) {
        int today = now.getDayOfWeek().getValue() - 1;
        int minute = now.getHour() * 60 + now.getMinute();
        boolean open = false;
        int openIn = 0, closeIn = 0, soonest = Integer.MAX_VALUE;
        for (JsonElement element : openingHours) {
            JsonObject hours = element.getAsJsonObject();
            if (!hours.get("type").getAsString().equals(kind)) {
                continue;
            }
            int days = hours.get("day_of_week").getAsInt();
            int begin = hours.get("begin_minute").getAsInt();
            int end = hours.get("end_minute").getAsInt();
            if ((days & (1 << today)) != 0 && begin <= minute && minute < end) {
                open = true;
                closeIn = Math.max(closeIn, end - minute);
            }
            for (int dayOffset = 0; dayOffset <= 7; dayOffset++) {
                int start = dayOffset * 1440 + begin - minute;
                if ((days & (1 << ((today + dayOffset) % 7))) != 0 && start > 0) {
                    soonest = Math.min(soonest, start);
                    break;
                }
            }
        }
        if (!open && soonest != Integer.MAX_VALUE) {
            openIn = soonest;
        }
        JsonObject status = new JsonObject();
        status.addProperty("open", open);
        status.addProperty("open_in", openIn);
        status.addProperty("close_in", closeIn);
        return status;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static URL resource(String name) {
        return StandInServer.class.getClassLoader().getResource("stubs/" + name);
    }

    private static JsonElement data(String name) {
        try (InputStream in = resource(name).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, new Gson().toJson(body));
    }

    private static Answer notFound() {
        return new Answer(404, "{\"error\":\"not found\"}");
    }
}
