// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The shop: an item's detail (the category's "items" with their "itemInfos", "itemPics",
 * "itemColors", "itemSizes", "itemReviews", and the promotions), favourites, the cart ("carts"), addresses
 * ("addresses"), coupons for an order ("coupons"), orders ("orders") and their shipments
 * ("logistics"). Orders are 8 unpaid, 0 paid or cash on delivery and waiting, 1 shipped, 2
 * received, 3 cancelled.
 */
public class Shop {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static double num(JsonObject row, String field) {
        String value = Store.str(row, field);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static List<String> ids(Req req) {
        List<String> ids = new ArrayList<String>();
        JsonElement list = req.body.get("ids");
        if (list != null && list.isJsonArray()) {
            for (JsonElement id : list.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private static JsonArray page(Req req, List<JsonObject> rows) {
        int size = req.intParam("pgSize", 20);
        int from = Math.max(0, (req.intParam("pgIndex", 1) - 1) * size);
        return Store.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    // ---- items ----

    /**
     * The promotion an item takes part in, from the promotions' activities: a flash-sale session ("00",
     * today at its act_time), or a running weekend ("01"), share ("02") or like ("03") activity;
     * null when none.
     */
    static JsonObject act(Req req, String itemId) {
        JsonObject timerItem = req.store.first("actTimerItems", "itId", itemId);
        if (timerItem != null) {
            JsonObject session = req.store.first("actTimer", "id", Store.str(timerItem, "timerId"));
            JsonObject act = actRow(timerItem, "00");
            act.addProperty("acDate", LocalDate.now().toString());
            act.addProperty("acTime", Store.str(session, "act_time"));
            return act;
        }
        String[][] kinds = {{"actWeekendItems", "actWeekend", "01"}, {"actShareItems", "actShare", "02"},
                {"actLikeItems", "actLike", "03"}};
        for (String[] kind : kinds) {
            for (JsonObject item : req.store.where(kind[0], "itId", itemId)) {
                JsonObject activity = req.store.first(kind[1], "id", Store.str(item, "actId"));
                if (activity != null && "1".equals(Promo.state(activity, "0", "2"))) {
                    return actRow(item, kind[2]);
                }
            }
        }
        return null;
    }

    private static JsonObject actRow(JsonObject item, String type) {
        JsonObject act = new JsonObject();
        act.addProperty("id", Store.str(item, "id"));
        act.addProperty("acType", type);
        act.addProperty("price", item.has("price") ? num(item, "price") : num(item, "ogPrice"));
        return act;
    }

    /**
     * The promotion whose price the item sells at now: a running weekend or share activity, or a
     * flash sale inside its hours (from its act_time to four hours on; "00:00" to 8:00, "20:00" to
     * the day's end); null otherwise.
     */
    private static JsonObject priceAct(Req req, String itemId) {
        JsonObject act = act(req, itemId);
        if (act == null || "03".equals(Store.str(act, "acType"))) {
            return null;
        }
        if ("00".equals(Store.str(act, "acType"))) {
            int start = Integer.parseInt(Store.str(act, "acTime").split(":")[0]);
            int end = start == 0 ? 8 : start == 20 ? 24 : start + 4;
            int hour = LocalDateTime.now().getHour();
            return hour >= start && hour < end ? act : null;
        }
        return act;
    }

    /** An item's colours, each with its sizes; a size carries the item's promotion price when it has one. */
    private static JsonArray colors(Req req, String itemId) {
        JsonObject act = priceAct(req, itemId);
        JsonArray colors = new JsonArray();
        for (JsonObject color : req.store.where("itemColors", "itemId", itemId)) {
            JsonObject row = color.deepCopy();
            JsonArray sizes = new JsonArray();
            for (JsonObject size : req.store.where("itemSizes", "colId", Store.str(color, "id"))) {
                JsonObject s = size.deepCopy();
                if (act != null) {
                    s.addProperty("actType", Store.str(act, "acType"));
                    s.addProperty("actPrice", num(act, "price"));
                }
                sizes.add(s);
            }
            row.add("colorSizes", sizes);
            colors.add(row);
        }
        return colors;
    }

    /** An item in full, with the user's favourite mark, its sales and how many hold it dear. */
    public static JsonObject item_getDetail(Req req) {
        String itemId = req.param("itemId");
        JsonObject item = req.store.first("items", "id", itemId);
        JsonObject info = req.store.first("itemInfos", "itemId", itemId);
        if (item == null || info == null) {
            return Req.fail("商品不存在");
        }
        Personal.visit(req, itemId);
        JsonObject datas = info.deepCopy();
        datas.remove("itemId");
        datas.addProperty("id", itemId);
        datas.addProperty("itemName", Store.str(item, "itemName"));
        JsonArray colors = colors(req, itemId);
        double min = Double.MAX_VALUE, max = 0;
        for (JsonElement color : colors) {
            for (JsonElement size : color.getAsJsonObject().getAsJsonArray("colorSizes")) {
                double price = num(size.getAsJsonObject(), "price");
                min = Math.min(min, price);
                max = Math.max(max, price);
            }
        }
        datas.addProperty("minPrice", colors.size() == 0 ? num(item, "minPrice") : min);
        datas.addProperty("maxPrice", colors.size() == 0 ? num(item, "minPrice") : max);
        datas.add("colors", colors);
        datas.add("pics", Store.array(req.store.where("itemPics", "itemId", itemId)));
        JsonObject extend = new JsonObject();
        String userId = req.param("userId");
        boolean favor = !req.store.where("favorites", f -> userId != null && userId.equals(Store.str(f, "userId"))
                && itemId.equals(Store.str(f, "itemId"))).isEmpty();
        extend.addProperty("isFavor", favor ? "1" : "0");
        extend.addProperty("salesVolume", Store.str(item, "salesVolume"));
        extend.addProperty("favorVolume", req.store.where("favorites", "itemId", itemId).size());
        JsonObject answer = Req.ok("datas", datas);
        answer.add("extend", extend);
        return answer;
    }

    /** An item's colours with their sizes, for changing a cart row. */
    public static JsonObject item_getCols(Req req) {
        return Req.ok("datas", colors(req, req.param("itemId")));
    }

    /** The promotion the item takes part in, with the server's date and time; none, no datas. */
    public static JsonObject actCommon_getItemAct(Req req) {
        JsonObject datas = act(req, req.param("itemId"));
        if (datas == null) {
            return Req.ok();
        }
        LocalDateTime now = LocalDateTime.now();
        datas.addProperty("nowDate", now.toLocalDate().toString());
        datas.addProperty("nowTime", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        return Req.ok("datas", datas);
    }

    /** An item's reviews, newest first, with the reviewer's nickname. */
    public static JsonObject itReview_getList(Req req) {
        List<JsonObject> reviews = new ArrayList<JsonObject>(req.store.where("itemReviews", "itemId", req.param("itemId")));
        reviews.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "createTime")).reversed());
        JsonArray datas = new JsonArray();
        for (JsonElement review : page(req, reviews)) {
            JsonObject row = review.getAsJsonObject().deepCopy();
            JsonObject user = req.store.first("users", "id", Store.str(row, "userId"));
            row.addProperty("nickName", user == null ? "" : Store.str(user, "nickName"));
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    public static JsonObject uFavorIt_add(Req req) {
        String userId = req.param("userId");
        String itemId = req.param("itemId");
        if (userId == null || req.store.first("items", "id", itemId) == null) {
            return Req.fail("收藏失败");
        }
        if (req.store.where("favorites", f -> userId.equals(Store.str(f, "userId")) && itemId.equals(Store.str(f, "itemId"))).isEmpty()) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("userId", userId);
            favorite.addProperty("itemId", itemId);
            favorite.addProperty("faTime", now());
            req.store.insert("favorites", favorite);
        }
        return Req.ok();
    }

    public static JsonObject uFavorIt_delete(Req req) {
        String userId = req.param("userId");
        String itemId = req.param("itemId");
        req.store.rows("favorites").removeAll(req.store.where("favorites",
                f -> userId != null && userId.equals(Store.str(f, "userId")) && itemId != null && itemId.equals(Store.str(f, "itemId"))));
        return Req.ok();
    }

    // ---- cart ----

    /** A cart row as the app reads it: the item, colour and size, stock, price and any promotion. */
    private static JsonObject cartRow(Req req, JsonObject cart) {
        JsonObject item = req.store.first("items", "id", Store.str(cart, "itemId"));
        JsonObject info = req.store.first("itemInfos", "itemId", Store.str(cart, "itemId"));
        JsonObject color = req.store.first("itemColors", "id", Store.str(cart, "colId"));
        JsonObject size = req.store.first("itemSizes", "id", Store.str(cart, "sizeId"));
        if (item == null || info == null || color == null || size == null) {
            return null;
        }
        JsonObject row = cart.deepCopy();
        row.addProperty("itemName", Store.str(item, "itemName"));
        row.addProperty("picPath", Store.str(color, "picPath"));
        row.addProperty("colorName", Store.str(color, "colorName"));
        row.addProperty("size", Store.str(size, "size"));
        row.addProperty("price", num(size, "price"));
        row.addProperty("store", Store.str(size, "amount"));
        row.addProperty("freeFreight", Store.str(info, "freeFreight"));
        row.addProperty("freight", num(info, "freight"));
        JsonObject act = priceAct(req, Store.str(cart, "itemId"));
        if (act != null) {
            row.addProperty("actId", Store.str(act, "id"));
            row.addProperty("actType", Store.str(act, "acType"));
            row.addProperty("actPrice", num(act, "price"));
        }
        return row;
    }

    private static JsonArray cartRows(Req req, List<JsonObject> carts) {
        JsonArray datas = new JsonArray();
        for (JsonObject cart : carts) {
            JsonObject row = cartRow(req, cart);
            if (row != null) {
                datas.add(row);
            }
        }
        return datas;
    }

    /** Puts a colour and size in the user's cart; the same colour and size again adds to its amount. */
    private static String addToCart(Req req, JsonObject line) {
        String userId = Store.str(line, "userId");
        String sizeId = Store.str(line, "sizeId");
        JsonObject size = req.store.first("itemSizes", "id", sizeId);
        if (userId == null || size == null || !Store.str(size, "colId").equals(Store.str(line, "colId"))) {
            return "商品不存在";
        }
        int amount = Integer.parseInt(Store.str(line, "amount"));
        List<JsonObject> same = req.store.where("carts", c -> userId.equals(Store.str(c, "userId")) && sizeId.equals(Store.str(c, "sizeId")));
        if (!same.isEmpty()) {
            same.get(0).addProperty("amount", Integer.parseInt(Store.str(same.get(0), "amount")) + amount);
            return null;
        }
        JsonObject cart = new JsonObject();
        for (String field : new String[]{"userId", "itemId", "colId", "sizeId"}) {
            cart.addProperty(field, Store.str(line, field));
        }
        cart.addProperty("amount", amount);
        cart.addProperty("addTime", now());
        req.store.insert("carts", cart);
        return null;
    }

    public static JsonObject carIt_add(Req req) {
        String error = addToCart(req, req.body);
        return error == null ? Req.ok() : Req.fail(error);
    }

    /** The rows of the local cart, sent when its user logs in. */
    public static JsonObject carIt_batchAdd(Req req) {
        JsonElement list = req.body.get("list");
        if (list == null || !list.isJsonArray()) {
            return Req.fail("没有商品");
        }
        for (JsonElement line : list.getAsJsonArray()) {
            String error = addToCart(req, line.getAsJsonObject());
            if (error != null) {
                return Req.fail(error);
            }
        }
        return Req.ok();
    }

    /** The user's cart, newest first, a page at a time. */
    public static JsonObject carIt_getList(Req req) {
        List<JsonObject> carts = new ArrayList<JsonObject>(req.store.where("carts", "userId", req.param("userId")));
        carts.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "addTime")).reversed());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement row : page(req, carts)) {
            rows.add(row.getAsJsonObject());
        }
        return Req.ok("datas", cartRows(req, rows));
    }

