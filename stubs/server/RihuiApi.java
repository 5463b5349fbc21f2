package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/*
 * Stand-in for the app server's 约会 endpoints: publishing and listing the business square
 * (plaza), topics, 同行 (yhpeer), 邀约 and 叮当 (yhInvite), part-time jobs (partJob) and business
 * services (business); the emotion square that mixes 同行, 邀约 and 叮当; each post's details,
 * comments, likes and deletion; signing up for (yhpeer) or booking (yhInvite) a post; following
 * and blocking a user.
 *
 * Posts are kept in store.records(area) as the fields their publisher sent (imgUrls and ranges
 * split into the lists imgUrl and range), plus _id, userId, createTime, pageView, and the lists
 * likes (user ids), comments and applies ({userId, message, telphone, giftId, datetime, status:
 * 0 applied, 1 passed, -1 refused}). A 叮当 request is a yhInvite post with dingdang true. The
 * poster's name, avatar, sex, age and verifications are read from the user at each answer.
 */
final class RihuiApi {
    static final int NOT_FOUND = 60001;
    static final int NOT_YOURS = 60002;
    static final int DONE_BEFORE = 60003;

    /** areas whose posts have details, comments and deletion under /area/... */
    private static final String[] POSTS = {"plaza", "topic", "yhpeer", "yhInvite", "goods", "partJob", "business"};
    /** areas the app publishes to under /area/create */
    private static final String[] PUBLISHED = {"plaza", "topic", "yhpeer", "yhInvite", "partJob", "business"};

    private final Store store;

    RihuiApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        for (String area : POSTS) {
            server.route("/" + area + "/get", req -> detail(area, req));
            server.route("/" + area + "/queryComment", req -> {
                JsonObject reply = new JsonObject();
                reply.add("comment", comments(post(area, req.param("id")), req));
                return reply;
            });
            server.tokenRoute("/" + area + "/addComment", req -> addComment(area, req));
            server.tokenRoute("/" + area + "/deleteComment", req -> deleteComment(area, req));
            server.tokenRoute("/" + area + "/delete", req -> {
                store.records(area).remove(own(post(area, req.param("id")), req));
                return StubServer.ok("删除成功！");
            });
        }
        for (String area : PUBLISHED) {
            server.tokenRoute("/" + area + "/create", req -> create(area, req));
        }
        server.tokenRoute("/ddFind/create", this::dingDangCreate);
        server.route("/plaza/query", req -> plazaList(req, null));
        server.route("/plaza/queryByUserId", req -> plazaList(req, req.param("userId")));
        server.route("/topic/query", req -> topicList(req, null));
        server.route("/topic/queryByUserId", req -> topicList(req, req.param("userId")));
        server.tokenRoute("/plaza/addLike", req -> like("plaza", req));
        server.tokenRoute("/topic/addLike", req -> like("topic", req));
        server.route("/plaza/queryPlaza", this::emotionList);
        server.route("/yhInvite/queryYHDd", this::dingDangList);
        server.tokenRoute("/yhpeer/apply", req -> apply("yhpeer", req));
        server.tokenRoute("/yhInvite/apply", req -> apply("yhInvite", req));
        server.tokenRoute("/user/attention", req -> relate("attention", req, "关注成功！"));
        server.tokenRoute("/user/addBlacklist", req -> relate("blacklist", req, "拉黑成功！"));
    }

    private Object create(String area, StubServer.Request req) {
        JsonObject post = newPost(area, req);
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            String name = param.getKey();
            String value = param.getValue();
            if (name.equals("imgUrls") || name.equals("ranges")) {
                post.add(name.equals("imgUrls") ? "imgUrl" : "range", list(value));
            } else if (name.equals("type") || name.equals("ifAnonymity")) {
                post.addProperty(name, Integer.parseInt(value));
            } else if (!name.equals("token")) {
                post.addProperty(name, value);
            }
        }
        JsonObject reply = StubServer.ok("发布成功！");
        reply.addProperty("yhId", post.get("_id").getAsString());
        if (area.equals("yhpeer")) {
            reply.add("fellowTraveller", fellowTravellers(post));
        }
        return reply;
    }

    private JsonObject newPost(String area, StubServer.Request req) {
        JsonObject post = new JsonObject();
        post.addProperty("_id", store.newId());
        post.addProperty("userId", req.userId());
        post.addProperty("createTime", System.currentTimeMillis());
        post.addProperty("pageView", 0);
        post.add("imgUrl", new JsonArray());
        post.add("likes", new JsonArray());
        post.add("comments", new JsonArray());
        post.add("applies", new JsonArray());
        store.records(area).add(0, post);
        return post;
    }

    /** Other users' 同行 on the same way from the same start to the same end. */
    private JsonArray fellowTravellers(JsonObject post) {
        JsonArray list = new JsonArray();
        for (JsonObject other : store.records("yhpeer")) {
            if (!other.get("userId").equals(post.get("userId")) && same(other, post, "way")
                    && same(other, post, "start") && same(other, post, "end")) {
                JsonObject user = store.user(other.get("userId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("userId", user.get("_id").getAsString());
                item.addProperty("nickname", user.get("nickname").getAsString());
                item.addProperty("headurl", user.get("headurl").getAsString());
                item.addProperty("from", 7);
                list.add(item);
            }
        }
        return list;
    }

    /** A 叮当 request; the answer lists the other users' 叮当 requests, page by page. */
    private Object dingDangCreate(StubServer.Request req) {
        JsonObject post = newPost("yhInvite", req);
        post.addProperty("dingdang", true);
        post.addProperty("topic", req.param("tag"));
        post.addProperty("describe", req.param("message"));
        post.addProperty("obj", req.param("obj"));
        post.addProperty("ifAnonymity", "1".equals(req.param("ifAnonymity")) ? 1 : 0);
        post.addProperty("ifPlaza", "1".equals(req.param("ifPlaza")) ? 1 : 0);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject other : dingDangs(req)) {
            if (!other.get("userId").equals(post.get("userId"))) {
                others.add(other);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject other : page(others, req)) {
            JsonObject item = poster(other, req.userId());
            item.addProperty("tag", other.get("topic").getAsString());
            item.add("message", other.get("describe"));
            item.addProperty("formatCreateTime", time(other));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("yhlist", list);
        return reply;
    }

    private Object detail(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("id"));
        post.addProperty("pageView", post.get("pageView").getAsInt() + 1);
        String viewer = req.param("userId");
        JsonObject reply = poster(post, viewer);
        for (Map.Entry<String, JsonElement> field : post.deepCopy().entrySet()) {
            reply.add(field.getKey(), field.getValue());
        }
        reply.remove("likes");
        reply.remove("comments");
        reply.remove("applies");
        JsonArray likes = post.getAsJsonArray("likes");
        reply.addProperty("ifLike", viewer != null && contains(likes, viewer) ? 1 : 0);
        reply.addProperty("likeNum", likes.size());
        reply.addProperty("commentNum", post.getAsJsonArray("comments").size());
        JsonObject userInfo = new JsonObject();
        userInfo.add("charmValue", store.user(post.get("userId").getAsString()).get("charmValue"));
        userInfo.addProperty("applyStatus", -2);
        for (JsonElement apply : post.getAsJsonArray("applies")) {
            if (apply.getAsJsonObject().get("userId").getAsString().equals(viewer)) {
                userInfo.add("applyStatus", apply.getAsJsonObject().get("status"));
            }
        }
        userInfo.addProperty("yhStatus", post.has("yhStatus") ? post.get("yhStatus").getAsInt() : 0);
        reply.add("userInfo", userInfo);
        reply.add("comment", comments(post, req));
        return reply;
    }

    /** A page of a post's comments, newest first. */
    private JsonArray comments(JsonObject post, StubServer.Request req) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement comment : post.getAsJsonArray("comments")) {
            all.add(0, comment.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        for (JsonObject comment : page(all, req)) {
            JsonObject author = store.user(comment.get("userId").getAsString());
            JsonObject item = comment.deepCopy();
            item.add("nickname", author.get("nickname"));
            item.add("headurl", author.get("headurl"));
            String byUserId = comment.get("byUserId").getAsString();
            if (!byUserId.equals(post.get("userId").getAsString()) && store.user(byUserId) != null) {
                item.add("byNickname", store.user(byUserId).get("nickname"));
            }
            page.add(item);
        }
        return page;
    }

    private Object addComment(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("yhId"));
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", store.newId());
        comment.addProperty("yhId", post.get("_id").getAsString());
        comment.addProperty("userId", req.userId());
        comment.addProperty("byUserId", req.param("byUserId"));
        comment.addProperty("commentText", req.param("commentText"));
        comment.addProperty("createTime", System.currentTimeMillis());
        post.getAsJsonArray("comments").add(comment);
        return StubServer.ok("评论成功！");
    }

    /** The post's owner may delete any of its comments, others only their own. */
    private Object deleteComment(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("yhId"));
        JsonArray comments = post.getAsJsonArray("comments");
        for (int i = 0; i < comments.size(); i++) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            if (comment.get("_id").getAsString().equals(req.param("id"))) {
                if (!req.userId().equals(comment.get("userId").getAsString())) {
                    own(post, req);
                }
                comments.remove(i);
                return StubServer.ok("删除成功！");
            }
        }
        throw new StubServer.Fail(NOT_FOUND, "评论不存在！");
    }

    private Object like(String area, StubServer.Request req) {
        JsonArray likes = post(area, req.param("targetId")).getAsJsonArray("likes");
        if (contains(likes, req.userId())) {
            throw new StubServer.Fail(DONE_BEFORE, "已点赞！");
        }
        likes.add(req.userId());
        return StubServer.ok("点赞成功！");
    }

    /** Signing up for a 同行 or booking a 邀约; id and giftId come encrypted. */
    private Object apply(String area, StubServer.Request req) {
        JsonObject post = post(area, req.secret("id"));
        JsonArray applies = post.getAsJsonArray("applies");
        for (JsonElement apply : applies) {
            if (apply.getAsJsonObject().get("userId").getAsString().equals(req.userId())) {
                throw new StubServer.Fail(DONE_BEFORE, "已经报名了，请耐心等候对方确认！");
            }
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", req.userId());
        apply.addProperty("message", req.param("message"));
        apply.addProperty("telphone", req.param("telphone"));
        apply.addProperty("giftId", req.secret("giftId"));
        apply.addProperty("datetime", req.param("datetime"));
        apply.addProperty("status", 0);
        apply.addProperty("createTime", System.currentTimeMillis());
        applies.add(apply);
        return StubServer.ok("报名成功！");
    }

    /** Follows or blocks the user tarId. */
    private Object relate(String area, StubServer.Request req, String message) {
        if (store.user(req.param("tarId")) == null) {
            throw new StubServer.Fail(NOT_FOUND, "用户不存在！");
        }
        if (!related(area, req.userId(), req.param("tarId"))) {
            JsonObject relation = new JsonObject();
            relation.addProperty("userId", req.userId());
            relation.addProperty("tarId", req.param("tarId"));
            store.records(area).add(relation);
        }
        return StubServer.ok(message);
    }

    private boolean related(String area, String userId, String tarId) {
        for (JsonObject relation : store.records(area)) {
            if (relation.get("userId").getAsString().equals(userId) && relation.get("tarId").getAsString().equals(tarId)) {
                return true;
            }
        }
        return false;
    }

    /** SquareBean: the square's posts (or one user's), and the newest topic for the banner. */
    private Object plazaList(StubServer.Request req, String owner) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : store.records("plaza")) {
            if (owner == null || post.get("userId").getAsString().equals(owner)) {
                posts.add(post);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : page(posts, req)) {
            JsonObject item = poster(post, req.param("userId"));
            for (String field : new String[]{"_id", "content", "imgUrl", "postAddress", "tag", "ifAnonymity"}) {
                item.add(field, post.get(field));
            }
            item.addProperty("ifLike", contains(post.getAsJsonArray("likes"), req.param("userId")) ? 1 : 0);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("plazaList", list);
        if (!store.records("topic").isEmpty()) {
            JsonObject newest = store.records("topic").get(0);
            JsonObject topic = new JsonObject();
            topic.add("imgUrl", newest.get("imgUrl"));
            topic.add("content", newest.get("topic"));
            reply.add("topic", topic);
        }
        return reply;
    }

    /** TopicBean: the newest topics (or one user's). */
    private Object topicList(StubServer.Request req, String owner) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : store.records("topic")) {
            if (owner == null || topic.get("userId").getAsString().equals(owner)) {
                topics.add(topic);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject topic : page(topics, req)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"_id", "imgUrl", "topic"}) {
                item.add(field, topic.get(field));
            }
            item.addProperty("ifLike", contains(topic.getAsJsonArray("likes"), req.param("userId")) ? 1 : 0);
            item.addProperty("formatCreateTime", time(topic));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("topicList", list);
        return reply;
    }

    /**
     * EmotionSquareBean: 同行 (type 1; way "0" is any way), 邀约 (type 2) and the 叮当 requests
     * shown on the square (type 3), newest first, with the filter's conditions on the poster and
     * the post; overDdnew: every 叮当 request.
     */
    private Object emotionList(StubServer.Request req) {
        List<JsonObject> posts = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(store.records("yhpeer"));
        all.addAll(store.records("yhInvite"));
        all.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        String way = req.param("way");
        for (JsonObject post : all) {
            int type = emotionType(post);
            boolean shown = type == 1 ? "0".equals(way) || (string(post, "way") != null && string(post, "way").contains(way))
                    : type == 3 ? post.get("ifPlaza").getAsInt() == 1 : post.get("type").getAsInt() == 3;
            if (shown && matches(post, req) && (req.param("annexationGift") == null || post.has("annexationGift"))
                    && (req.param("start") == null || req.param("start").equals(string(post, "start")))
                    && (req.param("ranges") == null || contains(post.getAsJsonArray("range"), req.param("ranges")))) {
                posts.add(post);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : page(posts, req)) {
            JsonObject item = poster(post, req.param("userId"));
            item.addProperty("type", emotionType(post));
            for (String field : new String[]{"_id", "ifAnonymity", "way", "datetime", "start", "end", "obj", "range", "describe", "topic"}) {
                item.add(field, post.get(field));
            }
            if (post.has("annexationGift")) {
                item.add("giftUrl", post.getAsJsonObject("annexationGift").get("imgurl"));
            }
            if (post.getAsJsonArray("imgUrl").size() != 0) {
                item.add("firstImage", post.getAsJsonArray("imgUrl").get(0));
            }
            list.add(item);
        }
        JsonArray overDdnew = new JsonArray();
        for (JsonObject dingDang : dingDangs(req)) {
            JsonObject item = new JsonObject();
            item.add("nickname", poster(dingDang, null).get(dingDang.get("ifAnonymity").getAsInt() == 1 ? "anonymity" : "nickname"));
            item.add("topic", dingDang.get("topic"));
            overDdnew.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("emotionList", list);
        reply.add("overDdnew", overDdnew);
        return reply;
    }

    /** 1 同行, 3 叮当, 2 邀约 */
    private int emotionType(JsonObject post) {
        return store.records("yhpeer").contains(post) ? 1 : post.has("dingdang") ? 3 : 2;
    }

    /** DingDangListBean: 叮当 requests under the filter, newest first or (sort 2) nearest first. */
    private Object dingDangList(StubServer.Request req) {
        List<JsonObject> posts = dingDangs(req);
        if ("2".equals(req.param("sort")) && req.param("longitude") != null && req.param("latitude") != null) {
            double lng = Double.parseDouble(req.param("longitude"));
            double lat = Double.parseDouble(req.param("latitude"));
            posts.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : page(posts, req)) {
            JsonObject item = poster(post, null);
            for (String field : new String[]{"_id", "ifAnonymity", "topic", "describe"}) {
                item.add(field, post.get(field));
            }
            item.addProperty("formatCreateTime", time(post));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("yhlist", list);
        return reply;
    }

    private List<JsonObject> dingDangs(StubServer.Request req) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : store.records("yhInvite")) {
            if (post.has("dingdang") && matches(post, req)) {
                posts.add(post);
            }
        }
        return posts;
    }

    private static double distance(JsonObject post, double lng, double lat) {
        if (!post.has("longitude") || !post.has("latitude")) {
            return Double.MAX_VALUE;
        }
        double dx = post.get("longitude").getAsDouble() - lng;
        double dy = post.get("latitude").getAsDouble() - lat;
        return dx * dx + dy * dy;
    }

    /** The filter's conditions on the poster: sex ("不限" is any), video and ID verification. */
    private boolean matches(JsonObject post, StubServer.Request req) {
        JsonObject poster = poster(post, null);
        String sex = req.param("sex");
        return (sex == null || sex.isEmpty() || sex.equals("不限") || sex.equals(poster.get("sex").getAsString()))
                && (!"1".equals(req.param("videoAuth")) || poster.get("videoAuth").getAsInt() == 1)
                && (!"1".equals(req.param("idCardAuth")) || poster.get("idCardAuth").getAsInt() == 1);
    }

    /** The poster's fields as the lists and details read them; from is how the viewer knows him. */
    private JsonObject poster(JsonObject post, String viewer) {
        JsonObject user = store.user(post.get("userId").getAsString());
        JsonObject item = new JsonObject();
        item.add("userId", user.get("_id"));
        for (String field : new String[]{"nickname", "headurl", "sex", "age", "anonymity"}) {
            item.add(field, user.get(field));
        }
        item.add("vipStatus", user.getAsJsonObject("vipInfo").get("vipStatus"));
        item.add("videoAuth", user.getAsJsonObject("videoAuth").get("status"));
        item.add("idCardAuth", user.getAsJsonObject("idCardAuth").get("status"));
        item.addProperty("from", user.get("_id").getAsString().equals(viewer) ? 0
                : related("attention", viewer, user.get("_id").getAsString()) ? 1 : -1);
        return item;
    }

    private JsonObject post(String area, String id) {
        for (JsonObject post : store.records(area)) {
            if (post.get("_id").getAsString().equals(id)) {
                return post;
            }
        }
        throw new StubServer.Fail(NOT_FOUND, "内容不存在或已删除！");
    }

    private static JsonObject own(JsonObject post, StubServer.Request req) {
        if (!post.get("userId").getAsString().equals(req.userId())) {
            throw new StubServer.Fail(NOT_YOURS, "没有权限！");
        }
        return post;
    }

    private static List<JsonObject> page(List<JsonObject> all, StubServer.Request req) {
        int size = req.param("pageSize") == null ? 10 : Integer.parseInt(req.param("pageSize"));
        int start = req.param("currentPage") == null ? 0 : (Integer.parseInt(req.param("currentPage")) - 1) * size;
        return all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()));
    }

    private static JsonArray list(String joined) {
        JsonArray list = new JsonArray();
        for (String item : joined.split("#")) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return string(a, field) != null && string(a, field).equals(string(b, field));
    }

    private static String string(JsonObject post, String field) {
        return post.has(field) ? post.get(field).getAsString() : null;
    }

    private static String time(JsonObject post) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.get("createTime").getAsLong()));
    }
}
