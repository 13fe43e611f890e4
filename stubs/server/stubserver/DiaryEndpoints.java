// Part of the stand-in for the app's API server: the diary/* endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Private diaries: each belongs to one user and only he reads or changes it (the one exception:
 * the source diary of an autobiography whose creator made the source visible, read by those who
 * may read the autobiography). A diary sits in one category: a key of the user's private
 * categories (private_1 ... as the app's CategoryDefaults lists them, VIP users may save their
 * own list), "autobiography" (an autobiography written by hand) or "autobiography_source" (the
 * original text of a generated autobiography). Deleting moves a diary to the trash; from there it
 * is restored or deleted for ever. Lists are newest first (the diary's own date and time).
 *
 * <p>For other areas (same package): {@link #find}, {@link #create}, {@link #item},
 * {@link #moveToTrash}, {@link #diariesOf}, {@link #readable}, {@link #trashSourceOf},
 * {@link #restoreSourceOf};
 * a diary's {@code autobiographyId} (the autobiography article made from it) is the
 * autobiography area's to set.
 */
public final class DiaryEndpoints {

    static final int PUBLIC = 1;
    static final int PRIVATE = 4;

    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("uuuu-M-d");
    private static final Set<String> ANY_CATEGORY = Set.of("", "all");
    private static final int MAX_CATEGORIES = 20;

    /** The app's default private categories (CategoryDefaults.DEFAULTS): key, name, icon, enabled. */
    private static final Object[][] DEFAULTS = {
        {"private_1", "日常记", "📔", true},
        {"private_2", "备忘记", "📋", true},
        {"private_3", "工作记", "💼", true},
        {"private_4", "旅行记", "✈️", true},
        {"private_5", "自定义5", "📝", false},
    };

    /** The app's mood options (value, label, emoji), for mood_text. */
    private static final String[][] MOODS = {
        {"happy", "开心", "😀"}, {"blissful", "幸福", "🥰"}, {"zoned", "放空", "🌀"},
        {"sad", "难过", "😢"}, {"moved", "感动", "😭"}, {"depressed", "沮丧", "🫠"},
        {"angry", "生气", "😠"}, {"anxious", "焦虑", "😟"}, {"exhausted", "心累", "😩"},
        {"embarrassed", "尴尬", "😳"}, {"miss", "想念", "🥺"}, {"confused", "困惑", "😕"},
        {"proud", "自豪", "😎"}, {"disappointed", "失落", "😞"}, {"grateful", "感恩", "🙏"},
    };

    static final class Diary {
        final int id;
        final int userId;
        final long createTime;
        long updateTime;
        String title = "";
        String content = "";
        String category = "private_1";
        String mood = "";
        String weather = "";
        /** yyyy-MM-dd */
        String date = "";
        /** HH:mm:ss */
        String time = "";
        /** the diary's moment, epoch seconds */
        long diaryTime;
        String originalDate = "";
        String fontStyle = "";
        String fontColor = "";
        String fontSize = "";
        String backgroundColor = "";
        String thumbnailUrl = "";
        int hasPhoto;
        int paper;
        int visibleMode = PRIVATE;
        boolean trashed;
        long trashTime;
        long trashSeq;
        /** The autobiography article generated from this diary (0: none). */
        int autobiographyId;

        Diary(int id, int userId, long createTime) {
            this.id = id;
            this.userId = userId;
            this.createTime = createTime;
            this.updateTime = createTime;
        }
    }

    static final class Category {
        String key;
        String name;
        String icon;
        boolean enabled;

        Category(String key, String name, String icon, boolean enabled) {
            this.key = key;
            this.name = name;
            this.icon = icon;
            this.enabled = enabled;
        }
    }

    static final class Data {
        final Map<Integer, Diary> diaries = new LinkedHashMap<>();
        /** user id -> his private categories (absent: the defaults) */
        final Map<Integer, List<Category>> categories = new HashMap<>();
        int nextId = 1;
        long seq;
    }

    private DiaryEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "diary/list", req -> listAnswer(req));
        s.signedIn("GET", "diary/search", req -> listAnswer(req));
        s.signedIn("GET", "diary/calendarDates", DiaryEndpoints::calendarDates);
        s.signedIn("GET", "diary/detail", DiaryEndpoints::detail);
        s.signedIn("POST", "diary/create", req ->
                ApiServer.ok("保存成功", item(req.store(), create(req.store(), req.user(), req.body()))));
        s.signedIn("PUT", "diary/update", DiaryEndpoints::update);
        s.signedIn("DELETE", "diary/delete", DiaryEndpoints::delete);
        s.signedIn("POST", "diary/batch", DiaryEndpoints::batch);
        s.signedIn("GET", "diary/trashList", DiaryEndpoints::trashList);
        s.signedIn("PUT", "diary/trashrestore", DiaryEndpoints::trashRestore);
        s.signedIn("DELETE", "diary/trashdelete", DiaryEndpoints::trashDelete);
        s.signedIn("PUT", "diary/trashrestoreAll", DiaryEndpoints::trashRestoreAll);
        s.signedIn("DELETE", "diary/trashclear", DiaryEndpoints::trashClear);
        s.signedIn("POST", "diary/exportselecteddiaries", DiaryEndpoints::export);
        s.signedIn("GET", "diary/privateCategories", req -> categoriesJson(categoriesOf(req.store(), req.user())));
        s.signedIn("POST", "diary/savePrivateCategories", DiaryEndpoints::saveCategories);
        s.signedIn("POST", "diary/migrateCategory", DiaryEndpoints::migrateCategory);
    }

    // ─── for other areas ─────────────────────────────────

    /** For tests: every diary of the user, in the trash too (status 0), oldest first, as DiaryItem reads it. */
    public static List<Map<String, Object>> allOf(Store store, User user) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Diary d : data(store).diaries.values()) {
                if (d.userId == user.id) {
                    out.add(item(store, d));
                }
            }
            return out;
        }
    }

    static Data data(Store store) {
        return store.area(Data.class);
    }

    /** The diary with this id, in the trash or not; null when there is none. */
    static Diary find(Store store, int id) {
        return data(store).diaries.get(id);
    }

    /** The user's diaries out of the trash, newest first. */
    static List<Diary> diariesOf(Store store, User user) {
        List<Diary> out = new ArrayList<>();
        for (Diary d : data(store).diaries.values()) {
            if (d.userId == user.id && !d.trashed) {
                out.add(d);
            }
        }
        out.sort(NEWEST_FIRST);
        return out;
    }

    /**
     * Creates a diary of the user from a body with DiaryCreateParams' keys (title, content,
     * category, mood, date, time, font_style, font_color, font_size, background_color,
     * original_date, diary_timestamp, has_photo, paper, visible_mode, thumbnail_url, weather).
     * Refuses an empty diary or an unknown category with an ApiError.
     */
    static Diary create(Store store, User user, JsonObject body) {
        Data d = data(store);
        Diary diary = new Diary(d.nextId, user.id, Store.now());
        apply(store, user, diary, body);
        d.nextId++;
        d.diaries.put(diary.id, diary);
        return diary;
    }

    /** The diary as DiaryItem reads it, plus the other create fields it keeps. */
    static Map<String, Object> item(Store store, Diary d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("user_id", d.userId);
        m.put("title", d.title);
        m.put("content", d.content);
        m.put("content_summary", summary(d.content));
        m.put("category", d.category);
        m.put("category_text", categoryName(store, d.userId, d.category));
        m.put("mood", d.mood);
        m.put("mood_text", moodLabel(d.mood));
        m.put("weather", d.weather);
        m.put("diary_date", d.date);
        m.put("diary_time", d.diaryTime);
        m.put("time", d.time);
        m.put("original_date", d.originalDate);
        m.put("create_time", d.createTime);
        m.put("update_time", d.updateTime);
        m.put("visible_mode", d.visibleMode);
        m.put("is_private", d.visibleMode == PUBLIC ? 0 : 1);
        m.put("is_top", 0);
        m.put("has_audio", false);
        m.put("has_image", d.content.toLowerCase(Locale.ROOT).contains("<img") ? 1 : 0);
        m.put("has_photo", d.hasPhoto);
        m.put("thumbnail_url", d.thumbnailUrl);
        m.put("is_password_protected", 0);
        m.put("status", d.trashed ? 0 : 1);
        m.put("delete_time", d.trashed ? d.trashTime : 0L);
        m.put("font_style", d.fontStyle);
        m.put("font_color", d.fontColor);
        m.put("font_size", d.fontSize);
        m.put("background_color", d.backgroundColor);
        m.put("paper", d.paper);
        m.put("audio_path", "");
        m.put("audio_duration", 0);
        m.put("password_hint", "");
        m.put("is_read_only", false);
        m.put("autobiography_id", liveAutobiography(store, d));
        return m;
    }

    /**
     * The diary if the user may read it: his own (in the trash too), or the source of an
     * autobiography he may read whose creator made the source visible. Else refuses (404 / 403).
     */
    static Diary readable(Store store, User user, int id) {
        Diary d = find(store, id);
        if (d == null || d.trashed && d.userId != user.id) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        if (d.userId == user.id) {
            return d;
        }
        ArticleEndpoints.Article a = ArticleEndpoints.find(store, d.autobiographyId);
        if (a != null && !a.trashed && a.sourceDiaryId == d.id && a.sourceVisible == 1
                && ArticleEndpoints.canRead(store, user, a)) {
            return d;
        }
        throw new ApiError(403, "无权查看该日记");
    }

    /** Moves the diary to the trash. */
    static void moveToTrash(Store store, Diary d) {
        if (!d.trashed) {
            d.trashed = true;
            d.trashTime = Store.now();
            d.trashSeq = ++data(store).seq;
        }
    }

    /**
     * For the article area: an autobiography article went to the trash, so its source diary goes
     * too ("删除后会同步删除对应的原文").
     */
    static void trashSourceOf(Store store, ArticleEndpoints.Article a) {
        Diary d = find(store, a.sourceDiaryId);
        if (d != null && d.userId == a.creatorId && d.autobiographyId == a.id) {
            moveToTrash(store, d);
        }
    }

    /** For the article area: an autobiography article came back from the trash, so its source diary does too. */
    static void restoreSourceOf(Store store, ArticleEndpoints.Article a) {
        Diary d = find(store, a.sourceDiaryId);
        if (d != null && d.trashed && d.userId == a.creatorId && d.autobiographyId == a.id) {
            restore(d);
        }
    }

    /** The id of the autobiography article made from the diary, when it exists out of the trash; else 0. */
    static int liveAutobiography(Store store, Diary d) {
        ArticleEndpoints.Article a = d.autobiographyId > 0 ? ArticleEndpoints.find(store, d.autobiographyId) : null;
        return a != null && !a.trashed ? a.id : 0;
    }

    // ─── create, update, detail, delete ──────────────────

    /** Sets every field of the create body on the diary (update sends them all again). */
    private static void apply(Store store, User user, Diary d, JsonObject body) {
        String content = str(body, "content");
        if (!hasContent(content)) {
            throw ApiError.bad("日记内容不能为空");
        }
        String category = str(body, "category").trim();
        if (category.isEmpty()) {
            category = "private_1";
        }
        if (!knownCategory(store, user, category)) {
            throw ApiError.bad("分类不存在: " + category);
        }
        String title = str(body, "title").trim();
        if (title.length() > 100) {
            throw ApiError.bad("标题不能超过100个字");
        }
        int visible = (int) num(body, "visible_mode", PRIVATE);
        if (visible != PUBLIC && visible != PRIVATE) {
            throw ApiError.bad("可见范围不正确: " + visible);
        }
        LocalDate day = day(str(body, "date"));
        LocalTime time = time(str(body, "time"));
        long stamp = (long) num(body, "diary_timestamp", 0);
        if (stamp > 99_999_999_999L) {
            stamp /= 1000; // milliseconds given
        }
        if (stamp <= 0) {
            LocalDate on = day != null ? day : LocalDate.now();
            LocalTime at = time != null ? time : day != null ? LocalTime.MIDNIGHT : LocalTime.now();
            stamp = LocalDateTime.of(on, at).atZone(ZoneId.systemDefault()).toEpochSecond();
        }
        LocalDateTime moment = LocalDateTime.ofInstant(Instant.ofEpochSecond(stamp), ZoneId.systemDefault());
        d.title = title;
        d.content = content;
        d.category = category;
        d.mood = str(body, "mood").trim();
        d.weather = str(body, "weather").trim();
        d.date = (day != null ? day : moment.toLocalDate()).toString();
        d.time = (time != null ? time : moment.toLocalTime().withNano(0)).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        d.diaryTime = stamp;
        d.originalDate = str(body, "original_date").trim();
        d.fontStyle = str(body, "font_style");
        d.fontColor = str(body, "font_color");
        d.fontSize = str(body, "font_size");
        d.backgroundColor = str(body, "background_color");
        String thumb = str(body, "thumbnail_url").trim();
        d.thumbnailUrl = thumb.isEmpty() ? firstImage(content) : thumb;
        d.hasPhoto = (int) num(body, "has_photo", content.toLowerCase(Locale.ROOT).contains("<img") ? 1 : 0);
        d.paper = (int) num(body, "paper", 0);
        d.visibleMode = visible;
        d.updateTime = Store.now();
    }

    /** Query id; the body is the create payload again. */
    private static Object update(ApiRequest req) {
        Diary d = owned(req, req.integer("id", 0));
        if (d.trashed) {
            throw ApiError.bad("日记已在回收站");
        }
        apply(req.store(), req.user(), d, req.body());
        return ApiServer.ok("保存成功", item(req.store(), d));
    }

    private static Object detail(ApiRequest req) {
        return item(req.store(), readable(req.store(), req.user(), req.integer("id", 0)));
    }

    /**
     * Moves the diary to the trash; the autobiography generated from it goes too
     * ("删除后会同步删除对应的自传").
     */
    private static Object delete(ApiRequest req) {
        Diary d = owned(req, req.integer("id", 0));
        if (d.trashed) {
            throw ApiError.bad("日记已在回收站");
        }
        trash(req.store(), d);
        return ApiServer.ok("已移入回收站", null);
    }

    private static void trash(Store store, Diary d) {
        moveToTrash(store, d);
        ArticleEndpoints.Article a = ArticleEndpoints.find(store, d.autobiographyId);
        if (a != null && a.creatorId == d.userId && a.sourceDiaryId == d.id) {
            ArticleEndpoints.moveToTrash(store, a);
        }
    }

    /** Body: action (delete | restore | destroy) and ids (a list or comma-separated). Answers {"count"}. */
    private static Object batch(ApiRequest req) {
        String action = req.need("action");
        List<Diary> list = new ArrayList<>();
        for (int id : ids(req.body().get("ids"))) {
            list.add(owned(req, id));
        }
        if (list.isEmpty()) {
            throw ApiError.bad("请选择日记");
        }
        int count = 0;
        for (Diary d : list) {
            switch (action) {
                case "delete":
                    if (!d.trashed) {
                        trash(req.store(), d);
                        count++;
                    }
                    break;
                case "restore":
                    if (d.trashed) {
                        restore(d);
                        count++;
                    }
                    break;
                case "destroy":
                    if (d.trashed) {
                        purge(req.store(), d);
                        count++;
                    }
                    break;
                default:
                    throw ApiError.bad("不支持的操作: " + action);
            }
        }
        return ApiServer.ok("操作成功", Map.of("count", count));
    }

    // ─── lists ───────────────────────────────────────────

    private static final Comparator<Diary> NEWEST_FIRST =
            Comparator.comparingLong((Diary d) -> d.diaryTime).thenComparingInt(d -> d.id).reversed();

    /**
     * The user's diaries out of the trash that pass the filters, newest first: keyword (title and
     * text), category (a key; "" or "all": every one), mood, start_date / end_date / date (the
     * diary's date, yyyy-MM-dd; date may also be a month, yyyy-MM).
     */
    private static List<Diary> query(ApiRequest req) {
        String keyword = lower(req.str("keyword"));
        String category = req.str("category") == null ? "" : req.str("category").trim();
        String mood = req.str("mood") == null ? "" : req.str("mood").trim();
        LocalDate start = day(req.str("start_date"));
        LocalDate end = day(req.str("end_date"));
        String on = req.str("date") == null ? "" : req.str("date").trim();
        String onDay = null;
        String onMonth = null;
        if (on.matches("\\d{4}-\\d{1,2}")) {
            String[] p = on.split("-");
            onMonth = String.format("%s-%02d", p[0], Integer.parseInt(p[1]));
        } else if (!on.isEmpty()) {
            onDay = day(on).toString();
        }
        List<Diary> out = new ArrayList<>();
        for (Diary d : diariesOf(req.store(), req.user())) {
            if (!ANY_CATEGORY.contains(category) && !List.of(category.split(",")).contains(d.category)) {
                continue;
            }
            if (!mood.isEmpty() && !d.mood.equals(mood) && !d.mood.contains(mood) && !moodLabel(d.mood).contains(mood)) {
                continue;
            }
            if (start != null && d.date.compareTo(start.toString()) < 0
                    || end != null && d.date.compareTo(end.toString()) > 0
                    || onDay != null && !d.date.equals(onDay)
                    || onMonth != null && !d.date.startsWith(onMonth)) {
                continue;
            }
            if (!keyword.isEmpty() && !(d.title + "\n" + ArticleEndpoints.plain(d.content)).toLowerCase(Locale.ROOT)
                    .contains(keyword)) {
                continue;
            }
            out.add(d);
        }
        return out;
    }

    /** diary/list and diary/search: a page (page, limit; 10 by default) of {@link #query}. */
    private static Object listAnswer(ApiRequest req) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Diary d : query(req)) {
            items.add(item(req.store(), d));
        }
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), clampLimit(req.integer("limit", 10)));
    }

    /** {"dates": the days (yyyy-MM-dd, ascending) of the diaries the same filters give}. */
    private static Object calendarDates(ApiRequest req) {
        TreeSet<String> dates = new TreeSet<>();
        for (Diary d : query(req)) {
            dates.add(d.date);
        }
        return Map.of("dates", new ArrayList<>(dates));
    }

    // ─── trash ───────────────────────────────────────────

    /** The user's trashed diaries, last trashed first (each with delete_time). */
    private static Object trashList(ApiRequest req) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Diary d : trashed(req)) {
            items.add(item(req.store(), d));
        }
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), clampLimit(req.integer("limit", 10)));
    }

    /** id: one id, or several comma-separated; each must be the user's and in the trash. */
    private static Object trashRestore(ApiRequest req) {
        for (Diary d : trashedByIds(req)) {
            restore(d);
        }
        return ApiServer.ok("恢复成功", null);
    }

    private static Object trashDelete(ApiRequest req) {
        for (Diary d : trashedByIds(req)) {
            purge(req.store(), d);
        }
        return ApiServer.ok("删除成功", null);
    }

    private static Object trashRestoreAll(ApiRequest req) {
        List<Diary> list = trashed(req);
        for (Diary d : list) {
            restore(d);
        }
        return ApiServer.ok("已恢复" + list.size() + "篇", null);
    }

    private static Object trashClear(ApiRequest req) {
        List<Diary> list = trashed(req);
        for (Diary d : list) {
            purge(req.store(), d);
        }
        return ApiServer.ok("已清空" + list.size() + "篇", null);
    }

    private static List<Diary> trashed(ApiRequest req) {
        List<Diary> out = new ArrayList<>();
        for (Diary d : data(req.store()).diaries.values()) {
            if (d.trashed && d.userId == req.user().id) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingLong((Diary d) -> d.trashSeq).reversed());
        return out;
    }

    private static List<Diary> trashedByIds(ApiRequest req) {
        List<Diary> out = new ArrayList<>();
        for (String part : req.need("id").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            Diary d = find(req.store(), (int) Double.parseDouble(part.trim()));
            if (d == null || !d.trashed || d.userId != req.user().id) {
                throw new ApiError(404, "回收站中没有该日记: " + part.trim());
            }
            out.add(d);
        }
        return out;
    }

    private static void restore(Diary d) {
        d.trashed = false;
        d.trashTime = 0;
    }

    /** Deletes for ever; an autobiography made from it keeps its text but no longer names a source. */
    private static void purge(Store store, Diary d) {
        data(store).diaries.remove(d.id);
        ArticleEndpoints.Article a = ArticleEndpoints.find(store, d.autobiographyId);
        if (a != null && a.sourceDiaryId == d.id) {
            a.sourceDiaryId = 0;
            a.sourceVisible = 0;
        }
    }

    // ─── export ──────────────────────────────────────────

    /**
     * Body: diary_ids (the user's own). Answers {"url"}: a data: URL of one HTML page with the
     * diaries in the order given (title, date and time, mood, weather, content).
     */
    private static Object export(ApiRequest req) {
        List<Diary> list = new ArrayList<>();
        for (int id : ids(req.body().get("diary_ids"))) {
            list.add(owned(req, id));
        }
        if (list.isEmpty()) {
            throw ApiError.bad("请选择要导出的日记");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(ArticleEndpoints.displayName(req.user()))).append("的日记</title></head><body>");
        for (Diary d : list) {
            html.append("<article><h2>").append(escape(d.title.isEmpty() ? "无标题" : d.title)).append("</h2><p>")
                    .append(d.date).append(' ').append(d.time);
            if (!d.mood.isEmpty()) {
                html.append(" · ").append(escape(moodLabel(d.mood)));
            }
            if (!d.weather.isEmpty()) {
                html.append(" · ").append(escape(d.weather));
            }
            html.append("</p><div>").append(d.content).append("</div></article>");
        }
        html.append("</body></html>");
        String url = "data:text/html;charset=utf-8;base64,"
                + Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8));
        return ApiServer.ok("导出成功", Map.of("url", url));
    }

    // ─── categories ──────────────────────────────────────

    /** The user's private categories (the defaults until he saves his own, and while he is not VIP). */
    static List<Category> categoriesOf(Store store, User user) {
        List<Category> saved = data(store).categories.get(user.id);
        if (saved != null && user.isVip()) {
            return saved;
        }
        List<Category> defaults = new ArrayList<>();
        for (Object[] c : DEFAULTS) {
            defaults.add(new Category((String) c[0], (String) c[1], (String) c[2], (Boolean) c[3]));
        }
        return defaults;
    }

    private static List<Map<String, Object>> categoriesJson(List<Category> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Category c : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", c.key);
            m.put("name", c.name);
            m.put("icon", c.icon);
            m.put("enabled", c.enabled);
            out.add(m);
        }
        return out;
    }

    /**
     * Body: categories, each {key, name, icon, enabled} (a bare string is a key). VIP only (the
     * app's guide: "开通VIP后可添加更多分类"). Replaces the user's list; a category left out that
     * still holds diaries (trash too) is refused: migrate them first. Answers the saved list.
     */
    private static Object saveCategories(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        if (!u.isVip()) {
            throw new ApiError(403, "开通VIP后可自定义分类");
        }
        JsonElement raw = req.body().get("categories");
        if (raw == null || !raw.isJsonArray()) {
            throw ApiError.bad("缺少参数: categories");
        }
        List<Category> list = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (JsonElement e : raw.getAsJsonArray()) {
            Category c;
            if (e.isJsonPrimitive()) {
                String key = e.getAsString().trim();
                c = new Category(key, defaultName(store, u, key), defaultIcon(key), true);
            } else if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                String key = str(o, "key").trim();
                String name = str(o, "name").trim();
                String icon = str(o, "icon").trim();
                JsonElement en = o.get("enabled");
                boolean enabled = en == null || en.isJsonNull()
                        || (en.getAsJsonPrimitive().isBoolean() ? en.getAsBoolean()
                        : !Set.of("0", "false", "").contains(en.getAsString().trim()));
                c = new Category(key, name, icon.isEmpty() ? defaultIcon(key) : icon, enabled);
            } else {
                throw ApiError.bad("分类格式不正确");
            }
            if (!c.key.matches("private_\\d{1,3}")) {
                throw ApiError.bad("分类标识不正确: " + c.key);
            }
            if (!keys.add(c.key)) {
                throw ApiError.bad("分类重复: " + c.key);
            }
            if (c.name.isEmpty() || c.name.length() > 10) {
                throw ApiError.bad("分类名称需为1-10个字");
            }
            list.add(c);
        }
        if (list.isEmpty() || list.stream().noneMatch(c -> c.enabled)) {
            throw ApiError.bad("至少保留一个启用的分类");
        }
        if (list.size() > MAX_CATEGORIES) {
            throw ApiError.bad("分类最多" + MAX_CATEGORIES + "个");
        }
        for (Category old : categoriesOf(store, u)) {
            if (!keys.contains(old.key) && countIn(store, u, old.key) > 0) {
                throw ApiError.bad("「" + old.name + "」下还有日记，请先迁移");
            }
        }
        data(store).categories.put(u.id, list);
        return ApiServer.ok("保存成功", categoriesJson(list));
    }

    /**
     * Body: from_category, to_category (both the user's categories, different). Moves all his
     * diaries of the one (trash too) to the other. Answers {"count"}. VIP only, as saving is.
     */
    private static Object migrateCategory(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        if (!u.isVip()) {
            throw new ApiError(403, "开通VIP后可自定义分类");
        }
        String from = req.need("from_category");
        String to = req.need("to_category");
        if (from.equals(to)) {
            throw ApiError.bad("目标分类不能与原分类相同");
        }
        if (!hasCategory(store, u, from)) {
            throw ApiError.bad("分类不存在: " + from);
        }
        if (!hasCategory(store, u, to)) {
            throw ApiError.bad("分类不存在: " + to);
        }
        int count = 0;
        for (Diary d : data(store).diaries.values()) {
            if (d.userId == u.id && d.category.equals(from)) {
                d.category = to;
                d.updateTime = Store.now();
                count++;
            }
        }
        return ApiServer.ok("已迁移" + count + "篇", Map.of("count", count));
    }

    private static int countIn(Store store, User u, String key) {
        int n = 0;
        for (Diary d : data(store).diaries.values()) {
            if (d.userId == u.id && d.category.equals(key)) {
                n++;
            }
        }
        return n;
    }

    private static boolean hasCategory(Store store, User u, String key) {
        for (Category c : categoriesOf(store, u)) {
            if (c.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** A category a diary may be written to: one of the user's, or the two autobiography ones. */
    static boolean knownCategory(Store store, User u, String key) {
        return key.equals("autobiography") || key.equals("autobiography_source") || hasCategory(store, u, key);
    }

    private static String defaultName(Store store, User u, String key) {
        for (Category c : categoriesOf(store, u)) {
            if (c.key.equals(key)) {
                return c.name;
            }
        }
        for (Object[] c : DEFAULTS) {
            if (c[0].equals(key)) {
                return (String) c[1];
            }
        }
        return key;
    }

    private static String defaultIcon(String key) {
        for (Object[] c : DEFAULTS) {
            if (c[0].equals(key)) {
                return (String) c[2];
            }
        }
        return "📝";
    }

    static String categoryName(Store store, int userId, String key) {
        if (key.equals("autobiography")) {
            return "自传日记";
        }
        if (key.equals("autobiography_source")) {
            return "自传原文";
        }
        User u = store.user(userId);
        return u == null ? key : defaultName(store, u, key);
    }

    // ─── values ──────────────────────────────────────────

    private static Diary owned(ApiRequest req, int id) {
        Diary d = find(req.store(), id);
        if (d == null) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        if (d.userId != req.user().id) {
            throw new ApiError(403, "无权操作该日记");
        }
        return d;
    }

    private static List<Integer> ids(JsonElement value) {
        List<Integer> out = new ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return out;
        }
        if (value.isJsonArray()) {
            JsonArray a = value.getAsJsonArray();
            for (JsonElement e : a) {
                out.add((int) e.getAsDouble());
            }
            return out;
        }
        for (String part : value.getAsString().split(",")) {
            if (!part.trim().isEmpty()) {
                out.add((int) Double.parseDouble(part.trim()));
            }
        }
        return out;
    }

    static String str(JsonObject body, String key) {
        return ArticleEndpoints.str(body, key);
    }

    static double num(JsonObject body, String key, double fallback) {
        return ArticleEndpoints.num(body, key, fallback);
    }

    static boolean hasContent(String html) {
        return !ArticleEndpoints.plain(html).isEmpty() || html.toLowerCase(Locale.ROOT).contains("<img");
    }

    /** The mood as the app shows it: a known value becomes "emoji label"; text with a space stays. */
    static String moodLabel(String mood) {
        if (mood == null || mood.isEmpty() || mood.contains(" ")) {
            return mood == null ? "" : mood;
        }
        for (String[] m : MOODS) {
            if (m[0].equals(mood)) {
                return m[2] + " " + m[1];
            }
        }
        return mood;
    }

    static String summary(String html) {
        String t = ArticleEndpoints.plain(html).replace('\n', ' ');
        return t.length() > 100 ? t.substring(0, 100) : t;
    }

    static String firstImage(String html) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("<img[^>]*src=['\"]([^'\"]*)['\"]", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static int clampLimit(int limit) {
        return Math.max(1, Math.min(100, limit));
    }

    /** yyyy-MM-dd (also yyyy-M-d, or with a time after it); null when empty; refuses anything else. */
    static LocalDate day(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim().split("[ T]")[0];
        try {
            return LocalDate.parse(v, LOOSE_DATE);
        } catch (DateTimeParseException e) {
            throw ApiError.bad("日期格式不正确: " + value);
        }
    }

    /** HH:mm:ss or HH:mm; null when empty; refuses anything else. */
    private static LocalTime time(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        try {
            return LocalTime.parse(v.length() == 5 ? v + ":00" : v, DateTimeFormatter.ofPattern("H:mm:ss"));
        } catch (DateTimeParseException e) {
            throw ApiError.bad("时间格式不正确: " + value);
        }
    }
}
