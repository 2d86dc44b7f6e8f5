// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen. Collections: "devices" (the device records sent at start: userId, devBrand,
 * osVers, serialNum, mac), "pushIds" (registrationId), "actSpecials" (the home tab's specials:
 * id, itId, pic); hot designers are the approved designers (state "1", type "1") with the most
 * fans ("follows").
 */
public class Main {

    /** vistReg.do?method=add: records the device the app started on. */
    public static JsonObject vistReg_add(Req req) {
        JsonObject device = new JsonObject();
        for (String field : new String[] {"userId", "devBrand", "osVers", "serialNum", "mac"}) {
            device.addProperty(field, req.param(field));
        }
        req.store.insert("devices", device);
        return Req.ok();
    }

    /** push.do?method=register: keeps the push registration id of a device. */
    public static JsonObject push_register(Req req) {
        String id = req.param("registrationId");
        if (id == null || id.isEmpty()) {
            return Req.fail("注册ID为空");
        }
        if (req.store.first("pushIds", "registrationId", id) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("registrationId", id);
            req.store.insert("pushIds", row);
        }
        return Req.ok();
    }

    public static JsonObject actSpecial_getList(Req req) {
        return Req.ok("datas", Store.array(Promo.page(req, req.store.rows("actSpecials"))));
    }

    public static JsonObject userBase_getHot(Req req) {
        List<JsonObject> designers = new ArrayList<JsonObject>(req.store.where("users",
                row -> "1".equals(Store.str(row, "state")) && "1".equals(Store.str(row, "type"))));
        designers.sort((a, b) -> req.store.where("follows", "userId", Store.str(b, "id")).size()
                - req.store.where("follows", "userId", Store.str(a, "id")).size());
        List<JsonObject> datas = new ArrayList<JsonObject>();
        for (JsonObject user : Promo.page(req, designers)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.str(user, "id"));
            row.addProperty("nickName", Store.str(user, "nickName"));
            row.addProperty("headPicUrl", Store.str(user, "headPicUrl"));
            datas.add(row);
        }
        return Req.ok("datas", Store.array(datas));
    }
}
