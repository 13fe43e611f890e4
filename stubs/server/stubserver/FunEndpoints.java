// Part of the stand-in for the app's API server: the emotion/*, love/list, capsule/* and challenge/* endpoints.
package stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Emotion, love, capsule and challenge entries are articles of that type ({@link ArticleEndpoints}
 * keeps them; they are created through article/create, capsules also through capsule/create).
 * This area keeps the challenge themes. A theme belongs to one user; his challenge articles that
 * name it are its entries (one or more a day). Duration mode 1 aims at target_days days with an
 * entry, mode 2 goes on for as long as it is kept. Its status follows from the days that have
 * entries (outside the trash): "completed" once mode 1 reached its target, "failed" once a whole
 * day passed without an entry (fail_time: when that day ended), else "ongoing"; a theme that is
 * not ongoing takes no new entries.
 */
final class FunEndpoints {

    static final class Theme {
        final int id;
        final int userId;
        final long createTime;
        String title = "";
        /** 1: target_days days; 2: open-ended */
        int durationMode = 1;
        int targetDays;
        String visibleMode = "1";
        boolean deleted;

        Theme(int id, int userId, long createTime) {
            this.id = id;
            this.userId = userId;
            this.createTime = createTime;
        }
    }

    static final class Data {
        final Map<Integer, Theme> themes = new LinkedHashMap<>();
        int nextThemeId = 1;
    }

    /** What a theme's entries add up to. */
    static final class Progress {
        String status = "ongoing";
        /** days with an entry that count (up to completion or failure) */
        int days;
        long failTime;
        int entries;
        long lastEntryTime;
        boolean checkedToday;
    }

