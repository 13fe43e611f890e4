// Part of the stand-in for the app's API server: the autobiography/* and the diary/article autobiography calls endpoints.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Autobiographies. Generating (diary/generateAutobiography) turns the plain text it is given into
 * a short first-person piece; each user has a daily generation credit ({@link #DAILY_FREE}, VIP
 * {@link #DAILY_VIP}) that counts down and is refused when spent. Saving (article/createAutobiography)
 * makes an article of type "autobiography" (the article area's data) from the generated text,
 * plus its source: a private diary of the original text (the diary area's data; category the
 * source category, else "autobiography_source") or, when the body names a fun_type, a fun
 * article of that type. The autobiography's source_diary_id names the private source, and
 * source_visible (only for a public autobiography) lets its readers open that source.
 * autobiography/list gives the user's autobiography articles (type autobiography: status created,
 * participated or all) or his autobiography diaries (type diary: hand-written ones, sources).
 */
final class AutobiographyEndpoints {

    static final int DAILY_FREE = 3;
    static final int DAILY_VIP = 10;
    static final int MAX_COVER = 10 * 1024 * 1024;
    static final int MAX_GENERATE = 5000;

    private static final Set<String> FUN_TYPES = Set.of("emotion", "love", "challenge", "life");
    private static final Set<String> SOURCE_FUN_TYPES = Set.of("emotion", "love", "challenge", "life", "capsule");

    static final class Profile {
        String title = "";
        String cover = "";
    }

    static final class Settings {
        int privateEnabled;
        List<String> privateCategories = new ArrayList<>();
        int funEnabled;
        List<String> funCategories = new ArrayList<>();
        int appendEnabled;
        List<String> appendCategories = new ArrayList<>();
    }

    /** Generations used on one day. */
    static final class Usage {
        String day = "";
        int used;
    }

    /** What an autobiography article was saved with, beyond what the article keeps. */
    static final class Meta {
        final int articleId;
        final String diaryDate;
        final long diaryTime;
        final int funArticleId;

        Meta(int articleId, String diaryDate, long diaryTime, int funArticleId) {
            this.articleId = articleId;
            this.diaryDate = diaryDate;
            this.diaryTime = diaryTime;
            this.funArticleId = funArticleId;
        }
    }

    static final class Data {
        final Map<Integer, Profile> profiles = new HashMap<>();
        final Map<Integer, Settings> settings = new HashMap<>();
        final Map<Integer, Usage> usage = new HashMap<>();
        /** autobiography article id -> its meta */
        final Map<Integer, Meta> metas = new HashMap<>();
    }

    private AutobiographyEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "autobiography/settings", req -> settingsJson(settingsOf(req.store(), req.user())));
        s.signedIn("POST", "autobiography/saveSettings", AutobiographyEndpoints::saveSettings);
        s.signedIn("GET", "autobiography/list", AutobiographyEndpoints::list);
        s.signedIn("GET", "autobiography/profile", req -> profileJson(req.store(), req.user()));
        s.signedIn("POST", "autobiography/updateProfile", AutobiographyEndpoints::updateProfile);
        s.signedIn("GET", "autobiography/stats", AutobiographyEndpoints::stats);
        s.signedIn("POST", "autobiography/cover", AutobiographyEndpoints::cover);
        s.signedIn("POST", "diary/generateAutobiography", AutobiographyEndpoints::generate);
        s.signedIn("GET", "diary/autobiographyQuota", req -> quotaJson(req.store(), req.user()));
        s.signedIn("GET", "diary/hasAutobiography", AutobiographyEndpoints::diaryHasAutobiography);
        s.signedIn("POST", "diary/syncAutobiography", AutobiographyEndpoints::diarySync);
        s.signedIn("GET", "article/hasAutobiography", AutobiographyEndpoints::articleHasAutobiography);
        s.signedIn("POST", "article/createAutobiography", AutobiographyEndpoints::create);
        s.signedIn("POST", "article/syncAutobiography", AutobiographyEndpoints::articleSync);
    }

    static Data data(Store store) {
        return store.area(Data.class);
    }

    // ─── generate and quota ──────────────────────────────

    private static int dailyCredit(User u) {
        return u.isVip() ? DAILY_VIP : DAILY_FREE;
    }

    /** Today's usage of the user (a new day starts from zero). */
    private static Usage usageOf(Store store, User u) {
        Usage use = data(store).usage.computeIfAbsent(u.id, k -> new Usage());
        String today = LocalDate.now().toString();
        if (!use.day.equals(today)) {
            use.day = today;
            use.used = 0;
        }
        return use;
    }

    private static int balance(Store store, User u) {
        return Math.max(0, dailyCredit(u) - usageOf(store, u).used);
    }

    /** AutobiographyQuota: vip_type, vip_type_text, daily_credit, balance (left today), can_generate. */
    private static Map<String, Object> quotaJson(Store store, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vip_type", u.isVip() ? 1 : 0);
        m.put("vip_type_text", u.isVip() ? "VIP会员" : "普通用户");
        m.put("daily_credit", dailyCredit(u));
        int left = balance(store, u);
        m.put("balance", left);
        m.put("can_generate", left > 0);
        return m;
    }

    /**
     * Body: content (the plain text, as the app sends it); optionally title, date (yyyy-MM-dd),
     * mood and weather, or diary_id / article_id of a diary the user may read, whose fields fill
     * in what the body leaves out. Uses one credit. Answers {generated_content (HTML paragraphs),
     * original_content (the text given), balance (credits left today)}.
     */
    private static Object generate(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        JsonObject body = req.body();
        String content = ArticleEndpoints.str(body, "content").trim();
        String title = ArticleEndpoints.str(body, "title").trim();
        String date = ArticleEndpoints.str(body, "date").trim();
        String mood = ArticleEndpoints.str(body, "mood").trim();
        String weather = ArticleEndpoints.str(body, "weather").trim();
        int diaryId = req.integer("diary_id", 0);
        int articleId = req.integer("article_id", 0);
        if (diaryId > 0) {
            DiaryEndpoints.Diary d = DiaryEndpoints.readable(store, u, diaryId);
            content = content.isEmpty() ? ArticleEndpoints.plain(d.content) : content;
            title = title.isEmpty() ? d.title : title;
            date = date.isEmpty() ? d.date : date;
            mood = mood.isEmpty() ? d.mood : mood;
            weather = weather.isEmpty() ? d.weather : weather;
        } else if (articleId > 0) {
            ArticleEndpoints.Article a = ArticleEndpoints.readable(store, u, articleId);
            ArticleEndpoints.Fragment first = a.first();
            if (content.isEmpty()) {
                String text = ArticleEndpoints.text(store, u, a);
                content = !a.title.isEmpty() && text.startsWith(a.title) ? text.substring(a.title.length()).trim() : text;
            }
            title = title.isEmpty() ? a.title : title;
            date = date.isEmpty() ? ArticleEndpoints.date(a.createTime) : date;
            mood = mood.isEmpty() && first != null ? first.mood : mood;
            weather = weather.isEmpty() && first != null ? first.weather : weather;
        }
        if (content.isEmpty()) {
            throw ApiError.bad("请先输入有效的日记内容");
        }
        if (content.length() > MAX_GENERATE) {
            throw ApiError.bad("内容过长，最多" + MAX_GENERATE + "字");
        }
        LocalDate day = DiaryEndpoints.day(date);
        if (balance(store, u) <= 0) {
            throw new ApiError(403, u.isVip() ? "今日自传生成额度已用完，请明天再来"
                    : "今日自传生成额度已用完，开通VIP可获得更多额度");
        }
        usageOf(store, u).used++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("generated_content", write(content, title, day, mood, weather));
        m.put("original_content", content);
        m.put("balance", balance(store, u));
        return ApiServer.ok("生成成功", m);
    }

    /**
     * The plain retelling: a paragraph that sets the day (date, weather, mood, title), the text
     * itself told looking back ("今天" becomes "那天", ...), and a closing line.
     */
    static String write(String text, String title, LocalDate day, String mood, String weather) {
        StringBuilder intro = new StringBuilder();
        intro.append(day == null ? "那是我生命里平常的一天"
                : "那是" + day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
        if (!weather.isEmpty()) {
            intro.append("，天气").append(stripEmoji(weather));
        }
        intro.append("。");
        if (!mood.isEmpty()) {
            intro.append("那天我的心情是").append(stripEmoji(DiaryEndpoints.moodLabel(mood))).append("。");
        }
        if (!title.isEmpty()) {
            intro.append("我把这一天记作《").append(title).append("》。");
        }
        String body = text.replace("今天", "那天").replace("昨天", "前一天").replace("明天", "第二天")
                .replace("今晚", "那晚").replace("今早", "那天早上");
        StringBuilder story = new StringBuilder();
        for (String line : body.split("\\n+")) {
            String t = line.trim();
            if (t.isEmpty()) {
                continue;
            }
            story.append(t);
            if (!t.matches(".*[。！？!?…」”\"]$")) {
                story.append("。");
            }
        }
        return "<p>" + escape(intro.toString()) + "</p><p>" + escape(story.toString())
                + "</p><p>" + escape("如今回头再看，这些都是我人生里真实的一页。") + "</p>";
    }

    /** "☀️ 晴天" -> "晴天": the label after the emoji the app puts in front. */
    private static String stripEmoji(String value) {
        String v = value.trim();
        int space = v.indexOf(' ');
        return space > 0 && !Character.isLetterOrDigit(v.codePointAt(0)) ? v.substring(space + 1).trim() : v;
    }

    // ─── save ────────────────────────────────────────────

    /**
     * Body as the app's SaveAndBackTask sends it: original_content, generated_content, title,
     * source_title, diary_date, diary_time (epoch seconds), visible_mode (1 or 4), source_visible,
     * category, thumbnail_url, has_image, font_*, background_color, and when given fun_type,
     * source_category, source_visible_mode, mood, next_mood, weather, challenge_title /
     * challenge_id (duration_mode, target_days). Answers AutobiographySaveData.
     */
    private static Object create(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        JsonObject body = req.body();
        String generated = ArticleEndpoints.str(body, "generated_content");
        if (!DiaryEndpoints.hasContent(generated)) {
            throw ApiError.bad("请输入自传内容");
        }
        String original = ArticleEndpoints.str(body, "original_content");
        int visible = (int) ArticleEndpoints.num(body, "visible_mode", DiaryEndpoints.PRIVATE);
        if (visible != DiaryEndpoints.PUBLIC && visible != DiaryEndpoints.PRIVATE) {
            throw ApiError.bad("自传仅支持公开或私密");
        }
        String funType = ArticleEndpoints.str(body, "fun_type").trim();
        if (!funType.isEmpty() && !SOURCE_FUN_TYPES.contains(funType)) {
            throw ApiError.bad("不支持的趣味类型: " + funType);
        }
        LocalDate day = DiaryEndpoints.day(ArticleEndpoints.str(body, "diary_date"));
        if (day == null) {
            day = LocalDate.now();
        }
        long stamp = (long) ArticleEndpoints.num(body, "diary_time", 0);
        if (stamp > 99_999_999_999L) {
            stamp /= 1000;
        }
        if (stamp <= 0) {
            stamp = Store.now();
        }
        String title = ArticleEndpoints.str(body, "title").trim();
        if (title.isEmpty()) {
            title = "《自传》" + day;
        }
        if (title.length() > 100) {
            throw ApiError.bad("标题不能超过100个字");
        }
        String sourceTitle = ArticleEndpoints.str(body, "source_title").trim();
        if (sourceTitle.length() > 100) {
            sourceTitle = sourceTitle.substring(0, 100);
        }
        boolean hasSource = DiaryEndpoints.hasContent(original);
        String category = ArticleEndpoints.str(body, "source_category").trim();
        if (category.isEmpty()) {
            category = ArticleEndpoints.str(body, "category").trim();
        }
        if (category.isEmpty() || category.equals("autobiography") || !DiaryEndpoints.knownCategory(store, u, category)) {
            category = "autobiography_source";
        }

        // The fun source first: its checks (mood, challenge theme) may refuse the call before anything is kept.
        ArticleEndpoints.Article fun = null;
        if (!funType.isEmpty() && hasSource) {
            JsonObject fb = new JsonObject();
            fb.addProperty("title", sourceTitle);
            fb.addProperty("content", original);
            copy(body, fb, "mood", "next_mood", "weather", "challenge_id", "challenge_title",
                    "duration_mode", "target_days");
            if ("challenge".equals(funType) && !fb.has("challenge_id") && !fb.has("duration_mode")) {
                fb.addProperty("duration_mode", 2); // no fixed number of days: the app sends none here
            }
            fb.addProperty("visible_mode", (int) ArticleEndpoints.num(body, "source_visible_mode", DiaryEndpoints.PRIVATE));
            fb.addProperty("thumbnail_url", DiaryEndpoints.firstImage(original));
            fun = ArticleEndpoints.create(store, u, fb, funType);
        }

        JsonObject ab = new JsonObject();
        ab.addProperty("title", title);
        ab.addProperty("content", generated);
        copy(body, ab, "mood", "weather", "thumbnail_url");
        ab.addProperty("visible_mode", visible);
        ArticleEndpoints.Article auto = ArticleEndpoints.create(store, u, ab, "autobiography");

        DiaryEndpoints.Diary source = null;
        if (funType.isEmpty() && hasSource) {
            JsonObject db = new JsonObject();
            db.addProperty("title", sourceTitle);
            db.addProperty("content", original);
            db.addProperty("category", category);
            copy(body, db, "mood", "weather", "font_style", "font_color", "font_size", "background_color");
            db.addProperty("date", day.toString());
            db.addProperty("diary_timestamp", String.valueOf(stamp));
            db.addProperty("original_date", day.toString());
            db.addProperty("visible_mode", DiaryEndpoints.PRIVATE);
            db.addProperty("thumbnail_url", DiaryEndpoints.firstImage(original));
            source = DiaryEndpoints.create(store, u, db);
            source.autobiographyId = auto.id;
            auto.sourceDiaryId = source.id;
            auto.sourceVisible = visible == DiaryEndpoints.PUBLIC
                    && (int) ArticleEndpoints.num(body, "source_visible", 0) == 1 ? 1 : 0;
        }
        if (fun != null) {
            fun.hasAutobiography = true;
        }
        data(store).metas.put(auto.id, new Meta(auto.id, day.toString(), stamp, fun == null ? 0 : fun.id));

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("private_diary_id", source == null ? 0 : source.id);
        m.put("article_id", auto.id);
        m.put("fun_article_id", fun == null ? 0 : fun.id);
        m.put("source_diary_id", source == null ? 0 : source.id);
        return ApiServer.ok(visible == DiaryEndpoints.PUBLIC ? "自传已保存并发布" : "自传已保存", m);
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement v = from.get(k);
            if (v != null && !v.isJsonNull() && !ArticleEndpoints.str(from, k).trim().isEmpty()) {
                to.add(k, v);
            }
        }
    }

    // ─── has / sync ──────────────────────────────────────

    /** Query diary_id (the user's diary): {"has_autobiography": an autobiography made from it is out of the trash}. */
    private static Object diaryHasAutobiography(ApiRequest req) {
        DiaryEndpoints.Diary d = ownDiary(req, req.integer("diary_id", 0));
        return Map.of("has_autobiography", DiaryEndpoints.liveAutobiography(req.store(), d) > 0);
    }

    /** Query article_id (an article the user may read): {"has_autobiography": one was made from it, out of the trash}. */
    private static Object articleHasAutobiography(ApiRequest req) {
        ArticleEndpoints.Article a = ArticleEndpoints.readable(req.store(), req.user(), req.integer("article_id", 0));
        return Map.of("has_autobiography", autobiographyOfFun(req.store(), a) != null);
    }

    /**
     * Body: diary_id (the user's source diary), source_visible (0 / 1). Sets whether readers of
     * the autobiography made from it may open it (only a public autobiography lets them).
     */
    private static Object diarySync(ApiRequest req) {
        DiaryEndpoints.Diary d = ownDiary(req, req.integer("diary_id", 0));
        ArticleEndpoints.Article a = ArticleEndpoints.find(req.store(), DiaryEndpoints.liveAutobiography(req.store(), d));
        if (a == null) {
            throw new ApiError(404, "该日记没有自传");
        }
        setSourceVisible(req, a);
        return ApiServer.ok("同步成功", null);
    }

    /**
     * Body: article_id (the user's autobiography, or the fun diary it was made from),
     * source_visible (0 / 1), as diary/syncAutobiography.
     */
    private static Object articleSync(ApiRequest req) {
        ArticleEndpoints.Article a = ArticleEndpoints.find(req.store(), req.integer("article_id", 0));
        if (a == null || a.trashed) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        if (a.creatorId != req.user().id) {
            throw new ApiError(403, "只有创建者可以修改");
        }
        ArticleEndpoints.Article auto = "autobiography".equals(a.category) ? a : autobiographyOfFun(req.store(), a);
        if (auto == null) {
            throw new ApiError(404, "该日记没有自传");
        }
        setSourceVisible(req, auto);
        return ApiServer.ok("同步成功", null);
    }

    private static void setSourceVisible(ApiRequest req, ArticleEndpoints.Article auto) {
        int on = (int) Double.parseDouble(req.need("source_visible"));
        if (on == 1 && auto.visibleMode != DiaryEndpoints.PUBLIC) {
            throw ApiError.bad("自传公开后才能开启原文可见");
        }
        if (on == 1 && auto.sourceDiaryId == 0) {
            throw ApiError.bad("该自传没有原文");
        }
        auto.sourceVisible = on == 1 ? 1 : 0;
    }

    /** The live autobiography made from this fun article, or null. */
    private static ArticleEndpoints.Article autobiographyOfFun(Store store, ArticleEndpoints.Article fun) {
        if (!fun.hasAutobiography) {
            return null;
        }
        for (Meta meta : data(store).metas.values()) {
            ArticleEndpoints.Article a = ArticleEndpoints.find(store, meta.articleId);
            if (meta.funArticleId == fun.id && a != null && !a.trashed) {
                return a;
            }
        }
        return null;
    }

    private static DiaryEndpoints.Diary ownDiary(ApiRequest req, int id) {
        DiaryEndpoints.Diary d = DiaryEndpoints.find(req.store(), id);
        if (d == null || d.trashed) {
            throw new ApiError(404, "日记不存在或已删除");
        }
        if (d.userId != req.user().id) {
            throw new ApiError(403, "无权查看该日记");
        }
        return d;
    }

    // ─── lists, profile, stats ───────────────────────────

    /** The user's autobiography articles: created (his own), participated (others' he appended to), or all; newest first. */
    private static List<ArticleEndpoints.Article> autobiographies(Store store, User u, String status) {
        List<ArticleEndpoints.Article> out = new ArrayList<>();
        for (ArticleEndpoints.Article a : ArticleEndpoints.articles(store)) {
            if (a.trashed || !"autobiography".equals(a.category)) {
                continue;
            }
            boolean created = a.creatorId == u.id;
            boolean joined = !created && a.fragments.stream().anyMatch(f -> f.authorId == u.id)
                    && ArticleEndpoints.canRead(store, u, a);
            switch (status) {
                case "created":
                    if (created) {
                        out.add(a);
                    }
                    break;
                case "participated":
                    if (joined) {
                        out.add(a);
                    }
                    break;
                case "all":
                    if (created || joined) {
                        out.add(a);
                    }
                    break;
                default:
                    throw ApiError.bad("不支持的筛选: " + status);
            }
        }
        out.sort(Comparator.comparingInt((ArticleEndpoints.Article a) -> a.id).reversed());
        return out;
    }

    /** The user's autobiography diaries: written as autobiography, an autobiography's original, or the source of one. */
    private static List<DiaryEndpoints.Diary> autobiographyDiaries(Store store, User u) {
        List<DiaryEndpoints.Diary> out = new ArrayList<>();
        for (DiaryEndpoints.Diary d : DiaryEndpoints.diariesOf(store, u)) {
            if (d.category.equals("autobiography") || d.category.equals("autobiography_source")
                    || DiaryEndpoints.liveAutobiography(store, d) > 0) {
                out.add(d);
            }
        }
        return out;
    }

    /** Query type (autobiography | diary), status (autobiography only: created | participated | all), page, limit. */
    private static Object list(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        String type = req.str("type") == null || req.str("type").isEmpty() ? "autobiography" : req.str("type");
        String status = req.str("status") == null || req.str("status").isEmpty() ? "created" : req.str("status");
        List<Map<String, Object>> items = new ArrayList<>();
        if (type.equals("autobiography")) {
            for (ArticleEndpoints.Article a : autobiographies(store, u, status)) {
                items.add(articleItem(store, u, a));
            }
        } else if (type.equals("diary")) {
            for (DiaryEndpoints.Diary d : autobiographyDiaries(store, u)) {
                items.add(diaryItem(store, d));
            }
        } else {
            throw ApiError.bad("不支持的类型: " + type);
        }
        int limit = Math.max(1, Math.min(100, req.integer("limit", 10)));
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), limit);
    }

    /** AutobiographyListItem of an autobiography article (its own date and time as saved). */
    private static Map<String, Object> articleItem(Store store, User u, ArticleEndpoints.Article a) {
        Map<String, Object> m = ArticleEndpoints.item(store, u, a);
        Meta meta = data(store).metas.get(a.id);
        if (meta != null) {
            m.put("diary_date", meta.diaryDate);
            m.put("diary_time", meta.diaryTime);
        }
        return m;
    }

    /** AutobiographyListItem of a diary: DiaryItem's keys, article_id the autobiography made from it (0: none). */
    private static Map<String, Object> diaryItem(Store store, DiaryEndpoints.Diary d) {
        Map<String, Object> m = DiaryEndpoints.item(store, d);
        User owner = store.user(d.userId);
        m.put("article_id", DiaryEndpoints.liveAutobiography(store, d));
        m.put("fragment_count", 0);
        m.put("first_fragment_id", 0);
        m.put("creator_nickname", ArticleEndpoints.displayName(owner));
        m.put("creator_avatar", owner == null ? "" : owner.avatar);
        m.put("creator_uid", owner == null ? "" : owner.uid);
        return m;
    }

    private static Profile profileOf(Store store, User u) {
        return data(store).profiles.computeIfAbsent(u.id, k -> new Profile());
    }

    /** AutobiographyProfile: cover_image, title, and the counts and words of his autobiographies and sources. */
    private static Map<String, Object> profileJson(Store store, User u) {
        Profile p = profileOf(store, u);
        int articles = 0;
        int words = 0;
        for (ArticleEndpoints.Article a : autobiographies(store, u, "created")) {
            articles++;
            String text = ArticleEndpoints.text(store, u, a);
            if (!a.title.isEmpty() && text.startsWith(a.title)) {
                text = text.substring(a.title.length());
            }
            words += words(text);
        }
        int sources = 0;
        int sourceWords = 0;
        for (DiaryEndpoints.Diary d : autobiographyDiaries(store, u)) {
            sources++;
            sourceWords += words(ArticleEndpoints.plain(d.content));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cover_image", p.cover);
        m.put("title", p.title);
        m.put("total_articles", articles);
        m.put("total_words", words);
        m.put("source_articles", sources);
        m.put("source_words", sourceWords);
        return m;
    }

    /** Body: title (1-100 characters). Answers the profile. */
    private static Object updateProfile(ApiRequest req) {
        String title = req.str("title") == null ? "" : req.str("title").trim();
        if (title.isEmpty()) {
            throw ApiError.bad("标题不能为空");
        }
        if (title.length() > 100) {
            throw ApiError.bad("标题过长");
        }
        profileOf(req.store(), req.user()).title = title;
        return ApiServer.ok("标题已更新", profileJson(req.store(), req.user()));
    }

    /** AutobiographyStats: total_days (days with an autobiography or one of its diaries), public/private counts, diary and autobiography counts. */
    private static Object stats(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        TreeSet<String> days = new TreeSet<>();
        int pub = 0;
        int priv = 0;
        List<ArticleEndpoints.Article> autos = autobiographies(store, u, "created");
        for (ArticleEndpoints.Article a : autos) {
            Meta meta = data(store).metas.get(a.id);
            days.add(meta != null ? meta.diaryDate : ArticleEndpoints.date(a.createTime));
            if (a.visibleMode == DiaryEndpoints.PUBLIC) {
                pub++;
            } else {
                priv++;
            }
        }
        List<DiaryEndpoints.Diary> diaries = autobiographyDiaries(store, u);
        for (DiaryEndpoints.Diary d : diaries) {
            days.add(d.date);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total_days", days.size());
        m.put("public_count", pub);
        m.put("private_count", priv);
        m.put("diary_count", diaries.size());
        m.put("autobiography_count", autos.size());
        return m;
    }

    private static int words(String text) {
        return (int) text.codePoints().filter(c -> !Character.isWhitespace(c)).count();
    }

    // ─── settings ────────────────────────────────────────

    private static Settings settingsOf(Store store, User u) {
        return data(store).settings.computeIfAbsent(u.id, k -> new Settings());
    }

    private static Map<String, Object> settingsJson(Settings s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("private_enabled", s.privateEnabled);
        m.put("private_categories", s.privateCategories);
        m.put("fun_enabled", s.funEnabled);
        m.put("fun_categories", s.funCategories);
        m.put("append_enabled", s.appendEnabled);
        m.put("append_categories", s.appendCategories);
        return m;
    }

    /**
     * Body: private_enabled, private_categories (his private category keys), fun_enabled,
     * fun_categories (emotion, love, challenge, life), and, when sent, append_enabled and
     * append_categories (a list or comma-separated; fun types). VIP only, as the app's guide
     * says ("开通VIP后可设置自传生成范围"). Answers the saved settings.
     */
    private static Object saveSettings(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        if (!u.isVip()) {
            throw new ApiError(403, "开通VIP后可设置自传生成范围");
        }
        JsonObject body = req.body();
        List<String> privateKeys = new ArrayList<>();
        for (DiaryEndpoints.Category c : DiaryEndpoints.categoriesOf(store, u)) {
            privateKeys.add(c.key);
        }
        Settings next = new Settings();
        Settings old = settingsOf(store, u);
        next.privateEnabled = flag(body, "private_enabled", old.privateEnabled);
        next.privateCategories = keys(body.get("private_categories"), privateKeys, old.privateCategories);
        next.funEnabled = flag(body, "fun_enabled", old.funEnabled);
        next.funCategories = keys(body.get("fun_categories"), FUN_TYPES, old.funCategories);
        next.appendEnabled = flag(body, "append_enabled", old.appendEnabled);
        next.appendCategories = keys(body.get("append_categories"), FUN_TYPES, old.appendCategories);
        data(store).settings.put(u.id, next);
        return ApiServer.ok("设置已保存", settingsJson(next));
    }

    private static int flag(JsonObject body, String key, int fallback) {
        String v = ArticleEndpoints.str(body, key).trim();
        if (v.isEmpty()) {
            return fallback;
        }
        if (v.equals("true") || v.equals("false")) {
            return v.equals("true") ? 1 : 0;
        }
        int n = (int) Double.parseDouble(v);
        if (n != 0 && n != 1) {
            throw ApiError.bad(key + " 只能为0或1");
        }
        return n;
    }

    private static List<String> keys(JsonElement value, java.util.Collection<String> allowed, List<String> fallback) {
        if (value == null || value.isJsonNull()) {
            return fallback;
        }
        List<String> raw = new ArrayList<>();
        if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                raw.add(e.getAsString().trim());
            }
        } else {
            raw.addAll(Arrays.asList(value.getAsString().split(",")));
        }
        List<String> out = new ArrayList<>();
        for (String k : raw) {
            k = k.trim();
            if (k.isEmpty() || out.contains(k)) {
                continue;
            }
            if (!allowed.contains(k)) {
                throw ApiError.bad("分类不存在: " + k);
            }
            out.add(k);
        }
        return out;
    }

    // ─── cover ───────────────────────────────────────────

    /**
     * Multipart, part "cover_image" (an image, at most 10 MB). Keeps it with the other uploads as
     * the user's cover and answers UploadResult {"url"}.
     */
    private static Object cover(ApiRequest req) {
        ApiRequest.FilePart part = req.file("cover_image");
        if (part == null || part.bytes.length == 0) {
            throw ApiError.bad("请选择封面图片");
        }
        if (part.bytes.length > MAX_COVER) {
            throw ApiError.bad("封面图片不能超过10MB");
        }
        if (!part.contentType.toLowerCase(Locale.ROOT).startsWith("image/")) {
            throw ApiError.bad("封面必须是图片");
        }
        Profile p = profileOf(req.store(), req.user());
        p.cover = UploadEndpoints.save(req, part, "public");
        return ApiServer.ok("上传成功", Map.of("url", p.cover));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
