// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Accounts: log-in and log-out, registration (plain and designer), passwords, the SMS codes that
 * registration, reset and QQ binding check (kept in "smsCodes" as the phone would show them), and
 * QQ accounts bound to users ("thirdUsers"). Passwords are kept as the app sends them (MD5); a
 * seed row may hold its password in clear, which stands for its MD5.
 */
public class Account {
    private static final Random RANDOM = new Random();

    public static JsonObject userBase_login(Req req) {
        JsonObject user = req.store.first("users", "mobileNumber", req.param("mobileNumber"));
        if (user == null) {
            return Req.fail("该手机号尚未注册");
        }
        if (!passwordIs(user, req.param("password"))) {
            return Req.fail("密码错误");
        }
        return Req.ok("userBaseInfo", shown(user));
    }

    public static JsonObject userBase_register(Req req) {
        String tel = req.param("mobileNumber");
        String nickName = req.param("nickName");
        if (req.store.first("users", "mobileNumber", tel) != null) {
            return Req.fail("该手机号已注册");
        }
        if (nickName == null || nickName.isEmpty() || req.store.first("users", "nickName", nickName) != null) {
            return Req.fail("昵称已存在");
        }
        if (!takeCode(req.store, tel, "00", req.param("code"))) {
            return Req.fail("验证码错误");
        }
        boolean designer = "1".equals(req.param("type"));
        JsonObject user = newUser(req.store, tel, nickName);
        user.addProperty("password", req.param("password"));
        user.addProperty("type", designer ? "1" : "0");
        user.addProperty("state", designer ? "2" : "1");
        if (designer) {
            user.addProperty("designPicUrl", putPicture(req.store, "design_" + Store.str(user, "id"), req.param("designPic")));
        }
        return Req.ok();
    }

    /** status "2" when the nickname is free, "1" when it is taken. */
    public static JsonObject userBase_ckNick(Req req) {
        String nickName = req.param("nickName");
        if (nickName == null || nickName.trim().isEmpty()) {
            return Req.fail("昵称不能为空");
        }
        JsonObject answer = Req.ok();
        answer.addProperty("status", req.store.first("users", "nickName", nickName) == null ? "2" : "1");
        return answer;
    }

    public static JsonObject userBase_logout(Req req) {
        String userId = req.param("userId");
        if (req.store.first("users", "id", userId) == null) {
            return Req.fail("用户不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        req.store.insert("logouts", row);
        return Req.ok();
    }

    public static JsonObject userBase_resetPwd(Req req) {
        String tel = req.param("tel");
        JsonObject user = req.store.first("users", "mobileNumber", tel);
        if (user == null) {
            return Req.fail("该手机号尚未注册");
        }
        if (!takeCode(req.store, tel, "03", req.param("code"))) {
            return Req.fail("验证码错误");
        }
        user.addProperty("password", req.param("newPwd"));
        return Req.ok();
    }

    public static JsonObject userBase_updatePwd(Req req) {
        JsonObject user = req.store.first("users", "id", req.param("id"));
        if (user == null) {
            return Req.fail("用户不存在");
        }
        if (!passwordIs(user, req.param("oldPwd"))) {
            return Req.fail("原密码错误");
        }
        user.addProperty("password", req.param("newPwd"));
        return Req.ok();
    }

    /** Sends a code: tp "00" for registering (a new phone), "03" for a reset (a known phone). */
    public static JsonObject sms_send(Req req) {
        String tel = req.param("tel");
        String tp = req.param("tp");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Req.fail("手机号码有误");
        }
        boolean known = req.store.first("users", "mobileNumber", tel) != null;
        if ("00".equals(tp) && known) {
            return Req.fail("该手机号已注册");
        }
        if ("03".equals(tp) && !known) {
            return Req.fail("该手机号尚未注册");
        }
        sendCode(req.store, tel, tp);
        return Req.ok();
    }

    /** A QQ account's log-in: the user it is bound to, or status "2" and whether its nickname is taken. */
    public static JsonObject thirdUser_login(Req req) {
        JsonObject bound = req.store.first("thirdUsers", "thirdId", req.param("thirdId"));
        if (bound != null) {
            return Req.ok("userBaseInfo", shown(req.store.first("users", "id", Store.str(bound, "userId"))));
        }
        JsonObject answer = Req.ok();
        answer.addProperty("status", "2");
        answer.addProperty("nickExist", req.store.first("users", "nickName", req.param("nickName")) == null ? "0" : "1");
        return answer;
    }

    /** A code for binding QQ to a phone: status "1" for a new phone, "2" (with the user) for a known one. */
    public static JsonObject thirdUser_bindMsg(Req req) {
        String tel = req.param("tel");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Req.fail("手机号码有误");
        }
        sendCode(req.store, tel, "bind");
        JsonObject user = req.store.first("users", "mobileNumber", tel);
        if (user == null) {
            return Req.ok();
        }
        JsonObject answer = Req.ok();
        answer.addProperty("status", "2");
        answer.addProperty("errMsg", "该手机号已注册，验证后QQ将绑定到此账号");
        answer.addProperty("nickName", Store.str(user, "nickName"));
        answer.addProperty("userId", Store.str(user, "id"));
        return answer;
    }