    public static JsonObject carIt_getListByIds(Req req) {
        List<String> ids = ids(req);
        return Req.ok("datas", cartRows(req, req.store.where("carts", c -> ids.contains(Store.str(c, "id")))));
    }

    /** Changes a cart row's colour, size and amount. */
    public static JsonObject carIt_update(Req req) {
        JsonObject cart = req.store.first("carts", "id", req.param("id"));
        JsonObject size = req.store.first("itemSizes", "id", req.param("sizeId"));
        if (cart == null || size == null || !Store.str(size, "colId").equals(req.param("colId"))) {
            return Req.fail("修改失败");
        }
        cart.addProperty("colId", req.param("colId"));
        cart.addProperty("sizeId", req.param("sizeId"));
        cart.addProperty("amount", req.intParam("amount", 1));
        return Req.ok();
    }

    public static JsonObject carIt_batchDelete(Req req) {
        List<String> ids = ids(req);
        if (ids.isEmpty()) {
            return Req.fail("没有选择商品");
        }
        req.store.rows("carts").removeAll(req.store.where("carts", c -> ids.contains(Store.str(c, "id"))));
        return Req.ok();
    }

    // ---- addresses ----

    private static final String[] ADDRESS = {"acceptor", "tel", "provinceId", "provinceName", "cityId", "cityName",
            "areaId", "areaName", "address", "isDefault"};

