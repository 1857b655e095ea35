package com.sr.toros.stubs.backend;

import static com.sr.toros.stubs.backend.BackendServer.fail;
import static com.sr.toros.stubs.backend.BackendServer.image;
import static com.sr.toros.stubs.backend.BackendServer.images;
import static com.sr.toros.stubs.backend.BackendServer.map;
import static com.sr.toros.stubs.backend.BackendServer.media;
import static com.sr.toros.stubs.backend.BackendServer.num;
import static com.sr.toros.stubs.backend.BackendServer.ok;
import static com.sr.toros.stubs.backend.BackendServer.str;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the backend's content side: the live channel and its EPG, the VOD and series
 * catalogues, events, search, sliders, and the view and playback analytics that it records.
 */
final class Catalogue {

    /** A VOD video or a series, made from the seed's word lists. */
    static final class Item {
        String id, title, description, categoryId, director, starring, age;
        int index;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final List<Item> VIDEOS = build(Seed.VOD_CATEGORIES, Seed.VOD_ADJ, Seed.VOD_NOUN, 1, "The ");
    static final List<Item> SERIES = build(Seed.SERIES_CATEGORIES, Seed.SERIES_ADJ, Seed.SERIES_NOUN, 101, "");

    final Accounts accounts;
    final List<Map<String, String>> analytics = new ArrayList<>();
    private final Map<String, Map<String, String>> openSessions = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private int nextKey;

    Catalogue(Accounts accounts) {
        this.accounts = accounts;
    }

    private static List<Item> build(String[][] categories, String[] adj, String[] noun, int firstId, String prefix) {
        List<Item> list = new ArrayList<>();
        int k = 0;
        for (String[] c : categories) {
            for (int j = 0; j < Integer.parseInt(c[2]); j++, k++) {
                Item it = new Item();
                it.index = k;
                it.id = String.valueOf(firstId + k);
                it.title = prefix + adj[k % adj.length] + " " + noun[k / adj.length];
                it.categoryId = c[0];
                it.director = Seed.PEOPLE[k % 6];
                it.starring = Seed.PEOPLE[(k + 1) % 6] + ", " + Seed.PEOPLE[(k + 2) % 6];
                it.age = Seed.AGES[k % Seed.AGES.length];
                it.description = c[1] + ": " + it.title + ", with " + it.starring + ".";
                list.add(it);
            }
        }
        return list;
    }

    /** The items of a category ("0": all), in id order, newest first for "DESC". */
    private static List<Item> category(List<Item> all, String categoryId, String order) {
        List<Item> list = new ArrayList<>();
        for (Item it : all) {
            if (categoryId.equals("0") || it.categoryId.equals(categoryId)) {
                list.add(it);
            }
        }
        if ("DESC".equalsIgnoreCase(order)) {
            Collections.reverse(list);
        }
        return list;
    }

