/*
 * Stand-in for the Vuit backend's catalogue (pages, groups, channels, schedules, shows, events, markets,
 * survey) for tests and the start run; not the real service. Reads stubs/server-data.json and builds
 * answers in the JSON shapes the app's Gson models read (their @SerializedName names).
 * Keys starting with '_' in the data are for this class only and are never sent.
 */
package stubs.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntFunction;

/**
 * Indexes the loaded data by id when constructed, and copies each show's id and name and its
 * season's id and name onto every episode and an episode count onto each show. Request methods
 * then build answers through clean, whose deep copies leave out keys starting with '_', so
 * changing an answer leaves the indexes as they were. Groups, channels, shows and publishers take
 * the caller's favourite keys and recent station ids to set isFavorite and isRecent. Event times
 * and schedules are laid out from anchor and the request's now. play and liveEventWatch give a new
 * random session id on each call.
 */
final class Catalog {
    /** Favourite keys are "groupTypeId:elementId", with the groupTypeIds the app sends. */
    static final int FAV_SHOW = 1, FAV_CHANNEL = 1005, FAV_PUBLISHER = 1013;

    /** Item lists of a group and the field searched in each; the nullable ones are left out when empty. */
    private static final String[][] LISTS = {
        {"channelobjects", "name"}, {"shows", "name"}, {"liveEvents", "title"}, {"content", "contentTitle"},
        {"marquees", "actionLine"}, {"publishers", "name"}, {"vods", "name"}, {"clips", "name"}};
    private static final List<String> NULLABLE_LISTS = java.util.Arrays.asList("content", "marquees", "publishers", "vods", "clips");

    final int appId;
    final int recentGroupId;
    final String adTagUrl;
    /** The server's start in epoch seconds; event times and schedule cycles are laid out from it. */
    final long anchor;
    final List<JsonObject> users = new ArrayList<>();
    private final JsonObject data;
    private final Map<Integer, JsonObject> channels = new LinkedHashMap<>(), shows = new HashMap<>(),
        publishers = new HashMap<>(), events = new HashMap<>(), vods = new HashMap<>(), clips = new HashMap<>(),
        episodes = new HashMap<>(), markets = new LinkedHashMap<>();
    private final Map<String, JsonObject> marquees = new LinkedHashMap<>();

    Catalog(JsonObject data, long anchor) {
        this.data = data;
        this.anchor = anchor;
        appId = data.get("appId").getAsInt();
        recentGroupId = data.get("recentGroupId").getAsInt();
        adTagUrl = data.get("adTagUrl").getAsString();
        for (JsonElement u : data.getAsJsonArray("users")) users.add(u.getAsJsonObject().deepCopy());
        index("channels", "stationId", channels);
        index("shows", "showId", shows);
        index("publishers", "publisherId", publishers);
        index("liveEvents", "eventId", events);
        index("vods", "mediaId", vods);
        index("clips", "vuitClipId", clips);
        index("markets", "id", markets);
        for (JsonElement m : data.getAsJsonArray("marquees")) marquees.put(str(m, "marqueeId"), m.getAsJsonObject());
        // Episodes carry their show and season, and a show its episode count, as the models expect.
        for (JsonObject show : shows.values()) {
            int count = 0;
            for (JsonElement s : show.getAsJsonArray("seasons")) {
                JsonObject season = s.getAsJsonObject();
                for (JsonElement e : season.getAsJsonArray("episodes")) {
                    JsonObject ep = e.getAsJsonObject();
                    ep.add("showId", show.get("showId"));
                    ep.add("showName", show.get("name"));
                    ep.add("seasonId", season.get("seasonId"));
                    ep.add("seasonName", season.get("seasonName"));
                    episodes.put(num(ep, "contentId"), ep);
                    count++;
                }
            }
            show.addProperty("episodeCount", count);
        }
        // Build every group once so a dangling id in the data fails here, not in a test.
        for (JsonElement g : data.getAsJsonArray("groups")) group(g.getAsJsonObject(), 0, java.util.Collections.<String>emptySet(), new ArrayList<Integer>());
    }

