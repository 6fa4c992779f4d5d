// Stand-in for the video library's servers: part of the replacement server, working from stubs/data/video.
package com.evdafen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server: the video library's servers (settings, saved positions, tracking,
 * media files and licence), working from stubs/data/video. Each started server keeps its own saved
 * positions, seeded from the data.
 *
 * - GET  /services/s3services/mobile/settings[?site=NAME]: the site's settings list; a Value that is a
 *   path becomes a URL on this server, ObletraPortal goes out Base64-encoded.
 * - GET  /services/s3services/mobile/playinfo?DeviceId=&ContentUrl=: the saved position of that content
 *   (matched by path, ignoring case) on that device, 404 when none.
 * - POST /services/s3services/mobile/postplayinfo: saves {"ContentUrl","DeviceId","PlaybackPosition"}.
 * - POST /Analytics/PushEvent/: takes a tracking event that names its action.
 * - GET  /media/NAME: the media, manifest and caption files.
 * - POST /licence/widevine: answers a key request from a known portal (header SWANKPORTAL) for a key it
 *   is entitled to with the content key; otherwise 400 (empty request) or 403/404 with an
 *   ObletraStatusCode (620 unknown portal, 621 unknown key, 622 key not licensed to the portal).
 */
final class VideoServices {
    static final int UNKNOWN_PORTAL = 620;
    static final int UNKNOWN_KEY = 621;
    static final int NOT_ENTITLED = 622;

    private final Path dir = Paths.get("stubs", "data", "video");
    private final Map<String, Integer> positions = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        VideoServices video = new VideoServices();
        video.seedPositions();
        server.createContext("/services/s3services/mobile/settings", video::settings);
        server.createContext("/services/s3services/mobile/playinfo", video::playInfo);
        server.createContext("/services/s3services/mobile/postplayinfo", video::postPlayInfo);
        server.createContext("/Analytics/PushEvent/", video::pushEvent);
        server.createContext("/media/", video::media);
        server.createContext("/licence/widevine", video::licence);
    }

    private void seedPositions() {
        try {
            for (JsonElement e : json("positions.json").getAsJsonArray("positions")) {
                JsonObject p = e.getAsJsonObject();
                positions.put(key(p.get("DeviceId").getAsString(), p.get("ContentPath").getAsString()), p.get("PlaybackPosition").getAsInt());
            }
        } catch (IOException e) {
            throw new IllegalStateException("video data: " + e.getMessage(), e);
        }
    }

    private void settings(HttpExchange ex) throws IOException {
        String site = CoachServices.query(ex).getOrDefault("site", "evdafen");
        JsonElement list = json("settings.json").getAsJsonObject("sites").get(site);
        if (list == null) {
            send(ex, 404, "text/plain", "no settings for site " + site);
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            String k = e.getAsJsonObject().get("Key").getAsString();
            String v = e.getAsJsonObject().get("Value").getAsString();
            if (v.startsWith("/")) v = "http://" + ex.getRequestHeaders().getFirst("Host") + v;
            if (k.equals("ObletraPortal")) v = Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8));
            JsonObject item = new JsonObject();
            item.addProperty("Key", k);
            item.addProperty("Value", v);
            out.add(item);
        }
        send(ex, 200, "application/json", out.toString());
    }

    private void playInfo(HttpExchange ex) throws IOException {
        Map<String, String> q = CoachServices.query(ex);
        String device = q.get("DeviceId"), content = q.get("ContentUrl");
        if (device == null || content == null) {
            send(ex, 400, "text/plain", "DeviceId and ContentUrl are required");
            return;
        }
        Integer position = positions.get(key(device, content));
        if (position == null) {
            send(ex, 404, "text/plain", "no saved position");
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("ContentUrl", content);
        info.addProperty("DeviceId", device);
        info.addProperty("PlaybackPosition", position);
        send(ex, 200, "application/json", info.toString());
    }

    private void postPlayInfo(HttpExchange ex) throws IOException {
        JsonObject info = body(ex);
        if (!"POST".equals(ex.getRequestMethod()) || info == null || !info.has("DeviceId") || !info.has("ContentUrl") || !info.has("PlaybackPosition")) {
            send(ex, 400, "text/plain", "a JSON play info is required");
            return;
        }
        positions.put(key(info.get("DeviceId").getAsString(), info.get("ContentUrl").getAsString()), info.get("PlaybackPosition").getAsInt());
        send(ex, 200, "application/json", "{}");
    }

    private void pushEvent(HttpExchange ex) throws IOException {
        JsonObject event = body(ex);
        if (event == null || !event.has("action")) {
            send(ex, 400, "text/plain", "a JSON event with an action is required");
            return;
        }
        send(ex, 200, "application/json", "{}");
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        Path file = dir.resolve("media").resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(dir.resolve("media")) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found: " + name);
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".xml") ? "application/xml"
                : name.endsWith(".vtt") ? "text/vtt" : name.endsWith(".mpd") ? "application/dash+xml" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void licence(HttpExchange ex) throws IOException {
        byte[] request = ex.getRequestBody().readAllBytes();
        if (request.length == 0) {
            send(ex, 400, "application/json", "{\"Message\":\"empty key request\"}");
            return;
        }
        JsonObject data = json("licences.json");
        String portal = ex.getRequestHeaders().getFirst("SWANKPORTAL");
        JsonElement entitled = portal == null ? null : data.getAsJsonObject("portals").get(portal);
        if (entitled == null) {
            refuse(ex, 403, UNKNOWN_PORTAL, "portal not recognised");
            return;
        }
        String hexRequest = hex(request);
        for (Map.Entry<String, JsonElement> key : data.getAsJsonObject("keys").entrySet()) {
            if (!hexRequest.contains(key.getKey())) continue;
            if (!entitled.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(key.getKey()))) {
                refuse(ex, 403, NOT_ENTITLED, "content not licensed to this portal");
                return;
            }
            JsonObject k = new JsonObject();
            k.addProperty("kty", "oct");
            k.addProperty("kid", b64url(key.getKey()));
            k.addProperty("k", b64url(key.getValue().getAsString()));
            JsonArray keys = new JsonArray();
            keys.add(k);
            JsonObject licence = new JsonObject();
            licence.add("keys", keys);
            licence.addProperty("type", "temporary");
            send(ex, 200, "application/json", licence.toString());
            return;
        }
        refuse(ex, 404, UNKNOWN_KEY, "no key for this content");
    }

    private static void refuse(HttpExchange ex, int status, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("ObletraStatusCode", code);
        body.addProperty("Message", message);
        send(ex, status, "application/json", body.toString());
    }

    private static String key(String device, String contentUrl) {
        String path = contentUrl;
        try {
            String p = URI.create(contentUrl).getPath();
            if (p != null) path = p;
        } catch (IllegalArgumentException ignored) {
            // not a URL: the whole value names the content
        }
        return device + "|" + path.toLowerCase(Locale.US);
    }

    private JsonObject json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try {
            return new Gson().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static String b64url(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
