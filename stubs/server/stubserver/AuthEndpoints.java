// Part of the stand-in for the app's API server: the auth/* endpoints (sign-in, profile, identity checks, bindings, account deletion).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in stand-in protocol: one-key phone login hands over token = "phone:" + number with an
 * opToken and an operator; a WeChat code is "wxcode:" + openid.
 */
final class AuthEndpoints {

    static final long DELETE_COOLING = 7L * 86400;
    static final long UID_COOLDOWN_DAYS = 30;

    private AuthEndpoints() {
    }

    static void register(ApiServer s) {
        s.open("POST", "auth/send-code", AuthEndpoints::sendCode);
        s.open("POST", "auth/login-sms", AuthEndpoints::loginSms);
        s.open("POST", "auth/login", AuthEndpoints::login);
        s.open("POST", "auth/wxapplogin", AuthEndpoints::wxAppLogin);
        s.open("POST", "auth/harmonyonelogin", AuthEndpoints::oneKeyLogin);
        s.signedIn("POST", "auth/logout", AuthEndpoints::logout);
        s.signedIn("GET", "auth/userinfo", req -> withCounts(req.store(), req.user()));
        s.signedIn("POST", "auth/updateinfo", AuthEndpoints::updateInfo);
        s.signedIn("POST", "auth/phoneauth", req -> {
            proveIdentity(req, "phone");
            return ApiServer.ok("验证成功", null);
        });
        s.signedIn("POST", "auth/phoneverifyidentity", req -> verifyToken(req, "phone"));
        s.signedIn("POST", "auth/wxverifyidentity", req -> verifyToken(req, "wechat"));
        s.signedIn("POST", "auth/verifyidentity", req -> verifyToken(req, null));
        s.signedIn("POST", "auth/verifypassword", req -> {
            proveIdentity(req, "password");
            return ApiServer.ok("验证成功", null);
        });
        s.signedIn("POST", "auth/resetpassword", req -> setPassword(req, "密码设置成功"));
        s.signedIn("POST", "auth/changepassword", req -> setPassword(req, "密码修改成功"));
        s.signedIn("POST", "auth/bindphone", req -> bind(req, true));
        s.signedIn("POST", "auth/unbindphone", AuthEndpoints::unbindPhone);
        s.signedIn("POST", "auth/bindwechat", req -> bind(req, false));
        s.signedIn("POST", "auth/unbindwechat", AuthEndpoints::unbindWechat);
        s.signedIn("POST", "auth/wxappunbind", AuthEndpoints::unbindWechat);
        s.signedIn("POST", "auth/applydelete", AuthEndpoints::applyDelete);
        s.signedIn("POST", "auth/canceldelete", AuthEndpoints::cancelDelete);
        s.signedIn("POST", "auth/confirmdelete", AuthEndpoints::confirmDelete);
    }

    // ─── sign-in ─────────────────────────────────────────

