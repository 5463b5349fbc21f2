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
 * Stand-in for the app server's 约会 endpoints: publishing, listing and liking business square
 * messages (/plaza) and topics (/topic); the emotion square that mixes 同行, 邀约 and the 叮当
 * requests posted to it (/plaza/queryPlaza); the list of 叮当 requests (/yhInvite/queryYHDd); and
 * each post's details, comments and deletion (/<area>/get, queryComment, addComment,
 * deleteComment, delete).
 *
 * Square messages and topics are kept in records("plaza") and records("topic"), newest first, as
 * the params their form sent (imgUrls as the list imgUrl) plus _id, userId, createTime, likes (user
 * ids) and comment. The other posts are ReleaseApi's (records("yh"), told apart by kind) and the
 * 叮当 requests NearbyApi's (records("ddFind"), shown as yhInvite posts: tag is their topic,
 * message their describe). A post's comments are kept in its list "comment": _id, yhId, userId,
 * byUserId, commentText, createTime. The viewer's sign-up (applyStatus) is read from the post's
 * "applies" that ChatApi keeps, the poster's name, avatar, sex, age and verifications from the user.
 */
final class RihuiApi {
    static final int NOT_FOUND = 60101;
    static final int NOT_YOURS = 60102;
    static final int LIKED = 60103;

    /** areas whose posts have details, comments and deletion under /area/... */
    private static final String[] AREAS = {"plaza", "topic", "yhpeer", "yhInvite", "goods", "partJob", "business"};

    private final Store store;

    RihuiApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        for (String area : AREAS) {
            server.route("/" + area + "/get", req -> detail(area, req));
            server.route("/" + area + "/queryComment", req -> {
                JsonObject reply = new JsonObject();
                reply.add("comment", comments(post(area, req.param("id")), req));
                return reply;
            });
            server.tokenRoute("/" + area + "/addComment", req -> addComment(area, req));
            server.tokenRoute("/" + area + "/deleteComment", req -> deleteComment(area, req));
            server.tokenRoute("/" + area + "/delete", req -> {
                JsonObject post = own(post(area, req.param("id")), req);
                for (String list : new String[]{"plaza", "topic", "yh", "ddFind"}) {
                    store.records(list).remove(post);
                }
                return StubServer.ok("删除成功！");
            });
        }
        for (String area : new String[]{"plaza", "topic"}) {
            server.tokenRoute("/" + area + "/create", req -> create(area, req));
            server.tokenRoute("/" + area + "/addLike", req -> like(area, req));
        }
        server.route("/plaza/query", req -> plazaList(req, null));
        server.route("/plaza/queryByUserId", req -> plazaList(req, req.param("userId")));
        server.route("/topic/query", req -> topicList(req, null));
        server.route("/topic/queryByUserId", req -> topicList(req, req.param("userId")));
        server.route("/plaza/queryPlaza", this::emotionList);
        server.route("/yhInvite/queryYHDd", this::dingDangList);
    }

    private Object create(String area, StubServer.Request req) {
        JsonObject post = new JsonObject();
        post.addProperty("_id", store.newId());
        post.addProperty("userId", req.userId());
        post.add("imgUrl", new JsonArray());
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            if (param.getKey().equals("imgUrls")) {
                for (String url : param.getValue().split("#")) {
                    post.getAsJsonArray("imgUrl").add(url);
                }
            } else if (param.getKey().equals("ifAnonymity")) {
                post.addProperty("ifAnonymity", Integer.parseInt(param.getValue()));
            } else if (!param.getKey().equals("token")) {
                post.addProperty(param.getKey(), param.getValue());
            }
        }
        post.addProperty("createTime", System.currentTimeMillis());
        post.add("likes", new JsonArray());
        post.add("comment", new JsonArray());
        store.records(area).add(0, post);
        return StubServer.ok("发布成功！");
    }

    /** A post as its details screen reads it, with the first page of comments. */
    private Object detail(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("id"));
        post.addProperty("pageView", post.has("pageView") ? post.get("pageView").getAsInt() + 1 : 1);
        String viewer = req.param("userId");
        JsonObject reply = poster(post, viewer);
        for (Map.Entry<String, JsonElement> field : post.deepCopy().entrySet()) {
            reply.add(field.getKey(), field.getValue());
        }
        if (area.equals("yhInvite") && !post.has("kind")) {
            reply.add("topic", post.get("tag"));
            reply.add("describe", post.get("message"));
        }
        JsonArray likes = post.has("likes") ? post.getAsJsonArray("likes") : new JsonArray();
        reply.addProperty("ifLike", contains(likes, viewer) ? 1 : 0);
        reply.addProperty("likeNum", likes.size());
        reply.addProperty("commentNum", comment(post).size());
        JsonObject userInfo = new JsonObject();
        userInfo.add("charmValue", store.user(post.get("userId").getAsString()).get("charmValue"));
        userInfo.addProperty("applyStatus", -2);
        for (JsonElement apply : post.has("applies") ? post.getAsJsonArray("applies") : new JsonArray()) {
            if (apply.getAsJsonObject().get("userId").getAsString().equals(viewer)) {
                userInfo.add("applyStatus", apply.getAsJsonObject().get("status"));
            }
        }
        userInfo.addProperty("yhStatus", post.has("yhStatus") ? post.get("yhStatus").getAsInt() : 0);
        reply.add("userInfo", userInfo);
        reply.add("comment", comments(post, req));
        reply.remove("likes");
        reply.remove("applies");
        return reply;
    }

    /** A page of a post's comments, newest first; byNickname names the one replied to, unless the poster. */
    private JsonArray comments(JsonObject post, StubServer.Request req) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement comment : comment(post)) {
            all.add(0, comment.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        for (JsonObject comment : page(all, req)) {
            JsonObject author = store.user(comment.get("userId").getAsString());
            JsonObject item = comment.deepCopy();
            item.add("nickname", author.get("nickname"));
            item.add("headurl", author.get("headurl"));
            JsonObject replied = store.user(comment.get("byUserId").getAsString());
            if (replied != null && !replied.get("_id").equals(post.get("userId"))) {
                item.add("byNickname", replied.get("nickname"));
            }
            page.add(item);
        }
        return page;
    }

    private Object addComment(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("yhId"));
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", store.newId());
        comment.add("yhId", post.get("_id"));
        comment.addProperty("userId", req.userId());
        comment.addProperty("byUserId", req.param("byUserId"));
        comment.addProperty("commentText", req.param("commentText"));
        comment.addProperty("createTime", System.currentTimeMillis());
        comment(post).add(comment);
        return StubServer.ok("评论成功！");
    }

    /** The poster may delete any comment of the post, others only their own. */
    private Object deleteComment(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("yhId"));
        JsonArray comments = comment(post);
        for (int i = 0; i < comments.size(); i++) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            if (comment.get("_id").getAsString().equals(req.param("id"))) {
                if (!comment.get("userId").getAsString().equals(req.userId())) {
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
            throw new StubServer.Fail(LIKED, "已点赞！");
        }
        likes.add(req.userId());
        return StubServer.ok("点赞成功！");
    }

    /** SquareBean: the square's messages (or one user's), and the newest topic for the banner. */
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
     * EmotionSquareBean: 同行 (type 1, on the way asked for; "0" is any way), 邀约 (type 2) and the
     * 叮当 requests posted to the square (type 3), newest first, under the filter's conditions;
     * overDdnew: every 叮当 request.
     */
    private Object emotionList(StubServer.Request req) {
        List<JsonObject> all = new ArrayList<>(store.records("ddFind"));
        for (JsonObject post : store.records("yh")) {
            if (post.get("kind").getAsString().equals("yhpeer")
                    || (post.get("kind").getAsString().equals("yhInvite") && post.has("type") && post.get("type").getAsInt() == 3)) {
                all.add(post);
            }
        }
        all.sort((a, b) -> b.get("_id").getAsString().compareTo(a.get("_id").getAsString()));
        String way = req.param("way");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : all) {
            int type = emotionType(post);
            if ((type == 1 ? "0".equals(way) || string(post, "way").contains(way) : type == 2 || post.get("ifPlaza").getAsInt() == 1)
                    && matches(post, req) && (req.param("annexationGift") == null || hasGift(post))
                    && (req.param("start") == null || req.param("start").equals(string(post, "start")))
                    && (req.param("ranges") == null || (post.has("range") && contains(post.getAsJsonArray("range"), req.param("ranges"))))) {
                posts.add(post);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : page(posts, req)) {
            JsonObject item = poster(post, req.param("userId"));
            item.addProperty("type", emotionType(post));
            for (String field : new String[]{"_id", "ifAnonymity", "datetime", "start", "end", "obj", "range", "describe", "topic"}) {
                item.add(field, post.get(field));
            }
            item.addProperty("way", string(post, "way"));
            if (emotionType(post) == 3) {
                item.add("topic", post.get("tag"));
                item.add("describe", post.get("message"));
            } else if (hasGift(post)) {
                item.add("giftUrl", post.getAsJsonObject("annexationGift").get("imgurl"));
            }
            if (post.has("imgUrl") && post.getAsJsonArray("imgUrl").size() != 0) {
                item.add("firstImage", post.getAsJsonArray("imgUrl").get(0));
            }
            list.add(item);
        }
        JsonArray overDdnew = new JsonArray();
        for (JsonObject request : all) {
            if (emotionType(request) == 3) {
                JsonObject item = new JsonObject();
                item.add("nickname", poster(request, null).get(request.get("ifAnonymity").getAsInt() == 1 ? "anonymity" : "nickname"));
                item.add("topic", request.get("tag"));
                overDdnew.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("emotionList", list);
        reply.add("overDdnew", overDdnew);
        return reply;
    }

    /** 1 同行, 2 邀约, 3 叮当 */
    private static int emotionType(JsonObject post) {
        return !post.has("kind") ? 3 : post.get("kind").getAsString().equals("yhpeer") ? 1 : 2;
    }

    /** DingDangListBean: the 叮当 requests under the filter, newest first or (sort 2) nearest first. */
    private Object dingDangList(StubServer.Request req) {
        List<JsonObject> requests = new ArrayList<>();
        for (JsonObject request : store.records("ddFind")) {
            if (matches(request, req)) {
                requests.add(0, request);
            }
        }
        if ("2".equals(req.param("sort")) && req.param("longitude") != null && req.param("latitude") != null) {
            double lng = Double.parseDouble(req.param("longitude"));
            double lat = Double.parseDouble(req.param("latitude"));
            requests.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject request : page(requests, req)) {
            JsonObject item = poster(request, null);
            item.add("_id", request.get("_id"));
            item.add("ifAnonymity", request.get("ifAnonymity"));
            item.add("topic", request.get("tag"));
            item.add("describe", request.get("message"));
            item.addProperty("formatCreateTime", time(request));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("yhlist", list);
        return reply;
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

    /** The poster's fields as the lists and details read them; from: 0 the viewer, 1 followed by him. */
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
        int from = DynamicApi.FROM_NONE;
        for (JsonObject link : store.records("attention")) {
            if (link.get("userId").getAsString().equals(viewer) && link.get("tarId").equals(user.get("_id"))) {
                from = DynamicApi.FROM_FOLLOWED;
            }
        }
        item.addProperty("from", user.get("_id").getAsString().equals(viewer) ? DynamicApi.FROM_ME : from);
        return item;
    }

    /** The post of the area with the id; a yhInvite id may also be a 叮当 request's. */
    private JsonObject post(String area, String id) {
        List<JsonObject> posts = new ArrayList<>(store.records(area.equals("plaza") || area.equals("topic") ? area : "yh"));
        if (area.equals("yhInvite")) {
            posts.addAll(store.records("ddFind"));
        }
        for (JsonObject post : posts) {
            if (post.get("_id").getAsString().equals(id) && (!post.has("kind") || post.get("kind").getAsString().equals(area))) {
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

    private static boolean hasGift(JsonObject post) {
        return post.has("annexationGift") && post.get("annexationGift").isJsonObject();
    }

    private static JsonArray comment(JsonObject post) {
        if (!post.has("comment")) {
            post.add("comment", new JsonArray());
        }
        return post.getAsJsonArray("comment");
    }

    private static List<JsonObject> page(List<JsonObject> all, StubServer.Request req) {
        int size = req.param("pageSize") == null ? 10 : Integer.parseInt(req.param("pageSize"));
        int start = req.param("currentPage") == null ? 0 : (Integer.parseInt(req.param("currentPage")) - 1) * size;
        return all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()));
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject post, String field) {
        return post.has(field) ? post.get(field).getAsString() : "";
    }

    private static String time(JsonObject post) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.get("createTime").getAsLong()));
    }
}
