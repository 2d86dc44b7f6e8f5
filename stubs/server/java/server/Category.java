// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Category {
    private static final Random RANDOM = new Random();

    /** The categories of one level ("level", 1 for the top). */
    public static JsonObject category_getList(Req req) {
        return Req.ok("datas", Store.array(req.store.where("categories", "level", req.param("level"))));
    }

    /**
     * A category's children, each with its own sons; sonsLvDept says how many levels lie below the
     * category: "2" when a child has sons, else "1".
     */
    public static JsonObject category_getLv1Sons(Req req) {
        List<JsonObject> children = req.store.where("categories", "parentId", req.param("id"));
        if (children.isEmpty()) {
            return Req.fail("没有子类目");
        }
        JsonArray datas = new JsonArray();
        String depth = "1";
        for (JsonObject child : children) {
            JsonObject row = child.deepCopy();
            List<JsonObject> sons = req.store.where("categories", "parentId", Store.str(child, "id"));
            row.add("sons", Store.array(sons));
            if (!sons.isEmpty()) {
                depth = "2";
            }
            datas.add(row);
        }
        JsonObject answer = Req.ok("datas", datas);
        answer.addProperty("sonsLvDept", depth);
        return answer;
    }

    /** The categories marked hot. */
    public static JsonObject category_getHot(Req req) {
        return Req.ok("datas", Store.array(req.store.where("categories", "hot", "Y")));
    }

    /** All goods, newest first, a page at a time (pgIndex from 1, pgSize). */
    public static JsonObject item_getGood(Req req) {
        List<JsonObject> items = new ArrayList<JsonObject>(req.store.rows("items"));
        items.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "createTime")).reversed());
        return Req.ok("datas", page(req, items));
    }

    /** The goods by sales, most sold first, paged; with isRandom "Y", one of the ten most sold. */
    public static JsonObject item_getHot(Req req) {
        List<JsonObject> items = new ArrayList<JsonObject>(req.store.rows("items"));
        items.sort(Comparator.comparingInt((JsonObject row) -> Integer.parseInt(Store.str(row, "salesVolume"))).reversed());
        if ("Y".equals(req.param("isRandom"))) {
            List<JsonObject> one = new ArrayList<JsonObject>();
            if (!items.isEmpty()) {
                one.add(items.get(RANDOM.nextInt(Math.min(10, items.size()))));
            }
            return Req.ok("datas", Store.array(one));
        }
        return Req.ok("datas", page(req, items));
    }

    /** The goods the shop recommends, paged. */
    public static JsonObject item_getReferral(Req req) {
        return Req.ok("datas", page(req, req.store.where("items", "referral", "Y")));
    }

    private static JsonArray page(Req req, List<JsonObject> rows) {
        int size = req.intParam("pgSize", 20);
        int from = (req.intParam("pgIndex", 1) - 1) * size;
        return Store.array(rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + size, rows.size())));
    }
}
