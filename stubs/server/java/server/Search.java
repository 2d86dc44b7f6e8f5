// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Search: hot keywords, suggestions, goods by keyword, zone or category with sort and filters, and
 * designers by name. Goods are the "items" rows in their "categories"; what they are filtered by
 * is their "itemFilters" row (itemId, source, zone, and props: a property name to its values).
 * Hot keywords are the "hotKeywords" rows, most searched first.
 */
public class Search {

    /** The hot keywords, by their times searched. */
    public static JsonObject item_hotKeyword(Req req) {
        List<JsonObject> rows = new ArrayList<JsonObject>(req.store.rows("hotKeywords"));
        rows.sort(Comparator.comparingDouble((JsonObject row) -> num(row, "times")).reversed());
        JsonArray datas = new JsonArray();
        for (JsonObject row : rows) {
            datas.add(Store.str(row, "keyword"));
        }
        return Req.ok("datas", datas);
    }

    /** Suggestions: the hot keywords, then the goods' names, that hold what is typed. */
    public static JsonObject item_keywordSearch(Req req) {
        String key = req.param("keyword");
        Set<String> titles = new LinkedHashSet<String>();
        if (key != null && !key.isEmpty()) {
            for (JsonObject row : req.store.where("hotKeywords", r -> Store.str(r, "keyword").contains(key))) {
                titles.add(Store.str(row, "keyword"));
            }
            for (JsonObject row : req.store.where("items", r -> Store.str(r, "itemName").contains(key))) {
                titles.add(Store.str(row, "itemName"));
            }
        }
        JsonArray datas = new JsonArray();
        for (String title : page(new ArrayList<String>(titles), req)) {
            JsonObject row = new JsonObject();
            row.addProperty("title", title);
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    /**
     * Goods for a keyword (in the name or a category's name) and, for a zone entrance ("01" to
     * "05"), in that zone; narrowed by categoryId (the item's or one above it), stPrice/edPrice,
     * source and properties ("v1,v2,": each value must be one of the item's); sorted by sortMaps
     * ({"01":""} 综合 by sales and reviews, 02 newest, 03 most reviewed, 04 best selling,
     * {"05":"ASC"|"DESC"} by price; none keeps the store's order); paged by pgIndex/pgSize.
     * propList and categories describe every good the keyword or zone finds, so the filter panel
     * offers all of them. A first page searched by a hot keyword counts one more time searched.
     */
    public static JsonObject item_search(Req req) {
        String keyword = req.param("keyword");
        String entrance = req.param("entrance");
        boolean zone = entrance != null && !entrance.equals("00") && !entrance.equals("HT");
        List<JsonObject> found = req.store.where("items", row -> (keyword == null
                || contains(row, "itemName", keyword) || inCategory(req.store, row, "name", keyword))
                && (!zone || entrance.equals(Store.str(filters(req.store, row), "zone"))));
        for (JsonObject hot : req.intParam("pgIndex", 1) == 1 ? req.store.where("hotKeywords", "keyword", keyword)
                : new ArrayList<JsonObject>()) {
            hot.addProperty("times", (int) num(hot, "times") + 1);
        }
        JsonObject answer = Req.ok("propList", propList(req.store, found));
        answer.add("categories", categories(req.store, found));

        String categoryId = req.param("categoryId");
        String stPrice = req.param("stPrice");
        String edPrice = req.param("edPrice");
        String source = req.param("source");
        String properties = req.param("properties");
        List<JsonObject> narrowed = new ArrayList<JsonObject>();
        for (JsonObject row : found) {
            double price = num(row, "minPrice");
            JsonObject filters = filters(req.store, row);
            if ((categoryId == null || inCategory(req.store, row, "id", categoryId))
                    && (stPrice == null || price >= Double.parseDouble(stPrice))
                    && (edPrice == null || price <= Double.parseDouble(edPrice))
                    && (source == null || source.equals(Store.str(filters, "source")))
                    && hasAll(filters, properties)) {
                narrowed.add(row);
            }
        }
        sort(narrowed, req.param("sortMaps"));
        JsonArray datas = new JsonArray();
        for (JsonObject row : page(narrowed, req)) {
            JsonObject item = new JsonObject();
            for (String field : new String[] {"id", "itemName", "minPrice", "previewPic", "salesVolume"}) {
                item.add(field, row.get(field));
            }
            datas.add(item);
        }
        answer.add("datas", datas);
        return answer;
    }

    /** Designers (type "1") whose nickname holds the keyword; all of them for none. */
    public static JsonObject userBase_search(Req req) {
        String keyword = req.param("keyword");
        List<JsonObject> found = req.store.where("users", row -> "1".equals(Store.str(row, "type"))
                && (keyword == null || contains(row, "nickName", keyword)));
        JsonArray datas = new JsonArray();
        for (JsonObject row : page(found, req)) {
            JsonObject designer = new JsonObject();
            for (String field : new String[] {"id", "nickName", "headPicUrl", "gender", "motto"}) {
                designer.add(field, row.get(field));
            }
            datas.add(designer);
        }
        return Req.ok("datas", datas);
    }

    private static double num(JsonObject row, String field) {
        String value = Store.str(row, field);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static boolean contains(JsonObject row, String field, String part) {
        String value = Store.str(row, field);
        return value != null && value.contains(part);
    }

    /** The item's "itemFilters" row, or an empty one. */
    private static JsonObject filters(Store store, JsonObject item) {
        JsonObject filters = store.first("itemFilters", "itemId", Store.str(item, "id"));
        return filters == null ? new JsonObject() : filters;
    }

    /** The item's category, then its parent, up to the top level. */
    private static List<JsonObject> lineage(Store store, JsonObject item) {
        List<JsonObject> lineage = new ArrayList<JsonObject>();
        JsonObject category = store.first("categories", "id", Store.str(item, "categoryId"));
        while (category != null && lineage.size() < 5) {
            lineage.add(category);
            category = store.first("categories", "id", Store.str(category, "parentId"));
        }
        return lineage;
    }

    /** Whether the item's category or one above it has the id ("id") or a name holding the text. */
    private static boolean inCategory(Store store, JsonObject item, String field, String value) {
        for (JsonObject category : lineage(store, item)) {
            if (field.equals("id") ? value.equals(Store.str(category, "id")) : contains(category, field, value)) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int size = req.intParam("pgSize", 20);
        int from = (req.intParam("pgIndex", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Set<String> values(JsonObject filters) {
        Set<String> values = new LinkedHashSet<String>();
        JsonObject props = filters.getAsJsonObject("props");
        if (props != null) {
            for (Map.Entry<String, JsonElement> prop : props.entrySet()) {
                for (JsonElement value : prop.getValue().getAsJsonArray()) {
                    values.add(value.getAsString());
                }
            }
        }
        return values;
    }

    private static boolean hasAll(JsonObject filters, String properties) {
        if (properties == null) {
            return true;
        }
        Set<String> values = values(filters);
        for (String wanted : properties.split(",")) {
            if (!wanted.isEmpty() && !values.contains(wanted)) {
                return false;
            }
        }
        return true;
    }

    /** [{name, val: a JSON array of the values, in a string}], a property a row. */
    private static JsonArray propList(Store store, List<JsonObject> rows) {
        Map<String, Set<String>> byName = new LinkedHashMap<String, Set<String>>();
        for (JsonObject row : rows) {
            JsonObject props = filters(store, row).getAsJsonObject("props");
            if (props == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> prop : props.entrySet()) {
                Set<String> values = byName.computeIfAbsent(prop.getKey(), k -> new LinkedHashSet<String>());
                for (JsonElement value : prop.getValue().getAsJsonArray()) {
                    values.add(value.getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Set<String>> prop : byName.entrySet()) {
            JsonArray val = new JsonArray();
            prop.getValue().forEach(val::add);
            JsonObject row = new JsonObject();
            row.addProperty("name", prop.getKey());
            row.addProperty("val", val.toString());
            list.add(row);
        }
        return list;
    }

    /** {top-level name: ["id:name" of the rows' own categories in it, ...]}. */
    private static JsonObject categories(Store store, List<JsonObject> rows) {
        Map<String, Set<String>> byParent = new LinkedHashMap<String, Set<String>>();
        for (JsonObject row : rows) {
            List<JsonObject> lineage = lineage(store, row);
            if (!lineage.isEmpty()) {
                JsonObject own = lineage.get(0);
                byParent.computeIfAbsent(Store.str(lineage.get(lineage.size() - 1), "name"), k -> new LinkedHashSet<String>())
                        .add(Store.str(own, "id") + ":" + Store.str(own, "name"));
            }
        }
        JsonObject categories = new JsonObject();
        for (Map.Entry<String, Set<String>> parent : byParent.entrySet()) {
            JsonArray children = new JsonArray();
            parent.getValue().forEach(children::add);
            categories.add(parent.getKey(), children);
        }
        return categories;
    }

    private static void sort(List<JsonObject> rows, String sortMaps) {
        if (sortMaps == null) {
            return;
        }
        JsonObject sort = JsonParser.parseString(sortMaps).getAsJsonObject();
        Comparator<JsonObject> order = null;
        if (sort.has("02")) {
            order = Comparator.comparing((JsonObject row) -> String.valueOf(Store.str(row, "createTime"))).reversed();
        } else if (sort.has("03")) {
            order = Comparator.comparingDouble((JsonObject row) -> num(row, "evaluateVolume")).reversed();
        } else if (sort.has("04")) {
            order = Comparator.comparingDouble((JsonObject row) -> num(row, "salesVolume")).reversed();
        } else if (sort.has("05")) {
            order = Comparator.comparingDouble((JsonObject row) -> num(row, "minPrice"));
            if ("DESC".equals(Store.str(sort, "05"))) {
                order = order.reversed();
            }
        } else if (sort.has("01")) {
            order = Comparator.comparingDouble((JsonObject row) -> num(row, "salesVolume")
                    + 10 * num(row, "evaluateVolume")).reversed();
        }
        if (order != null) {
            rows.sort(order);
        }
    }
}
