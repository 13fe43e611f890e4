// Part of the stand-in for the app's API server: the partner requests the article page sends (partner/apply, partner/status).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Partner requests between two users: a request waits (0) until the receiver answers; accepted
 * (1) makes them partners. Only the apply and status calls are here; answering requests comes with
 * the message area.
 */
final class PartnerEndpoints {

    static final int PENDING = 0;
    static final int PARTNERS = 1;

    static final class Request {
        final int senderId;
        final int receiverId;
        final long createTime;
        int status = PENDING;

        Request(int senderId, int receiverId) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.createTime = Store.now();
        }

        boolean between(int a, int b) {
            return senderId == a && receiverId == b || senderId == b && receiverId == a;
        }
    }

    static final class Data {
        final List<Request> requests = new ArrayList<>();
    }

    private PartnerEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("POST", "partner/apply", PartnerEndpoints::apply);
        s.signedIn("GET", "partner/status", PartnerEndpoints::status);
    }

    /** -1 strangers, 0 a request waits (either way), 1 partners. */
    static int relation(Store store, int a, int b) {
        int status = -1;
        for (Request r : store.area(Data.class).requests) {
            if (r.between(a, b)) {
                status = Math.max(status, r.status);
            }
        }
        return status;
    }

    /** Body: receiver_id. */
    private static Object apply(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        User receiver = store.user(req.integer("receiver_id", 0));
        if (receiver == null) {
            throw new ApiError(404, "用户不存在");
        }
        if (receiver.id == u.id) {
            throw ApiError.bad("不能添加自己为伙伴");
        }
        int relation = relation(store, u.id, receiver.id);
        if (relation == PARTNERS) {
            throw ApiError.bad("你们已经是伙伴了");
        }
        if (relation == PENDING) {
            throw ApiError.bad("申请已发送，等待对方确认");
        }
        store.area(Data.class).requests.add(new Request(u.id, receiver.id));
        return ApiServer.ok("申请已发送", null);
    }

    /** Query: partner_id. Answers {"relation_status"}. */
    private static Object status(ApiRequest req) {
        User other = req.store().user(req.integer("partner_id", 0));
        if (other == null) {
            throw new ApiError(404, "用户不存在");
        }
        return Map.of("relation_status", relation(req.store(), req.user().id, other.id));
    }
}
