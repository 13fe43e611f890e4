// Part of the stand-in for the app's API server: the invite/* endpoints.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Invites are made by registering through the invite page (inviter = the inviter's uid), which is
 * outside the app; {@link #recordInvite} plays that part. invite/stats answers InviteStats:
 * inviteCount, vipDays and vipMonths the invites earned.
 */
public final class InviteEndpoints {

    /** VIP days an inviter earns for each friend who registers. */
    public static final int REWARD_DAYS = 7;

    static final class Data {
        /** invitee id -> inviter id */
        final Map<Integer, Integer> inviterOf = new LinkedHashMap<>();
    }

    private InviteEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "invite/stats", InviteEndpoints::stats);
    }

    /**
     * The invitee registered from the inviter's link: recorded once per invitee, and the inviter's
     * VIP is extended by {@link #REWARD_DAYS} (through {@link Store#setVip}).
     */
    public static void recordInvite(Store store, User inviter, User invitee) {
        synchronized (store) {
            Data data = store.area(Data.class);
            if (inviter.id == invitee.id || data.inviterOf.containsKey(invitee.id)) {
                return;
            }
            data.inviterOf.put(invitee.id, inviter.id);
            long left = inviter.isVip() ? (inviter.vipExpireTime - Store.now() + 86399) / 86400 : 0;
            store.setVip(inviter, (int) left + REWARD_DAYS);
        }
    }

    private static Object stats(ApiRequest req) {
        int count = 0;
        for (int inviterId : req.store().area(Data.class).inviterOf.values()) {
            if (inviterId == req.user().id) {
                count++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inviteCount", count);
        data.put("vipDays", count * REWARD_DAYS);
        data.put("vipMonths", count * REWARD_DAYS / 30);
        return data;
    }
}
