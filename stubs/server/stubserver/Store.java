// Part of the stand-in for the app's API server: the in-memory data (users, tokens, codes, settings) and the calls tests seed it with.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's handlers run while holding this object's lock; the public methods take it too, so
 * a test thread may call them while the app talks to the server.
 */
public final class Store {

    static final long TOKEN_LIFETIME = 30L * 86400;
    static final long CODE_LIFETIME = 300;
    static final long VERIFY_LIFETIME = 600;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Grant {
        final int userId;
        final String value;
        final long expires;

        Grant(int userId, String value, long expires) {
            this.userId = userId;
            this.value = value;
            this.expires = expires;
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUserId = 1;
    /** bearer token -> session */
    private final Map<String, Grant> sessions = new HashMap<>();
    /** phone -> last SMS code sent */
    private final Map<String, Grant> smsCodes = new HashMap<>();
    /** verify_token -> identity check passed */
    private final Map<String, Grant> verifyTokens = new HashMap<>();

    // Latest app version the server offers (version/check, version/info).
    int latestVersionCode = 1;
    String latestVersionName = "1.0.0";
    String downloadUrl = "";
    String releaseNotes = "";
    boolean forceUpdate = false;
    String releaseDate = "";

    final List<Notification> notifications = new ArrayList<>();
    private int nextNotificationId = 1;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ─── users ───────────────────────────────────────────

    /** A new account with a username and (if not null) a password. */
    public synchronized User createUser(String username, String password) {
        User u = newUser();
        u.username = username;
        u.name = username;
        if (password != null) {
            u.setPassword(password);
        }
        return u;
    }

    /** A new account known by its phone number only (as one-key or SMS login creates it). */
    public synchronized User createPhoneUser(String phone) {
        User u = newUser();
        u.username = phone;
        u.phone = phone;
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        return u;
    }

    /** A new account known by its WeChat openid only (as WeChat login creates it). */
    public synchronized User createWechatUser(String openid) {
        User u = newUser();
        u.username = "wx_" + u.uid;
        u.name = "微信用户";
        u.wechatOpenid = openid;
        return u;
    }

    private User newUser() {
        User u = new User(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (openid != null && !openid.isEmpty() && openid.equals(u.wechatOpenid)) {
                return u;
            }
        }
        return null;
    }

    /** The account a password login names: its username or its phone. */
    public synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (account.equals(u.username)) {
                return u;
            }
        }
        return userByPhone(account);
    }

    public synchronized User userByUid(String uid) {
        for (User u : users.values()) {
            if (uid.equalsIgnoreCase(u.uid)) {
                return u;
            }
        }
        return null;
    }

    /** Makes the user VIP for the given number of days from now (0 or less ends VIP). */
    public synchronized void setVip(User user, int days) {
        user.vipExpireTime = days > 0 ? now() + days * 86400L : 0;
    }

    /** Removes the account and ends its sessions. */
    synchronized void removeUser(User user) {
        users.remove(user.id);
        sessions.values().removeIf(g -> g.userId == user.id);
        verifyTokens.values().removeIf(g -> g.userId == user.id);
    }

    /** Merges the account {@code from} into {@code into}: its sign-in ways and VIP, then removes it. */
    synchronized void merge(User from, User into) {
        if (into.phone == null) {
            into.phone = from.phone;
        }
        if (into.wechatOpenid.isEmpty()) {
            into.wechatOpenid = from.wechatOpenid;
            into.unionid = from.unionid;
        }
        if (!into.hasPassword() && from.hasPassword()) {
            into.passwordSalt = from.passwordSalt;
            into.passwordHash = from.passwordHash;
        }
        into.vipExpireTime = Math.max(into.vipExpireTime, from.vipExpireTime);
        removeUser(from);
    }

    // ─── sessions ────────────────────────────────────────

    /** Signs the user in: a new bearer token, as a login call gives it. */
    public synchronized String issueToken(User user) {
        String token = randomHex(32);
        sessions.put(token, new Grant(user.id, token, now() + TOKEN_LIFETIME));
        return token;
    }

    synchronized long tokenExpire(String token) {
        return sessions.get(token).expires;
    }

    public synchronized User userForToken(String token) {
        Grant g = token == null ? null : sessions.get(token);
        if (g == null || g.expires <= now()) {
            return null;
        }
        return users.get(g.userId);
    }

    public synchronized void revokeToken(String token) {
        sessions.remove(token);
    }

    // ─── SMS codes ───────────────────────────────────────

    synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(phone, new Grant(0, code, now() + CODE_LIFETIME));
        return code;
    }

    /** The last code "sent" to this phone (no SMS leaves the server), or null. */
    public synchronized String lastSmsCode(String phone) {
        Grant g = smsCodes.get(phone);
        return g == null ? null : g.value;
    }

    /** True when the code is the phone's unexpired code; a matching code is used up. */
    synchronized boolean takeSmsCode(String phone, String code) {
        Grant g = smsCodes.get(phone);
        if (g == null || g.expires <= now() || !g.value.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ─── identity checks ─────────────────────────────────

    /** A verify_token proving that the user passed an identity check just now. */
    synchronized String issueVerifyToken(User user) {
        String token = randomHex(16);
        verifyTokens.put(token, new Grant(user.id, token, now() + VERIFY_LIFETIME));
        return token;
    }

    /** True when the token is the user's and unexpired; it is used up. */
    synchronized boolean takeVerifyToken(User user, String token) {
        Grant g = token == null ? null : verifyTokens.get(token);
        if (g == null || g.userId != user.id || g.expires <= now()) {
            return false;
        }
        verifyTokens.remove(token);
        return true;
    }

    // ─── version ─────────────────────────────────────────

    /** The latest version the server offers; the app (its versionCode) updates when it is lower. */
    public synchronized void setLatestVersion(int versionCode, String versionName, String downloadUrl,
                                              String releaseNotes, boolean forceUpdate) {
        this.latestVersionCode = versionCode;
        this.latestVersionName = versionName;
        this.downloadUrl = downloadUrl;
        this.releaseNotes = releaseNotes;
        this.forceUpdate = forceUpdate;
        this.releaseDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    // ─── notifications ───────────────────────────────────

    /** A new unread notification for the user. */
    public synchronized Notification addNotification(User user, String typeGroup, String type, String message) {
        Notification n = new Notification(nextNotificationId++, user.id, typeGroup, type, message, now());
        notifications.add(n);
        return n;
    }

    // ─── areas ───────────────────────────────────────────

    private final Map<Class<?>, Object> areas = new HashMap<>();

    /** The data of one area of the API (its own class, made on first use), e.g. feedback or orders. */
    synchronized <T> T area(Class<T> type) {
        Object data = areas.get(type);
        if (data == null) {
            try {
                java.lang.reflect.Constructor<T> make = type.getDeclaredConstructor();
                make.setAccessible(true);
                data = make.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, data);
        }
        return type.cast(data);
    }

    synchronized int unreadCount(User user) {
        int count = 0;
        for (Notification n : notifications) {
            if (n.userId == user.id && !n.read) {
                count++;
            }
        }
        return count;
    }
}