    private static Object sendCode(ApiRequest req) {
        String phone = req.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.bad("手机号格式不正确");
        }
        req.store().sendSmsCode(phone);
        return ApiServer.ok("验证码已发送", null);
    }

    private static Object loginSms(ApiRequest req) {
        String phone = req.need("phone");
        if (!req.store().takeSmsCode(phone, req.need("code"))) {
            throw ApiError.bad("验证码错误或已过期");
        }
        User u = req.store().userByPhone(phone);
        return signIn(req, u != null ? u : req.store().createPhoneUser(phone), "sms");
    }

    private static Object login(ApiRequest req) {
        User u = req.store().userByAccount(req.need("username"));
        if (u == null || !u.checkPassword(req.need("password"))) {
            throw ApiError.bad("账号或密码错误");
        }
        return signIn(req, u, "password");
    }

    private static Object wxAppLogin(ApiRequest req) {
        String openid = openidFromCode(req.need("code"));
        User u = req.store().userByOpenid(openid);
        return signIn(req, u != null ? u : req.store().createWechatUser(openid), "wechat");
    }

    private static Object oneKeyLogin(ApiRequest req) {
        String phone = phoneFromOneKey(req);
        User u = req.store().userByPhone(phone);
        return signIn(req, u != null ? u : req.store().createPhoneUser(phone), "phone");
    }

    /** LoginData: token, token_expire (epoch seconds) and userInfo. */
    private static Object signIn(ApiRequest req, User u, String loginType) {
        u.logins++;
        u.lastTime = Store.now();
        u.loginType = loginType;
        String token = req.store().issueToken(u);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("token_expire", req.store().tokenExpire(token));
        data.put("userInfo", u.info());
        return ApiServer.ok("登录成功", data);
    }

    /** UserInfo with the my tab's counts: partner_count, and autobiography_count / fun_diary_count (his articles out of the trash). */
    static Map<String, Object> withCounts(Store store, User u) {
        Map<String, Object> m = u.info();
        int autobiographies = 0;
        int fun = 0;
        for (ArticleEndpoints.Article a : ArticleEndpoints.articles(store)) {
            if (a.creatorId == u.id && !a.trashed) {
                if ("autobiography".equals(a.category)) {
                    autobiographies++;
                } else {
                    fun++;
                }
            }
        }
        m.put("partner_count", ArticleEndpoints.partnersOf.apply(store, u.id).size());
        m.put("autobiography_count", autobiographies);
        m.put("fun_diary_count", fun);
        return m;
    }

    private static Object logout(ApiRequest req) {
        req.store().revokeToken(req.token());
        return ApiServer.ok("已退出登录", null);
    }

    /** The phone number a one-key verification (token, opToken, operator) stands for. */
    static String phoneFromOneKey(ApiRequest req) {
        String token = req.need("token");
        req.need("opToken");
        req.need("operator");
        if (!token.startsWith("phone:") || token.length() == "phone:".length()) {
            throw ApiError.bad("本机号码校验失败");
        }
        return token.substring("phone:".length());
    }

    /** The openid a WeChat authorization code stands for. */
    static String openidFromCode(String code) {
        if (!code.startsWith("wxcode:") || code.length() == "wxcode:".length()) {
            throw ApiError.bad("微信授权失败，授权码无效");
        }
        return code.substring("wxcode:".length());
    }

    // ─── profile ─────────────────────────────────────────

    /** Fields: name, nickname, avatar, sex, and uid (the profile screen sends it as "key"). */
    private static Object updateInfo(ApiRequest req) {
        User u = req.user();
        String name = req.str("name");
        String nickname = req.str("nickname");
        for (String value : new String[] {name, nickname}) {
            if (value != null && (value.trim().isEmpty() || value.length() > 20)) {
                throw ApiError.bad("昵称需为1-20个字符");
            }
        }
        String uid = req.str("uid") != null ? req.str("uid") : req.str("key");
        if (uid != null && !uid.toUpperCase().equals(u.uid)) {
            changeUid(req.store(), u, uid.toUpperCase());
        }
        if (name != null) {
            u.name = name.trim();
        }
        if (nickname != null) {
            u.nickname = nickname.trim();
        }
        if (req.str("avatar") != null) {
            u.avatar = req.str("avatar");
        }
        if (req.str("sex") != null) {
            u.sex = req.integer("sex", 0);
        }
        return ApiServer.ok("修改成功", u.info());
    }

    private static void changeUid(Store store, User u, String uid) {
        if (!uid.matches("[A-Z0-9]{1,11}")) {
            throw ApiError.bad("ID只能包含字母和数字，最多11位");
        }
        if (u.uidUpdatedAt > 0) {
            long daysSince = (Store.now() - u.uidUpdatedAt) / 86400;
            if (daysSince < UID_COOLDOWN_DAYS) {
                throw ApiError.bad("ID修改冷却中，还需等待" + (UID_COOLDOWN_DAYS - daysSince) + "天");
            }
        }
        if (uid.matches("0|[1-9]|10") || store.userByUid(uid) != null) {
            throw ApiError.bad("该ID已被其他用户使用");
        }
        u.uid = uid;
        u.uidUpdatedAt = Store.now();
    }

    // ─── identity checks and passwords ───────────────────

    /**
     * Checks that the signed-in user is who they say, by one of: a verify_token from an earlier
     * check; verify_type "password" (password or old_password), "phone" (token, opToken,
     * operator), "wechat" (code) or "sms" (code sent to the user's phone). Without verify_type,
     * the fields present pick the way. {@code type}, when given, is the only way accepted.
     */
    static void proveIdentity(ApiRequest req, String type) {
        User u = req.user();
        Store store = req.store();
        if (type == null && req.str("verify_token") != null) {
            if (!store.takeVerifyToken(u, req.str("verify_token"))) {
                throw ApiError.bad("身份验证已失效，请重新验证");
            }
            return;
        }
        if (type == null) {
            type = req.str("verify_type");
        }
        if (type == null) {
            type = req.str("old_password") != null || req.str("password") != null ? "password"
                    : req.str("token") != null ? "phone"
                    : req.str("code") != null ? "wechat" : "";
        }
        switch (type) {
            case "password": {
                String password = req.str("old_password") != null ? req.str("old_password") : req.need("password");
                if (!u.hasPassword()) {
                    throw ApiError.bad("当前账号未设置密码");
                }
                if (!u.checkPassword(password)) {
                    throw ApiError.bad("密码错误");
                }
                return;
            }
            case "phone":
                if (u.phone == null) {
                    throw ApiError.bad("当前账号未绑定手机号");
                }
                if (!phoneFromOneKey(req).equals(u.phone)) {
                    throw ApiError.bad("本机号码与账号绑定的手机号不一致");
                }
                return;
            case "wechat":
                if (u.wechatOpenid.isEmpty()) {
                    throw ApiError.bad("当前账号未绑定微信");
                }
                if (!openidFromCode(req.need("code")).equals(u.wechatOpenid)) {
                    throw ApiError.bad("该微信与账号绑定的微信不一致");
                }
                return;
            case "sms":
                if (u.phone == null) {
                    throw ApiError.bad("当前账号未绑定手机号");
                }
                if (!store.takeSmsCode(u.phone, req.need("code"))) {
                    throw ApiError.bad("验证码错误或已过期");
                }
                return;
            default:
                throw ApiError.bad("请先验证身份");
        }
    }

    /** VerifyIdentityData: {"verify_token": ...}, good for one later call within 10 minutes. */
    private static Object verifyToken(ApiRequest req, String type) {
        proveIdentity(req, type);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("verify_token", req.store().issueVerifyToken(req.user()));
        return ApiServer.ok("验证成功", data);
    }

    private static Object setPassword(ApiRequest req, String message) {
        String password = req.need("new_password");
        if (password.length() < 6) {
            throw ApiError.bad("新密码至少6位");
        }
        proveIdentity(req, null);
        req.user().setPassword(password);
        return ApiServer.ok(message, null);
    }

    // ─── bindings ────────────────────────────────────────

    /**
     * Binds a phone (one-key fields) or a WeChat (code). When it belongs to another account the
     * answer is {"need_merge_confirm":true,"message":...}; the same call with merge_confirm=1
     * (with or without the proof again) merges that account into this one. Success: {"user":UserInfo}.
     */
    private static Object bind(ApiRequest req, boolean phone) {
        User u = req.user();
        Store store = req.store();
        String kind = phone ? "phone" : "wechat";
        boolean confirm = "1".equals(req.str("merge_confirm"));
        User other;
        String value = null;
        if (confirm && req.str(phone ? "token" : "code") == null) {
            other = kind.equals(u.pendingMergeKind) ? store.user(u.pendingMergeUserId) : null;
            if (other == null) {
                throw ApiError.bad("没有待合并的账号");
            }
        } else {
            value = phone ? phoneFromOneKey(req) : openidFromCode(req.need("code"));
            other = phone ? store.userByPhone(value) : store.userByOpenid(value);
            if (other == u) {
                other = null;
            }
            if (other != null && !confirm) {
                u.pendingMergeKind = kind;
                u.pendingMergeUserId = other.id;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("need_merge_confirm", true);
                data.put("message", phone ? "该手机号已被其他账号使用，是否合并账号？"
                        : "该微信已绑定其他账号，是否合并账号？");
                return ApiServer.ok("需要确认合并账号", data);
            }
        }
        if (other != null) {
            if (phone) {
                u.phone = other.phone;
                other.phone = null;
            } else {
                u.wechatOpenid = other.wechatOpenid;
                u.unionid = other.unionid;
                other.wechatOpenid = "";
                other.unionid = "";
            }
            store.merge(other, u);
        } else if (phone) {
            u.phone = value;
        } else {
            u.wechatOpenid = value;
        }
        u.pendingMergeKind = null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", u.info());
        return ApiServer.ok(phone ? "手机号绑定成功" : "微信绑定成功", data);
    }

    private static Object unbindPhone(ApiRequest req) {
        User u = req.user();
        if (u.phone == null) {
            throw ApiError.bad("当前账号未绑定手机号");
        }
        if (u.wechatOpenid.isEmpty() && !u.hasPassword()) {
            throw ApiError.bad("解绑后将无法登录，请先绑定微信或设置密码");
        }
        u.phone = null;
        return ApiServer.ok("手机号已解绑", null);
    }

    private static Object unbindWechat(ApiRequest req) {
        User u = req.user();
        if (u.wechatOpenid.isEmpty()) {
            throw ApiError.bad("当前账号未绑定微信");
        }
        if (u.phone == null && !u.hasPassword()) {
            throw ApiError.bad("解绑后将无法登录，请先绑定手机号或设置密码");
        }
        u.wechatOpenid = "";
        u.unionid = "";
        return ApiServer.ok("微信已解绑", null);
    }

    // ─── account deletion ────────────────────────────────

    private static Object applyDelete(ApiRequest req) {
        User u = req.user();
        if (u.deleteStatus == 1) {
            throw ApiError.bad("已提交注销申请");
        }
        u.deleteStatus = 1;
        u.deleteApplyTime = Store.now();
        return ApiServer.ok("申请成功，进入冷静期", null);
    }

    private static Object cancelDelete(ApiRequest req) {
        User u = req.user();
        if (u.deleteStatus != 1) {
            throw ApiError.bad("没有进行中的注销申请");
        }
        u.deleteStatus = 0;
        u.deleteApplyTime = 0;
        return ApiServer.ok("已取消注销", null);
    }

    /** After the 7-day cooling period the account is removed and its tokens end. */
    private static Object confirmDelete(ApiRequest req) {
        User u = req.user();
        if (u.deleteStatus != 1) {
            throw ApiError.bad("请先申请注销");
        }
        if (Store.now() - u.deleteApplyTime < DELETE_COOLING) {
            throw ApiError.bad("冷静期尚未结束");
        }
        u.deleteStatus = 2;
        u.deleteConfirmTime = Store.now();
        req.store().removeUser(u);
        return ApiServer.ok("账户已注销", null);
    }
}
