// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * After-sale: an item of one of the shop's orders ("orders", each holding its "details") and the
 * return or exchange applied for on it. The application is recorded on the item (afterType "1" a
 * return, "2" an exchange, with its description, num and applyTime) and puts the order in state "4"
 * (after-sale applied), where oder.do?method=getList finds it for the after-sale list.
 */
public class AfterSale {

    private static JsonObject order(Req req, String detailId) {
        for (JsonObject order : req.store.rows("orders")) {
            if (detail(order, detailId) != null) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject detail(JsonObject order, String detailId) {
        for (JsonElement element : order.getAsJsonArray("details")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(detailId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One item of an order, by its id. */
    public static JsonObject oder_getDtById(Req req) {
        JsonObject order = order(req, req.param("id"));
        return order == null ? Req.fail("商品不存在") : Req.ok("datas", detail(order, req.param("id")));
    }

    public static JsonObject oder_applyReturn(Req req) {
        return apply(req, "1");
    }

    public static JsonObject oder_applyChange(Req req) {
        return apply(req, "2");
    }

    /**
     * Records the application on the item of order odId, once per item, on a received order (or one
     * already in after-sale), for at most the amount bought.
     */
    private static JsonObject apply(Req req, String afterType) {
        JsonObject order = req.store.first("orders", "id", req.param("odId"));
        JsonObject detail = order == null ? null : detail(order, req.param("id"));
        if (detail == null) {
            return Req.fail("订单不存在");
        }
        String state = Store.str(order, "state");
        if (!"2".equals(state) && !"4".equals(state)) {
            return Req.fail("订单未签收");
        }
        if (detail.has("afterType")) {
            return Req.fail("已申请过售后");
        }
        int num = req.intParam("num", 0);
        String description = req.param("description");
        if (num < 1 || num > detail.get("amount").getAsInt() || description == null || description.trim().isEmpty()) {
            return Req.fail("申请内容有误");
        }
        detail.addProperty("afterType", afterType);
        detail.addProperty("description", description);
        detail.addProperty("num", num);
        detail.addProperty("applyTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        order.addProperty("state", "4");
        return Req.ok();
    }
}
