// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The personal centre: favourites, coupons, referrals, my activities, browsed goods. */
public class Personal {

    // ---- favourites (uFavorIt.add/delete belong to the shop) ----

    /** A page of the user's favourites, the latest first, with the good's name, picture, price and state. */
    public static JsonObject uFavorIt_getList(Req req) {
        List<JsonObject> rows = latestFirst(req.store.where("favorites", "userId", req.param("userId")), "faTime");
        JsonArray datas = new JsonArray();
        for (JsonObject fav : page(rows, req)) {
            JsonObject item = req.store.first("items", "id", Store.str(fav, "itemId"));
            if (item == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("itemId", Store.str(item, "id"));
            row.addProperty("itemName", Store.str(item, "itemName"));
            row.addProperty("previewPic", Store.str(item, "previewPic"));
            row.addProperty("minPrice", Store.str(item, "minPrice"));
            row.addProperty("state", item.has("state") ? Store.str(item, "state") : "1");
            row.addProperty("faTime", Store.str(fav, "faTime"));
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    // ---- coupons ----

    /** "0" expired, "1" unused, "2" used: an unused coupon past its end date counts as expired. */
    static String couponState(JsonObject coupon) {
        String state = Store.str(coupon, "state");
        if ("1".equals(state) && LocalDate.parse(Store.str(coupon, "endDate")).isBefore(LocalDate.now())) {
            return "0";
        }
        return state;
    }

    /** How many coupons the user holds in each state. */
    public static JsonObject userCoupon_initPage(Req req) {
        JsonArray counts = new JsonArray();
        for (String state : new String[]{"0", "1", "2"}) {
            JsonObject count = new JsonObject();
            count.addProperty("state", state);
            count.addProperty("count", coupons(req, state).size());
            counts.add(count);
        }
        JsonObject answer = Req.ok();
        answer.add("counts", counts);
        return answer;
    }

    public static JsonObject userCoupon_getUnUse(Req req) {
        return couponList(req, "1");
    }

    public static JsonObject userCoupon_getUsed(Req req) {
        return couponList(req, "2");
    }

    public static JsonObject userCoupon_getPassed(Req req) {
        return couponList(req, "0");
    }

    private static List<JsonObject> coupons(Req req, String state) {
        return req.store.where("coupons", c -> Store.str(c, "userId") != null
                && Store.str(c, "userId").equals(req.param("userId")) && state.equals(couponState(c)));
    }

    /** The coupons of one state; the screens read errMsg null as success. */
    private static JsonObject couponList(Req req, String state) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("datas", Store.array(coupons(req, state)));
        return answer;
    }

    // ---- referrals ----

    private static JsonObject person(JsonObject user, JsonObject referral) {
        JsonObject row = new JsonObject();
        row.addProperty("nickName", Store.str(user, "nickName"));
        row.addProperty("headPicUrl", Store.str(user, "headPicUrl"));
        row.addProperty("rtTime", Store.str(referral, "rtTime"));
        return row;
    }

    /** The users who named this user as their referrer, paged. */
    public static JsonObject userReferrer_getMyReferral(Req req) {
        List<JsonObject> rows = latestFirst(req.store.where("referrers", "referrerId", req.param("userId")), "rtTime");
        JsonArray datas = new JsonArray();
        for (JsonObject referral : page(rows, req)) {
            JsonObject user = req.store.first("users", "id", Store.str(referral, "userId"));
            if (user != null) {
                datas.add(person(user, referral));
            }
        }
        return Req.ok("datas", datas);
    }

    /** The user's referrer; no datas while there is none. */
    public static JsonObject userReferrer_getMyReferrer(Req req) {
        JsonObject referral = req.store.first("referrers", "userId", req.param("userId"));
        if (referral == null) {
            return Req.ok();
        }
        return Req.ok("datas", person(req.store.first("users", "id", Store.str(referral, "referrerId")), referral));
    }

    /** Names the user with this phone number as the user's referrer, once. */
    public static JsonObject userReferrer_bind(Req req) {
        String userId = req.param("userId");
        JsonObject referrer = req.store.first("users", "mobileNumber", req.param("tel"));
        if (referrer == null) {
            return Req.fail("该手机号尚未注册");
        }
        if (req.store.first("referrers", "userId", userId) != null) {
            return Req.fail("您已登记过推荐人");
        }
        JsonObject referral = new JsonObject();
        referral.addProperty("userId", userId);
        referral.addProperty("referrerId", Store.str(referrer, "id"));
        referral.addProperty("rtTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        req.store.insert("referrers", referral);
        return Req.ok();
    }

    // ---- my activities ----

    /**
     * The goods the user bought in share activities (actShareParts), with the good from the
     * activity's items, its end date and actState "1" while it runs, else "0".
     */
    public static JsonObject actShare_getUserPart(Req req) {
        JsonArray datas = new JsonArray();
        for (JsonObject part : page(req.store.where("actShareParts", "userId", req.param("userId")), req)) {
            JsonObject act = req.store.first("actShare", "id", Store.str(part, "actId"));
            JsonObject item = actItem(req, "actShareItems", part);
            JsonObject row = new JsonObject();
            row.addProperty("actId", Store.str(part, "actId"));
            row.addProperty("odDtId", Store.str(part, "odDtId"));
            row.addProperty("itemId", Store.str(part, "itId"));
            row.addProperty("itemName", Store.str(item, "itName"));
            row.addProperty("picPath", Store.str(item, "actPic"));
            row.addProperty("shareTime", Store.str(part, "shareTime"));
            row.addProperty("endDate", LocalDateTime.now().plusHours(act.get("endHours").getAsLong()).format(Promo.DAY));
            row.addProperty("actState", "1".equals(Promo.state(act, "2", "0")) ? "1" : "0");
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    /**
     * The like activities the user entered by sharing (actLikeUsers, see actLike.addLikeUser):
     * the good, the activity's dates, the likes it asks for and those gathered.
     */
    public static JsonObject actLike_getMyLikeAct(Req req) {
        JsonArray datas = new JsonArray();
        for (JsonObject entry : page(req.store.where("actLikeUsers", "userId", req.param("userId")), req)) {
            JsonObject act = req.store.first("actLike", "id", Store.str(entry, "actId"));
            JsonObject item = actItem(req, "actLikeItems", entry);
            LocalDateTime now = LocalDateTime.now();
            JsonObject row = new JsonObject();
            row.addProperty("itemName", Store.str(item, "itName"));
            row.addProperty("previewPic", Store.str(item, "prePic"));
            row.addProperty("activityStartDate", now.plusHours(act.get("beginHours").getAsLong()).format(Promo.DAY));
            row.addProperty("activityEndDate", now.plusHours(act.get("endHours").getAsLong()).format(Promo.DAY));
            row.addProperty("likeNumber", item.get("likeNum").getAsInt());
            row.addProperty("currentNumber", entry.get("likeCount").getAsInt());
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    /** The activity's item that a part or entry (actId, itId) names. */
    private static JsonObject actItem(Req req, String collection, JsonObject part) {
        return req.store.where(collection, row -> Store.str(part, "actId").equals(Store.str(row, "actId"))
                && Store.str(part, "itId").equals(Store.str(row, "itId"))).get(0);
    }

    // ---- browsed goods ----

    /** The goods viewed by the user (or, logged out, by the device), each once, the latest view first. */
    public static JsonObject item_getHis(Req req) {
        String userId = req.param("userId");
        List<JsonObject> visits = userId != null ? req.store.where("visits", "userId", userId)
                : req.store.where("visits", "serialNum", req.param("serialNum"));
        JsonArray datas = new JsonArray();
        Set<String> seen = new HashSet<String>();
        for (JsonObject visit : latestFirst(visits, "connTime")) {
            JsonObject item = req.store.first("items", "id", Store.str(visit, "itemId"));
            if (item == null || !seen.add(Store.str(item, "id"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("itId", Store.str(item, "id"));
            row.addProperty("itemName", Store.str(item, "itemName"));
            row.addProperty("itemPic", Store.str(item, "previewPic"));
            row.addProperty("itemPrice", (int) Double.parseDouble(Store.str(item, "minPrice")));
            row.addProperty("connTime", Store.str(visit, "connTime"));
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    /** Records that the user (or device) viewed the item; item.getDetail calls it. */
    static void visit(Req req, String itemId) {
        JsonObject visit = new JsonObject();
        visit.addProperty("userId", req.param("userId"));
        visit.addProperty("serialNum", req.param("serialNum"));
        visit.addProperty("itemId", itemId);
        visit.addProperty("connTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        req.store.insert("visits", visit);
    }

    // ---- helpers ----

    private static List<JsonObject> latestFirst(List<JsonObject> rows, String timeField) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        sorted.sort((a, b) -> String.valueOf(Store.str(b, timeField)).compareTo(String.valueOf(Store.str(a, timeField))));
        return sorted;
    }

    /** The page pgIndex (from 1) of pgSize rows; all rows when the request names no page. */
    private static List<JsonObject> page(List<JsonObject> rows, Req req) {
        int size = req.intParam("pgSize", rows.size());
        int from = (req.intParam("pgIndex", 1) - 1) * size;
        if (size <= 0 || from >= rows.size()) {
            return from == 0 ? rows : new ArrayList<JsonObject>();
        }
        return rows.subList(Math.max(from, 0), Math.min(from + size, rows.size()));
    }
}
