// Part of the stand-in for the app's API server: the article/* endpoints.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;

/**
 * Shared ("fun") diaries. An article has a type (its category: life, emotion, love, capsule,
 * challenge, autobiography, ...), a creator, a visible mode (1 everyone, 2 partners — for love
 * the couple —, 4 the creator only) and fragments: the creator's first one, then one per append.
 * An append by anyone but the creator (or his partner / lover) waits for the creator's approval
 * (fragment status 0) and is seen only by the creator and its author until approved (status 1);
 * a rejected one is removed. Deleting the first fragment, or the last one left, moves the whole
 * article to the creator's trash. A capsule (open_time in the future) is sealed for everyone but
 * its creator until then. Challenge entries are articles of type challenge tied to a theme that
 * {@link FunEndpoints} keeps.
 *
 * <p>For other areas (same package): {@link #find}, {@link #readable}, {@link #text},
 * {@link #create}, {@link #item}, {@link #moveToTrash}, {@link #articles}; an article's
 * {@code sourceDiaryId}, {@code sourceVisible} and {@code hasAutobiography} are theirs to set.
 */
final class ArticleEndpoints {

    static final int PUBLIC = 1;
    static final int PARTNERS = 2;
    static final int PRIVATE = 4;
    static final int PENDING = 0;
    static final int APPROVED = 1;

    /** Ids of the users who count as this user's partners (visible mode 2); the buddy area sets it. */
    static BiFunction<Store, Integer, Set<Integer>> partnersOf = (store, userId) -> Set.of();
    /** The user's lover (0: none), who shares his love diaries (mode 2); the love area sets it. */
    static BiFunction<Store, Integer, Integer> loverOf = (store, userId) -> 0;

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("uuuu-M-d");
    private static final Set<String> ANY_CATEGORY = Set.of("", "all");
    private static final Set<String> CHALLENGE_STATUSES =
            Set.of("ongoing", "completed", "success", "failed", "pending_checkin", "archived");

    static final class Fragment {
        final int id;
        final int articleId;
        final int authorId;
        final long createTime;
        String title = "";
        String content = "";
        String mood = "";
        String nextMood = "";
        String weather = "";
        String thumbnail = "";
        int status;

        Fragment(int id, int articleId, int authorId, long createTime) {
            this.id = id;
            this.articleId = articleId;
            this.authorId = authorId;
            this.createTime = createTime;
        }
    }

    static final class Favorite {
        final long time;
        final long seq;

        Favorite(long time, long seq) {
            this.time = time;
            this.seq = seq;
        }
    }

    static final class Article {
        final int id;
        final int creatorId;
        final String category;
        final long createTime;
        long updateTime;
        String title = "";
        int visibleMode;
        /** Oldest first; the first is the creator's. */
        final List<Fragment> fragments = new ArrayList<>();
        boolean trashed;
        long trashTime;
        long trashSeq;
        /** user id -> when he favourited it */
        final Map<Integer, Favorite> favorites = new HashMap<>();
        /** 1 when fragments carry a mood and the next mood (emotion; love created with a next mood). */
        int moodChain;
        String loveCategory = "";
        /** capsule: sealed for all but the creator until then (epoch seconds; 0 = open) */
        long openTime;
        /** challenge: the theme ({@link FunEndpoints.Theme}) */
        int challengeId;
        int sourceDiaryId;
        int sourceVisible;
        boolean hasAutobiography;

        Article(int id, int creatorId, String category, long createTime) {
            this.id = id;
            this.creatorId = creatorId;
            this.category = category;
            this.createTime = createTime;
            this.updateTime = createTime;
        }

        Fragment first() {
            return fragments.isEmpty() ? null : fragments.get(0);
        }

        boolean sealed() {
            return "capsule".equals(category) && openTime > Store.now();
        }
    }

    static final class Data {
        final Map<Integer, Article> articles = new LinkedHashMap<>();
        final Map<Integer, Fragment> fragments = new HashMap<>();
        int nextArticleId = 1;
        int nextFragmentId = 1;
        long seq;
    }

