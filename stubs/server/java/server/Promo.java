// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Promotions. Every time comes from the server's clock: flash-sale sessions ("actTimer", an
 * act_time each) recur daily, and the weekend, share and like activities hold beginHours/endHours
 * relative to now, from which their state is worked out on each request.
 */
public class Promo {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** advert.do?method=getList: the adverts of one slot (adIndex). */
    public static JsonObject advert_getList(Req req) {
        return Req.ok("datas", Store.array(req.store.where("adverts", "adIndex", req.param("adIndex"))));
    }

    /** The flash sale's next five sessions from the one running now; the running one has detail. */
    public static JsonObject actTimer_getList(Req req) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> sessions = new ArrayList<JsonObject>(req.store.rows("actTimer"));
        sessions.sort(Comparator.comparing(row -> Store.str(row, "act_time")));
        List<JsonObject> slots = new ArrayList<JsonObject>();
        int running = -1;
        for (int day = -1; day <= 5 && !sessions.isEmpty(); day++) {
            LocalDate date = now.toLocalDate().plusDays(day);
            for (JsonObject session : sessions) {
                String time = Store.str(session, "act_time");
                if (!date.atTime(LocalTime.parse(time)).isAfter(now)) {
                    running = slots.size();
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("id", Store.str(session, "id"));
                slot.addProperty("act_date", date.format(DAY));
                slot.addProperty("act_time", time);
                slots.add(slot);
            }
        }
        JsonArray datas = new JsonArray();
        for (int i = running; i >= 0 && i < slots.size() && datas.size() < 5; i++) {
            datas.add(slots.get(i));
        }
        if (datas.size() > 0) {
            JsonObject detail = new JsonObject();
            detail.addProperty("nowTime", now.format(TIME));
            datas.get(0).getAsJsonObject().add("detail", detail);
        }
        return Req.ok("datas", datas);
    }

    /** One session's items (sale price, stock) on a day; no datas for a time that has no session. */
    public static JsonObject actTimer_getDetail(Req req) {
        JsonObject session = req.store.first("actTimer", "act_time", req.param("act_time"));
        if (session == null || req.param("act_date") == null) {
            return Req.fail("没有该场次");
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("nowTime", LocalDateTime.now().format(TIME));
        datas.addProperty("act_date", req.param("act_date"));
        datas.addProperty("act_time", req.param("act_time"));
        datas.addProperty("parentTitle", Store.str(session, "parentTitle"));
        datas.add("items", Store.array(req.store.where("actTimerItems", "timerId", Store.str(session, "id"))));
        return Req.ok("datas", datas);
    }

    public static JsonObject actWeekend_getList(Req req) {
        return activities(req, "actWeekend", "actWeekendItems", "2", "3");
    }

    public static JsonObject actShare_getList(Req req) {
        return activities(req, "actShare", "actShareItems", "2", "0");
    }

    public static JsonObject actLike_getList(Req req) {
        return activities(req, "actLike", "actLikeItems", "2", "0");
    }

    /**
     * A share of a like-to-win item: uid is Base64 of activity id + item id + user id run
     * together. Records the user's entry for that item once; fails for an unknown code or user
     * and for an activity that is not running.
     */
    public static JsonObject actLike_addLikeUser(Req req) {
        String uid = req.param("uid");
        String code;
        try {
            code = new String(Base64.getMimeDecoder().decode(uid == null ? "" : uid.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Req.fail("分享信息有误");
        }
        for (JsonObject act : req.store.rows("actLike")) {
            for (JsonObject item : req.store.where("actLikeItems", "actId", Store.str(act, "id"))) {
                String prefix = Store.str(act, "id") + Store.str(item, "itId");
                String userId = code.substring(Math.min(prefix.length(), code.length()));
                if (!code.startsWith(prefix) || req.store.first("users", "id", userId) == null) {
                    continue;
                }
                if (!"1".equals(state(act, "2", "0"))) {
                    return Req.fail("活动未在进行中");
                }
                boolean recorded = !req.store.where("actLikeUsers", row -> prefix.equals(Store.str(row, "actId") + Store.str(row, "itId"))
                        && userId.equals(Store.str(row, "userId"))).isEmpty();
                if (!recorded) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("actId", Store.str(act, "id"));
                    entry.addProperty("itId", Store.str(item, "itId"));
                    entry.addProperty("userId", userId);
                    entry.addProperty("likeCount", 0);
                    entry.addProperty("shareTime", LocalDateTime.now().format(TIME));
                    req.store.insert("actLikeUsers", entry);
                }
                return Req.ok();
            }
        }
        return Req.fail("分享信息有误");
    }

    public static JsonObject special_getList(Req req) {
        return Req.ok("datas", Store.array(page(req, req.store.rows("specials"))));
    }

    public static JsonObject special_getDetail(Req req) {
        JsonObject special = req.store.first("specials", "id", req.param("id"));
        return special == null ? Req.fail("专题不存在") : Req.ok("datas", special);
    }

    /**
     * The activities of a collection with their items, running ones first, then those not yet
     * begun, then ended ones; state "1" running, else the given codes.
     */
    static JsonObject activities(Req req, String collection, String itemCollection, String notBegun, String ended) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : req.store.rows(collection)) {
            JsonObject act = row.deepCopy();
            LocalDateTime now = LocalDateTime.now();
            act.addProperty("state", state(row, notBegun, ended));
            act.addProperty("beginTime", now.plusHours(row.get("beginHours").getAsLong()).format(TIME));
            act.addProperty("endTime", now.plusHours(row.get("endHours").getAsLong()).format(TIME));
            act.add("items", Store.array(req.store.where(itemCollection, "actId", Store.str(row, "id"))));
            rows.add(act);
        }
        List<String> order = Arrays.asList("1", notBegun, ended);
        rows.sort(Comparator.comparing(act -> order.indexOf(Store.str(act, "state"))));
        return Req.ok("datas", Store.array(page(req, rows)));
    }

    static String state(JsonObject act, String notBegun, String ended) {
        if (act.get("beginHours").getAsLong() > 0) {
            return notBegun;
        }
        return act.get("endHours").getAsLong() <= 0 ? ended : "1";
    }

    /** The page pgIndex (from 1) of pgSize rows; all rows when no page is asked for. */
    static List<JsonObject> page(Req req, List<JsonObject> rows) {
        int size = req.intParam("pgSize", rows.size());
        int from = Math.max(0, (req.intParam("pgIndex", 1) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }
}
