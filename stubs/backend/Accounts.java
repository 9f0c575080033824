// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts of the stand-in backend, a plain sign-in service: SMS and e-mail codes (issued per
 * request, readable by the test through StandInBackend.lastCode), code login that makes the
 * account on first use, access and refresh tokens, user info, profile changes and account
 * deletion. One-key login reports itself unavailable.
 */
final class Accounts {

    static final long DAY = 24L * 3600L * 1000L;

    static final class User {
        long uid;
        String mobile;
        String email;
        String nickname;
        String headPhotoUrl;
        long registerTime;
        int accountLevel;
        long vipEndTime;
        long points;
        String lastSignDate;
        boolean hasShared;
        String inviteCode;
        String invitedBy;
        Map<String, Integer> quotaUsed = new HashMap<>();
        Map<String, Integer> quotaBonus = new HashMap<>();

        boolean isVip() {
            return accountLevel >= 1 && vipEndTime > System.currentTimeMillis();
        }
    }

    static final class Token {
        String access;
        String refresh;
        long uid;
        long expireTime;
    }

    private final StandInBackend server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> byLogin = new HashMap<>();
    private final Map<String, Token> byAccess = new HashMap<>();
    private final Map<String, Token> byRefresh = new HashMap<>();
    private long nextUid = 10001;
    /** Lifetime of an access token in seconds. */
    int expiresIn = 7200;

    Accounts(StandInBackend server) {
        this.server = server;
    }

    // ---- for tests ----

    String lastCode(String login) {
        return codes.get(norm(login));
    }

    long uidOf(String login) {
        Long uid = byLogin.get(norm(login));
        return uid == null ? 0 : uid;
    }

