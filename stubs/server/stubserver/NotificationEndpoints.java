// Part of the stand-in for the app's API server: the notification/* endpoints (the message tab's lists, read marks, deletes).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user's notifications, newest first. Each has a type (what happened) and a type group (the
 * message tab's category, the type_group filter of notification/myList):
 * <ul>
 * <li>{@link #INTERACTION} "interaction": what others did to the user's articles —
 *     fragment_append, fragment_pending (an append waiting for his approval), and to the author
 *     of an append fragment_approved, fragment_rejected. The message screen opens the article.
 * <li>{@link #PARTNER} "partner": partner_apply (from_user_id = the requester, answered by
 *     partner/accept or partner/reject), partner_accepted, partner_rejected, partner_removed,
 *     partner_love_break, and the love area's love_bind_request, love_bind_accepted, love_bind_rejected.
 * <li>{@link #SYSTEM} "system": silence_alert (a partner's sign guardian: he has not checked in),
 *     invite_success, vip_activated, violation_notice, platform_announce.
 * </ul>
 */
final class NotificationEndpoints {

    static final String INTERACTION = "interaction";
    static final String PARTNER = "partner";
    static final String SYSTEM = "system";
    static final Set<String> GROUPS = Set.of(INTERACTION, PARTNER, SYSTEM);

    private NotificationEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "notification/count", NotificationEndpoints::count);
        s.signedIn("GET", "notification/unreadCount", NotificationEndpoints::count);
        s.signedIn("GET", "notification/myList", NotificationEndpoints::myList);
        s.signedIn("POST", "notification/markReadById", NotificationEndpoints::markReadById);
        s.signedIn("POST", "notification/markReadByFragment", NotificationEndpoints::markReadByFragment);
        s.signedIn("POST", "notification/markReadByArticle", NotificationEndpoints::markReadByArticle);
        s.signedIn("POST", "notification/deleteById", NotificationEndpoints::deleteById);
    }

    // ─── for other areas ─────────────────────────────────

    /** A notification to {@code to} about {@code from}'s doing (from_user_id), in the given group. */
    static Notification notify(Store store, User to, User from, String group, String type, String message) {
        Notification n = store.addNotification(to, group, type, message);
        n.fromUserId = from == null ? 0 : from.id;
        return n;
    }

    /**
     * An interaction notification about a fragment of an article: fragment_append and
     * fragment_pending go to the article's creator (from the fragment's author), fragment_approved
     * and fragment_rejected to the fragment's author (from the creator).
     */
    static void fragmentEvent(Store store, ArticleEndpoints.Article a, ArticleEndpoints.Fragment f, String type) {
        boolean toCreator = type.equals("fragment_append") || type.equals("fragment_pending");
        User to = store.user(toCreator ? a.creatorId : f.authorId);
        User from = store.user(toCreator ? f.authorId : a.creatorId);
        if (to == null || to == from) {
            return;
        }
        String title = a.title.isEmpty() ? "" : "《" + a.title + "》";
        String who = ArticleEndpoints.displayName(from);
        String message;
        switch (type) {
            case "fragment_pending":
                message = who + " 在你的日记" + title + "中追加了新片段，等待你审核";
                break;
            case "fragment_append":
                message = who + " 在你的日记" + title + "中追加了新片段";
                break;
            case "fragment_approved":
                message = "你在日记" + title + "中追加的片段已通过审核";
                break;
            case "fragment_rejected":
                message = "你在日记" + title + "中追加的片段未通过审核";
                break;
            default:
                throw new IllegalArgumentException(type);
        }
        Notification n = notify(store, to, from, INTERACTION, type, message);
        n.articleId = a.id;
        n.fragmentId = f.id;
        n.articleTitle = a.title;
    }

    /** Marks the user's notifications about this fragment read (e.g. once he has reviewed it). */
    static void markFragmentRead(Store store, int userId, int fragmentId) {
        for (Notification n : store.notifications) {
            if (n.userId == userId && n.fragmentId == fragmentId) {
                n.read = true;
            }
        }
    }

    // ─── endpoints ───────────────────────────────────────

    /** CountData: {"count": the user's unread notifications}. */
    private static Object count(ApiRequest req) {
        SignEndpoints.guardianSweep(req.store());
        return Map.of("count", req.store().unreadCount(req.user()));
    }

    /** Query: page, limit (10), type_group (one of {@link #GROUPS}; absent: all). Newest first. */
    private static Object myList(ApiRequest req) {
        Store store = req.store();
        SignEndpoints.guardianSweep(store);
        String group = req.str("type_group");
        if (group != null && !group.isEmpty() && !GROUPS.contains(group)) {
            throw ApiError.bad("不支持的消息分类: " + group);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = store.notifications.size() - 1; i >= 0; i--) {
            Notification n = store.notifications.get(i);
            if (n.userId == req.user().id && (group == null || group.isEmpty() || group.equals(n.typeGroup))) {
                items.add(json(store, n));
            }
        }
        int limit = Math.max(1, Math.min(100, req.integer("limit", 10)));
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), limit);
    }

    /** Body: id. The user's own notification only. */
    private static Object markReadById(ApiRequest req) {
        own(req).read = true;
        return ApiServer.ok("已读", null);
    }

    /** Body: fragment_id (action as the app sends it, not used): the user's notifications about that fragment. */
    private static Object markReadByFragment(ApiRequest req) {
        int fragmentId = req.integer("fragment_id", 0);
        if (fragmentId <= 0) {
            throw ApiError.bad("缺少参数: fragment_id");
        }
        markFragmentRead(req.store(), req.user().id, fragmentId);
        return ApiServer.ok("已读", null);
    }

    /**
     * Body: article_id, scope ("all" or empty: every notification of the article; a type group
     * or a type: those only): the user's notifications about that article.
     */
    private static Object markReadByArticle(ApiRequest req) {
        int articleId = req.integer("article_id", 0);
        if (articleId <= 0) {
            throw ApiError.bad("缺少参数: article_id");
        }
        String scope = req.str("scope") == null ? "all" : req.str("scope").trim();
        for (Notification n : req.store().notifications) {
            if (n.userId == req.user().id && n.articleId == articleId
                    && (scope.isEmpty() || scope.equals("all") || scope.equals(n.typeGroup) || scope.equals(n.type))) {
                n.read = true;
            }
        }
        return ApiServer.ok("已读", null);
    }

    /** Body: id. The user's own notification only. */
    private static Object deleteById(ApiRequest req) {
        req.store().notifications.remove(own(req));
        return ApiServer.ok("已删除", null);
    }

    private static Notification own(ApiRequest req) {
        int id = req.integer("id", 0);
        for (Notification n : req.store().notifications) {
            if (n.id == id && n.userId == req.user().id) {
                return n;
            }
        }
        throw new ApiError(404, "消息不存在");
    }

    /** NotificationItem, with the group and the sender's name and avatar besides. */
    static Map<String, Object> json(Store store, Notification n) {
        User from = n.fromUserId == 0 ? null : store.user(n.fromUserId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("type_group", n.typeGroup);
        m.put("message", n.message);
        m.put("article_id", n.articleId);
        m.put("fragment_id", n.fragmentId);
        m.put("article_title", n.articleTitle);
        m.put("from_user_id", n.fromUserId);
        m.put("from_nickname", n.fromUserId == 0 ? "" : ArticleEndpoints.displayName(from));
        m.put("from_avatar", from == null ? "" : from.avatar);
        m.put("is_read", n.read ? 1 : 0);
        m.put("create_time", n.createTime);
        m.put("create_time_text", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(n.createTime * 1000)));
        return m;
    }
}
