// Part of the stand-in for the app's API server: the feedback/* endpoints (submit, the product manager board, likes, visibility, delete).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Feedback is public (on the board's "all" list) unless its author hides it. Adoption is the
 * operators' act, not the app's: tests make it with {@link #adopt}. The month's product manager is
 * the author with the most feedback adopted this month (the first to reach it on a tie).
 */
public final class FeedbackEndpoints {

    static final int PAGE_SIZE = 20;

    /** One feedback entry; times are epoch seconds. */
    public static final class Feedback {
        public final int id;
        public final int userId;
        public final String content;
        public final String contact;
        public final int type;
        public final long createTime;
        public int publicVisible = 1;
        /** 0 pending, 1 adopted, 2 handled. */
        public int adoptStatus;
        public long adoptTime;
        public int vipRewardDays;
        public String reply = "";
        public final Set<Integer> likedBy = new LinkedHashSet<>();

        Feedback(int id, int userId, String content, String contact, int type) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.contact = contact;
            this.type = type;
            this.createTime = Store.now();
        }
    }

    /** The feedback area's data in the Store. */
    static final class Data {
        final List<Feedback> items = new ArrayList<>();
        int nextId = 1;
    }

    private FeedbackEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("POST", "feedback/submit", FeedbackEndpoints::submit);
        s.signedIn("GET", "feedback/productManager", FeedbackEndpoints::board);
        s.signedIn("POST", "feedback/like", FeedbackEndpoints::like);
        s.signedIn("POST", "feedback/toggleVisibility", FeedbackEndpoints::toggleVisibility);
        s.signedIn("POST", "feedback/deleteByUser", FeedbackEndpoints::deleteByUser);
    }

    // ─── for tests ───────────────────────────────────────

    /** All feedback on the server, oldest first. */
    public static List<Feedback> all(Store store) {
        synchronized (store) {
            return new ArrayList<>(store.area(Data.class).items);
        }
    }

    /** New public feedback by the user, as feedback/submit makes it. */
    public static Feedback add(Store store, User author, String content, int type) {
        synchronized (store) {
            Data data = store.area(Data.class);
            Feedback f = new Feedback(data.nextId++, author.id, content, "", type);
            data.items.add(f);
            return f;
        }
    }

    /** Marks the feedback adopted now (as the operators do), with a reply and the VIP days it earns. */
    public static void adopt(Store store, int id, String reply, int vipRewardDays) {
        synchronized (store) {
            Feedback f = find(store, id);
            f.adoptStatus = 1;
            f.adoptTime = Store.now();
            f.reply = reply;
            f.vipRewardDays = vipRewardDays;
        }
    }

    // ─── endpoints ───────────────────────────────────────

    private static Object submit(ApiRequest req) {
        String content = req.need("content").trim();
        if (content.isEmpty()) {
            throw ApiError.bad("请输入反馈内容");
        }
        String contact = req.str("contact");
        Data data = req.store().area(Data.class);
        data.items.add(new Feedback(data.nextId++, req.user().id, content,
                contact == null ? "" : contact, req.integer("type", 0)));
        return ApiServer.ok("提交成功", null);
    }

    /** ProductManagerData: monthly_pm, all_list (public feedback), my_feedback_list, stats; newest first. */
    private static Object board(ApiRequest req) {
        Store store = req.store();
        User me = req.user();
        Integer pm = monthlyPm(store);
        String month = month(Store.now());
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        int totalAdopted = 0;
        int myAdopted = 0;
        int myVipDays = 0;
        List<Feedback> items = store.area(Data.class).items;
        for (int i = items.size() - 1; i >= 0; i--) {
            Feedback f = items.get(i);
            boolean adopted = f.adoptStatus == 1;
            boolean monthly = adopted && pm != null && f.userId == pm && month.equals(month(f.adoptTime));
            if (adopted) {
                totalAdopted++;
            }
            if (f.publicVisible == 1) {
                Map<String, Object> m = json(f, monthly, month);
                User author = store.user(f.userId);
                m.put("user_id", f.userId);
                m.put("nickname", author == null ? "" : displayName(author));
                m.put("avatar", author == null ? "" : author.avatar);
                all.add(m);
            }
            if (f.userId == me.id) {
                Map<String, Object> m = json(f, monthly, month);
                m.put("status", 0);
                mine.add(m);
                if (adopted) {
                    myAdopted++;
                    myVipDays += f.vipRewardDays;
                }
            }
        }
        int allPage = req.integer("all_page", 1);
        int myPage = req.integer("my_page", 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("monthly_pm", pm == null ? null : monthlyPmInfo(store, pm, month));
        data.put("all_list", ApiServer.page(all, allPage, PAGE_SIZE).get("list"));
        data.put("all_has_more", allPage * PAGE_SIZE < all.size());
        data.put("my_feedback_list", ApiServer.page(mine, myPage, PAGE_SIZE).get("list"));
        data.put("my_has_more", myPage * PAGE_SIZE < mine.size());
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("total_adopted", totalAdopted);
        stats.put("my_adopted_count", myAdopted);
        stats.put("my_total_vip_days", myVipDays);
        data.put("stats", stats);
        return data;
    }

    /** action "like" adds the user's like, "unlike" or "cancel" takes it back; FeedbackLikeResult. */
    private static Object like(ApiRequest req) {
        Feedback f = find(req.store(), Integer.parseInt(req.need("id")));
        if (f.publicVisible != 1 && f.userId != req.user().id) {
            throw new ApiError(404, "反馈不存在");
        }
        String action = req.need("action");
        if (action.equals("like")) {
            f.likedBy.add(req.user().id);
        } else if (action.equals("unlike") || action.equals("cancel")) {
            f.likedBy.remove(req.user().id);
        } else {
            throw ApiError.bad("未知操作: " + action);
        }
        return ApiServer.ok(action.equals("like") ? "点赞成功" : "已取消点赞",
                Map.of("like_count", f.likedBy.size()));
    }

    /** The author's own feedback only; FeedbackVisibilityResult. */
    private static Object toggleVisibility(ApiRequest req) {
        Feedback f = own(req);
        int visible = req.integer("public_visible", f.publicVisible == 1 ? 0 : 1);
        if (visible != 0 && visible != 1) {
            throw ApiError.bad("参数错误: public_visible");
        }
        f.publicVisible = visible;
        return ApiServer.ok(visible == 1 ? "已设为公开" : "已设为仅自己可见", Map.of("public_visible", visible));
    }

    private static Object deleteByUser(ApiRequest req) {
        Feedback f = own(req);
        req.store().area(Data.class).items.remove(f);
        return ApiServer.ok("删除成功", null);
    }

    // ─── helpers ─────────────────────────────────────────

    private static Feedback find(Store store, int id) {
        for (Feedback f : store.area(Data.class).items) {
            if (f.id == id) {
                return f;
            }
        }
        throw new ApiError(404, "反馈不存在");
    }

    private static Feedback own(ApiRequest req) {
        Feedback f = find(req.store(), Integer.parseInt(req.need("id")));
        if (f.userId != req.user().id) {
            throw new ApiError(403, "只能操作自己的反馈");
        }
        return f;
    }

    /** The fields MyFeedbackItem and AllFeedbackItem share. */
    private static Map<String, Object> json(Feedback f, boolean monthly, String month) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("content", f.content);
        m.put("type", f.type);
        m.put("adopt_status", f.adoptStatus);
        m.put("vip_reward_days", f.vipRewardDays);
        m.put("is_monthly_pm", monthly ? 1 : 0);
        m.put("monthly_pm_month", monthly ? month : "");
        m.put("like_count", f.likedBy.size());
        m.put("create_time", f.createTime);
        m.put("adopt_time", f.adoptTime);
        m.put("reply", f.reply);
        m.put("public_visible", f.publicVisible);
        return m;
    }

    /** The user with the most feedback adopted this month, or null. */
    private static Integer monthlyPm(Store store) {
        String month = month(Store.now());
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        List<Feedback> adopted = new ArrayList<>();
        for (Feedback f : store.area(Data.class).items) {
            if (f.adoptStatus == 1 && month.equals(month(f.adoptTime))) {
                adopted.add(f);
            }
        }
        adopted.sort((a, b) -> Long.compare(a.adoptTime, b.adoptTime));
        Integer best = null;
        for (Feedback f : adopted) {
            int n = counts.merge(f.userId, 1, Integer::sum);
            if (best == null || n > counts.get(best)) {
                best = f.userId;
            }
        }
        return best;
    }

    /** MonthlyPmInfo. */
    private static Map<String, Object> monthlyPmInfo(Store store, int userId, String month) {
        int count = 0;
        for (Feedback f : store.area(Data.class).items) {
            if (f.userId == userId && f.adoptStatus == 1 && month.equals(month(f.adoptTime))) {
                count++;
            }
        }
        User u = store.user(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", userId);
        m.put("nickname", u == null ? "" : displayName(u));
        m.put("avatar", u == null ? "" : u.avatar);
        m.put("month", month);
        m.put("adopt_count", count);
        return m;
    }

    private static String displayName(User u) {
        return u.nickname.isEmpty() ? u.name : u.nickname;
    }

    private static String month(long seconds) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(seconds * 1000));
    }
}
