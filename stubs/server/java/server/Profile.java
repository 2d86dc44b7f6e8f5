// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonObject;

import java.util.Base64;

public class Profile {
    static final String PICTURES = "http://www.shop.example";

    /** The user's profile under "datas", without the password. */
    public static JsonObject userBase_getDetail(Req req) {
        JsonObject user = req.store.first("users", "id", req.param("userId"));
        if (user == null) {
            return Req.fail("用户不存在");
        }
        JsonObject datas = user.deepCopy();
        datas.remove("password");
        return Req.ok("datas", datas);
    }

    /** Saves the fields the profile editor sends on the user named by "id". */
    public static JsonObject userBase_update(Req req) {
        JsonObject user = req.store.first("users", "id", req.param("id"));
        if (user == null) {
            return Req.fail("用户不存在");
        }
        for (String field : new String[]{"gender", "motto", "age", "city", "sign", "profession", "school"}) {
            if (req.param(field) != null) {
                user.addProperty(field, req.param(field));
            }
        }
        return Req.ok();
    }

    public static JsonObject userBase_upHeadPic(Req req) {
        return upPicture(req, "head", "headPicUrl");
    }

    public static JsonObject userBase_upBackPic(Req req) {
        return upPicture(req, "back", "backPicUrl");
    }

    /** Keeps the Base64 picture "pic" of user "userId" under a new URL, which the user's row and the answer name. */
    private static JsonObject upPicture(Req req, String kind, String field) {
        JsonObject user = req.store.first("users", "id", req.param("userId"));
        byte[] picture = decode(req.param("pic"));
        if (user == null || picture == null) {
            return Req.fail(user == null ? "用户不存在" : "图片无效");
        }
        String url = keep(req.store, kind + req.param("userId"), picture);
        user.addProperty(field, url);
        JsonObject answer = Req.ok();
        answer.addProperty(field, url);
        return answer;
    }

    /** Records a designer application with its picture; the user waits for review (state "2"). */
    public static JsonObject userBase_apBeDesigner(Req req) {
        JsonObject user = req.store.first("users", "id", req.param("userId"));
        byte[] picture = decode(req.param("designPic"));
        if (user == null) {
            return Req.fail("用户不存在");
        }
        if ("1".equals(Store.str(user, "type")) || "2".equals(Store.str(user, "state"))) {
            return Req.fail("您已提交过申请");
        }
        if (picture == null) {
            return Req.fail("请上传审核图片");
        }
        JsonObject application = new JsonObject();
        application.addProperty("userId", req.param("userId"));
        application.addProperty("designPic", keep(req.store, "design" + req.param("userId"), picture));
        application.addProperty("state", "2");
        req.store.insert("designerApplications", application);
        user.addProperty("state", "2");
        return Req.ok();
    }

    private static byte[] decode(String base64) {
        try {
            return base64 == null || base64.isEmpty() ? null : Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String keep(Store store, String name, byte[] picture) {
        String path = "/pic/" + name + "_" + store.newId() + ".png";
        store.putPicture(path, picture);
        return PICTURES + path;
    }
}
