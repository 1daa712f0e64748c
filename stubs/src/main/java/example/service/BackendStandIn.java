/*
 * Stand-in for the app's REST backend at https://service.example (the server behind BystanderApiV2),
 * which can't be had here: a small HTTP server on 127.0.0.1 that keeps what the app sends and answers
 * from it. Point the app at it with the system property "selmenex.api.endpoint" = getUrl().
 */
package example.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStandIn {
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final HttpServer server;
    private final Map<String, String> deviceArns = new ConcurrentHashMap<>();
    private final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> userSettings = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> recordings = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> incidents = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> streams = new CopyOnWriteArrayList<>();

    /**
     * Binds 127.0.0.1:port (0 = any free port); newsFile holds a JSON array of news items, or an
     * object that is the whole answer (a refusal: status 0 and its message).
     */
    public BackendStandIn(int port, File newsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gcm_token", exchange -> {
            Map<String, String> fields = fields(exchange);
            String token = fields.get("gcm_token");
            String arn = "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/" + fields.get("app_id") + "/"
                    + UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8));
            deviceArns.put(token, arn);
            JsonObject answer = status(1);
            answer.addProperty("device_arn", arn);
            answer(exchange, answer);
        });
        server.createContext("/first_time_install", keep(installs));
        server.createContext("/user_settings", keep(userSettings));
        server.createContext("/start_recording", keep(recordings));
        server.createContext("/incident", keep(incidents));
        server.createContext("/start_streaming", keep(streams));
        server.createContext("/news", exchange -> {
            String news = new String(Files.readAllBytes(newsFile.toPath()), StandardCharsets.UTF_8);
            JsonElement items = JsonParser.parseString(news);
            JsonObject answer = items.isJsonObject() ? items.getAsJsonObject() : status(1);
            if (items.isJsonArray()) answer.add("news_items", items);
            answer(exchange, answer);
        });
        server.createContext("/locations", exchange -> {
            Map<String, String> q = fields(exchange);
            double lat = Double.parseDouble(q.get("latitude"));
            double lon = Double.parseDouble(q.get("longitude"));
            double radius = Double.parseDouble(q.get("radius"));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            JsonArray found = new JsonArray();
            for (Map<String, String> recording : recordings) {
                String[] at = String.valueOf(recording.get("location")).split(",");
                if (at.length != 2) continue;
                double iLat = Double.parseDouble(at[0]);
                double iLon = Double.parseDouble(at[1]);
                long time = Long.parseLong(recording.get("received"));
                String date = day.format(new Date(time));
                if (date.compareTo(q.get("start_date")) < 0 || date.compareTo(q.get("end_date")) > 0
                        || miles(lat, lon, iLat, iLon) > radius) continue;
                JsonObject incident = new JsonObject();
                incident.addProperty("incident_time", time / 1000);
                incident.addProperty("latitude", iLat);
                incident.addProperty("longitude", iLon);
                // a description, note and link the backend holds for the incident (the app sends none)
                for (String field : new String[] {"description", "map_note", "map_url"}) {
                    if (recording.containsKey(field)) incident.addProperty(field, recording.get(field));
                }
                found.add(incident);
            }
            JsonObject answer = status(1);
            answer.add("incidents", found);
            answer(exchange, answer);
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the "selmenex.api.endpoint" system property. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** GCM token -> device ARN answered for it. */
    public Map<String, String> getDeviceArns() {
        return deviceArns;
    }

    /** The fields of each firstTimeInstall (each kept list also has "received", ms). */
    public List<Map<String, String>> getInstalls() {
        return installs;
    }

    /** The fields of each saveUserSettings. */
    public List<Map<String, String>> getUserSettings() {
        return userSettings;
    }

    /**
     * The fields of each startRecording ("location" = "lat,lng") plus "received", ms when it came;
     * getLocations answers those within its area and dates, with any "description", "map_note"
     * and "map_url" kept with them.
     */
    public List<Map<String, String>> getRecordings() {
        return recordings;
    }

    /** The fields of each sendIncidentData, its metadata under "metadata[key]". */
    public List<Map<String, String>> getIncidents() {
        return incidents;
    }

    /** The fields of each startStreaming. */
    public List<Map<String, String>> getStreams() {
        return streams;
    }

    /** Keeps the fields sent, with "received" (ms when they came), and answers status 1. */
    private static HttpHandler keep(List<Map<String, String>> into) {
        return exchange -> {
            Map<String, String> fields = fields(exchange);
            fields.put("received", "" + System.currentTimeMillis());
            into.add(fields);
            answer(exchange, status(1));
        };
    }

    /** The query's and the form body's fields. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[] {query, body}) {
            if (form == null || form.isEmpty()) continue;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }
}