    void setVip(long uid, boolean vip) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        u.accountLevel = vip ? 1 : 0;
        u.vipEndTime = vip ? System.currentTimeMillis() + 365 * DAY : 0;
    }

    void expireAccessTokens() {
        for (Token t : byAccess.values()) {
            t.expireTime = 0;
        }
    }

    User user(long uid) {
        return users.get(uid);
    }

    User userOfToken(String access) {
        if (access == null || access.isEmpty()) {
            return null;
        }
        Token t = byAccess.get(access);
        if (t == null || t.expireTime <= System.currentTimeMillis()) {
            return null;
        }
        return users.get(t.uid);
    }

    // ---- codes and sign-in ----

    /** POST user/user/v2/sms/code {mobile, type, from, captchaId, lotNumber, passToken, genTime, captchaOutput}. */
    void smsCode(Call c) {
        JsonObject o = c.obj();
        String mobile = Json.str(o, "mobile");
        if (mobile == null || !mobile.trim().matches("\\+?[0-9 -]{5,20}")) {
            c.fail(100101, "invalid phone number");
            return;
        }
        if (!captchaPassed(o)) {
            c.fail(100102, "captcha check required");
            return;
        }
        issueCode(c, mobile);
    }

    /** POST user/user/email/code {email, type, from, captcha fields when sent}. */
    void emailCode(Call c) {
        JsonObject o = c.obj();
        String email = Json.str(o, "email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            c.fail(100103, "invalid e-mail address");
            return;
        }
        boolean anyCaptcha = false;
        for (String k : new String[]{"captchaId", "lotNumber", "passToken", "genTime", "captchaOutput", "captcha_id", "lot_number", "pass_token", "gen_time", "captcha_output"}) {
            anyCaptcha |= Json.str(o, k) != null;
        }
        if (anyCaptcha && !captchaPassed(o)) {
            c.fail(100102, "captcha check required");
            return;
        }
        issueCode(c, email);
    }

    /**
     * The captcha result as the captcha stand-in sends it: all five fields present and not empty
     * (the app renames them to camelCase; the snake_case names are accepted too).
     */
    private static boolean captchaPassed(JsonObject o) {
        String[][] names = {
                {"captchaId", "captcha_id"}, {"lotNumber", "lot_number"}, {"passToken", "pass_token"},
                {"genTime", "gen_time"}, {"captchaOutput", "captcha_output"}};
        for (String[] pair : names) {
            String v = Json.str(o, pair[0]);
            if (v == null) {
                v = Json.str(o, pair[1]);
            }
            if (v == null || v.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void issueCode(Call c, String login) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(norm(login), code);
        c.ok(null);
    }

    /** POST user/user/login {login, code, loginType: sms|email, from, channel, inviteCode}. */
    void login(Call c) {
        JsonObject o = c.obj();
        String login = Json.str(o, "login");
        String code = Json.str(o, "code");
        if (login == null || login.trim().isEmpty() || code == null || code.trim().isEmpty()) {
            c.fail(100104, "login and code are required");
            return;
        }
        String key = norm(login);
        String issued = codes.get(key);
        if (issued == null || !issued.equals(code.trim())) {
            c.fail(100105, "wrong or expired verification code");
            return;
        }
        codes.remove(key);
        boolean email = "email".equalsIgnoreCase(Json.str(o, "loginType")) || key.contains("@");
        Long uid = byLogin.get(key);
        boolean isNew = uid == null;
        User u;
        if (isNew) {
            u = new User();
            u.uid = nextUid++;
            u.registerTime = System.currentTimeMillis();
            if (email) {
                u.email = login.trim();
            } else {
                u.mobile = login.trim();
            }
            String tail = key.length() > 4 ? key.substring(key.length() - 4) : key;
            u.nickname = "user" + tail;
            users.put(u.uid, u);
            byLogin.put(key, u.uid);
            String invite = Json.str(o, "inviteCode");
            if (invite != null && !invite.isEmpty()) {
                u.invitedBy = invite;
            }
        } else {
            u = users.get(uid);
        }
        Token t = newToken(u.uid);
        JsonObject res = tokenJson(t);
        res.addProperty("uid", u.uid);
        res.addProperty("isNewUser", isNew);
        res.addProperty("from", Json.str(o, "from", "IFLYPIX_ANDROID"));
        res.addProperty("login", login.trim());
        c.ok(res);
    }

    /** One-key login is a sign-in service of an operator: the stand-in reports it unavailable. */
    void oneClickLogin(Call c) {
        c.fail(100106, "one-key login is not available");
    }

    /** GET user/user/refreshToken?refreshToken=...&from=... (raw OkHttp call of the app). */
    void refreshToken(Call c) {
        String refresh = c.q("refreshToken");
        Token old = refresh == null ? null : byRefresh.get(refresh);
        if (old == null || users.get(old.uid) == null) {
            // 100005 makes the app sign the user out.
            c.fail(100005, "refresh token invalid");
            return;
        }
        byRefresh.remove(old.refresh);
        byAccess.remove(old.access);
        c.ok(tokenJson(newToken(old.uid)));
    }

    private Token newToken(long uid) {
        Token t = new Token();
        t.uid = uid;
        t.access = "at-" + UUID.randomUUID().toString().replace("-", "");
        t.refresh = "rt-" + UUID.randomUUID().toString().replace("-", "");
        t.expireTime = System.currentTimeMillis() + expiresIn * 1000L;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        return t;
    }

    private JsonObject tokenJson(Token t) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", t.access);
        o.addProperty("refreshToken", t.refresh);
        o.addProperty("expireTime", t.expireTime);
        o.addProperty("expiresIn", expiresIn);
        return o;
    }

    // ---- user info and profile ----

    /** GET user/user/info: the fields of the app's RoomUserInfoTb. */
    void info(Call c) {
        c.ok(infoJson(c.user));
    }

    JsonObject infoJson(User u) {
        JsonObject o = new JsonObject();
        boolean vip = u.isVip();
        o.addProperty("uid", u.uid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("headPhotoUrl", u.headPhotoUrl);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("hasPassword", false);
        o.addProperty("isSeedUser", false);
        o.addProperty("accountLevel", vip ? u.accountLevel : 0);
        o.addProperty("vipEndTime", vip ? u.vipEndTime : 0L);
        o.addProperty("appUserId", String.valueOf(u.uid));
        o.add("userAccountDtoList", new JsonArray());
        o.addProperty("registerDays", (System.currentTimeMillis() - u.registerTime) / DAY + 1);
        o.addProperty("points", u.points);
        o.add("coCreationTypes", new JsonArray());
        o.add("storageUsage", server.files.usageJson(u));
        return o;
    }

    /** POST user/user/updateNickname {nickname}. */
    void updateNickname(Call c) {
        String name = c.s("nickname");
        if (name == null || name.trim().isEmpty()) {
            c.fail(100107, "nickname is empty");
            return;
        }
        if (name.trim().length() > 20) {
            c.fail(100108, "nickname is too long");
            return;
        }
        c.user.nickname = name.trim();
        c.ok(null);
    }

    /** POST user/user/headPhoto, multipart with the picture in part "file". */
    void headPhoto(Call c) {
        Files.Part part = Files.filePart(c);
        if (part == null || part.bytes.length == 0) {
            c.fail(100109, "no file");
            return;
        }
        if (Pictures.decode(part.bytes) == null) {
            c.fail(100110, "not a picture");
            return;
        }
        Files.Obj obj = server.files.put(c.user.uid, part.bytes, part.contentType, part.filename);
        obj.type = "HEAD_PHOTO";
        c.user.headPhotoUrl = server.files.urlOf(obj, null);
        c.ok(Json.obj("headPhotoUrl", c.user.headPhotoUrl));
    }

    /** POST user/user/account/destroy {mobile, code, from}. */
    void destroy(Call c) {
        destroyWith(c, "mobile", c.user.mobile);
    }

    /** POST user/user/account/destroy/email {email, code, from}. */
    void destroyEmail(Call c) {
        destroyWith(c, "email", c.user.email);
    }

    private void destroyWith(Call c, String field, String own) {
        String login = c.s(field);
        String code = c.s("code");
        if (login == null || own == null || !norm(login).equals(norm(own))) {
            c.fail(100111, "the " + field + " is not this account's");
            return;
        }
        String issued = codes.get(norm(login));
        if (issued == null || code == null || !issued.equals(code.trim())) {
            c.fail(100105, "wrong or expired verification code");
            return;
        }
        codes.remove(norm(login));
        long uid = c.user.uid;
        users.remove(uid);
        byLogin.values().removeIf(v -> v == uid);
        for (Iterator<Token> it = byAccess.values().iterator(); it.hasNext(); ) {
            Token t = it.next();
            if (t.uid == uid) {
                it.remove();
                byRefresh.remove(t.refresh);
            }
        }
        server.data.forget(uid);
        server.files.forget(uid);
        c.ok(null);
    }

    /** GET user/config/base: region and login type (from the data file). */
    void configBase(Call c) {
        c.ok(config != null ? config : server.catalogue.get("config"));
    }

    /** Region and login type set by a test, in place of the data file's. */
    JsonObject config;

    // ---- points, daily sign, invites ----

    void pointsAvailable(Call c) {
        c.ok(Json.obj("points", c.user.points));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** GET user/points-sign/check: {"signed": today's sign done}. */
    void signCheck(Call c) {
        c.ok(Json.obj("signed", today().equals(c.user.lastSignDate), "points", c.user.points));
    }

    /** POST user/points-sign/daily: signs today once and adds the day's points. */
    void signDaily(Call c) {
        if (today().equals(c.user.lastSignDate)) {
            c.fail(100120, "already signed today");
            return;
        }
        int reward = Json.num(server.catalogue.obj("points"), "dailySign", 10);
        c.user.lastSignDate = today();
        c.user.points += reward;
        c.ok(Json.obj("signed", true, "rewardPoints", reward, "points", c.user.points));
    }

    private JsonObject inviteJson(User u, String activityId) {
        if (u.inviteCode == null) {
            u.inviteCode = Long.toString(u.uid * 7919L + 1000, 36).toUpperCase(Locale.ROOT);
        }
        JsonObject text = server.catalogue.obj("invite");
        JsonObject o = new JsonObject();
        o.addProperty("inviteCode", u.inviteCode);
        o.addProperty("activityId", activityId);
        o.addProperty("tip", Json.str(text, "tip"));
        o.addProperty("shareText", Json.str(text, "shareText", "") + " " + u.inviteCode);
        o.addProperty("inviteSteps", Json.str(text, "inviteSteps"));
        o.addProperty("hasPermission", u.invitedBy == null);
        o.addProperty("shouldShowPopup", false);
        return o;
    }

    void inviteCode(Call c) {
        c.ok(inviteJson(c.user, c.q("activityId")));
    }

    void inviteCheck(Call c) {
        c.ok(inviteJson(c.user, c.q("activityId")));
    }

    /** POST user/invite/fill {inviteCode}: records who invited the user (once, not oneself). */
    void inviteFill(Call c) {
        String code = c.s("inviteCode");
        if (code == null || code.isEmpty()) {
            c.fail(100121, "invite code is empty");
            return;
        }
        User inviter = null;
        for (User u : users.values()) {
            if (code.equalsIgnoreCase(u.inviteCode)) {
                inviter = u;
            }
        }
        if (inviter == null || inviter == c.user) {
            c.fail(100122, "invalid invite code");
            return;
        }
        if (c.user.invitedBy != null) {
            c.fail(100123, "an invite code was already filled");
            return;
        }
        c.user.invitedBy = code;
        c.ok(null);
    }

    List<User> all() {
        return new ArrayList<>(users.values());
    }

    private static String norm(String login) {
        return login == null ? "" : login.trim().toLowerCase(Locale.ROOT);
    }
}