    /** The page [startIndex, startIndex + limit) of the list; with no limit, the rest of it. */
    static <T> List<T> page(List<T> list, Map<String, String> f) {
        int from = Math.min(Math.max(num(f, "startIndex", 0), 0), list.size());
        int limit = num(f, "limit", list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(limit, 0))));
    }

    private Map<String, Object> video(Item v, boolean subscribed) {
        boolean premium = v.index % 3 != 0;
        return map("id", v.id, "images", images("video", v.id), "title", v.title, "description", v.description,
                "playBack", v.index % 11 != 10, "isPremium", premium ? "yes" : "no", "subscriptionStatus", subscribed,
                "streamingURL", media("video/" + v.id), "isDRM", "0", "drmProxyURL", "", "videoKey", "VK" + v.id,
                "bumperVideoURL", premium ? media("bumper") : "", "ageRestriction", v.age, "director", v.director,
                "starring", v.starring);
    }

    private static Map<String, Object> brief(String kind, Item it) {
        return map("id", it.id, "images", images(kind, it.id), "title", it.title, "description", it.description);
    }

    private List<Object> videos(List<Item> items, Map<String, String> f) {
        List<Object> list = new ArrayList<>();
        for (Item v : items) {
            list.add(video(v, accounts.subscribed(f)));
        }
        return list;
    }

    Map<String, Object> vod(Map<String, String> f) {
        List<Object> categories = new ArrayList<>();
        List<Object> latest = videos(category(VIDEOS, "0", "DESC").subList(0, Math.min(VIDEOS.size(), num(f, "limit", 10))), f);
        categories.add(map("id", "0", "categoryName", "Latest", "videos", latest));
        for (String[] c : Seed.VOD_CATEGORIES) {
            List<Object> videos = videos(page(category(VIDEOS, c[0], str(f, "order")), f), f);
            if (!videos.isEmpty()) {
                categories.add(map("id", c[0], "categoryName", c[1], "videos", videos));
            }
        }
        return ok("Videos.", "results", map("vodList", categories));
    }

    private static void knownCategory(String[][] categories, String id) {
        for (String[] c : categories) {
            if (c[0].equals(id)) {
                return;
            }
        }
        if (!id.equals("0")) {
            throw fail(404, "This category does not exist.");
        }
    }

    Map<String, Object> vodByCategory(Map<String, String> f) {
        knownCategory(Seed.VOD_CATEGORIES, str(f, "categoryId"));
        List<Object> videos = videos(page(category(VIDEOS, str(f, "categoryId"), str(f, "order")), f), f);
        if (videos.isEmpty()) {
            throw fail(404, "There are no more videos.");
        }
        return ok("Videos.", "results", map("videos", videos));
    }

    private static List<Object> briefs(String kind, List<Item> items) {
        List<Object> list = new ArrayList<>();
        for (Item it : items) {
            list.add(brief(kind, it));
        }
        return list;
    }

    private static List<Object> slides(String kind, List<Item> items) {
        List<Object> list = new ArrayList<>();
        for (Item it : items.subList(0, Math.min(4, items.size()))) {
            list.add(map("id", it.id, "title", it.title, "images", images(kind, it.id)));
        }
        return list;
    }

    Map<String, Object> series(Map<String, String> f) {
        List<Item> newest = category(SERIES, "0", "DESC");
        List<Object> categories = new ArrayList<>();
        categories.add(map("id", "0", "categoryName", "Latest", "seriesItemsList",
                briefs("series", newest.subList(0, Math.min(newest.size(), num(f, "limit", 10))))));
        for (String[] c : Seed.SERIES_CATEGORIES) {
            List<Object> items = briefs("series", page(category(SERIES, c[0], str(f, "resultOrder")), f));
            if (!items.isEmpty()) {
                categories.add(map("id", c[0], "categoryName", c[1], "seriesItemsList", items));
            }
        }
        return ok("Series.", "results", map("sliderList", slides("series", newest), "seriesList", categories));
    }

    Map<String, Object> seriesByCategory(Map<String, String> f) {
        knownCategory(Seed.SERIES_CATEGORIES, str(f, "categoryId"));
        List<Object> items = briefs("series", page(category(SERIES, str(f, "categoryId"), str(f, "order")), f));
        if (items.isEmpty()) {
            throw fail(404, "There are no more series.");
        }
        return ok("Series.", "results", map("series", items));
    }

    Map<String, Object> seriesDetails(Map<String, String> f) {
        Item s = null;
        for (Item it : SERIES) {
            s = it.id.equals(str(f, "seriesId")) ? it : s;
        }
        if (s == null) {
            throw fail(404, "This series does not exist.");
        }
        int seasons = s.index % 3;
        int year = 2012 + s.index % 12;
        List<Object> seasonsData = new ArrayList<>();
        List<Object> videoDetails = new ArrayList<>();
        for (int n = 1; n <= Math.max(seasons, 1); n++) {
            List<Object> episodes = new ArrayList<>();
            for (int e = 1; e <= 3 + s.index % 2; e++) {
                String key = s.id + "/" + n + "/" + e;
                // The first episode is free to watch; the others need a subscription.
                episodes.add(map("images", images("episode", key.replace('/', '-')),
                        "episodeTitle", (seasons == 0 ? "Part " : "Episode ") + e,
                        "description", "Episode " + e + " of " + s.title + ".",
                        "subscriptionStatus", n == 1 && e == 1 || accounts.subscribed(f),
                        "streamingURL", media("series/" + key), "isDrm", 0, "drmProxyURL", "",
                        "bumperVideoURL", "", "episodeDate", LocalDate.of(year + n - 1, 1, 7).plusWeeks(e - 1).toString()));
            }
            if (seasons == 0) {
                videoDetails.add(map("videosList", episodes));
            } else {
                seasonsData.add(map("seasonName", "Season " + n, "year", String.valueOf(year + n - 1),
                        "ageRestriction", s.age, "description", "<p>Season " + n + " of <b>" + s.title + "</b>.</p>",
                        "episodesList", episodes));
            }
        }
        return ok("Series details.", "results", map("seasonsData", seasonsData, "videoDetails", videoDetails,
                "seriesData", map("seriesName", s.title, "description", "<p>" + s.description + "</p>",
                        "images", images("series", s.id))));
    }

    Map<String, Object> channels(Map<String, String> f) {
        List<Object> list = new ArrayList<>();
        list.add(map("channelKey", Seed.CHANNEL[0], "channelName", Seed.CHANNEL[1],
                "channelLogo", image("channel", Seed.CHANNEL[0], "300x170"),
                "channelThumbnail", image("channel", Seed.CHANNEL[0], "1440x810"), "streamingURL", media("live/" + Seed.CHANNEL[0]),
                "isDRM", "0", "drmProxyURL", "", "playBack", true, "subscriptionStatus", accounts.subscribed(f)));
        return ok("Channels.", "results", page(list, f));
    }

    /** The channel's programmes from the first to the last date, in the zone; ended ones offer catch-up. */
    private List<Map<String, Object>> programmes(ZoneId zone, LocalDate first, LocalDate last, boolean subscribed) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = BackendServer.now();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            for (int i = 0; i < Seed.GRID.length; i++) {
                ZonedDateTime start = ZonedDateTime.of(d, LocalTime.parse(Seed.GRID[i][0]), zone);
                ZonedDateTime end = i + 1 < Seed.GRID.length
                        ? ZonedDateTime.of(d, LocalTime.parse(Seed.GRID[i + 1][0]), zone) : d.plusDays(1).atStartOfDay(zone);
                String epgId = Seed.CHANNEL[0] + "-" + start.toEpochSecond() / 60;
                list.add(map("epgId", epgId, "icon", image("epg", String.valueOf(i), "650x368"),
                        "title", Seed.GRID[i][1], "description", Seed.GRID[i][2],
                        "startDate", start.toLocalDate().toString(), "startTime", start.format(TIME),
                        "endDate", end.toLocalDate().toString(), "endTime", end.format(TIME),
                        "playBack", end.toInstant().toEpochMilli() <= now, "subscriptionStatus", subscribed,
                        "catchupURL", media("catchup/" + epgId), "isDRM", "0", "security", ""));
            }
        }
        return list;
    }

    Map<String, Object> epg(Map<String, String> f) {
        ZoneId zone;
        try {
            zone = str(f, "timezone").isEmpty() ? ZoneId.systemDefault() : ZoneId.of(str(f, "timezone"));
        } catch (DateTimeException e) {
            throw fail(400, "Unknown time zone.");
        }
        LocalDate today = Instant.ofEpochMilli(BackendServer.now()).atZone(zone).toLocalDate();
        return ok("EPG.", "results", programmes(zone, today.minusDays(6), today.plusDays(1), accounts.subscribed(f)));
    }

    Map<String, Object> search(Map<String, String> f) {
        String key = str(f, "searchKey").toLowerCase(Locale.ROOT);
        List<Object> catchup = new ArrayList<>();
        List<Object> series = new ArrayList<>();
        if (!key.isEmpty()) {
            LocalDate today = BackendServer.today();
            List<Map<String, Object>> all = programmes(ZoneId.systemDefault(), today.minusDays(6), today, accounts.subscribed(f));
            Collections.reverse(all);
            for (Map<String, Object> p : all) {
                if ((Boolean) p.get("playBack") && ((String) p.get("title")).toLowerCase(Locale.ROOT).contains(key)) {
                    catchup.add(p);
                }
            }
            for (Item s : SERIES) {
                if (s.title.toLowerCase(Locale.ROOT).contains(key)) {
                    series.add(brief("series", s));
                }
            }
        }
        if (num(f, "startIndex", 0) == 0 && catchup.isEmpty() && series.isEmpty()) {
            throw fail(404, "No results found.");
        }
        return ok("Search results.", "results", map("catchupItemList", page(catchup, f), "videoList", page(series, f)));
    }

    /** Seeded events, timed from the current hour: {row, start millis, end millis, zoned start}. */
    private static List<Object[]> events() {
        long hour = BackendServer.now() / 3600000L * 3600000L;
        List<Object[]> list = new ArrayList<>();
        for (String[] e : Seed.EVENTS) {
            long start = hour + Long.parseLong(e[5]) * 60000L;
            list.add(new Object[]{e, start, start + Long.parseLong(e[6]) * 60000L,
                    Instant.ofEpochMilli(start).atZone(ZoneId.of(e[4]))});
        }
        list.sort((a, b) -> Long.compare((Long) a[1], (Long) b[1]));
        return list;
    }

    private static Map<String, Object> eventFields(Object[] ev) {
        String[] e = (String[]) ev[0];
        ZonedDateTime start = (ZonedDateTime) ev[3];
        return map("id", e[0], "eventTitle", e[2], "eventLocation", e[3], "eventDate", start.toLocalDate().toString(),
                "eventTime", start.format(TIME), "timezone", e[4]);
    }

    Map<String, Object> upcomingEvents(Map<String, String> f) {
        List<Object> upcoming = new ArrayList<>();
        List<Object> slider = new ArrayList<>();
        for (Object[] ev : events()) {
            if ((Long) ev[2] > BackendServer.now()) {
                upcoming.add(eventFields(ev));
                String[] e = (String[]) ev[0];
                if (slider.size() < 3) {
                    slider.add(map("id", e[0], "title", e[2], "images", images("event", e[0])));
                }
            }
        }
        return ok(upcoming.isEmpty() ? "No upcoming events." : "Upcoming events.", "results",
                map("sliderList", slider, "upcomingEventsList", page(upcoming, f)));
    }

    Map<String, Object> eventDetails(Map<String, String> f) {
        Object[] event = null;
        List<Object[]> all = events();
        for (Object[] ev : all) {
            event = ((String[]) ev[0])[0].equals(str(f, "eventId")) ? ev : event;
        }
        if (event == null) {
            throw fail(404, "This event does not exist.");
        }
        String[] e = (String[]) event[0];
        boolean subscribed = accounts.subscribed(f);
        Map<String, Object> data = eventFields(event);
        data.remove("id");
        data.putAll(map("eventSeriesTitle", e[1], "description", e[2] + " at " + e[3] + ".",
                "eventDuration", String.valueOf(Long.parseLong(e[6]) * 60), "eventURL", BackendServer.BASE + "events/" + e[0],
                "subscriptionStatus", subscribed, "images", images("event", e[0])));
        List<Object> others = new ArrayList<>();
        for (Object[] ev : all) {
            String[] o = (String[]) ev[0];
            if (o[1].equals(e[1]) && ev != event) {
                Map<String, Object> item = eventFields(ev);
                item.putAll(map("description", o[2] + " at " + o[3] + ".", "eventDuration", String.valueOf(Long.parseLong(o[6]) * 60),
                        "eventURL", BackendServer.BASE + "events/" + o[0], "streamingURL", media("event/" + o[0]),
                        "subscriptionStatus", subscribed, "seriesItemImages", images("event", o[0])));
                others.add(item);
            }
        }
        return ok("Event details.", "results", map("eventData", data, "seriesEventItemList", others));
    }

    /** The title of an event, for the share page that its eventURL names; null if unknown. */
    static String eventTitle(String id) {
        for (String[] e : Seed.EVENTS) {
            if (e[0].equals(id)) {
                return e[1] + ": " + e[2];
            }
        }
        return null;
    }

    Map<String, Object> slider(Map<String, String> f) {
        String type = str(f, "sliderType").toLowerCase(Locale.ROOT);
        List<Object> list;
        if (type.contains("series")) {
            list = slides("series", category(SERIES, "0", "DESC"));
        } else if (type.contains("event")) {
            list = new ArrayList<>();
            for (Object m : (List<?>) ((Map<?, ?>) upcomingEvents(new HashMap<>()).get("results")).get("sliderList")) {
                list.add(m);
            }
        } else {
            list = slides("video", category(VIDEOS, "0", "DESC"));
        }
        return ok("Slider.", "results", list);
    }

    private static boolean knownVideoKey(String key) {
        for (Item v : VIDEOS) {
            if (("VK" + v.id).equals(key)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> record(String call, Map<String, String> f) {
        Map<String, String> r = new LinkedHashMap<>(f);
        r.put("call", call);
        analytics.add(r);
        return r;
    }

    Map<String, Object> videoViews(Map<String, String> f) {
        if (!knownVideoKey(str(f, "videoKey"))) {
            throw fail(404, "Unknown video.");
        }
        int n = views.merge(str(f, "videoKey"), 1, Integer::sum);
        record("videoViews", f);
        return ok("View recorded.", "results", map("videoKey", str(f, "videoKey"), "views", String.valueOf(n)));
    }

    /** Opens a playback session of kind video, epg or channel; its key comes back as <kind>AnalyticsKey. */
    Map<String, Object> analyticsStart(String kind, String idField, Map<String, String> f) {
        String id = str(f, idField);
        boolean known = kind.equals("video") ? knownVideoKey(id)
                : kind.equals("channel") ? id.equals(Seed.CHANNEL[0])
                : id.startsWith(Seed.CHANNEL[0] + "-") || eventTitle(id) != null;
        if (!known) {
            throw fail(404, "Unknown " + idField + ".");
        }
        String key = kind.toUpperCase(Locale.ROOT).charAt(0) + "A" + (++nextKey);
        Map<String, String> r = record(kind + "AnalyticsStart", f);
        r.put(kind + "AnalyticsKey", key);
        openSessions.put(kind + key, r);
        return ok("Analytics started.", "results", map(kind + "AnalyticsKey", key));
    }

    Map<String, Object> analyticsEnd(String kind, Map<String, String> f) {
        String key = str(f, kind + "AnalyticsKey");
        if (openSessions.remove(kind + key) == null) {
            throw fail(404, "Unknown " + kind + "AnalyticsKey.");
        }
        record(kind + "AnalyticsEnd", f);
        return ok("Analytics saved.", "results", map(kind + "AnalyticsKey", key));
    }
}