    /** Binds a QQ account to the phone's user (opType "2") or to a new user made from its profile. */
    public static JsonObject thirdUser_bind(Req req) {
        String tel = req.param("tel");
        String thirdId = req.param("thirdId");
        if (thirdId == null || req.store.first("thirdUsers", "thirdId", thirdId) != null) {
            return Req.fail("该QQ已绑定");
        }
        JsonObject user;
        if ("2".equals(req.param("opType"))) {
            user = req.store.first("users", "id", req.param("userId"));
            if (user == null || !tel.equals(Store.str(user, "mobileNumber"))) {
                return Req.fail("手机号与账号不符");
            }
        } else {
            String nickName = req.param("nickName");
            if (req.store.first("users", "mobileNumber", tel) != null) {
                return Req.fail("该手机号已注册");
            }
            if (nickName == null || nickName.isEmpty() || req.store.first("users", "nickName", nickName) != null) {
                return Req.fail("昵称已存在");
            }
            user = null;
        }
        if (!takeCode(req.store, tel, "bind", req.param("code"))) {
            return Req.fail("验证码错误");
        }
        if (user == null) {
            user = newUser(req.store, tel, req.param("nickName"));
            user.addProperty("type", "0");
            user.addProperty("state", "1");
            user.addProperty("city", req.param("city"));
            user.addProperty("gender", "男".equals(req.param("gender")) ? "1" : "0");
            user.addProperty("headPicUrl", putPicture(req.store, "head_" + Store.str(user, "id"), req.param("headPic")));
        }
        JsonObject bound = new JsonObject();
        bound.addProperty("thirdId", thirdId);
        bound.addProperty("userId", Store.str(user, "id"));
        bound.addProperty("source", req.param("source"));
        req.store.insert("thirdUsers", bound);
        return Req.ok("userBaseInfo", shown(user));
    }

    private static JsonObject newUser(Store store, String tel, String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("mobileNumber", tel);
        user.addProperty("nickName", nickName);
        user.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return store.insert("users", user);
    }

    private static boolean passwordIs(JsonObject user, String sent) {
        String kept = Store.str(user, "password");
        return kept != null && sent != null && (kept.equals(sent) || md5(kept).equals(sent));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user as the app sees it: every field but the password. */
    private static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static void sendCode(Store store, String tel, String tp) {
        store.rows("smsCodes").removeAll(codes(store, tel, tp));
        JsonObject row = new JsonObject();
        row.addProperty("tel", tel);
        row.addProperty("tp", tp);
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.insert("smsCodes", row);
    }

    /** True when the code is the one last sent to the phone for that use; it is used up then. */
    private static boolean takeCode(Store store, String tel, String tp, String code) {
        List<JsonObject> sent = codes(store, tel, tp);
        if (sent.isEmpty() || !Store.str(sent.get(0), "code").equals(code)) {
            return false;
        }
        store.rows("smsCodes").removeAll(sent);
        return true;
    }

    private static List<JsonObject> codes(Store store, String tel, String tp) {
        return store.where("smsCodes", row -> tel.equals(Store.str(row, "tel")) && tp.equals(Store.str(row, "tp")));
    }

    /** Keeps an uploaded picture (Base64) under its own image URL and returns the URL. */
    private static String putPicture(Store store, String name, String base64) {
        String path = "/pic/" + name + ".png";
        if (base64 != null && !base64.isEmpty()) {
            store.putPicture(path, Base64.getMimeDecoder().decode(base64));
        }
        return "http://www.shop.example" + path;
    }
}
