// Part of the stand-in for the app's API server: the sign/* endpoints (daily check-in and the sign guardian).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Daily check-in ("报到"), once a local day; the streak counts consecutive days. The sign guardian
 * watches a user who turned it on (monitor_enable): once he has gone alert_days whole days
 * without a check-in (counted from his last one, or from when he turned it on), his partners
 * and lover get a silence_alert notification (notify_partner) and, for a VIP, his guardians
 * (contact1 / contact2 with notify, name and phone) get an SMS, {@link #SMS_MONTHLY} a month at
 * most; no SMS leaves the server, they are counted (sms_monthly_used) and kept in
 * {@link #smsSent}. One alert per silence. The check runs whenever notifications are read
 * ({@link #guardianSweep}). Guardians (name, phone, my nickname for them, SMS notify) are VIP-only:
 * a non-VIP save may keep or clear the stored ones but not set or change them, nor turn SMS on
 * (my nickname left at the self_nickname that getsetting offers is no change).
 */
public final class SignEndpoints {

    static final int SMS_MONTHLY = 10;
    static final int MAX_DAYS = 365;

    static final class CheckIn {
        final int id;
        final long time;
        final LocalDate day;
        int streak;

        CheckIn(int id, long time, LocalDate day) {
            this.id = id;
            this.time = time;
            this.day = day;
        }
    }

    static final class Contact {
        String name = "";
        String phone = "";
        String myNickname = "";
        boolean notify;

        boolean complete() {
            return !name.isEmpty() && !phone.isEmpty();
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", name);
            m.put("phone", phone);
            m.put("myNickname", myNickname);
            m.put("notify", notify);
            return m;
        }
    }

    static final class Guard {
        /** oldest first */
        final List<CheckIn> checkIns = new ArrayList<>();
        boolean monitorEnable;
        long monitorSince;
        int alertDays = 3;
        final Contact contact1 = new Contact();
        final Contact contact2 = new Contact();
        boolean notifyPartner;
        int notifyPartnerDays = 7;
        boolean notifyApp = true;
        String smsMonth = "";
        int smsUsed;
        /** the silence already alerted: the time it started from */
        long alertedFrom = -1;

        CheckIn last() {
            return checkIns.isEmpty() ? null : checkIns.get(checkIns.size() - 1);
        }

        int contactCount() {
            return (contact1.complete() ? 1 : 0) + (contact2.complete() ? 1 : 0);
        }

        int smsUsedThisMonth() {
            return smsMonth.equals(YearMonth.now().toString()) ? smsUsed : 0;
        }
    }

    /** An SMS the guardian would have sent. */
    public static final class Sms {
        public final int userId;
        public final String phone;
        public final String text;
        public final long time;

        Sms(int userId, String phone, String text, long time) {
            this.userId = userId;
            this.phone = phone;
            this.text = text;
            this.time = time;
        }
    }

    static final class Data {
        final Map<Integer, Guard> guards = new HashMap<>();
        final List<Sms> sms = new ArrayList<>();
        int nextCheckInId = 1;
    }

    private SignEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("POST", "sign/checkin", SignEndpoints::checkIn);
        s.signedIn("GET", "sign/status", req -> status(req.store(), req.user()));
        s.signedIn("GET", "sign/history", SignEndpoints::history);
        s.signedIn("GET", "sign/getsetting", req -> setting(req.store(), req.user()));
        s.signedIn("POST", "sign/saveSetting", SignEndpoints::saveSetting);
    }

    // ─── for tests and other areas ───────────────────────

    private static Data data(Store store) {
        return store.area(Data.class);
    }

    private static Guard guard(Store store, User u) {
        return data(store).guards.computeIfAbsent(u.id, k -> new Guard());
    }

    /** A check-in of the user {@code daysAgo} local days ago, at this time of day (a test's seed of the past). */
    public static void addPastCheckIn(Store store, User user, int daysAgo) {
        synchronized (store) {
            LocalDate day = LocalDate.now().minusDays(daysAgo);
            long time = Store.now() - daysAgo * 86400L;
            Guard g = guard(store, user);
            for (CheckIn c : g.checkIns) {
                if (c.day.equals(day)) {
                    return;
                }
            }
            g.checkIns.add(new CheckIn(data(store).nextCheckInId++, time, day));
            g.checkIns.sort((x, y) -> x.day.compareTo(y.day));
            CheckIn prev = null;
            for (CheckIn c : g.checkIns) {
                c.streak = prev != null && prev.day.plusDays(1).equals(c.day) ? prev.streak + 1 : 1;
                prev = c;
            }
        }
    }

    /** Moves the moment the user turned the guardian on back by so many days (a test's seed). */
    public static void backdateMonitor(Store store, User user, int days) {
        synchronized (store) {
            guard(store, user).monitorSince -= days * 86400L;
        }
    }

    /** The SMS the guardians would have been sent, oldest first. */
    public static List<Sms> smsSent(Store store) {
        synchronized (store) {
            return new ArrayList<>(data(store).sms);
        }
    }

    /** Alerts for every watched user whose silence has reached his alert_days (once per silence). */
    static void guardianSweep(Store store) {
        LocalDate today = LocalDate.now();
        for (Map.Entry<Integer, Guard> e : data(store).guards.entrySet()) {
            Guard g = e.getValue();
            User u = store.user(e.getKey());
            if (u == null || !g.monitorEnable) {
                continue;
            }
            CheckIn last = g.last();
            long from = last != null && last.time > g.monitorSince ? last.time : g.monitorSince;
            long silentDays = ChronoUnit.DAYS.between(ArticleEndpoints.localDay(from), today);
            if (silentDays < g.alertDays || g.alertedFrom == from) {
                continue;
            }
            g.alertedFrom = from;
            String name = ArticleEndpoints.displayName(u);
            if (g.notifyPartner) {
                Set<Integer> watchers = new LinkedHashSet<>(ArticleEndpoints.partnersOf.apply(store, u.id));
                Integer lover = ArticleEndpoints.loverOf.apply(store, u.id);
                if (lover != null && lover > 0) {
                    watchers.add(lover);
                }
                for (int id : watchers) {
                    User w = store.user(id);
                    if (w != null) {
                        NotificationEndpoints.notify(store, w, u, NotificationEndpoints.SYSTEM, "silence_alert",
                                "你的伙伴 " + name + " 已经" + silentDays + "天没有报到了，快去关心一下TA吧");
                    }
                }
            }
            if (u.isVip()) {
                for (Contact c : new Contact[] {g.contact1, g.contact2}) {
                    if (c.notify && c.complete() && g.smsUsedThisMonth() < SMS_MONTHLY) {
                        if (!g.smsMonth.equals(YearMonth.now().toString())) {
                            g.smsMonth = YearMonth.now().toString();
                            g.smsUsed = 0;
                        }
                        g.smsUsed++;
                        String who = c.myNickname.isEmpty() ? name : c.myNickname;
                        data(store).sms.add(new Sms(u.id, c.phone,
                                c.name + "您好，" + who + " 已经" + silentDays + "天没有报到了，请及时联系确认平安。", Store.now()));
                    }
                }
            }
        }
    }

    // ─── check-in ────────────────────────────────────────

    private static Object checkIn(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        Guard g = guard(store, u);
        LocalDate today = LocalDate.now();
        CheckIn last = g.last();
        if (last != null && last.day.equals(today)) {
            throw ApiError.bad("今天已经报到过了");
        }
        CheckIn c = new CheckIn(data(store).nextCheckInId++, Store.now(), today);
        c.streak = last != null && last.day.plusDays(1).equals(today) ? last.streak + 1 : 1;
        g.checkIns.add(c);
        return ApiServer.ok("报到成功", status(store, u));
    }

    /**
     * {signed (today), streak (the current run: 0 once a day is missed), last_checkin_time
     * ("yyyy-MM-dd HH:mm:ss", "" never), last_checkin_date, total_days, contact_count (complete
     * guardians), need_setup (the guardian is not on), monitor_enable, alert_days}.
     */
    static Map<String, Object> status(Store store, User u) {
        Guard g = guard(store, u);
        CheckIn last = g.last();
        LocalDate today = LocalDate.now();
        boolean signed = last != null && last.day.equals(today);
        boolean running = last != null && !last.day.isBefore(today.minusDays(1));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("signed", signed);
        m.put("streak", running ? last.streak : 0);
        m.put("last_checkin_time", last == null ? "" : dateTime(last.time));
        m.put("last_checkin_date", last == null ? "" : last.day.toString());
        m.put("total_days", g.checkIns.size());
        m.put("contact_count", g.contactCount());
        m.put("need_setup", !g.monitorEnable);
        m.put("monitor_enable", g.monitorEnable);
        m.put("alert_days", g.alertDays);
        return m;
    }

    /** Query: page, limit (15). Newest first: SignHistoryItem {id, checkin_date, checkin_time (HH:mm:ss), streak}. */
    private static Object history(ApiRequest req) {
        Guard g = guard(req.store(), req.user());
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = g.checkIns.size() - 1; i >= 0; i--) {
            CheckIn c = g.checkIns.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("checkin_date", c.day.toString());
            m.put("checkin_time", dateTime(c.time).substring(11));
            m.put("streak", c.streak);
            items.add(m);
        }
        int limit = Math.max(1, Math.min(100, req.integer("limit", 15)));
        return ApiServer.page(items, Math.max(1, req.integer("page", 1)), limit);
    }

    // ─── the guardian's settings ─────────────────────────

    /** SignSettingData. */
    static Map<String, Object> setting(Store store, User u) {
        Guard g = guard(store, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("monitor_enable", g.monitorEnable);
        m.put("alert_days", g.alertDays);
        m.put("contact1", g.contact1.json());
        m.put("contact2", g.contact2.json());
        m.put("self_nickname", ArticleEndpoints.displayName(u));
        m.put("notify_partner", g.notifyPartner);
        m.put("notify_partner_days", g.notifyPartnerDays);
        m.put("notify_app", g.notifyApp);
        m.put("sms_monthly_used", g.smsUsedThisMonth());
        return m;
    }

    /** Body: SignSaveParams (monitor_enable, alert_days, contact1, contact2, notify_partner, notify_partner_days, notify_app). */
    private static Object saveSetting(ApiRequest req) {
        Store store = req.store();
        User u = req.user();
        Guard g = guard(store, u);
        JsonObject body = req.body();
        boolean monitor = flag(body, "monitor_enable", g.monitorEnable);
        int alertDays = days(body, "alert_days", g.alertDays, "宽限天数");
        int partnerDays = days(body, "notify_partner_days", g.notifyPartnerDays, "通知伙伴天数");
        boolean notifyPartner = flag(body, "notify_partner", g.notifyPartner);
        boolean notifyApp = flag(body, "notify_app", g.notifyApp);
        Contact c1 = contact(body, "contact1", g.contact1);
        Contact c2 = contact(body, "contact2", g.contact2);
        boolean sms = c1.notify || c2.notify;
        if (!u.isVip()) {
            if (sms) {
                throw new ApiError(403, "短信通知守护人为VIP专属功能");
            }
            String self = ArticleEndpoints.displayName(u);
            if (changed(c1, g.contact1, self) || changed(c2, g.contact2, self)) {
                throw new ApiError(403, "守护人为VIP专属功能");
            }
        }
        if (monitor && !notifyPartner && !sms) {
            throw ApiError.bad("请至少开启通知共记伙伴或短信通知守护者");
        }
        if (sms && !c1.complete() && !c2.complete()) {
            throw ApiError.bad("开启短信通知需至少填写一个守护人");
        }
        if (monitor && !g.monitorEnable) {
            g.monitorSince = Store.now();
            g.alertedFrom = -1;
        }
        g.monitorEnable = monitor;
        g.alertDays = alertDays;
        g.notifyPartnerDays = partnerDays;
        g.notifyPartner = notifyPartner;
        g.notifyApp = notifyApp;
        copy(c1, g.contact1);
        copy(c2, g.contact2);
        return ApiServer.ok("保存成功", null);
    }

    /**
     * True when a non-empty field differs from the stored one (keeping or clearing is no change;
     * nor is my nickname left at the self_nickname that the settings offer as its default).
     */
    private static boolean changed(Contact given, Contact stored, String self) {
        return !given.name.isEmpty() && !given.name.equals(stored.name)
                || !given.phone.isEmpty() && !given.phone.equals(stored.phone)
                || !given.myNickname.isEmpty() && !given.myNickname.equals(stored.myNickname)
                && !given.myNickname.equals(self);
    }

    private static void copy(Contact from, Contact to) {
        to.name = from.name;
        to.phone = from.phone;
        to.myNickname = from.myNickname;
        to.notify = from.notify;
    }

    /** The body's contact object (absent: the stored one, unchanged), checked. */
    private static Contact contact(JsonObject body, String key, Contact stored) {
        Contact c = new Contact();
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            copy(stored, c);
            return c;
        }
        if (!e.isJsonObject()) {
            throw ApiError.bad("参数错误: " + key);
        }
        JsonObject o = e.getAsJsonObject();
        c.name = ArticleEndpoints.str(o, "name").trim();
        c.phone = ArticleEndpoints.str(o, "phone").trim();
        c.myNickname = ArticleEndpoints.str(o, "myNickname").trim();
        c.notify = flag(o, "notify", false);
        if (c.name.length() > 20 || c.myNickname.length() > 20) {
            throw ApiError.bad("守护人昵称最多20个字符");
        }
        if (!c.phone.isEmpty() && !c.phone.matches("1\\d{10}")) {
            throw ApiError.bad("守护人手机号格式不正确");
        }
        return c;
    }

    private static boolean flag(JsonObject body, String key, boolean fallback) {
        String v = ArticleEndpoints.str(body, key).trim();
        if (v.isEmpty()) {
            return fallback;
        }
        return v.equals("true") || v.equals("1");
    }

    private static int days(JsonObject body, String key, int fallback, String label) {
        int v = (int) ArticleEndpoints.num(body, key, fallback);
        if (v < 1 || v > MAX_DAYS) {
            throw ApiError.bad(label + "需在1-" + MAX_DAYS + "天之间");
        }
        return v;
    }

    private static String dateTime(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }
}