    private ArticleEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("POST", "article/create", req -> ApiServer.ok("发布成功", createAnswer(req, null)));
        s.signedIn("POST", "article/append", ArticleEndpoints::append);
        s.signedIn("POST", "article/update", ArticleEndpoints::update);
        s.signedIn("GET", "article/detail", ArticleEndpoints::detail);
        s.signedIn("GET", "article/list", req -> listAnswer(req, null, "square"));
        s.signedIn("GET", "article/myList", req -> listAnswer(req, null, "all"));
        s.signedIn("GET", "article/public", req -> listAnswer(req, null, "square"));
        s.signedIn("GET", "article/mylist", req -> listAnswer(req, null, "created"));
        s.signedIn("GET", "article/calendarDates", ArticleEndpoints::calendarDates);
        s.signedIn("GET", "article/favorites", ArticleEndpoints::favorites);
        s.signedIn("POST", "article/favorite", ArticleEndpoints::favorite);
        s.signedIn("GET", "article/isFavorited", ArticleEndpoints::isFavorited);
        s.signedIn("POST", "article/setVisibility", ArticleEndpoints::setVisibility);
        s.signedIn("POST", "article/approveFragment", ArticleEndpoints::approveFragment);
        s.signedIn("POST", "article/deleteFragment", ArticleEndpoints::deleteFragment);
        s.signedIn("GET", "article/trashList", ArticleEndpoints::trashList);
        s.signedIn("PUT", "article/trashrestore", ArticleEndpoints::trashRestore);
        s.signedIn("DELETE", "article/trashdelete", ArticleEndpoints::trashDelete);
        s.signedIn("DELETE", "article/trashclear", ArticleEndpoints::trashClear);
    }

    // ─── for other areas ─────────────────────────────────

    static Data data(Store store) {
        return store.area(Data.class);
    }

    /** The article with this id, in the trash or not; null when there is none. */
    static Article find(Store store, int id) {
        return data(store).articles.get(id);
    }

    /** All articles, oldest first (trashed ones too). */
    static List<Article> articles(Store store) {
        return new ArrayList<>(data(store).articles.values());
    }

    /** The article if the user may read it (out of the trash), else refuses the call (404 / 403). */
    static Article readable(Store store, User user, int id) {
        Article a = find(store, id);
        if (a == null || a.trashed) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        if (!canRead(store, user, a)) {
            throw new ApiError(403, a.sealed() ? "时光胶囊尚未开启" : "无权查看该日记");
        }
        return a;
    }

    /** The plain text of the title and the fragments the user sees, oldest first, one paragraph each. */
    static String text(Store store, User user, Article a) {
        StringBuilder sb = new StringBuilder();
        if (!a.title.isEmpty()) {
            sb.append(a.title);
        }
        for (Fragment f : visibleFragments(a, user)) {
            String t = plain(f.content);
            if (!f.title.isEmpty() && f != a.first()) {
                t = f.title + "\n" + t;
            }
            if (!t.isEmpty()) {
                sb.append(sb.length() > 0 ? "\n\n" : "").append(t);
            }
        }
        return sb.toString();
    }

    /**
     * Creates an article as article/create does, from a body with the keys the app sends (type
     * or category, title, content, mood, next_mood, weather, thumbnail_url, visible_mode, and per
     * type love_category, open_time, challenge_id / challenge_title, duration_mode, target_days).
     * {@code type} (when not null) overrides the body's. Refuses bad input with an ApiError.
     */
    static Article create(Store store, User user, JsonObject body, String type) {
        Data d = data(store);
        if (type == null) {
            type = !str(body, "type").isEmpty() ? str(body, "type") : str(body, "category");
        }
        if (type.isEmpty()) {
            type = "life";
        }
        if (!type.matches("[a-z_]{1,32}")) {
            throw ApiError.bad("不支持的类型: " + type);
        }
        String content = str(body, "content");
        if (!hasContent(content)) {
            throw ApiError.bad("内容不能为空");
        }
        String mood = str(body, "mood").trim();
        String nextMood = str(body, "next_mood").trim();
        if ("emotion".equals(type) && mood.isEmpty()) {
            throw ApiError.bad("请选择心情");
        }
        if ("love".equals(type) && !nextMood.isEmpty() && mood.isEmpty()) {
            throw ApiError.bad("请选择心情");
        }
        int visible = visibleMode(str(body, "visible_mode"), PUBLIC);
        if ("autobiography".equals(type) && visible == PARTNERS) {
            throw ApiError.bad("自传不支持伙伴可见");
        }
        long now = Store.now();
        Article a = new Article(d.nextArticleId, user.id, type, now);
        if ("challenge".equals(type)) {
            // Picks or makes the theme; refuses before anything is kept.
            a.challengeId = FunEndpoints.themeFor(store, user, body, visible).id;
        }
        d.nextArticleId++;
        a.title = str(body, "title").trim();
        a.visibleMode = visible;
        a.moodChain = "emotion".equals(type) || ("love".equals(type) && !nextMood.isEmpty()) ? 1 : 0;
        a.loveCategory = str(body, "love_category");
        long open = "capsule".equals(type) ? (long) num(body, "open_time", 0) : 0;
        a.openTime = open > 99_999_999_999L ? open / 1000 : open; // milliseconds given: seconds
        Fragment f = newFragment(d, a, user, body);
        f.status = APPROVED;
        d.articles.put(a.id, a);
        return a;
    }

    /** The article as the app's list models read it (ArticleItem and the per-type items). */
    static Map<String, Object> item(Store store, User viewer, Article a) {
        User c = store.user(a.creatorId);
        Fragment first = a.first();
        String content = first == null ? "" : first.content;
        String[] chain = chain(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("article_id", a.id);
        m.put("userId", a.creatorId);
        m.put("user_id", a.creatorId);
        m.put("creator_id", a.creatorId);
        m.put("creator_uid", c == null ? "" : c.uid);
        m.put("creator_nickname", displayName(c));
        m.put("creator_avatar", c == null ? "" : c.avatar);
        m.put("nickname", displayName(c));
        m.put("avatar", c == null ? "" : c.avatar);
        m.put("title", a.title);
        m.put("category", a.category);
        m.put("category_text", typeLabel(a.category));
        m.put("content", content);
        m.put("search_content", content);
        m.put("content_summary", summary(content));
        m.put("thumbnail_url", first == null ? "" : first.thumbnail);
        m.put("has_image", content.contains("<img") ? 1 : 0);
        m.put("mood", first == null ? "" : first.mood);
        m.put("weather", first == null ? "" : first.weather);
        m.put("current_mood", chain[0]);
        m.put("next_mood", chain[1]);
        m.put("mood_chain_enabled", a.moodChain);
        m.put("visible_mode", a.visibleMode);
        m.put("isPublic", a.visibleMode == PUBLIC);
        m.put("is_private", a.visibleMode == PRIVATE ? 1 : 0);
        m.put("create_time", a.createTime);
        m.put("update_time", a.updateTime);
        m.put("createdAt", dateTime(a.createTime));
        m.put("updatedAt", dateTime(a.updateTime));
        m.put("diary_date", date(a.createTime));
        m.put("diary_time", a.createTime);
        int count = visibleFragments(a, viewer).size();
        m.put("fragment_count", count);
        m.put("chain_count", a.moodChain == 1 ? count : 0);
        m.put("first_fragment_id", first == null ? 0 : first.id);
        boolean pending = viewer.id == a.creatorId && a.fragments.stream().anyMatch(f -> f.status == PENDING);
        m.put("has_unread", pending ? 1 : 0);
        Favorite fav = a.favorites.get(viewer.id);
        m.put("isFavorite", fav != null);
        m.put("favorite_time", fav == null ? 0L : fav.time);
        m.put("loveCategory", a.loveCategory);
        m.put("open_time", a.openTime);
        m.put("isOpened", !a.sealed());
        m.put("relation_status", 0);
        m.put("has_autobiography", a.hasAutobiography);
        m.put("source_diary_id", a.sourceDiaryId);
        m.put("source_visible", a.sourceVisible);
        FunEndpoints.putChallenge(store, a, m);
        return m;
    }

    /**
     * Moves the article to its creator's trash (its fragments and favourites stay with it); an
     * autobiography takes its source diary along.
     */
    static void moveToTrash(Store store, Article a) {
        if (!a.trashed) {
            a.trashed = true;
            a.trashTime = Store.now();
            a.trashSeq = ++data(store).seq;
            DiaryEndpoints.trashSourceOf(store, a);
        }
    }

    // ─── create, append, update, detail ──────────────────

    /** article/create (and capsule/create): the new article as the detail call shows it. */
    static Map<String, Object> createAnswer(ApiRequest req, String type) {
        Article a = create(req.store(), req.user(), req.body(), type);
        return detailOf(req.store(), req.user(), a, 1, 20);
    }

    private static Object append(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        Data d = data(store);
        Article a = readable(store, u, req.integer("article_id", 0));
        JsonObject body = req.body();
        if (!hasContent(str(body, "content"))) {
            throw ApiError.bad("内容不能为空");
        }
        if ("emotion".equals(a.category) && str(body, "mood").trim().isEmpty()) {
            throw ApiError.bad("请选择心情");
        }
        Fragment f = newFragment(d, a, u, body);
        f.status = u.id == a.creatorId || close(store, a, u.id) ? APPROVED : PENDING;
        a.updateTime = f.createTime;
        NotificationEndpoints.fragmentEvent(store, a, f, f.status == PENDING ? "fragment_pending" : "fragment_append");
        return ApiServer.ok(f.status == PENDING ? "已提交，等待创建者审核" : "追加成功", null);
    }

    /** Body: id, and any of title, content, mood, weather, thumbnail_url (first fragment), source_visible. */
    private static Object update(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        Article a = owned(store, u, req.integer("id", req.integer("article_id", 0)));
        if (a.trashed) {
            throw ApiError.bad("日记已在回收站");
        }
        JsonObject body = req.body();
        Fragment first = a.first();
        if (body.has("content") && !hasContent(str(body, "content"))) {
            throw ApiError.bad("内容不能为空");
        }
        if (body.has("title")) {
            a.title = str(body, "title").trim();
        }
        if (body.has("content")) {
            first.content = str(body, "content");
            if (!body.has("thumbnail_url")) {
                first.thumbnail = firstImage(first.content);
            }
        }
        if (body.has("thumbnail_url")) {
            String thumb = str(body, "thumbnail_url").trim();
            first.thumbnail = thumb.isEmpty() ? firstImage(first.content) : thumb;
        }
        if (body.has("mood")) {
            first.mood = str(body, "mood").trim();
        }
        if (body.has("weather")) {
            first.weather = str(body, "weather").trim();
        }
        if (body.has("source_visible")) {
            a.sourceVisible = (int) num(body, "source_visible", 0) == 1 ? 1 : 0;
        }
        a.updateTime = Store.now();
        return ApiServer.ok("保存成功", detailOf(store, u, a, 1, 20));
    }

    /** Query: id, fragment_page, fragment_limit, from_trash (1: the creator opens it from his trash). */
    private static Object detail(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        int id = req.integer("id", req.integer("article_id", 0));
        Article a = find(store, id);
        if (a != null && a.trashed && a.creatorId == u.id && req.integer("from_trash", 0) == 1) {
            // the creator looks at it in his trash
        } else {
            a = readable(store, u, id);
        }
        int page = Math.max(1, req.integer("fragment_page", 1));
        int limit = clampLimit(req.integer("fragment_limit", 20));
        return detailOf(store, u, a, page, limit);
    }

    /** The item with one page of the fragments the viewer sees (oldest first) and fragment_pagination. */
    static Map<String, Object> detailOf(Store store, User viewer, Article a, int page, int limit) {
        Map<String, Object> m = item(store, viewer, a);
        List<Fragment> all = visibleFragments(a, viewer);
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Fragment f : all.subList(from, to)) {
            list.add(fragmentJson(store, f));
        }
        m.put("fragments", list);
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("page", page);
        pagination.put("limit", limit);
        pagination.put("total", all.size());
        pagination.put("has_more", to < all.size());
        m.put("fragment_pagination", pagination);
        return m;
    }

    private static Map<String, Object> fragmentJson(Store store, Fragment f) {
        User author = store.user(f.authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("articleId", f.articleId);
        m.put("article_id", f.articleId);
        m.put("userId", f.authorId);
        m.put("user_id", f.authorId);
        m.put("author_id", f.authorId);
        m.put("title", f.title);
        m.put("content", f.content);
        m.put("mood", f.mood);
        m.put("next_mood", f.nextMood);
        m.put("weather", f.weather);
        m.put("thumbnail_url", f.thumbnail);
        m.put("theme", "");
        m.put("status", f.status);
        m.put("createdAt", dateTime(f.createTime));
        m.put("create_time", f.createTime);
        m.put("nickname", displayName(author));
        m.put("avatar", author == null ? "" : author.avatar);
        m.put("author_nickname", displayName(author));
        m.put("author_avatar", author == null ? "" : author.avatar);
        m.put("author_uid", author == null ? "" : author.uid);
        return m;
    }

    // ─── lists ───────────────────────────────────────────

    /**
     * The articles the user may see that pass the request's filters, newest first: keyword
     * (title and fragment text), category (a type, "recommend" = every type but autobiography,
     * "all"; several comma-separated), exclude_category, start_date / end_date / date (the day it
     * was created, yyyy-MM-dd), scope and status. Scope words: square (public), partner, my /
     * created (his own; love also his lover's), participated (others' he appended to), all (own
     * and participated); status takes a scope word too ("all": no filter), or a challenge status
     * (ongoing, completed, failed, pending_checkin, archived = completed or failed). {@code type}
     * forces the category; {@code defaultScope} applies when neither names a scope; an unknown
     * scope word is refused (400).
     */
    static List<Article> query(ApiRequest req, String type, String defaultScope, boolean withDate) {
        Store store = req.store();
        User u = req.user();
        List<String> scopes = new ArrayList<>();
        String challengeStatus = null;
        String status = req.str("status");
        for (String word : new String[] {req.str("scope"), "all".equals(status) ? null : status}) {
            if (word == null || word.isEmpty()) {
                continue;
            }
            if (CHALLENGE_STATUSES.contains(word)) {
                challengeStatus = word;
            } else {
                scopes.add(word);
            }
        }
        if (scopes.isEmpty()) {
            scopes.add(defaultScope);
        }
        String category = type != null ? type : req.str("category");
        String exclude = req.str("exclude_category");
        String keyword = req.str("keyword") == null ? "" : req.str("keyword").trim().toLowerCase(Locale.ROOT);
        String start = day(req.str("start_date"));
        String end = day(req.str("end_date"));
        String on = withDate ? day(req.str("date")) : null;
        List<Article> out = new ArrayList<>();
        for (Article a : data(store).articles.values()) {
            if (a.trashed || !inCategory(a, category, exclude)) {
                continue;
            }
            boolean match = true;
            for (String scope : scopes) {
                match &= inScope(store, u, a, scope);
            }
            if (!match) {
                continue;
            }
            String created = date(a.createTime);
            if (start != null && created.compareTo(start) < 0 || end != null && created.compareTo(end) > 0
                    || on != null && !created.equals(on)) {
                continue;
            }
            if (challengeStatus != null && !FunEndpoints.hasStatus(store, a, challengeStatus)) {
                continue;
            }
            if (!keyword.isEmpty() && !(a.title + "\n" + text(store, u, a)).toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            out.add(a);
        }
        out.sort(Comparator.comparingInt((Article a) -> a.id).reversed());
        return out;
    }

    /** A page (page, limit; 10 by default) of {@link #query} as items. */
    static Map<String, Object> listAnswer(ApiRequest req, String type, String defaultScope) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Article a : query(req, type, defaultScope, true)) {
            items.add(item(req.store(), req.user(), a));
        }
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), clampLimit(req.integer("limit", 10)));
    }

    /** {"dates": the days (yyyy-MM-dd, ascending) on which the articles myList would give were created}. */
    private static Object calendarDates(ApiRequest req) {
        TreeSet<String> dates = new TreeSet<>();
        for (Article a : query(req, null, "all", false)) {
            dates.add(date(a.createTime));
        }
        return Map.of("dates", new ArrayList<>(dates));
    }

    // ─── favourites ──────────────────────────────────────

    private static Object favorites(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        List<Article> favs = new ArrayList<>();
        for (Article a : data(store).articles.values()) {
            if (a.favorites.containsKey(u.id) && !a.trashed && canRead(store, u, a)) {
                favs.add(a);
            }
        }
        favs.sort(Comparator.comparingLong((Article a) -> a.favorites.get(u.id).seq).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Article a : favs) {
            items.add(item(store, u, a));
        }
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), clampLimit(req.integer("limit", 10)));
    }

    /** Body: article_id. Toggles the user's favourite: {"favorited", "is_owner"}. */
    private static Object favorite(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        int id = req.integer("article_id", 0);
        Article a = find(store, id);
        if (a != null && a.favorites.containsKey(u.id)) {
            a.favorites.remove(u.id);
            return ApiServer.ok("已取消收藏", favoriteState(a, u));
        }
        a = readable(store, u, id);
        if (a.creatorId == u.id) {
            throw ApiError.bad("不能收藏自己的日记");
        }
        a.favorites.put(u.id, new Favorite(Store.now(), ++data(store).seq));
        return ApiServer.ok("收藏成功", favoriteState(a, u));
    }

    private static Object isFavorited(ApiRequest req) {
        Article a = find(req.store(), req.integer("article_id", 0));
        if (a == null) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        return favoriteState(a, req.user());
    }

    private static Map<String, Object> favoriteState(Article a, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("favorited", a.favorites.containsKey(u.id));
        m.put("is_owner", a.creatorId == u.id);
        return m;
    }

    // ─── visibility and fragments ────────────────────────

    /** Body: article_id, visible_mode (1, 2 or 4; autobiography not 2). Answers {"visible_mode"}. */
    private static Object setVisibility(ApiRequest req) {
        Article a = owned(req.store(), req.user(), req.integer("article_id", 0));
        if (a.trashed) {
            throw ApiError.bad("日记已在回收站");
        }
        int mode = visibleMode(req.str("visible_mode"), 0);
        if (mode == 0) {
            throw ApiError.bad("缺少参数: visible_mode");
        }
        if ("autobiography".equals(a.category) && mode == PARTNERS) {
            throw ApiError.bad("自传不支持伙伴可见");
        }
        a.visibleMode = mode;
        return ApiServer.ok("已设置可见范围", Map.of("visible_mode", mode));
    }

    /** Body: fragment_id, action approve | reject. Only the article's creator, only a waiting fragment. */
    private static Object approveFragment(ApiRequest req) {
        Store store = req.store();
        Data d = data(store);
        Fragment f = d.fragments.get(req.integer("fragment_id", 0));
        if (f == null) {
            throw new ApiError(404, "片段不存在");
        }
        Article a = d.articles.get(f.articleId);
        if (a.creatorId != req.user().id) {
            throw new ApiError(403, "只有创建者可以审核");
        }
        if (f.status != PENDING) {
            throw ApiError.bad("该片段已审核");
        }
        String action = req.need("action");
        if (action.equals("approve") || action.equals("reject")) {
            NotificationEndpoints.markFragmentRead(store, a.creatorId, f.id);
            NotificationEndpoints.fragmentEvent(store, a, f, action.equals("approve") ? "fragment_approved" : "fragment_rejected");
        }
        if (action.equals("approve")) {
            f.status = APPROVED;
            return ApiServer.ok("已通过", null);
        }
        if (action.equals("reject")) {
            removeFragment(d, a, f);
            return ApiServer.ok("已拒绝", null);
        }
        throw ApiError.bad("不支持的操作: " + action);
    }

    /**
     * Body: fragment_id (action delete). Its author or the article's creator; the first fragment
     * (or the last one left) takes the article to the trash: {"article_deleted", "current_mood", "next_mood"}.
     */
    private static Object deleteFragment(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        Data d = data(store);
        String action = req.str("action");
        if (action != null && !action.isEmpty() && !action.equals("delete")) {
            throw ApiError.bad("不支持的操作: " + action);
        }
        Fragment f = d.fragments.get(req.integer("fragment_id", 0));
        if (f == null) {
            throw new ApiError(404, "片段不存在");
        }
        Article a = d.articles.get(f.articleId);
        if (u.id != f.authorId && u.id != a.creatorId) {
            throw new ApiError(403, "无权删除该片段");
        }
        if (a.trashed) {
            throw ApiError.bad("日记已在回收站");
        }
        boolean whole = f == a.first() || a.fragments.size() == 1;
        if (whole) {
            moveToTrash(store, a);
        } else {
            removeFragment(d, a, f);
        }
        String[] chain = chain(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("article_deleted", whole);
        m.put("current_mood", chain[0]);
        m.put("next_mood", chain[1]);
        return ApiServer.ok(whole ? "已移入回收站" : "已删除", m);
    }

    // ─── trash ───────────────────────────────────────────

    /** The user's trashed articles (category / exclude_category), last trashed first. */
    private static Object trashList(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Article a : trashed(req)) {
            Map<String, Object> m = item(store, u, a);
            m.put("delete_time", a.trashTime);
            items.add(m);
        }
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), clampLimit(req.integer("limit", 10)));
    }

    /** id: one id, or several comma-separated. A challenge entry brings its deleted theme back. */
    private static Object trashRestore(ApiRequest req) {
        List<Article> list = trashedByIds(req);
        for (Article a : list) {
            a.trashed = false;
            a.trashTime = 0;
            DiaryEndpoints.restoreSourceOf(req.store(), a);
            if ("challenge".equals(a.category)) {
                FunEndpoints.reviveTheme(req.store(), a.challengeId);
            }
        }
        return ApiServer.ok("恢复成功", null);
    }

    private static Object trashDelete(ApiRequest req) {
        Data d = data(req.store());
        for (Article a : trashedByIds(req)) {
            purge(d, a);
        }
        return ApiServer.ok("删除成功", null);
    }

    /** Empties the user's trash, or the part of it that category / exclude_category name. */
    private static Object trashClear(ApiRequest req) {
        Data d = data(req.store());
        List<Article> list = trashed(req);
        for (Article a : list) {
            purge(d, a);
        }
        return ApiServer.ok("已清空" + list.size() + "篇", null);
    }

    private static List<Article> trashed(ApiRequest req) {
        List<Article> out = new ArrayList<>();
        for (Article a : data(req.store()).articles.values()) {
            if (a.trashed && a.creatorId == req.user().id
                    && inCategory(a, req.str("category"), req.str("exclude_category"))) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparingLong((Article a) -> a.trashSeq).reversed());
        return out;
    }

    private static List<Article> trashedByIds(ApiRequest req) {
        List<Article> out = new ArrayList<>();
        for (String part : req.need("id").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            Article a = find(req.store(), (int) Double.parseDouble(part.trim()));
            if (a == null || !a.trashed || a.creatorId != req.user().id) {
                throw new ApiError(404, "回收站中没有该日记: " + part.trim());
            }
            out.add(a);
        }
        return out;
    }

    private static void purge(Data d, Article a) {
        d.articles.remove(a.id);
        for (Fragment f : a.fragments) {
            d.fragments.remove(f.id);
        }
    }

    // ─── rules ───────────────────────────────────────────

    /** The creator always; others when it is out of the trash, not a sealed capsule, and its mode lets them. */
    static boolean canRead(Store store, User u, Article a) {
        if (a.creatorId == u.id) {
            return true;
        }
        if (a.trashed || a.sealed()) {
            return false;
        }
        if (a.visibleMode == PUBLIC) {
            return true;
        }
        return a.visibleMode == PARTNERS && (close(store, a, u.id) || participated(a, u.id));
    }

    /** The creator's partner, or for love his lover. */
    static boolean close(Store store, Article a, int userId) {
        if (userId == a.creatorId || userId == 0) {
            return false;
        }
        if ("love".equals(a.category)) {
            Integer lover = loverOf.apply(store, a.creatorId);
            return lover != null && lover == userId;
        }
        return partnersOf.apply(store, a.creatorId).contains(userId);
    }

    private static boolean participated(Article a, int userId) {
        if (a.creatorId == userId) {
            return false;
        }
        for (Fragment f : a.fragments) {
            if (f.authorId == userId) {
                return true;
            }
        }
        return false;
    }

    private static boolean inScope(Store store, User u, Article a, String scope) {
        switch (scope) {
            case "square":
            case "public":
            case "plaza":
            case "recommend":
                return a.visibleMode == PUBLIC && canRead(store, u, a);
            case "partner":
            case "partners":
                return close(store, a, u.id) && (a.visibleMode == PUBLIC || a.visibleMode == PARTNERS)
                        && canRead(store, u, a);
            case "my":
            case "mine":
            case "created":
            case "create":
                return a.creatorId == u.id || "love".equals(a.category) && close(store, a, u.id) && canRead(store, u, a);
            case "participated":
            case "participate":
            case "joined":
                return participated(a, u.id) && canRead(store, u, a);
            case "all":
                return a.creatorId == u.id || participated(a, u.id) && canRead(store, u, a);
            default:
                throw ApiError.bad("不支持的范围: " + scope);
        }
    }

    private static boolean inCategory(Article a, String category, String exclude) {
        if (category != null && !ANY_CATEGORY.contains(category)) {
            boolean hit = false;
            for (String c : category.split(",")) {
                c = c.trim();
                hit |= c.equals(a.category) || c.equals("recommend") && !a.category.equals("autobiography");
            }
            if (!hit) {
                return false;
            }
        }
        if (exclude != null) {
            for (String c : exclude.split(",")) {
                if (c.trim().equals(a.category)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Article owned(Store store, User u, int id) {
        Article a = find(store, id);
        if (a == null || a.trashed && a.creatorId != u.id) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        if (a.creatorId != u.id) {
            throw new ApiError(403, "只有创建者可以修改");
        }
        return a;
    }

    /** Fragments the viewer sees: approved ones, and waiting ones to the creator and their author. */
    private static List<Fragment> visibleFragments(Article a, User viewer) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : a.fragments) {
            if (f.status == APPROVED || viewer.id == a.creatorId || viewer.id == f.authorId) {
                out.add(f);
            }
        }
        return out;
    }

    /** {current mood, next mood}: the last approved fragment that has a mood. */
    private static String[] chain(Article a) {
        for (int i = a.fragments.size() - 1; i >= 0; i--) {
            Fragment f = a.fragments.get(i);
            if (f.status == APPROVED && !f.mood.isEmpty()) {
                return new String[] {f.mood, f.nextMood};
            }
        }
        return new String[] {"", ""};
    }

    private static Fragment newFragment(Data d, Article a, User author, JsonObject body) {
        Fragment f = new Fragment(d.nextFragmentId++, a.id, author.id, Store.now());
        f.title = str(body, "title").trim();
        f.content = str(body, "content");
        f.mood = str(body, "mood").trim();
        f.nextMood = str(body, "next_mood").trim();
        f.weather = str(body, "weather").trim();
        String thumb = str(body, "thumbnail_url").trim();
        f.thumbnail = thumb.isEmpty() ? firstImage(f.content) : thumb;
        a.fragments.add(f);
        d.fragments.put(f.id, f);
        return f;
    }

    private static void removeFragment(Data d, Article a, Fragment f) {
        a.fragments.remove(f);
        d.fragments.remove(f.id);
    }

    // ─── values ──────────────────────────────────────────

    /** A body value as text ("" when absent or null). */
    static String str(JsonObject body, String key) {
        JsonElement v = body.get(key);
        if (v == null || v.isJsonNull()) {
            return "";
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static double num(JsonObject body, String key, double fallback) {
        String v = str(body, key).trim();
        return v.isEmpty() ? fallback : Double.parseDouble(v);
    }

    /** 1, 2 or 4 (a number or its text); empty gives {@code fallback}; anything else is refused. */
    private static int visibleMode(String value, int fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        int mode = (int) Double.parseDouble(value.trim());
        if (mode != PUBLIC && mode != PARTNERS && mode != PRIVATE) {
            throw ApiError.bad("可见范围不正确: " + value);
        }
        return mode;
    }

    private static boolean hasContent(String html) {
        return !plain(html).isEmpty() || html.toLowerCase(Locale.ROOT).contains("<img");
    }

    static String plain(String html) {
        String t = html.replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        return t.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim();
    }

    private static String summary(String html) {
        String t = plain(html).replace('\n', ' ');
        return t.length() > 100 ? t.substring(0, 100) : t;
    }

    private static String firstImage(String html) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("<img[^>]*src=['\"]([^'\"]*)['\"]", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }

    static String displayName(User u) {
        if (u == null) {
            return "已注销用户";
        }
        return !u.nickname.isEmpty() ? u.nickname : u.name;
    }

    private static String typeLabel(String type) {
        switch (type) {
            case "emotion": return "心情接龙";
            case "life": return "生活拾光";
            case "love": return "恋爱共记";
            case "capsule": return "时光胶囊";
            case "autobiography": return "自传日记";
            case "challenge": return "挑战";
            default: return "共记日记";
        }
    }

    private static int clampLimit(int limit) {
        return Math.max(1, Math.min(100, limit));
    }

    static LocalDate localDay(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    static long startOf(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    static String date(long seconds) {
        return localDay(seconds).toString();
    }

    private static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** A query date (yyyy-MM-dd, also yyyy-M-d or with a time after it) as yyyy-MM-dd; null when empty. */
    private static String day(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim().split("[ T]")[0];
        try {
            return LocalDate.parse(v, LOOSE_DATE).toString();
        } catch (DateTimeParseException e) {
            throw ApiError.bad("日期格式不正确: " + value);
        }
    }
}
