// Part of the stand-in server (see StandInServer): the handlers of one part of the app, each named
// after the path segment and method it answers (segment_method).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The designers' community. Collections: "designs" (id, userId, content, pubTime, state "1" shown
 * or "0" removed, viewCounts, pics: picture URLs), "designLikes" (designId, userId),
 * "designReviews" (id, designId, userId, content, pubTime, targetId for a review of the work,
 * replyId/replyName for a reply to someone), "follows" (userId followed by fansId).
 */
public class Design {
    static final int PAGE = 10;

    // ---- design.do: a work's page

    public static JsonObject design_getDesignDetail(Req req) {
        JsonObject design = shown(req, req.param("designId"));
        if (design == null) {
            return Req.fail("作品不存在");
        }
        JsonObject author = user(req, Store.str(design, "userId"));
        JsonObject datas = new JsonObject();
        datas.addProperty("userId", Store.str(design, "userId"));
        datas.addProperty("userNickName", Store.str(author, "nickName"));
        datas.addProperty("userHeadUrl", Store.str(author, "headPicUrl"));
        datas.addProperty("designContent", Store.str(design, "content"));
        datas.add("designPics", pics(design));
        JsonArray likeList = new JsonArray();
        List<JsonObject> likes = req.store.where("designLikes", "designId", Store.str(design, "id"));
        for (JsonObject like : likes) {
            JsonObject liker = new JsonObject();
            liker.addProperty("id", Store.str(like, "userId"));
            liker.addProperty("head", Store.str(user(req, Store.str(like, "userId")), "headPicUrl"));
            likeList.add(liker);
        }
        datas.add("likeList", likeList);
        datas.addProperty("likeSum", String.valueOf(likes.size()));
        datas.addProperty("whereLike", likes(req, design, req.param("userId")) ? "1" : "0");
        return Req.ok("datas", datas);
    }

