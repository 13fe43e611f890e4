// Part of the stand-in for the app's API server: an account, its salted password hash, and its UserInfo JSON.
package stubserver;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Times are epoch seconds, as the app reads them. */
public final class User {

    public final int id;
    public String uid;
    public long uidUpdatedAt;
    public String username = "";
    public String name = "";
    public String nickname = "";
    public String phone;
    public String avatar = "";
    public int sex;
    public String wechatOpenid = "";
    public String unionid = "";
    /** VIP until this time; 0 = never. Only a test's own call sets it ({@link Store#setVip}). */
    public long vipExpireTime;
    public int logins;
    public long lastTime;
    public long createTime;
    /** 0 normal, 1 deletion applied (cooling period), 2 deleted. */
    public int deleteStatus;
    public long deleteApplyTime;
    public long deleteConfirmTime;
    public String loginType = "";

    byte[] passwordSalt;
    byte[] passwordHash;
    /** A bind call that found the phone or WeChat on another account waits here for merge_confirm. */
    String pendingMergeKind;
    int pendingMergeUserId;

    User(int id) {
        this.id = id;
        this.uid = String.valueOf(10000000 + id);
        this.createTime = Store.now();
    }

    public void setPassword(String password) {
        passwordSalt = new byte[16];
        new SecureRandom().nextBytes(passwordSalt);
        passwordHash = hash(password, passwordSalt);
    }

    public boolean hasPassword() {
        return passwordHash != null;
    }

    public boolean checkPassword(String password) {
        return password != null && passwordHash != null
                && MessageDigest.isEqual(passwordHash, hash(password, passwordSalt));
    }

    public boolean isVip() {
        return vipExpireTime > Store.now();
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account as the app's UserInfo reads it. */
    public Map<String, Object> info() {
        boolean vip = isVip();
        int daysLeft = vip ? (int) ((vipExpireTime - Store.now() + 86399) / 86400) : 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("uid", uid);
        m.put("uid_updated_at", uidUpdatedAt);
        m.put("username", username);
        m.put("name", name);
        m.put("nickname", nickname);
        m.put("email", null);
        m.put("phone", phone);
        m.put("avatar", avatar);
        m.put("sex", sex);
        m.put("member_level", vip ? 1 : 0);
        m.put("member_level_text", vip ? "VIP会员" : "普通用户");
        m.put("vip_type", vip ? 1 : 0);
        m.put("vip_type_text", vip ? "VIP会员" : "");
        m.put("is_vip", vip);
        m.put("vip_expire_time", vipExpireTime > 0 ? vipExpireTime : null);
        m.put("vip_expire_text", vipExpireTime > 0 ? format("yyyy-MM-dd", vipExpireTime) : "");
        m.put("vip_days_left", daysLeft);
        m.put("logins", logins);
        m.put("last_time", lastTime);
        m.put("last_time_text", lastTime > 0 ? format("yyyy-MM-dd HH:mm:ss", lastTime) : "");
        m.put("create_time", createTime);
        m.put("create_time_text", format("yyyy-MM-dd HH:mm:ss", createTime));
        m.put("hasPassword", hasPassword());
        m.put("delete_status", deleteStatus);
        m.put("delete_apply_time", deleteApplyTime);
        m.put("delete_confirm_time", deleteConfirmTime);
        m.put("unionid", unionid);
        m.put("wechat_app_openid", wechatOpenid);
        m.put("wechat_bound", !wechatOpenid.isEmpty());
        m.put("loginType", loginType);
        return m;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