    private FunEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "emotion/list", req -> ArticleEndpoints.listAnswer(req, "emotion", "my"));
        s.signedIn("GET", "love/list", req -> ArticleEndpoints.listAnswer(req, "love", "my"));
        s.signedIn("GET", "capsule/list", req -> ArticleEndpoints.listAnswer(req, "capsule", "my"));
        s.signedIn("POST", "capsule/create",
                req -> ApiServer.ok("发布成功", ArticleEndpoints.createAnswer(req, "capsule")));
        s.signedIn("GET", "challenge/list", FunEndpoints::challengeList);
        s.signedIn("GET", "challenge/myThemes", FunEndpoints::myThemes);
        s.signedIn("GET", "challenge/checkReminder", FunEndpoints::checkReminder);
        s.signedIn("DELETE", "challenge/deleteTheme", FunEndpoints::deleteTheme);
    }

    static Data data(Store store) {
        return store.area(Data.class);
    }

    // ─── for article/create and the article items ────────

    /**
     * The theme a new challenge entry goes to: body challenge_id (one of the user's ongoing
     * themes), or challenge_title with duration_mode (1 by default) and, for mode 1, target_days
     * (1 to 365) for a new one. Refuses before anything is kept.
     */
    static Theme themeFor(Store store, User user, JsonObject body, int visibleMode) {
        Data d = data(store);
        int id = (int) ArticleEndpoints.num(body, "challenge_id", 0);
        String title = ArticleEndpoints.str(body, "challenge_title").trim();
        if (id > 0) {
            Theme t = d.themes.get(id);
            if (t == null || t.deleted) {
                throw new ApiError(404, "挑战主题不存在");
            }
            if (t.userId != user.id) {
                throw new ApiError(403, "只能在自己的挑战主题下打卡");
            }
            if (!progress(store, t).status.equals("ongoing")) {
                throw ApiError.bad("该挑战已结束，请创建新的挑战主题");
            }
            return t;
        }
        if (title.isEmpty()) {
            throw ApiError.bad("请选择或创建挑战主题");
        }
        int mode = (int) ArticleEndpoints.num(body, "duration_mode", 1);
        if (mode != 1 && mode != 2) {
            throw ApiError.bad("挑战时长模式不正确");
        }
        int target = 0;
        if (mode == 1) {
            target = (int) ArticleEndpoints.num(body, "target_days", 0);
            if (target < 1 || target > 365) {
                throw ApiError.bad("挑战天数需在1-365天之间");
            }
        }
        Theme t = new Theme(d.nextThemeId++, user.id, Store.now());
        t.title = title;
        t.durationMode = mode;
        t.targetDays = target;
        t.visibleMode = String.valueOf(visibleMode);
        d.themes.put(t.id, t);
        return t;
    }

    /** The challenge keys of an article item (zero / empty for other types). */
    static void putChallenge(Store store, ArticleEndpoints.Article a, Map<String, Object> m) {
        Theme t = "challenge".equals(a.category) ? data(store).themes.get(a.challengeId) : null;
        Progress p = t == null ? null : progress(store, t);
        m.put("challenge_id", t == null ? 0 : t.id);
        m.put("challenge_title", t == null ? "" : t.title);
        m.put("challenge_status", p == null ? "" : p.status);
        m.put("current_day", t == null ? 0 : dayOf(store, t, a));
        m.put("target_days", t == null ? 0 : t.targetDays);
        m.put("duration_mode", t == null ? 0 : t.durationMode);
        m.put("isActive", p != null && !t.deleted && p.status.equals("ongoing"));
        m.put("startDate", t == null ? "" : ArticleEndpoints.date(t.createTime));
        m.put("endDate", t == null || t.durationMode != 1 ? ""
                : ArticleEndpoints.localDay(t.createTime).plusDays(t.targetDays - 1L).toString());
    }

    /**
     * Whether a challenge article's theme has this status: ongoing, completed (or success),
     * failed, archived (completed or failed), pending_checkin (ongoing, no entry today).
     */
    static boolean hasStatus(Store store, ArticleEndpoints.Article a, String status) {
        Theme t = "challenge".equals(a.category) ? data(store).themes.get(a.challengeId) : null;
        if (t == null) {
            return false;
        }
        Progress p = progress(store, t);
        switch (status) {
            case "success":
            case "completed":
                return p.status.equals("completed");
            case "archived":
                return !p.status.equals("ongoing");
            case "pending_checkin":
                return p.status.equals("ongoing") && !p.checkedToday;
            default:
                return p.status.equals(status);
        }
    }

    /** A restored entry brings its deleted theme back. */
    static void reviveTheme(Store store, int themeId) {
        Theme t = data(store).themes.get(themeId);
        if (t != null) {
            t.deleted = false;
        }
    }

    // ─── challenge endpoints ─────────────────────────────

    /**
     * Challenge entries (ChallengeItem), newest first. challenge_id: the entries of that theme
     * the user may see (its owner: all); else scope / status as article lists take them ("my"
     * by default; status also ongoing, completed, failed, pending_checkin, archived; scope my
     * with status created or participated: the one the status names).
     */
    private static Object challengeList(ApiRequest req) {
        int themeId = req.integer("challenge_id", 0);
        if (themeId <= 0) {
            String status = req.str("status");
            if ("my".equals(req.str("scope")) && ("participated".equals(status) || "created".equals(status))) {
                // A body field outranks the query's scope.
                req.body().addProperty("scope", status);
            }
            return ArticleEndpoints.listAnswer(req, "challenge", "my");
        }
        Store store = req.store();
        User u = req.user();
        Theme t = data(store).themes.get(themeId);
        if (t == null || t.deleted) {
            throw new ApiError(404, "挑战主题不存在");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (ArticleEndpoints.Article a : entries(store, t)) {
            if (ArticleEndpoints.canRead(store, u, a)) {
                items.add(ArticleEndpoints.item(store, u, a));
            }
        }
        java.util.Collections.reverse(items);
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)),
                Math.max(1, Math.min(100, req.integer("limit", 10))));
    }

    /** The user's themes (ChallengeThemeListItem): ongoing, then completed, then failed; newest first within. */
    private static Object myThemes(ApiRequest req) {
        Store store = req.store();
        List<Theme> mine = new ArrayList<>();
        Map<Integer, Progress> progress = new LinkedHashMap<>();
        for (Theme t : data(store).themes.values()) {
            if (t.userId == req.user().id && !t.deleted) {
                mine.add(t);
                progress.put(t.id, progress(store, t));
            }
        }
        mine.sort(Comparator.comparingInt((Theme t) -> rank(progress.get(t.id).status))
                .thenComparing(Comparator.comparingInt((Theme t) -> t.id).reversed()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Theme t : mine) {
            items.add(themeJson(t, progress.get(t.id)));
        }
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)),
                Math.max(1, Math.min(100, req.integer("limit", 10))));
    }

    /** ChallengeReminderResult: the user's ongoing themes without an entry today. */
    private static Object checkReminder(ApiRequest req) {
        Store store = req.store();
        List<Integer> ids = new ArrayList<>();
        for (Theme t : data(store).themes.values()) {
            if (t.userId == req.user().id && !t.deleted) {
                Progress p = progress(store, t);
                if (p.status.equals("ongoing") && !p.checkedToday) {
                    ids.add(t.id);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("has_reminder", !ids.isEmpty());
        m.put("remind_ids", ids);
        return m;
    }

    /** id: the user's theme; it goes, and its entries go to the trash. */
    private static Object deleteTheme(ApiRequest req) {
        Store store = req.store();
        Theme t = data(store).themes.get(req.integer("id", 0));
        if (t == null || t.deleted) {
            throw new ApiError(404, "挑战主题不存在");
        }
        if (t.userId != req.user().id) {
            throw new ApiError(403, "只能删除自己的挑战主题");
        }
        List<ArticleEndpoints.Article> list = entries(store, t);
        for (ArticleEndpoints.Article a : list) {
            ArticleEndpoints.moveToTrash(store, a);
        }
        t.deleted = true;
        return ApiServer.ok("已删除，" + list.size() + "篇日记已移入回收站", null);
    }

    // ─── progress ────────────────────────────────────────

    /** The theme owner's challenge articles naming it, outside the trash, oldest first. */
    private static List<ArticleEndpoints.Article> entries(Store store, Theme t) {
        List<ArticleEndpoints.Article> out = new ArrayList<>();
        for (ArticleEndpoints.Article a : ArticleEndpoints.data(store).articles.values()) {
            if (!a.trashed && a.creatorId == t.userId && "challenge".equals(a.category) && a.challengeId == t.id) {
                out.add(a);
            }
        }
        return out;
    }

    static Progress progress(Store store, Theme t) {
        Progress p = new Progress();
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (ArticleEndpoints.Article a : entries(store, t)) {
            dates.add(ArticleEndpoints.localDay(a.createTime));
            p.entries++;
            p.lastEntryTime = Math.max(p.lastEntryTime, a.createTime);
        }
        LocalDate today = LocalDate.now();
        p.checkedToday = dates.contains(today);
        LocalDate prev = null;
        for (LocalDate day : dates) {
            if (prev != null && ChronoUnit.DAYS.between(prev, day) >= 2) {
                p.status = "failed";
                p.failTime = ArticleEndpoints.startOf(prev.plusDays(2));
                return p;
            }
            p.days++;
            prev = day;
            if (t.durationMode == 1 && p.days >= t.targetDays) {
                p.status = "completed";
                return p;
            }
        }
        LocalDate last = prev != null ? prev : ArticleEndpoints.localDay(t.createTime);
        if (ChronoUnit.DAYS.between(last, today) >= 2) {
            p.status = "failed";
            p.failTime = ArticleEndpoints.startOf(last.plusDays(2));
        }
        return p;
    }

    /** The entry's day in its theme: how many days with entries there are up to its own. */
    private static int dayOf(Store store, Theme t, ArticleEndpoints.Article a) {
        LocalDate own = ArticleEndpoints.localDay(a.createTime);
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (ArticleEndpoints.Article e : entries(store, t)) {
            LocalDate day = ArticleEndpoints.localDay(e.createTime);
            if (!day.isAfter(own)) {
                dates.add(day);
            }
        }
        dates.add(own);
        return dates.size();
    }

    private static int rank(String status) {
        switch (status) {
            case "ongoing": return 0;
            case "completed": return 1;
            case "failed": return 2;
            default: return 3;
        }
    }

    private static Map<String, Object> themeJson(Theme t, Progress p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("user_id", t.userId);
        m.put("title", t.title);
        m.put("visible_mode", t.visibleMode);
        m.put("duration_mode", t.durationMode);
        m.put("target_days", t.targetDays);
        m.put("current_day", p.days);
        m.put("start_date", t.createTime);
        m.put("create_time", t.createTime);
        m.put("fail_time", p.failTime);
        m.put("rescue_enabled", 0);
        m.put("rescue_count", 0);
        m.put("rescue_limit", 0);
        m.put("diary_count", p.entries);
        m.put("last_diary_time", p.lastEntryTime);
        m.put("progress", t.durationMode == 1 && t.targetDays > 0 ? Math.min(100, p.days * 100 / t.targetDays) : 0);
        m.put("challenge_status", p.status);
        return m;
    }
}