    public static JsonObject design_getDesignRev(Req req) {
        List<JsonObject> reviews = newestFirst(req.store.where("designReviews", "designId", req.param("designId")));
        JsonArray datas = new JsonArray();
        for (JsonObject review : page(reviews, req.intParam("PG_INDEX", 1), PAGE)) {
            JsonObject writer = user(req, Store.str(review, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("userId", Store.str(review, "userId"));
            row.addProperty("nikeName", Store.str(writer, "nickName"));
            row.addProperty("headUrl", Store.str(writer, "headPicUrl"));
            row.addProperty("content", Store.str(review, "content"));
            row.addProperty("pubTime", Store.str(review, "pubTime"));
            row.addProperty("replyId", Store.str(review, "replyId"));
            row.addProperty("replyName", Store.str(review, "replyName"));
            datas.add(row);
        }
        return Req.ok("datas", datas);
    }

    public static JsonObject design_selectCounts(Req req) {
        JsonObject design = req.store.first("designs", "id", req.param("designId"));
        if (design == null) {
            return Req.fail("作品不存在");
        }
        return Req.ok("datas", counts(req, design));
    }

    /** A review of the work (targetId: its author), or a reply to a review's writer (replyId). */
    public static JsonObject design_designReply(Req req) {
        JsonObject design = shown(req, req.param("designId"));
        String content = req.param("content");
        if (design == null || user(req, req.param("userId")) == null) {
            return state(Req.fail("作品或用户不存在"), 0);
        }
        if (content == null || content.trim().isEmpty()) {
            return state(Req.fail("请输入文字"), 0);
        }
        JsonObject review = new JsonObject();
        review.addProperty("designId", Store.str(design, "id"));
        review.addProperty("userId", req.param("userId"));
        review.addProperty("content", content.trim());
        review.addProperty("pubTime", now());
        review.addProperty("targetId", req.param("targetId"));
        review.addProperty("replyId", req.param("replyId"));
        review.addProperty("replyName", req.param("replyName"));
        req.store.insert("designReviews", review);
        return state(Req.ok(), 1);
    }

    /** Likes the work, or takes the like back when the user already likes it. */
    public static JsonObject design_designClickLike(Req req) {
        JsonObject design = shown(req, req.param("designId"));
        String userId = req.param("userId");
        if (design == null || user(req, userId) == null) {
            return state(Req.fail("作品或用户不存在"), 0);
        }
        List<JsonObject> mine = req.store.where("designLikes",
                row -> userId.equals(Store.str(row, "userId")) && Store.str(design, "id").equals(Store.str(row, "designId")));
        if (mine.isEmpty()) {
            JsonObject like = new JsonObject();
            like.addProperty("designId", Store.str(design, "id"));
            like.addProperty("userId", userId);
            req.store.rows("designLikes").add(like);
        } else {
            req.store.rows("designLikes").removeAll(mine);
        }
        return state(Req.ok(), 1);
    }

    public static JsonObject design_designView(Req req) {
        JsonObject design = shown(req, req.param("designId"));
        if (design == null) {
            return Req.fail("作品不存在");
        }
        design.addProperty("viewCounts", intOf(design, "viewCounts") + 1);
        return Req.ok();
    }

    // ---- design.do: someone's page, fans and follows

    /** The page of userId as followId sees it. */
    public static JsonObject design_getPersonal(Req req) {
        String userId = req.param("userId");
        String viewer = req.param("followId");
        JsonObject person = user(req, userId);
        if (person == null) {
            return Req.fail("用户不存在");
        }
        JsonObject datas = new JsonObject();
        for (String field : new String[]{"nickName", "gender", "age", "sign", "city", "profession", "motto", "headPicUrl", "backPicUrl"}) {
            datas.addProperty(field, Store.str(person, field));
        }
        datas.addProperty("whereFollow", follows(req, userId, viewer) ? "1" : "0");
        datas.addProperty("followCount", req.store.where("follows", "fansId", userId).size());
        datas.addProperty("fansCount", req.store.where("follows", "userId", userId).size());
        datas.addProperty("orderCount", req.store.where("orders", "userId", userId).size());
        List<JsonObject> works = newestFirst(req.store.where("designs",
                row -> userId.equals(Store.str(row, "userId")) && "1".equals(Store.str(row, "state"))));
        JsonArray designList = new JsonArray();
        for (JsonObject design : works) {
            JsonObject row = counts(req, design);
            row.addProperty("id", Store.str(design, "id"));
            row.addProperty("content", Store.str(design, "content"));
            row.addProperty("pubTime", Store.str(design, "pubTime"));
            row.addProperty("whereLike", likes(req, design, viewer) ? "1" : "0");
            row.add("designPics", pics(design));
            designList.add(row);
        }
        datas.addProperty("designCount", works.size());
        datas.add("designList", designList);
        return Req.ok("datas", datas);
    }

    public static JsonObject design_getFansList(Req req) {
        return Req.ok("datas", people(req, req.store.where("follows", "userId", req.param("userId")), "fansId"));
    }

    public static JsonObject design_getFollowList(Req req) {
        return Req.ok("datas", people(req, req.store.where("follows", "fansId", req.param("fansId")), "userId"));
    }

    /** fansId starts following userId. */
    public static JsonObject design_follow(Req req) {
        String userId = req.param("userId");
        String fansId = req.param("fansId");
        if (user(req, userId) == null || user(req, fansId) == null || userId.equals(fansId)) {
            return state(Req.fail("关注失败"), 0);
        }
        if (!follows(req, userId, fansId)) {
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", userId);
            follow.addProperty("fansId", fansId);
            req.store.rows("follows").add(follow);
        }
        return state(Req.ok(), 1);
    }

    public static JsonObject design_offFollow(Req req) {
        String userId = req.param("userId");
        String fansId = req.param("fansId");
        if (!follows(req, userId, fansId)) {
            return state(Req.fail("没有关注"), 0);
        }
        req.store.rows("follows").removeAll(req.store.where("follows",
                row -> userId.equals(Store.str(row, "userId")) && fansId.equals(Store.str(row, "fansId"))));
        return state(Req.ok(), 1);
    }

    // ---- design.do: posting and removing works, the lists of works

    /** The pictures (Base64, in "pics") and the text become a new work of the user. */
    public static JsonObject design_insertDesign(Req req) {
        String userId = req.param("userId");
        JsonElement sent = req.body.get("pics");
        if (user(req, userId) == null) {
            return Req.fail("用户不存在");
        }
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            return Req.fail("请选择图片");
        }
        String id = req.store.newId();
        JsonArray urls = new JsonArray();
        int i = 0;
        for (JsonElement pic : sent.getAsJsonArray()) {
            String path = "/pic/design" + id + "_" + i++ + ".png";
            req.store.putPicture(path, Base64.getDecoder().decode(pic.getAsString()));
            urls.add("http://www.shop.example" + path);
        }
        JsonObject design = new JsonObject();
        design.addProperty("id", id);
        design.addProperty("userId", userId);
        String content = req.param("content");
        design.addProperty("content", content == null ? "" : content);
        design.addProperty("pubTime", now());
        design.addProperty("state", "1");
        design.addProperty("viewCounts", 0);
        design.add("pics", urls);
        req.store.insert("designs", design);
        return Req.ok();
    }

    /** The owner removes a work: it leaves every list. */
    public static JsonObject design_updateStateOFF(Req req) {
        JsonObject design = shown(req, req.param("designId"));
        if (design == null) {
            return Req.fail("作品不存在");
        }
        design.addProperty("state", "0");
        return Req.ok();
    }

    /** All shown works, the most liked first. */
    public static JsonObject design_getHotDesignList(Req req) {
        List<JsonObject> works = newestFirst(req.store.where("designs", "state", "1"));
        works.sort((a, b) -> req.store.where("designLikes", "designId", Store.str(b, "id")).size()
                - req.store.where("designLikes", "designId", Store.str(a, "id")).size());
        return Req.ok("datas", feed(req, works));
    }

    /** The works of those the user follows, the newest first. */
    public static JsonObject design_getDesignList(Req req) {
        String userId = req.param("userId");
        List<JsonObject> works = newestFirst(req.store.where("designs",
                row -> "1".equals(Store.str(row, "state")) && follows(req, Store.str(row, "userId"), userId)));
        return Req.ok("datas", feed(req, works));
    }

    // ---- dsReview.do: reviews of my works, replies to my reviews

    public static JsonObject dsReview_getRevList(Req req) {
        String userId = req.param("userId");
        List<JsonObject> reviews = req.store.where("designReviews", row -> {
            JsonObject design = req.store.first("designs", "id", Store.str(row, "designId"));
            return Store.str(row, "replyId") == null && userId != null && design != null
                    && userId.equals(Store.str(design, "userId")) && !userId.equals(Store.str(row, "userId"));
        });
        return Req.ok("datas", toMe(req, reviews));
    }

    public static JsonObject dsReview_getRepList(Req req) {
        return Req.ok("datas", toMe(req, req.store.where("designReviews", "replyId", req.param("userId"))));
    }

    // ---- helpers

    private static JsonArray toMe(Req req, List<JsonObject> reviews) {
        JsonArray datas = new JsonArray();
        for (JsonObject review : page(newestFirst(reviews), req.intParam("PG_INDEX", 1), req.intParam("PG_SIZE", PAGE))) {
            JsonObject design = req.store.first("designs", "id", Store.str(review, "designId"));
            JsonObject writer = user(req, Store.str(review, "userId"));
            JsonArray pics = design.getAsJsonArray("pics");
            JsonObject row = new JsonObject();
            row.addProperty("id", Integer.parseInt(Store.str(review, "id")));
            row.addProperty("revUId", Store.str(review, "userId"));
            row.addProperty("revNick", Store.str(writer, "nickName"));
            row.addProperty("revHead", Store.str(writer, "headPicUrl"));
            row.addProperty("content", Store.str(review, "content"));
            row.addProperty("pubTime", Store.str(review, "pubTime"));
            row.addProperty("designId", Store.str(design, "id"));
            row.addProperty("designPic", pics == null || pics.size() == 0 ? "" : pics.get(0).getAsString());
            row.addProperty("designCt", Store.str(design, "content") == null ? "" : Store.str(design, "content"));
            row.addProperty("authorId", Store.str(design, "userId"));
            row.addProperty("authorNk", Store.str(user(req, Store.str(design, "userId")), "nickName"));
            datas.add(row);
        }
        return datas;
    }

    private static JsonArray feed(Req req, List<JsonObject> works) {
        String viewer = req.param("userId");
        JsonArray datas = new JsonArray();
        for (JsonObject design : page(works, req.intParam("PG_INDEX", 1), PAGE)) {
            JsonObject author = user(req, Store.str(design, "userId"));
            JsonObject row = counts(req, design);
            row.addProperty("id", Store.str(design, "id"));
            row.addProperty("userId", Store.str(design, "userId"));
            row.addProperty("nickName", Store.str(author, "nickName"));
            row.addProperty("headUrl", Store.str(author, "headPicUrl"));
            row.addProperty("content", Store.str(design, "content"));
            row.addProperty("pubTime", Store.str(design, "pubTime"));
            row.addProperty("whereLike", likes(req, design, viewer) ? "1" : "0");
            row.add("designPics", pics(design));
            datas.add(row);
        }
        return datas;
    }

    /** The users named by the given field of the follow rows, as the fan and follow lists show them. */
    private static JsonArray people(Req req, List<JsonObject> follows, String field) {
        JsonArray datas = new JsonArray();
        for (JsonObject follow : follows) {
            JsonObject person = user(req, Store.str(follow, field));
            JsonObject row = new JsonObject();
            row.addProperty("userId", Store.str(follow, "userId"));
            row.addProperty("fansId", Store.str(follow, "fansId"));
            row.addProperty("nickName", Store.str(person, "nickName"));
            row.addProperty("headUrl", Store.str(person, "headPicUrl"));
            row.addProperty("gender", Store.str(person, "gender"));
            row.addProperty("motto", Store.str(person, "motto"));
            datas.add(row);
        }
        return datas;
    }

    private static JsonObject counts(Req req, JsonObject design) {
        JsonObject counts = new JsonObject();
        counts.addProperty("viewCounts", intOf(design, "viewCounts"));
        counts.addProperty("revCounts", req.store.where("designReviews", "designId", Store.str(design, "id")).size());
        counts.addProperty("likeCounts", req.store.where("designLikes", "designId", Store.str(design, "id")).size());
        return counts;
    }

    private static JsonArray pics(JsonObject design) {
        JsonArray pics = new JsonArray();
        for (JsonElement url : design.getAsJsonArray("pics")) {
            JsonObject pic = new JsonObject();
            pic.add("url", url);
            pics.add(pic);
        }
        return pics;
    }

    private static JsonObject shown(Req req, String designId) {
        JsonObject design = req.store.first("designs", "id", designId);
        return design != null && "1".equals(Store.str(design, "state")) ? design : null;
    }

    private static JsonObject user(Req req, String id) {
        return req.store.first("users", "id", id);
    }

    private static boolean likes(Req req, JsonObject design, String userId) {
        return userId != null && !req.store.where("designLikes",
                row -> userId.equals(Store.str(row, "userId")) && Store.str(design, "id").equals(Store.str(row, "designId"))).isEmpty();
    }

    private static boolean follows(Req req, String userId, String fansId) {
        return userId != null && fansId != null && !req.store.where("follows",
                row -> userId.equals(Store.str(row, "userId")) && fansId.equals(Store.str(row, "fansId"))).isEmpty();
    }

    /** The answers the app reads as "state" (1 done, 0 not) beside the usual status. */
    private static JsonObject state(JsonObject answer, int state) {
        answer.addProperty("state", state);
        return answer;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> String.valueOf(Store.str(b, "pubTime")).compareTo(String.valueOf(Store.str(a, "pubTime"))));
        return sorted;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static int intOf(JsonObject row, String field) {
        String value = Store.str(row, field);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