    private void index(String key, String idKey, Map<Integer, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) into.put(num(e.getAsJsonObject(), idKey), e.getAsJsonObject());
    }

    // ---- groups ----

    /** Groups of a page in data order; search keeps matching items only, publisherId keeps that publisher's groups. */
    JsonArray groups(int pageId, String search, Integer publisherId, Set<String> favs, List<Integer> recent) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (num(g, "pageId") != pageId) continue;
            if (publisherId != null && !(g.has("_publisherId") && num(g, "_publisherId") == publisherId)) continue;
            JsonObject answer = group(g, ++order, favs, recent);
            if (search == null || filter(answer, search.toLowerCase(Locale.ROOT))) out.add(answer);
        }
        return out;
    }

    List<Integer> groupStations(int groupId) {
        for (JsonElement e : data.getAsJsonArray("groups")) {
            if (num(e.getAsJsonObject(), "groupId") == groupId) return ints(e.getAsJsonObject(), "channelobjects");
        }
        return new ArrayList<>();
    }

    private JsonObject group(JsonObject g, int order, Set<String> favs, List<Integer> recent) {
        JsonObject a = new JsonObject();
        int id = num(g, "groupId");
        a.addProperty("groupId", id);
        a.add("displayName", g.get("displayName"));
        a.add("typeId", g.get("typeId"));
        a.addProperty("appId", appId);
        a.add("pageId", g.get("pageId"));
        a.addProperty("order", order);
        a.addProperty("target", "");
        a.add("channels", new JsonArray());
        a.add("channelobjects", list(id == recentGroupId ? recent : ints(g, "channelobjects"), s -> channel(s, favs, recent)));
        a.add("shows", list(ints(g, "shows"), s -> show(s, favs)));
        a.add("liveEvents", list(ints(g, "liveEvents"), this::liveEvent));
        if (g.has("show")) a.add("show", show(num(g, "show"), favs));
        if (g.has("publisher")) a.add("publisher", publisher(num(g, "publisher"), favs));
        if (g.has("content")) a.add("content", list(ints(g, "content"), this::episode));
        if (g.has("publishers")) a.add("publishers", list(ints(g, "publishers"), p -> publisher(p, favs)));
        if (g.has("vods")) a.add("vods", list(ints(g, "vods"), this::vod));
        if (g.has("clips")) a.add("clips", list(ints(g, "clips"), this::clip));
        if (g.has("marquees")) {
            JsonArray m = new JsonArray();
            for (JsonElement key : g.getAsJsonArray("marquees")) m.add(clean(need(marquees.get(key.getAsString()), "marquee", key)));
            a.add("marquees", m);
        }
        return a;
    }

    /** Keeps the items whose label contains the query; false when nothing is left. */
    private static boolean filter(JsonObject group, String q) {
        boolean any = false;
        for (String[] l : LISTS) {
            if (!group.has(l[0])) continue;
            JsonArray kept = new JsonArray();
            for (JsonElement item : group.getAsJsonArray(l[0])) {
                if (matches(item.getAsJsonObject(), l[1], q)) kept.add(item);
            }
            if (kept.size() == 0 && NULLABLE_LISTS.contains(l[0])) group.remove(l[0]);
            else group.add(l[0], kept);
            any |= kept.size() > 0;
        }
        for (String single : new String[] {"show", "publisher"}) {
            if (!group.has(single)) continue;
            if (matches(group.getAsJsonObject(single), "name", q)) any = true;
            else group.remove(single);
        }
        return any;
    }

    private static boolean matches(JsonObject item, String field, String q) {
        return item.has(field) && item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(q);
    }

    // ---- items ----

    JsonObject channel(int stationId, Set<String> favs, List<Integer> recent) {
        JsonObject c = clean(need(channels.get(stationId), "channel", stationId));
        c.add("schedule", new JsonArray()); // programs come from scheduleUrls
        if (!c.has("statusMessage")) c.addProperty("statusMessage", "");
        if (!c.has("offAirProfile")) c.addProperty("offAirProfile", "");
        c.addProperty("isRecent", recent.contains(stationId));
        c.addProperty("isFavorite", favs.contains(FAV_CHANNEL + ":" + stationId));
        return c;
    }

    JsonObject channelByMedia(int mediaId) {
        for (JsonObject c : channels.values()) if (num(c, "mediaId") == mediaId) return c;
        return null;
    }

    boolean hasChannel(int stationId) { return channels.containsKey(stationId); }

    JsonObject show(int showId, Set<String> favs) {
        JsonObject s = clean(need(shows.get(showId), "show", showId));
        s.add("content", new JsonArray());
        s.addProperty("isFavorite", favs.contains(FAV_SHOW + ":" + showId));
        return s;
    }

    boolean hasShow(int showId) { return shows.containsKey(showId); }

    JsonObject publisher(int id, Set<String> favs) {
        JsonObject p = clean(need(publishers.get(id), "publisher", id));
        p.addProperty("isFavorite", favs.contains(FAV_PUBLISHER + ":" + id));
        return p;
    }

    /** start/end from the data's minute offsets to the server start; expires is put 30 days after the end. */
    JsonObject liveEvent(int eventId) {
        JsonObject src = need(events.get(eventId), "live event", eventId);
        JsonObject e = clean(src);
        long start = anchor + 60L * num(src, "_startOffset");
        long end = start + 60L * num(src, "_duration");
        e.addProperty("start", start);
        e.addProperty("end", end);
        e.addProperty("expires", end + 30L * 86400);
        return e;
    }

    boolean hasLiveEvent(int eventId) { return events.containsKey(eventId); }

    JsonObject episode(int contentId) { return clean(need(episodes.get(contentId), "episode", contentId)); }

    JsonObject vod(int mediaId) { return vods.containsKey(mediaId) ? clean(vods.get(mediaId)) : null; }

    JsonObject clip(int clipId) { return clean(need(clips.get(clipId), "clip", clipId)); }

    /** AdBreaksResponse for a VOD with "_adBreaks" (offsets in seconds), or null. */
    JsonObject adBreaks(int mediaId) {
        JsonObject v = vods.get(mediaId);
        if (v == null || !v.has("_adBreaks")) return null;
        JsonArray breaks = new JsonArray();
        for (JsonElement o : v.getAsJsonArray("_adBreaks")) {
            long s = o.getAsLong();
            JsonObject b = new JsonObject();
            b.addProperty("offset", String.format(Locale.ROOT, "%02d:%02d:%02d.000", s / 3600, s / 60 % 60, s % 60));
            b.addProperty("offsetSeconds", (double) s);
            breaks.add(b);
        }
        JsonObject r = new JsonObject();
        r.add("adBreaks", breaks);
        return r;
    }

    boolean vodHasAdBreaks(int mediaId) { return vods.containsKey(mediaId) && vods.get(mediaId).has("_adBreaks"); }

    // ---- playback answers ----

    /** EpisodeStreamResponse: playlist plus one ad break per show "_adBreaks" offset within the run time. */
    JsonObject play(int contentId) {
        JsonObject ep = episodes.get(contentId);
        if (ep == null) return null;
        JsonObject show = shows.get(num(ep, "showId"));
        double runTime = ep.get("runTime").getAsDouble();
        JsonObject channel = licenseeChannel(show);
        JsonArray ads = new JsonArray();
        int index = 0;
        for (JsonElement o : show.has("_adBreaks") ? show.getAsJsonArray("_adBreaks") : new JsonArray()) {
            if (o.getAsDouble() > runTime) continue;
            JsonObject slot = new JsonObject();
            slot.addProperty("index", 0);
            slot.addProperty("platformKey", adTagUrl + "?content=" + contentId + "&break=" + index);
            JsonArray slots = new JsonArray();
            slots.add(slot);
            JsonObject ad = new JsonObject();
            ad.addProperty("index", index++);
            ad.addProperty("timeOffset", o.getAsDouble());
            ad.addProperty("contentId", contentId);
            if (channel != null) ad.add("marketId", channel.get("marketId"));
            ad.addProperty("isNonLinear", false);
            ad.add("slots", slots);
            ads.add(ad);
        }
        JsonObject r = new JsonObject();
        r.addProperty("playlistUrl", "{base}media/vod/episode-" + contentId + ".m3u8");
        r.addProperty("runTime", runTime);
        r.addProperty("sessionId", UUID.randomUUID().toString());
        r.add("ads", ads);
        return r;
    }

    /** The channel the show's licensee names (same rule as the app: parentStationId and call sign). */
    private JsonObject licenseeChannel(JsonObject show) {
        if (!show.has("licensee")) return null;
        JsonObject l = show.getAsJsonObject("licensee");
        for (JsonObject c : channels.values()) {
            if (num(c, "parentStationId") == num(l, "stationId") && str(c, "name").equals(str(l, "callSign"))) return c;
        }
        return null;
    }

    /** LiveEventStreamResponse, or null before the event starts. A past event plays its associated content. */
    JsonObject liveEventWatch(int eventId, long now) {
        JsonObject e = liveEvent(eventId);
        if (e.get("start").getAsLong() > now) return null;
        JsonObject r = new JsonObject();
        r.addProperty("sessionId", UUID.randomUUID().toString());
        r.add("playlistUrl", e.get("url"));
        if (e.get("end").getAsLong() <= now && e.has("associatedContentId")) {
            r.add("contentPlaybackData", play(num(e, "associatedContentId")));
        }
        return r;
    }

    /** ScheduleResponse: the station's program cycle repeated from an hour ago to six hours ahead. */
    JsonObject schedule(int stationId, long now) {
        JsonObject c = channels.get(stationId);
        if (c == null) return null;
        JsonArray programs = c.getAsJsonArray("_programs");
        long cycle = 0;
        for (JsonElement p : programs) cycle += p.getAsJsonObject().get("duration").getAsLong();
        long origin = anchor - anchor % 1800;
        JsonArray out = new JsonArray();
        for (long n = Math.floorDiv(now - 3600 - origin, cycle); n <= Math.floorDiv(now + 6 * 3600 - origin, cycle); n++) {
            long t = origin + n * cycle;
            for (JsonElement pe : programs) {
                JsonObject p = pe.getAsJsonObject();
                long duration = p.get("duration").getAsLong();
                JsonObject o = new JsonObject();
                // ids stay the same for the same slot across requests
                o.addProperty("programId", num(p, "programId") * 10000 + (int) Math.floorMod(n, 10000L));
                o.add("name", p.get("name"));
                if (p.has("description")) o.add("description", p.get("description"));
                if (p.has("episodeTitle")) o.add("episodeTitle", p.get("episodeTitle"));
                o.addProperty("duration", duration);
                o.addProperty("startTime", t);
                o.addProperty("endTime", t + duration);
                out.add(o);
                t += duration;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("stationId", stationId);
        r.add("schedule", out);
        return r;
    }

    /** LiveTvDetails for the white-label channels call. */
    JsonObject liveTvDetails(int stationId, boolean authenticated, long now) {
        JsonObject c = channels.get(stationId);
        if (c == null) return null;
        JsonArray list = new JsonArray();
        list.add(channel(stationId, java.util.Collections.<String>emptySet(), new ArrayList<Integer>()));
        JsonArray m = new JsonArray();
        JsonObject market = markets.get(num(c, "marketId"));
        if (market != null) m.add(clean(market));
        JsonObject r = new JsonObject();
        r.add("channels", list);
        r.addProperty("isAuthenticated", authenticated);
        r.add("markets", m);
        r.addProperty("serverTime", now);
        r.add("mediaId", c.get("mediaId"));
        r.addProperty("stationId", stationId);
        return r;
    }

    // ---- settings data ----

    /** PagesResponse: pages of one page type, by sortOrdinal. */
    JsonObject pages(int pageTypeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("pages")) {
            if (num(p.getAsJsonObject(), "_pageTypeId") == pageTypeId) list.add(clean(p.getAsJsonObject()));
        }
        list.sort((a, b) -> Integer.compare(num(a, "sortOrdinal"), num(b, "sortOrdinal")));
        JsonArray arr = new JsonArray();
        for (JsonObject p : list) arr.add(p);
        JsonObject r = new JsonObject();
        r.add("pages", arr);
        return r;
    }

    /** MarketsResponse: the markets whose area holds the location, or all of them when no location was sent. */
    JsonObject markets(Double lat, Double lon) {
        JsonArray arr = new JsonArray();
        for (JsonObject m : markets.values()) {
            if (lat == null || lon == null
                || km(lat, lon, m.get("_latitude").getAsDouble(), m.get("_longitude").getAsDouble()) <= m.get("_radiusKm").getAsDouble()) {
                arr.add(clean(m));
            }
        }
        JsonObject r = new JsonObject();
        r.add("markets", arr);
        return r;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    JsonArray marquees(Integer imageTypeId) {
        JsonArray arr = new JsonArray();
        for (JsonObject m : marquees.values()) {
            if (imageTypeId == null || num(m, "imageTypeId") == imageTypeId) arr.add(clean(m));
        }
        return arr;
    }

    JsonArray testPoints() { return clean(data.getAsJsonArray("testPoints")).getAsJsonArray(); }

    /** LocalConnectSurveyWrapper with the stored answers filled in (answer left out when unanswered). */
    JsonObject survey(Map<Integer, Boolean> answers) {
        JsonObject s = data.getAsJsonObject("survey").deepCopy();
        for (JsonElement sec : s.getAsJsonArray("sections")) {
            for (JsonElement q : sec.getAsJsonObject().getAsJsonArray("questions")) {
                Boolean a = answers.get(num(q.getAsJsonObject(), "questionId"));
                if (a != null) q.getAsJsonObject().addProperty("answer", a);
            }
        }
        return s;
    }

    /** A web page from "webPages", or null. */
    String webPage(String name) {
        JsonObject pages = data.getAsJsonObject("webPages");
        if (!pages.has(name)) return null;
        JsonObject p = pages.getAsJsonObject(name);
        String title = str(p, "title");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
            + title + "</h1>" + str(p, "body") + "</body></html>";
    }

    // ---- helpers ----

    /** Deep copy without the '_' keys. */
    static JsonElement clean(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(clean(x));
            return a;
        }
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (!en.getKey().startsWith("_")) o.add(en.getKey(), clean(en.getValue()));
        }
        return o;
    }

    static JsonObject clean(JsonObject o) { return clean((JsonElement) o).getAsJsonObject(); }

    private static JsonArray list(Collection<Integer> ids, IntFunction<JsonObject> f) {
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(f.apply(id));
        return a;
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> l = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsInt());
        return l;
    }

    private static <T> T need(T item, String what, Object id) {
        if (item == null) throw new IllegalArgumentException("server-data.json: no " + what + " " + id);
        return item;
    }

    static int num(JsonObject o, String key) { return o.get(key).getAsInt(); }

    static String str(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsString(); }
}
