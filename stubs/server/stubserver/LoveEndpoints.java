// Part of the stand-in for the app's API server: the love/* partner binding endpoints (love/list is FunEndpoints').
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user binds one lover: he asks (love/bind, by the other's phone or uid), the other accepts
 * (love/acceptBind, which makes the pair) or rejects (love/rejectBind). The asked user gets a
 * "love_bind_request" notification, the asker a "love_bind_accepted" / "love_bind_rejected" one.
 * A bound pair shares its love diaries ({@link ArticleEndpoints#loverOf}).
 */
public final class LoveEndpoints {

    static final String TYPE_GROUP = "partner";

    /** A request waiting for the asked user's answer. */
    public static final class Request {
        public final int fromUserId;
        public final int toUserId;
        public final long createTime;

        Request(int fromUserId, int toUserId, long createTime) {
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.createTime = createTime;
        }
    }

    static final class Data {
        final List<Request> pending = new ArrayList<>();
        /** user id -> lover id, both ways */
        final Map<Integer, Integer> lovers = new LinkedHashMap<>();
        /** user id -> when the pair was made */
        final Map<Integer, Long> since = new LinkedHashMap<>();
    }

    private LoveEndpoints() {
    }

    static void register(ApiServer s) {
        ArticleEndpoints.loverOf = (store, userId) -> lover(store, userId);
        PartnerEndpoints.endLove = (store, pair) -> {
            Data d = data(store);
            d.since.remove(pair[0]);
            d.since.remove(pair[1]);
            return d.lovers.remove(pair[0], pair[1]) & d.lovers.remove(pair[1], pair[0]);
        };
        s.signedIn("GET", "love/partner", LoveEndpoints::partner);
        s.signedIn("POST", "love/bind", LoveEndpoints::bind);
        s.signedIn("POST", "love/acceptBind", LoveEndpoints::acceptBind);
        s.signedIn("POST", "love/rejectBind", LoveEndpoints::rejectBind);
    }

    static Data data(Store store) {
        return store.area(Data.class);
    }

    /** The user's lover's id, 0 when he has none. */
    public static int lover(Store store, int userId) {
        synchronized (store) {
            return data(store).lovers.getOrDefault(userId, 0);
        }
    }

    /** The requests waiting for an answer. */
    public static List<Request> pending(Store store) {
        synchronized (store) {
            return new ArrayList<>(data(store).pending);
        }
    }

    /** PartnerItem of the lover, or null data when the user has none. */
    private static Object partner(ApiRequest req) {
        Data d = data(req.store());
        User u = req.user();
        User l = req.store().user(d.lovers.getOrDefault(u.id, 0));
        if (l == null) {
            return ApiServer.ok("尚未绑定恋人", null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("partner_id", l.id);
        m.put("name", l.name);
        m.put("nickname", l.nickname);
        m.put("avatar", l.avatar);
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(d.since.get(u.id) * 1000));
        m.put("create_time", since);
        m.put("created_at", since);
        return m;
    }

    /** LoveBindParams: phone or uid of the user asked. */
    private static Object bind(ApiRequest req) {
        Store store = req.store();
        Data d = data(store);
        User u = req.user();
        String phone = req.str("phone");
        String uid = req.str("uid");
        if ((phone == null || phone.isEmpty()) && (uid == null || uid.isEmpty())) {
            throw ApiError.bad("请输入对方手机号或UID");
        }
        User to = phone != null && !phone.isEmpty() ? store.userByPhone(phone) : store.userByUid(uid);
        if (to == null) {
            throw new ApiError(404, "未找到该用户");
        }
        if (to.id == u.id) {
            throw ApiError.bad("不能邀请自己");
        }
        Integer mine = d.lovers.get(u.id);
        if (mine != null && mine == to.id) {
            throw ApiError.bad("你们已经是恋人了");
        }
        if (mine != null) {
            throw ApiError.bad("你已绑定恋人");
        }
        if (d.lovers.containsKey(to.id)) {
            throw ApiError.bad("对方已绑定恋人");
        }
        d.pending.removeIf(r -> r.fromUserId == u.id && r.toUserId == to.id);
        d.pending.add(new Request(u.id, to.id, Store.now()));
        Notification n = store.addNotification(to, TYPE_GROUP, "love_bind_request",
                ArticleEndpoints.displayName(u) + " 请求与你绑定恋人关系");
        n.fromUserId = u.id;
        return ApiServer.ok("绑定请求已发送，等待对方确认", null);
    }

    /** LoveBindActionParams: from_user_id asked the signed-in user; the two become a pair. */
    private static Object acceptBind(ApiRequest req) {
        Store store = req.store();
        Data d = data(store);
        User u = req.user();
        Request r = find(req, d);
        User from = store.user(r.fromUserId);
        if (from == null) {
            throw new ApiError(404, "用户不存在");
        }
        if (d.lovers.containsKey(u.id) || d.lovers.containsKey(from.id)) {
            throw ApiError.bad("对方或你已绑定恋人");
        }
        d.pending.remove(r);
        long now = Store.now();
        d.lovers.put(u.id, from.id);
        d.lovers.put(from.id, u.id);
        d.since.put(u.id, now);
        d.since.put(from.id, now);
        d.pending.removeIf(p -> p.fromUserId == u.id || p.toUserId == u.id
                || p.fromUserId == from.id || p.toUserId == from.id);
        Notification n = store.addNotification(from, TYPE_GROUP, "love_bind_accepted",
                ArticleEndpoints.displayName(u) + " 已同意与你绑定恋人关系");
        n.fromUserId = u.id;
        return ApiServer.ok("绑定成功", null);
    }

    /** LoveBindActionParams: the request of from_user_id to the signed-in user is dropped. */
    private static Object rejectBind(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        Request r = find(req, data(store));
        data(store).pending.remove(r);
        User from = store.user(r.fromUserId);
        if (from != null) {
            Notification n = store.addNotification(from, TYPE_GROUP, "love_bind_rejected",
                    ArticleEndpoints.displayName(u) + " 拒绝了你的恋人绑定请求");
            n.fromUserId = u.id;
        }
        return ApiServer.ok("已拒绝", null);
    }

    /** The request from from_user_id to the signed-in user (404 when none). */
    private static Request find(ApiRequest req, Data d) {
        int fromId = req.integer("from_user_id", 0);
        int me = req.user().id;
        for (Request r : d.pending) {
            if (r.fromUserId == fromId && r.toUserId == me) {
                return r;
            }
        }
        throw new ApiError(404, "绑定请求不存在或已处理");
    }
}