    private static JsonObject setAddress(Req req, JsonObject address) {
        for (String field : ADDRESS) {
            if (req.param(field) == null || req.param(field).isEmpty()) {
                return Req.fail("请填写完整的地址");
            }
        }
        for (String field : ADDRESS) {
            address.addProperty(field, req.param(field));
        }
        if ("1".equals(req.param("isDefault"))) {
            for (JsonObject other : req.store.where("addresses", "userId", Store.str(address, "userId"))) {
                if (other != address) {
                    other.addProperty("isDefault", "0");
                }
            }
        }
        return Req.ok();
    }

    public static JsonObject addr_getList(Req req) {
        return Req.ok("datas", Store.array(req.store.where("addresses", "userId", req.param("userId"))));
    }

    /** The user's default address; no datas when there is none. */
    public static JsonObject addr_getDefault(Req req) {
        List<JsonObject> found = req.store.where("addresses", a -> req.param("userId") != null
                && req.param("userId").equals(Store.str(a, "userId")) && "1".equals(Store.str(a, "isDefault")));
        return found.isEmpty() ? Req.ok() : Req.ok("datas", found.get(0));
    }

    public static JsonObject addr_add(Req req) {
        if (req.param("userId") == null) {
            return Req.fail("请先登录");
        }
        JsonObject address = new JsonObject();
        address.addProperty("userId", req.param("userId"));
        JsonObject answer = setAddress(req, address);
        if ("1".equals(Store.str(answer, "status"))) {
            req.store.insert("addresses", address);
        }
        return answer;
    }

