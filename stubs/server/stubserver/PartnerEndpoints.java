// Part of the stand-in for the app's API server: the partner/* endpoints (buddies: search, requests, the mutual relation).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * Partners ("buddies") are mutual: A applies to B (partner/apply, B gets a partner_apply
 * notification whose from_user_id is A), B accepts or rejects (partner/accept, partner/reject
 * with from_user_id = A; A is told partner_accepted / partner_rejected). Applying to someone who
 * has a request waiting for you accepts his. Either side ends it (partner/remove; the other is
 * told partner_removed). Partners see each other's partner-visible articles
 * ({@link ArticleEndpoints#partnersOf}). relation_status: 1 partners, 0 a request waiting (either
 * way), -1 none.
 */
public final class PartnerEndpoints {

    static final int NONE = -1;
    static final int PENDING = 0;
    static final int PARTNERS = 1;
    static final int SEARCH_LIMIT = 20;

    /**
     * Ends the love binding of the two users (ids), true when there was one; partner/breakLove
     * calls it after checking {@link ArticleEndpoints#loverOf}. The love area sets it.
     */
    static BiPredicate<Store, int[]> endLove = (store, pair) -> false;

    static final class Relation {
        final int id;
        final int a;
        final int b;
        final long since;

        Relation(int id, int a, int b, long since) {
            this.id = id;
            this.a = a;
            this.b = b;
            this.since = since;
        }

        int other(int userId) {
            return userId == a ? b : a;
        }
    }

    static final class Request {
        final int from;
        final int to;
        final long time;

        Request(int from, int to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    static final class Data {
        /** pair key (smaller id, larger id) -> relation, oldest first */
        final Map<Long, Relation> relations = new LinkedHashMap<>();
        /** (from, to) -> waiting request */
        final Map<Long, Request> requests = new LinkedHashMap<>();
        int nextRelationId = 1;
    }

    private PartnerEndpoints() {
    }

    static void register(ApiServer s) {
        ArticleEndpoints.partnersOf = PartnerEndpoints::partnerIds;
        s.signedIn("GET", "partner/list", PartnerEndpoints::list);
        s.signedIn("GET", "partner/search", PartnerEndpoints::search);
        s.signedIn("POST", "partner/apply", PartnerEndpoints::apply);
        s.signedIn("POST", "partner/accept", PartnerEndpoints::accept);
        s.signedIn("POST", "partner/reject", PartnerEndpoints::reject);
        s.signedIn("POST", "partner/remove", PartnerEndpoints::remove);
        s.signedIn("POST", "partner/breakLove", PartnerEndpoints::breakLove);
        s.signedIn("GET", "partner/status", PartnerEndpoints::status);
    }

    // ─── for other areas and tests ───────────────────────

    private static Data data(Store store) {
        return store.area(Data.class);
    }

    private static long pair(int x, int y) {
        return ((long) Math.min(x, y) << 32) | Math.max(x, y);
    }

    private static long directed(int from, int to) {
        return ((long) from << 32) | to;
    }

    /** The ids of the user's partners whose accounts still exist. */
    public static Set<Integer> partnerIds(Store store, Integer userId) {
        Set<Integer> out = new LinkedHashSet<>();
        for (Relation r : data(store).relations.values()) {
            if ((r.a == userId || r.b == userId) && store.user(r.other(userId)) != null) {
                out.add(r.other(userId));
            }
        }
        return out;
    }

    /** 1 partners, 0 a request waiting either way, -1 none. */
    public static int relationStatus(Store store, int x, int y) {
        Data d = data(store);
        if (d.relations.containsKey(pair(x, y))) {
            return PARTNERS;
        }
        if (d.requests.containsKey(directed(x, y)) || d.requests.containsKey(directed(y, x))) {
            return PENDING;
        }
        return NONE;
    }

    /** Makes two users partners at once (a test's seed; the app's way is apply then accept). */
    public static void makePartners(Store store, User x, User y) {
        synchronized (store) {
            if (x.id == y.id) {
                throw new IllegalArgumentException("a user cannot be his own partner");
            }
            Data d = data(store);
            d.requests.remove(directed(x.id, y.id));
            d.requests.remove(directed(y.id, x.id));
            d.relations.computeIfAbsent(pair(x.id, y.id), k -> new Relation(d.nextRelationId++, x.id, y.id, Store.now()));
        }
    }

    // ─── endpoints ───────────────────────────────────────

    /** The user's partners, newest first: PartnerItem (id = the relation, partner_id = the other user). */
    private static Object list(ApiRequest req) {
        Store store = req.store();
        int me = req.user().id;
        List<Map<String, Object>> items = new ArrayList<>();
        List<Relation> all = new ArrayList<>(data(store).relations.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Relation r = all.get(i);
            User other = r.a == me || r.b == me ? store.user(r.other(me)) : null;
            if (other == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("partner_id", other.id);
            m.put("uid", other.uid);
            m.put("name", other.name);
            m.put("nickname", ArticleEndpoints.displayName(other));
            m.put("avatar", other.avatar);
            m.put("create_time", String.valueOf(r.since));
            m.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.since * 1000)));
            items.add(m);
        }
        int limit = Math.max(1, Math.min(100, req.integer("limit", 10)));
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), limit);
    }

    /**
     * keyword: a user's ID (uid, whole) or part of his nickname / name; not the user himself, at
     * most {@link #SEARCH_LIMIT}, exact ID first. {"list": [{id, uid, nickname, avatar, relation_status}]}.
     */
    private static Object search(ApiRequest req) {
        Store store = req.store();
        String keyword = req.need("keyword").trim();
        if (keyword.isEmpty()) {
            throw ApiError.bad("请输入用户ID或昵称");
        }
        String lower = keyword.toLowerCase(Locale.ROOT);
        List<User> hits = new ArrayList<>();
        User byUid = store.userByUid(keyword);
        if (byUid != null) {
            hits.add(byUid);
        }
        for (User u : store.users()) {
            if (hits.size() >= SEARCH_LIMIT) {
                break;
            }
            if (u != byUid && (u.nickname.toLowerCase(Locale.ROOT).contains(lower)
                    || u.name.toLowerCase(Locale.ROOT).contains(lower))) {
                hits.add(u);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : hits) {
            if (u.id == req.user().id || u.deleteStatus == 2) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("uid", u.uid);
            m.put("nickname", ArticleEndpoints.displayName(u));
            m.put("avatar", u.avatar);
            m.put("relation_status", relationStatus(store, req.user().id, u.id));
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** Body: receiver_id. */
    private static Object apply(ApiRequest req) {
        Store store = req.store();
        User me = req.user();
        User other = otherUser(req, "receiver_id");
        Data d = data(store);
        if (d.relations.containsKey(pair(me.id, other.id))) {
            throw ApiError.bad("你们已经是伙伴了");
        }
        if (d.requests.containsKey(directed(me.id, other.id))) {
            throw ApiError.bad("已发送过申请，请等待对方确认");
        }
        if (d.requests.containsKey(directed(other.id, me.id))) {
            befriend(store, other, me);
            return ApiServer.ok("对方已向你发出申请，你们已成为伙伴", null);
        }
        d.requests.put(directed(me.id, other.id), new Request(me.id, other.id, Store.now()));
        NotificationEndpoints.notify(store, other, me, NotificationEndpoints.PARTNER, "partner_apply",
                ArticleEndpoints.displayName(me) + " 申请成为你的伙伴");
        return ApiServer.ok("申请已发送", null);
    }

    /** Body: from_user_id (the requester). */
    private static Object accept(ApiRequest req) {
        User from = waitingRequester(req);
        befriend(req.store(), from, req.user());
        return ApiServer.ok("已同意伙伴申请", Map.of("relation_status", PARTNERS, "partner_id", from.id));
    }

    /** Body: from_user_id (the requester). */
    private static Object reject(ApiRequest req) {
        Store store = req.store();
        User me = req.user();
        User from = waitingRequester(req);
        data(store).requests.remove(directed(from.id, me.id));
        markRequestsRead(store, me, from);
        NotificationEndpoints.notify(store, from, me, NotificationEndpoints.PARTNER, "partner_rejected",
                ArticleEndpoints.displayName(me) + " 拒绝了你的伙伴申请");
        return ApiServer.ok("已拒绝申请", Map.of("relation_status", NONE, "partner_id", from.id));
    }

    /** Body: receiver_id (the partner). */
    private static Object remove(ApiRequest req) {
        Store store = req.store();
        User me = req.user();
        User other = otherUser(req, "receiver_id");
        if (data(store).relations.remove(pair(me.id, other.id)) == null) {
            throw ApiError.bad("对方不是你的伙伴");
        }
        NotificationEndpoints.notify(store, other, me, NotificationEndpoints.PARTNER, "partner_removed",
                ArticleEndpoints.displayName(me) + " 解除了与你的伙伴关系");
        return ApiServer.ok("已解除伙伴关系", Map.of("relation_status", NONE, "partner_id", other.id));
    }

    /** Body: receiver_id (the lover): ends the love binding (the love area's), the other is told. */
    private static Object breakLove(ApiRequest req) {
        Store store = req.store();
        User me = req.user();
        User other = otherUser(req, "receiver_id");
        Integer lover = ArticleEndpoints.loverOf.apply(store, me.id);
        if (lover == null || lover != other.id || !endLove.test(store, new int[] {me.id, other.id})) {
            throw ApiError.bad("你们不是恋爱关系");
        }
        NotificationEndpoints.notify(store, other, me, NotificationEndpoints.PARTNER, "partner_love_break",
                ArticleEndpoints.displayName(me) + " 解除了与你的恋爱绑定");
        return ApiServer.ok("已解除恋爱关系", null);
    }

    /** Query: partner_id. {"relation_status": 1 | 0 | -1}. */
    private static Object status(ApiRequest req) {
        User other = otherUser(req, "partner_id");
        return Map.of("relation_status", relationStatus(req.store(), req.user().id, other.id));
    }

    // ─── helpers ─────────────────────────────────────────

    /** The user the field names: not the caller, and existing. */
    private static User otherUser(ApiRequest req, String field) {
        int id = req.integer(field, 0);
        if (id <= 0) {
            throw ApiError.bad("缺少参数: " + field);
        }
        if (id == req.user().id) {
            throw ApiError.bad("不能对自己操作");
        }
        User other = req.store().user(id);
        if (other == null || other.deleteStatus == 2) {
            throw new ApiError(404, "用户不存在");
        }
        return other;
    }

    /** The user whose request (from_user_id) waits for the caller. */
    private static User waitingRequester(ApiRequest req) {
        int fromId = req.integer("from_user_id", 0);
        if (fromId <= 0) {
            throw ApiError.bad("缺少参数: from_user_id");
        }
        User from = req.store().user(fromId);
        if (from == null || !data(req.store()).requests.containsKey(directed(fromId, req.user().id))) {
            throw new ApiError(404, "申请不存在或已处理");
        }
        return from;
    }

    /** Ends the request from {@code from} to {@code to} by making them partners; {@code from} is told. */
    private static void befriend(Store store, User from, User to) {
        makePartners(store, from, to);
        markRequestsRead(store, to, from);
        NotificationEndpoints.notify(store, from, to, NotificationEndpoints.PARTNER, "partner_accepted",
                ArticleEndpoints.displayName(to) + " 同意了你的伙伴申请");
    }

    /** The receiver's partner_apply notifications from this requester are handled: read. */
    private static void markRequestsRead(Store store, User receiver, User requester) {
        for (Notification n : store.notifications) {
            if (n.userId == receiver.id && n.fromUserId == requester.id && "partner_apply".equals(n.type)) {
                n.read = true;
            }
        }
    }
}
