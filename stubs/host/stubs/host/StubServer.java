/*
 * Stand-in for the Vuit backend (main API, live logging API, white-label API, HLS media, web pages and the
 * sign-in service) for tests and the start run; not the real service. One JDK HttpServer on 127.0.0.1
 * (behind LoopbackHttps' front on the port, which takes the TLS of the sign-in domain):
 *   {base}2.0/...      DwidioApi and LiveLoggingApi (logevents)
 *   {base}v3/...       white-label API: channels?stationId=, streams?typeId=&categoryId=&program=,
 *                      adbreaks/{mediaId}.json, POST adctx
 *   {base}schedules/{stationId}.json   schedules (the channels' scheduleUrls)
 *   {base}media/{live|vod}/{name}.m3u8 tiny HLS playlists and segments
 *   {base}pages/{tos,privacy,ca_privacy,optoutinfo}.html, {base}img/..., {base}ads/vast.xml
 *   {base}authorize, oauth/token, userinfo, dbconnections/change_password, v2/logout, .well-known/jwks.json (SignIn)
 * Data comes from stubs/server-data.json (see Catalog); what the app sends is kept in memory and can be
 * read back through the accessors below.
 */
package stubs.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final int SEGMENT_SECONDS = 6;

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool;
    private final String baseUrl;
    private final String host;
    final Catalog catalog;
    private final SignIn signIn;

    // What the app sent; guarded by this.
    private final List<JsonObject> logEvents = new ArrayList<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, Map<Integer, Boolean>> surveyAnswers = new HashMap<>();
    private final List<JsonObject> adContextPosts = new ArrayList<>();
    private final Map<String, byte[]> profileImages = new HashMap<>(); // by file name under img/profile/
    private final List<String> requests = new ArrayList<>();
    private final List<Integer> recentStations;
    private Headers lastApiHeaders = new Headers();
    private boolean usPrivacyOptedOut;
    private int verificationEmails;

    private StubServer(JsonObject data, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        front = LoopbackHttps.front(port, http, this::handle, pool);
        host = "127.0.0.1:" + front.getLocalPort();
        baseUrl = "http://" + host + "/";
        catalog = new Catalog(data, System.currentTimeMillis() / 1000);
        recentStations = new ArrayList<>(catalog.groupStations(catalog.recentGroupId));
        signIn = new SignIn(this);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free loopback port with the given data file. */
    public static StubServer start(Path dataFile) throws IOException {
        return start(dataFile, 0);
    }

    /** Starts on the given loopback port (0: a free one). */
    public static StubServer start(Path dataFile, int port) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        return new StubServer(JsonParser.parseString(json).getAsJsonObject(), port);
    }

    /** Starts with stubs/server-data.json, looked up from the working directory and its parents. */
    public static StubServer start() throws IOException {
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server-data.json");
            if (Files.isRegularFile(f)) return start(f);
        }
        throw new IOException("stubs/server-data.json not found from " + dir);
    }

    /** For the start run: java stubs.host.StubServer [dataFile] [port]. */
    public static void main(String[] args) throws Exception {
        StubServer s = args.length > 0 ? start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0) : start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() { return baseUrl; }

    /** "127.0.0.1:PORT", the sign-in domain. */
    public String host() { return host; }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state read back by tests ----

    /** Log entries received on 2.0/logevents, in arrival order. */
    public synchronized List<JsonObject> logEvents() { return new ArrayList<>(logEvents); }

    /** The user's favourites as "groupTypeId:elementId" (1 show, 1005 channel stationId, 1013 publisher). */
    public synchronized Set<String> favourites(String token) {
        Set<String> f = favourites.get(token);
        return f == null ? Collections.<String>emptySet() : new LinkedHashSet<>(f);
    }

    /** Survey answers by questionId stored from localconnect/set ("" is the token of a signed-out device). */
    public synchronized Map<Integer, Boolean> surveyAnswers(String token) {
        Map<Integer, Boolean> a = surveyAnswers.get(token);
        return a == null ? Collections.<Integer, Boolean>emptyMap() : new LinkedHashMap<>(a);
    }

    public synchronized boolean usPrivacyOptedOut() { return usPrivacyOptedOut; }

    public synchronized void setUsPrivacyOptedOut(boolean optedOut) { usPrivacyOptedOut = optedOut; }

    /** AdContextRequest bodies received on v3/adctx. */
    public synchronized List<JsonObject> adContextPosts() { return new ArrayList<>(adContextPosts); }

    /** Headers of the last 2.0/ or v3/ request; get() ignores case. */
    public synchronized Map<String, List<String>> lastRequestHeaders() {
        Headers h = new Headers();
        h.putAll(lastApiHeaders);
        return h;
    }

    public synchronized String lastRequestHeader(String name) { return lastApiHeaders.getFirst(name); }

    /** Every request as "METHOD /path?query", in arrival order. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The profile image stored for the user with this token, or null. */
    public synchronized byte[] profileImage(String token) {
        JsonObject u = userByToken(token);
        return u == null || !u.get("picture").getAsString().startsWith(baseUrl + "img/profile/") ? null
            : profileImages.get(u.get("picture").getAsString().substring(baseUrl.length() + 12));
    }

    /** The current profile of the user with this token (as getUserInfo answers), or null. */
    public synchronized JsonObject user(String token) {
        JsonObject u = userByToken(token);
        return u == null ? null : userInfo(u);
    }

    public synchronized int verificationEmailsSent() { return verificationEmails; }

    /** Adds a verified user with this token (tests that change or delete a user use their own). */
    public synchronized void addUser(String token, String name, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("token", token);
        u.addProperty("user_id", "auth0|" + token);
        u.addProperty("name", name);
        u.addProperty("nickname", name);
        u.addProperty("email", email);
        u.addProperty("email_verified", true);
        u.addProperty("picture", "{base}img/avatar.png");
        u.addProperty("connection", "vuit-username-password");
        catalog.users.add(u);
    }

    /** Station ids of the recent-channels group, newest first. */
    public synchronized List<Integer> recentStations() { return new ArrayList<>(recentStations); }

    /** Emails that asked for a password reset. */
    public List<String> passwordResets() { return signIn.passwordResets(); }

    // ---- HTTP ----

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Reply json(JsonElement e) { return text(200, "application/json", e.toString()); }

    /** Text answer with {base} and {host} expanded. */
    Reply text(int status, String type, String s) {
        return new Reply(status, type + "; charset=utf-8",
            s.replace("{base}", baseUrl).replace("{host}", host).getBytes(StandardCharsets.UTF_8));
    }

    Reply error(int status, String message) { return text(status, "text/plain", message); }

    static Reply empty() { return new Reply(204, null, null); }

    static Reply redirect(String to) {
        Reply r = new Reply(302, null, null);
        r.location = to;
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().trim(); // decoded: "updateUsername%20" arrives as "updateUsername"
            String raw = ex.getRequestURI().getRawQuery();
            Map<String, String> q = query(raw);
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + path + (raw == null ? "" : "?" + raw));
                if (path.startsWith("/2.0/") || path.startsWith("/v3/")) {
                    lastApiHeaders = new Headers();
                    lastApiHeaders.putAll(ex.getRequestHeaders());
                }
                r = route(ex.getRequestMethod(), path, q, body, ex.getRequestHeaders());
            }
        } catch (NumberFormatException e) {
            r = error(400, "bad number: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = error(500, String.valueOf(e));
        }
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.body == null) {
            ex.sendResponseHeaders(r.status, -1);
        } else {
            ex.sendResponseHeaders(r.status, r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
        ex.close();
    }

    private Reply route(String method, String path, Map<String, String> q, byte[] body, Headers headers) {
        String token = bearer(headers);
        if (path.startsWith("/2.0/")) return api(method, path.substring(5), q, body, headers, token);
        if (path.startsWith("/v3/")) return whiteLabel(method, path.substring(4), q, body, token);
        if (path.startsWith("/schedules/") && path.endsWith(".json")) {
            JsonObject s = catalog.schedule(Integer.parseInt(between(path, "/schedules/", ".json")), now());
            return s == null ? error(404, "no schedule for " + path) : json(s);
        }
        if (path.startsWith("/media/")) return media(path.substring(7));
        if (path.startsWith("/pages/")) {
            String page = catalog.webPage(path.substring(7));
            return page == null ? error(404, "no page " + path) : text(200, "text/html", page);
        }
        if (path.startsWith("/img/profile/")) {
            byte[] img = profileImages.get(path.substring(13));
            return new Reply(img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
        }
        if (path.startsWith("/img/")) return new Reply(200, "image/png", PNG);
        // An empty VAST document: the ad server has no ad to give.
        if (path.equals("/ads/vast.xml")) return text(200, "application/xml", "<?xml version=\"1.0\"?><VAST version=\"3.0\"/>");
        Reply auth = signIn.route(method, path, q, body, headers);
        return auth != null ? auth : error(404, "no route " + method + " " + path);
    }

    // ---- 2.0/: DwidioApi and LiveLoggingApi ----

    private Reply api(String method, String p, Map<String, String> q, byte[] body, Headers headers, String token) {
        String[] s = p.split("/");
        boolean get = method.equals("GET"), post = method.equals("POST");
        JsonObject user = userByToken(token);
        String who = user == null ? "" : token;
        if (get && s.length == 2 && s[0].equals("groups") && s[1].equals("resetRecent")) {
            recentStations.clear();
            return empty();
        }
        if (get && s.length == 3 && s[0].equals("groups") && s[1].equals(String.valueOf(catalog.appId))) {
            Integer publisherId = q.containsKey("publisherId") ? Integer.valueOf(q.get("publisherId")) : null;
            return json(catalog.groups(Integer.parseInt(s[2]), q.get("search"), publisherId, favouritesOf(who), recentStations));
        }
        if (get && s.length == 1 && s[0].equals("marquees")) {
            return json(catalog.marquees(q.containsKey("imageTypeId") ? Integer.valueOf(q.get("imageTypeId")) : null));
        }
        if (get && s.length == 2 && s[0].equals("pages") && s[1].equals(String.valueOf(catalog.appId))) {
            return json(catalog.pages(Integer.parseInt(q.containsKey("pageTypeId") ? q.get("pageTypeId") : "2")));
        }
        if (get && p.equals("localdata")) {
            JsonObject device = deviceData(headers);
            boolean located = device != null && device.has("latitude") && device.has("longitude")
                && !(device.get("latitude").getAsDouble() == 0 && device.get("longitude").getAsDouble() == 0);
            return json(located ? catalog.markets(device.get("latitude").getAsDouble(), device.get("longitude").getAsDouble())
                : catalog.markets(null, null));
        }
        if (get && s.length == 2 && s[0].equals("show")) {
            int id = Integer.parseInt(s[1]);
            return catalog.hasShow(id) ? json(catalog.show(id, favouritesOf(who))) : error(404, "no show " + id);
        }
        if (get && s.length >= 2 && s[0].equals("liveevents")) {
            int id = Integer.parseInt(s[1]);
            if (!catalog.hasLiveEvent(id)) return error(404, "no live event " + id);
            if (s.length == 2) return json(catalog.liveEvent(id));
            if (s.length == 3 && s[2].equals("watch")) {
                JsonObject w = catalog.liveEventWatch(id, now());
                return w == null ? error(403, "live event " + id + " has not started") : json(w);
            }
        }
        if (get && s.length == 2 && s[0].equals("play")) {
            JsonObject r = catalog.play(Integer.parseInt(s[1]));
            return r == null ? error(404, "no content " + s[1]) : json(r);
        }
        if (s[0].equals("auth") && s.length == 2) return auth(get, post, s[1], body, headers, user, token);
        if (post && s.length == 2 && s[0].equals("favorite") && (s[1].equals("add") || s[1].equals("remove"))) {
            if (user == null) return error(401, "sign-in required");
            JsonObject b = parse(body);
            if (b == null || !b.has("elementId") || !b.has("groupTypeId")) return error(400, "elementId and groupTypeId required");
            String key = b.get("groupTypeId").getAsInt() + ":" + b.get("elementId").getAsInt();
            Set<String> f = favourites.get(token);
            if (f == null) favourites.put(token, f = new LinkedHashSet<>());
            if (s[1].equals("add")) f.add(key);
            else f.remove(key);
            return empty();
        }
        if (get && p.equals("testpoints")) return json(catalog.testPoints());
        if (get && p.equals("localconnect/get")) return json(catalog.survey(surveyAnswers(who)));
        if (post && p.equals("localconnect/set")) {
            JsonObject b = parse(body);
            if (b == null || !b.has("sections")) return error(400, "sections required");
            Map<Integer, Boolean> answers = new LinkedHashMap<>();
            for (JsonElement sec : b.getAsJsonArray("sections")) {
                JsonObject so = sec.getAsJsonObject();
                if (!so.has("questions") || so.get("questions").isJsonNull()) continue;
                for (JsonElement qe : so.getAsJsonArray("questions")) {
                    JsonObject qo = qe.getAsJsonObject();
                    if (qo.has("answer") && !qo.get("answer").isJsonNull()) answers.put(qo.get("questionId").getAsInt(), qo.get("answer").getAsBoolean());
                }
            }
            surveyAnswers.put(who, answers);
            return empty();
        }
        if (post && p.equals("logevents")) {
            JsonObject b = parse(body);
            if (b == null || !b.has("events")) return error(400, "events required");
            JsonArray ids = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("events")) {
                logEvents.add(e.getAsJsonObject());
                if (e.getAsJsonObject().has("eventId")) ids.add(e.getAsJsonObject().get("eventId"));
            }
            JsonObject r = new JsonObject();
            r.add("processedEventIds", ids);
            return json(r);
        }
        if (get && p.equals("pii/check")) {
            JsonObject r = new JsonObject();
            r.addProperty("optedOut", usPrivacyOptedOut);
            return json(r);
        }
        if (get && (p.equals("pii/set") || p.equals("pii/reset"))) {
            usPrivacyOptedOut = p.equals("pii/set");
            return empty();
        }
        return error(404, "no route " + method + " 2.0/" + p);
    }

    private Reply auth(boolean get, boolean post, String action, byte[] body, Headers headers, JsonObject user, String token) {
        if (user == null) return error(401, "unknown or missing bearer token");
        if (get && action.equals("getUserInfo")) return json(userInfo(user));
        if (!post) return error(405, "POST expected");
        switch (action) {
            case "updateUsername":
            case "updateEmailAddress": {
                JsonObject b = parse(body);
                String field = action.equals("updateUsername") ? "newUsername" : "newEmail";
                if (b == null || !b.has(field) || b.get(field).getAsString().trim().isEmpty()) return error(400, field + " required");
                if (field.equals("newUsername")) user.add("name", b.get(field));
                else {
                    user.add("email", b.get(field));
                    user.addProperty("email_verified", false);
                }
                return json(userInfo(user));
            }
            case "saveProfileImage": {
                byte[] img = multipartFile(body, headers.getFirst("Content-Type"), "profileImage");
                if (img == null) return error(400, "multipart part profileImage required");
                String file = user.get("user_id").getAsString().replaceAll("[^A-Za-z0-9_-]", "_") + ".png";
                profileImages.put(file, img);
                user.addProperty("picture", baseUrl + "img/profile/" + file);
                return json(userInfo(user));
            }
            case "resendEmailVerification":
                verificationEmails++;
                return empty();
            case "deleteUser":
                catalog.users.remove(user);
                favourites.remove(token);
                return empty();
            default:
                return error(404, "no route auth/" + action);
        }
    }

    /** UserInfoResponse for a data user. */
    private static JsonObject userInfo(JsonObject u) {
        JsonObject r = new JsonObject();
        String id = u.get("user_id").getAsString();
        JsonObject identity = new JsonObject();
        identity.addProperty("isSocial", false);
        identity.addProperty("user_id", id.substring(id.indexOf('|') + 1));
        identity.addProperty("provider", id.substring(0, Math.max(0, id.indexOf('|'))));
        identity.add("connection", u.get("connection"));
        JsonArray identities = new JsonArray();
        identities.add(identity);
        r.add("email_verified", u.get("email_verified"));
        r.add("identities", identities);
        r.addProperty("user_id", id);
        r.add("name", u.get("name"));
        r.add("email", u.get("email"));
        r.add("picture", u.get("picture"));
        return r;
    }

    // ---- v3/: white-label API ----

    private Reply whiteLabel(String method, String p, Map<String, String> q, byte[] body, String token) {
        if (method.equals("GET") && p.equals("channels")) {
            JsonObject d = catalog.liveTvDetails(Integer.parseInt(q.getOrDefault("stationId", "-1")), userByToken(token) != null, now());
            return d == null ? error(404, "no station " + q.get("stationId")) : json(d);
        }
        // The app passes (channel or station id, media id) as (typeId, categoryId); program is optional.
        if (method.equals("GET") && p.equals("streams")) {
            int station = Integer.parseInt(q.getOrDefault("typeId", "-1"));
            int media = Integer.parseInt(q.getOrDefault("categoryId", "-1"));
            JsonObject stream = new JsonObject();
            JsonObject vod = catalog.vod(media);
            JsonObject channel = catalog.channelByMedia(media);
            if (vod != null && vod.get("channelId").getAsInt() == station) {
                stream.addProperty("url", "{base}media/vod/vod-" + media + ".m3u8");
                if (catalog.vodHasAdBreaks(media)) stream.addProperty("adBreakMetadataUrl", "{base}v3/adbreaks/" + media + ".json");
            } else if (channel != null && channel.get("stationId").getAsInt() == station) {
                stream.addProperty("url", "{base}media/live/station-" + station + ".m3u8");
                recentStations.remove(Integer.valueOf(station));
                recentStations.add(0, station);
            } else {
                return error(404, "no stream for typeId " + station + " categoryId " + media);
            }
            JsonArray streams = new JsonArray();
            streams.add(stream);
            JsonObject r = new JsonObject();
            r.add("streams", streams);
            return json(r);
        }
        if (method.equals("GET") && p.startsWith("adbreaks/") && p.endsWith(".json")) {
            JsonObject b = catalog.adBreaks(Integer.parseInt(between(p, "adbreaks/", ".json")));
            return b == null ? error(404, "no ad breaks for " + p) : json(b);
        }
        if (method.equals("POST") && p.equals("adctx")) {
            JsonObject b = parse(body);
            if (b == null) return error(400, "AdContextRequest body required");
            adContextPosts.add(b);
            return empty();
        }
        return error(404, "no route " + method + " v3/" + p);
    }

    // ---- media: master playlist -> media playlist -> MPEG-TS segments: a program with no streams, then null packets ----

    private Reply media(String p) {
        String[] s = p.split("/");
        boolean live = s[0].equals("live");
        if (s.length == 2 && s[1].endsWith(".m3u8")) {
            String name = s[1].substring(0, s[1].length() - 5);
            return text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n"
                + name + "/index.m3u8\n");
        }
        if (s.length == 3 && s[2].equals("index.m3u8")) {
            long first = live ? now() / SEGMENT_SECONDS - 3 : 0;
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
            if (!live) b.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (long n = first; n < first + (live ? 3 : 5); n++) b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(n).append(".ts\n");
            if (!live) b.append("#EXT-X-ENDLIST\n");
            return text(200, "application/vnd.apple.mpegurl", b.toString());
        }
        if (s.length == 3 && s[2].endsWith(".ts")) {
            // Each segment is ten 188-byte packets (1,880 bytes) with no audio or video, whatever
            // the 6 s #EXTINF says.
            byte[] ts = new byte[188 * 10];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 2] = (byte) 0xFF;
                ts[i + 3] = 0x10;
                java.util.Arrays.fill(ts, i + 4, i + 188, (byte) 0xFF);
            }
            // PAT and PMT of a program with no streams: a player finds the (empty) track list and plays on its clock.
            section(ts, 0, 0x0000, new byte[] {0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0x00});
            section(ts, 188, 0x1000, new byte[] {0x02, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x00});
            return new Reply(200, "video/mp2t", ts);
        }
        if (p.endsWith(".vtt")) return text(200, "text/vtt", "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\nCaption\n");
        if (p.endsWith(".srt")) return text(200, "application/x-subrip", "1\n00:00:00,000 --> 00:00:05,000\nCaption\n");
        return error(404, "no media " + p);
    }

    /** Writes a PSI section with its MPEG-2 CRC into the TS packet at offset off, on the given PID. */
    private static void section(byte[] ts, int off, int pid, byte[] section) {
        ts[off + 1] = (byte) (0x40 | pid >> 8);
        ts[off + 2] = (byte) pid;
        ts[off + 4] = 0;
        System.arraycopy(section, 0, ts, off + 5, section.length);
        int crc = 0xFFFFFFFF;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int k = 0; k < 4; k++) ts[off + 5 + section.length + k] = (byte) (crc >>> 24 - 8 * k);
    }

    // ---- helpers ----

    synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject u : catalog.users) if (u.get("token").getAsString().equals(token)) return u;
        return null;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    private Set<String> favouritesOf(String token) {
        Set<String> f = favourites.get(token);
        return f == null ? Collections.<String>emptySet() : f;
    }

    static String bearer(Headers h) {
        String a = h.getFirst("Authorization");
        return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    /** The app's device-data header: Base64 of a JSON object with latitude/longitude among others. */
    private static JsonObject deviceData(Headers h) {
        String d = h.getFirst("device-data");
        if (d == null) return null;
        try {
            return JsonParser.parseString(new String(Base64.getDecoder().decode(d.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject parse(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The bytes of the file part named field of a multipart/form-data body, or null. */
    private static byte[] multipartFile(byte[] body, String contentType, String field) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            if (head.contains("name=\"" + field + "\"") && head.contains("filename=")) {
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
        return q;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String between(String s, String prefix, String suffix) {
        return s.substring(s.indexOf(prefix) + prefix.length(), s.length() - suffix.length());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