    public static JsonObject addr_update(Req req) {
        JsonObject address = req.store.first("addresses", "id", req.param("id"));
        return address == null ? Req.fail("地址不存在") : setAddress(req, address);
    }

    public static JsonObject addr_delete(Req req) {
        JsonObject address = req.store.first("addresses", "id", req.param("id"));
        if (address == null) {
            return Req.fail("地址不存在");
        }
        req.store.rows("addresses").remove(address);
        return Req.ok();
    }

    // ---- coupons ----

    private static boolean usable(JsonObject coupon, String userId, double odSum) {
        return userId != null && userId.equals(Store.str(coupon, "userId")) && "1".equals(Store.str(coupon, "state"))
                && !LocalDate.parse(Store.str(coupon, "endDate")).isBefore(LocalDate.now())
                && num(coupon, "fullAmount") <= odSum;
    }

    /** The user's unused coupons that an order of odSum may use. */
    public static JsonObject userCoupon_getCanUseForOrder(Req req) {
        String userId = req.param("userId");
        double odSum = Double.parseDouble(req.param("odSum"));
        return Req.ok("datas", Store.array(req.store.where("coupons", c -> usable(c, userId, odSum))));
    }

    // ---- orders ----

    /**
     * An order from the chosen rows: each priced by the shop (its promotion price when it has one),
     * less the chosen coupon, which is then used up; the stock goes down. Paid online it waits unpaid ("8"), cash on
     * delivery waits to be sent ("0").
     */
    public static JsonObject oder_add(Req req) {
        String userId = req.param("userId");
        JsonElement lines = req.body.get("details");
        if (userId == null || lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) {
            return Req.fail("没有商品");
        }
        if (req.param("acceptor") == null || req.param("tel") == null) {
            return Req.fail("请选择收货地址");
        }
        String orderId = req.store.newId();
        JsonArray details = new JsonArray();
        List<JsonObject> sizes = new ArrayList<JsonObject>();
        double sum = 0;
        for (JsonElement element : lines.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject size = req.store.first("itemSizes", "id", Store.str(line, "sizeId"));
            JsonObject color = req.store.first("itemColors", "id", Store.str(line, "colId"));
            JsonObject item = req.store.first("items", "id", Store.str(line, "itemId"));
            if (size == null || color == null || item == null) {
                return Req.fail("商品不存在");
            }
            int amount = Integer.parseInt(Store.str(line, "amount"));
            if (amount > Integer.parseInt(Store.str(size, "amount"))) {
                return Req.fail(Store.str(item, "itemName") + " 库存不足");
            }
            JsonObject act = priceAct(req, Store.str(item, "id"));
            double price = act != null ? num(act, "price") : num(size, "price");
            sum += price * amount;
            sizes.add(size);
            JsonObject detail = new JsonObject();
            detail.addProperty("id", req.store.newId());
            detail.addProperty("orderId", orderId);
            detail.addProperty("itemId", Store.str(item, "id"));
            detail.addProperty("itemName", Store.str(item, "itemName"));
            detail.addProperty("picPath", Store.str(color, "picPath"));
            detail.addProperty("colName", Store.str(color, "colorName"));
            detail.addProperty("sizeName", Store.str(size, "size"));
            detail.addProperty("amount", amount);
            detail.addProperty("price", price);
            details.add(detail);
        }
        JsonArray discounts = new JsonArray();
        JsonElement chosen = req.body.get("discounts");
        if (chosen != null && chosen.isJsonArray()) {
            for (JsonElement element : chosen.getAsJsonArray()) {
                JsonObject coupon = req.store.first("coupons", "id", Store.str(element.getAsJsonObject(), "discountId"));
                if (coupon == null || !usable(coupon, userId, sum)) {
                    return Req.fail("优惠券不可用");
                }
                coupon.addProperty("state", "2");
                JsonObject discount = new JsonObject();
                discount.addProperty("discountId", Store.str(coupon, "id"));
                discount.addProperty("amount", num(coupon, "amount"));
                discounts.add(discount);
                sum -= num(coupon, "amount");
            }
        }
        for (int i = 0; i < sizes.size(); i++) {
            JsonObject size = sizes.get(i);
            size.addProperty("amount", Integer.parseInt(Store.str(size, "amount")) - details.get(i).getAsJsonObject().get("amount").getAsInt());
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.addProperty("userId", userId);
        order.addProperty("state", "1".equals(req.param("payMode")) ? "8" : "0");
        order.addProperty("odSum", Math.round(sum * 100) / 100.0);
        order.addProperty("freight", num(req.body, "freight"));
        for (String field : new String[]{"payMode", "acceptor", "tel", "addrFull", "provId", "cityId", "areaId",
                "sendTime", "sendType", "memo"}) {
            order.addProperty(field, req.param(field));
        }
        order.addProperty("createTime", now());
        order.add("details", details);
        order.add("discounts", discounts);
        req.store.insert("orders", order);
        JsonObject answer = Req.ok();
        answer.addProperty("orderId", orderId);
        if ("1".equals(req.param("payMode"))) {
            answer.addProperty("alipaySign", alipaySign(order));
        }
        return answer;
    }

    private static String alipaySign(JsonObject order) {
        // The sign field here is a fixed text rather than a signature computed over the other
        // fields with the merchant's key, as Alipay's order strings carry, so the string cannot
        // pass Alipay's signature check and only serves for a client that does not verify it.
        return "out_trade_no=\"" + Store.str(order, "id") + "\"&total_fee=\""
                + (num(order, "odSum") + num(order, "freight")) + "\"&sign=\"stand-in\"";
    }

    /** The user's orders, newest first, of one state when "state" is given, a page at a time. */
    public static JsonObject oder_getList(Req req) {
        String userId = req.param("userId");
        String state = req.param("state");
        List<JsonObject> orders = new ArrayList<JsonObject>(req.store.where("orders", o -> userId != null
                && userId.equals(Store.str(o, "userId")) && (state == null || state.equals(Store.str(o, "state")))));
        orders.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).reversed());
        return Req.ok("datas", page(req, orders));
    }

    public static JsonObject oder_getDetail(Req req) {
        JsonObject order = req.store.first("orders", "id", req.param("id"));
        return order == null ? Req.fail("订单不存在") : Req.ok("datas", order);
    }

    /** Cancels an order not yet sent; its coupons can be used again. */
    public static JsonObject oder_cancel(Req req) {
        JsonObject order = req.store.first("orders", "id", req.param("id"));
        if (order == null || !("8".equals(Store.str(order, "state")) || "0".equals(Store.str(order, "state")))) {
            return Req.fail("订单不能取消");
        }
        order.addProperty("state", "3");
        for (JsonElement discount : order.getAsJsonArray("discounts")) {
            JsonObject coupon = req.store.first("coupons", "id", Store.str(discount.getAsJsonObject(), "discountId"));
            if (coupon != null) {
                coupon.addProperty("state", "1");
            }
        }
        return Req.ok();
    }

    /** The signed payment string of an unpaid order. */
    public static JsonObject oder_getAlipaySign(Req req) {
        JsonObject order = req.store.first("orders", "id", req.param("orderId"));
        if (order == null || !"8".equals(Store.str(order, "state"))) {
            return Req.fail("订单不能付款");
        }
        JsonObject answer = Req.ok();
        answer.addProperty("orderId", Store.str(order, "id"));
        answer.addProperty("alipaySign", alipaySign(order));
        return answer;
    }

    /** The payment's own answer about an order: "9000" makes it paid; anything else fails and leaves it unpaid. */
    public static JsonObject oder_alipaySyn(Req req) {
        JsonObject order = req.store.first("orders", "id", req.param("orderId"));
        if (order == null) {
            return Req.fail("订单不存在");
        }
        if (!"9000".equals(req.param("resultStatus"))) {
            return Req.fail("未付款");
        }
        if ("8".equals(Store.str(order, "state"))) {
            order.addProperty("state", "0");
        }
        return Req.ok();
    }

    /** The shipment of an order: its carrier and steps, newest first. */
    public static JsonObject odLgst_getByOdId(Req req) {
        JsonObject logistics = req.store.first("logistics", "odId", req.param("odId"));
        return logistics == null ? Req.fail("暂无物流信息") : Req.ok("datas", logistics);
    }
}
