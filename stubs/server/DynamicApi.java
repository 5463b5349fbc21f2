/*
 * Registers handlers that read and change JSON records held in the shared Store. New posts go to
 * the front of the "dynamic" list, each with likes, disdains, plays and comments arrays that later
 * calls append to or remove from. The feed and relevant handlers build one row per post or
 * comment, then page slices them by the 1-based currentPage and pageSize. A missing post or
 * comment, or an action the caller may not take, throws StubServer.Fail with one of the 6000x
 * codes.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImStore;

/*
 * Stand-in for the app server's circle endpoints: posts (text, pictures, a video or a link) with
 * their likes, dislikes, tips and comments, the circle and video feeds (which follow ChatApi's
 * follows and blocks), a post's details, reports, the user's classify tags, feedback, and what is
 * new about the user's posts. A comment on someone's post is pushed to its author through the IM as
 * the custom notification with classify 8 that raises the app's "dynamicCount".
 */
final class DynamicApi {
    static final int NO_POST = 60001;
    static final int NOT_YOURS = 60002;
    static final int NO_COINS = 60003;
    static final int DONE_BEFORE = 60004;
    static final int NO_CLASSIFY = 60005;
    /** the tag that makes a PublicDynamicUrl post a feedback instead of a circle post */
    private static final String FEEDBACK = "意见反馈";
    /** StaticMethodUtils.getLabelStrByIndex: 0 我自己, 1 来自关注, 6 好友; others 暂无关系 */
    static final int FROM_ME = 0;
    static final int FROM_FOLLOWED = 1;
    static final int FROM_FRIEND = 6;
    static final int FROM_NONE = -1;
    /** the profile fields of the work, life, school and hometown circles, which the circle filter compares */
    private static final String[] CIRCLES = {"gzListBusiness", "homeRangeBusiness", "school", "home"};
    /** the custom notification's classify for news about the user's posts (MainActivity) */
    private static final int CLASSIFY_DYNAMIC = 8;
    /** GetNewRelativeMeUrl's type for the posts of the circle */
    private static final String RELEVANT_DYNAMIC = "3";

    private final Store store;

    DynamicApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        server.tokenRoute("/dynamic/create", req -> create(req));
        server.tokenRoute("/dynamic/queryCircle", req -> page(feed(req.userId(), req.param("from"), null, null), req));
        server.route("/dynamic/queryVideo", req -> page(feed(req.param("userId"), null, req.param("classify"),
                req.param("sort")), req));
        server.route("/dynamic/get", req -> details(post(req.param("id")), req.param("userId"),
                Integer.parseInt(req.param("currentPage")), Integer.parseInt(req.param("pageSize"))));
        server.tokenRoute("/dynamic/addComment", req -> addComment(req));
        server.tokenRoute("/dynamic/deleteComment", req -> deleteComment(req.userId(), post(req.param("yhId")),
                req.param("id")));
        server.tokenRoute("/dynamic/addLike", req -> toggle(req.userId(), req.param("targetId"), "likes", "ifLike"));
        server.tokenRoute("/dynamic/addDisdain", req -> toggle(req.userId(), req.param("targetId"), "disdains",
                "ifDisdain"));
        server.tokenRoute("/dynamic/playDynamic", req -> play(req.userId(), post(req.secret("dynamicId")),
                Integer.parseInt(req.secret("value"))));
        server.tokenRoute("/dynamic/delete", req -> delete(req.userId(), req.param("id")));
        server.tokenRoute("/inform/create", req -> {
            store.records("inform").add(record(req, "targetId", "reason", "topic", "type"));
            return StubServer.ok("举报成功！");
        });
        server.tokenRoute("/classify/create", req -> createClassify(req.userId(), req.param("name")));
        server.route("/classify/query", req -> classifies(req.param("userId")));
        server.tokenRoute("/classify/update", req -> updateClassify(req.userId(), req.param("oldName"),
                req.param("newName")));
        server.tokenRoute("/userCenter/queryRelevant", req -> relevant(req));
    }

    private Object create(StubServer.Request req) {
        if (FEEDBACK.equals(req.param("tag"))) {
            store.records("feedback").add(record(req, "content", "imgUrls", "model"));
            return StubServer.ok("发布成功！");
        }
        JsonObject post = record(req, "content", "postAddress", "classify", "tag", "videoUrl", "videoCoverUrl",
                "httpUrl", "httpTitle", "targetUserId");
        post.addProperty("_id", store.newId());
        post.addProperty("ifVideo", req.param("ifVideo") == null ? 0 : Integer.parseInt(req.param("ifVideo")));
        for (String number : new String[]{"longitude", "latitude", "width", "height"}) {
            post.addProperty(number, req.param(number) == null ? 0 : Double.parseDouble(req.param(number)));
        }
        post.add("imgUrl", split(req.param("imgUrls")));
        post.addProperty("createTime", System.currentTimeMillis());
        for (String list : new String[]{"likes", "disdains", "plays", "comments"}) {
            post.add(list, new JsonArray());
        }
        store.records("dynamic").add(0, post);
        return StubServer.ok("发布成功！");
    }

    /** A record of the sender's userId and the params named that were sent. */
    private static JsonObject record(StubServer.Request req, String... params) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", req.userId());
        for (String name : params) {
            if (req.param(name) != null) {
                record.addProperty(name, req.param(name));
            }
        }
        return record;
    }

    private static JsonArray split(String joined) {
        JsonArray list = new JsonArray();
        if (joined != null && !joined.isEmpty()) {
            for (String item : joined.split("#")) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Posts, newest first, as the viewer sees them: none by users the viewer blocked. The circle
     * (from given) narrows to other users who share one of the viewer's circles (from 0), followed
     * users (from 1) or friends, who follow each other (from 6);
     * the video feed holds the posts with a video, of one classify if given, the most liked first
     * for sort 2.
     */
    private List<JsonObject> feed(String viewer, String from, String classify, String sort) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : store.records("dynamic")) {
            String author = post.get("userId").getAsString();
            int relation = relation(viewer, author);
            boolean show;
            if (from == null) {
                show = post.has("videoUrl") && (classify == null || classify.equals(string(post, "classify")));
            } else if ("0".equals(from)) {
                show = !author.equals(viewer) && inCircle(store.user(viewer), store.user(author));
            } else if ("1".equals(from)) {
                show = relation == FROM_FOLLOWED || relation == FROM_FRIEND;
            } else if ("6".equals(from)) {
                show = relation == FROM_FRIEND;
            } else {
                show = true;
            }
            if (show && (viewer == null || !related("blacklist", viewer, author))) {
                posts.add(row(post, viewer, relation));
            }
        }
        if ("2".equals(sort)) {
            posts.sort((a, b) -> b.get("likeNum").getAsInt() - a.get("likeNum").getAsInt());
        }
        return posts;
    }

    private static JsonObject page(List<JsonObject> rows, StubServer.Request req) {
        int size = Integer.parseInt(req.param("pageSize"));
        int start = (Integer.parseInt(req.param("currentPage")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = start; i >= 0 && i < rows.size() && i < start + size; i++) {
            list.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("dynamicList", list);
        return reply;
    }

    /** DynamicBean.DynamicListBean */
    private JsonObject row(JsonObject post, String viewer, int relation) {
        JsonObject row = author(post, "sex", "age");
        row.addProperty("from", relation);
        for (String field : new String[]{"content", "postAddress", "httpUrl", "httpTitle", "videoCoverUrl", "tag",
                "classify"}) {
            row.addProperty(field, string(post, field));
        }
        row.addProperty("ifLike", contains(post.getAsJsonArray("likes"), viewer) ? 1 : 0);
        row.addProperty("likeNum", post.getAsJsonArray("likes").size());
        row.addProperty("commentNum", post.getAsJsonArray("comments").size());
        row.addProperty("playNum", post.getAsJsonArray("plays").size());
        row.addProperty("formatCreateTime", format(post.get("createTime").getAsLong()));
        row.add("imgUrl", post.get("imgUrl"));
        row.add("width", post.get("width"));
        row.add("height", post.get("height"));
        return row;
    }

    /** The post's _id and userId with its author's nickname, headurl and the user fields named. */
    private JsonObject author(JsonObject post, String... fields) {
        JsonObject user = store.user(post.get("userId").getAsString());
        JsonObject out = new JsonObject();
        out.add("_id", post.get("_id"));
        out.add("userId", post.get("userId"));
        out.add("nickname", user.get("nickname"));
        out.add("headurl", user.get("headurl"));
        for (String field : fields) {
            out.add(field, user.get(field));
        }
        out.add("videoAuth", user.getAsJsonObject("videoAuth").get("status"));
        out.add("idCardAuth", user.getAsJsonObject("idCardAuth").get("status"));
        return out;
    }

    /** DynamicDetailsBean: the post with its tips, likes and one page of its comments. */
    private JsonObject details(JsonObject post, String viewer, int currentPage, int pageSize) {
        JsonObject details = author(post, "sex", "age");
        details.add("vipStatus", store.user(post.get("userId").getAsString()).getAsJsonObject("vipInfo").get("vipStatus"));
        for (String field : new String[]{"content", "postAddress", "videoCoverUrl", "videoUrl", "tag"}) {
            details.addProperty(field, string(post, field));
        }
        details.add("createTime", post.get("createTime"));
        details.add("imgUrl", post.get("imgUrl"));
        details.addProperty("ifLike", contains(post.getAsJsonArray("likes"), viewer) ? 1 : 0);
        details.addProperty("likeNum", post.getAsJsonArray("likes").size());
        details.addProperty("ifDisdain", contains(post.getAsJsonArray("disdains"), viewer) ? 1 : 0);
        details.addProperty("disdainNum", post.getAsJsonArray("disdains").size());
        details.addProperty("commentNum", post.getAsJsonArray("comments").size());
        JsonArray plays = new JsonArray();
        for (JsonElement element : newestFirst(post.getAsJsonArray("plays"))) {
            JsonObject play = element.getAsJsonObject().deepCopy();
            play.add("headurl", store.user(play.get("userId").getAsString()).get("headurl"));
            plays.add(play);
        }
        details.add("play", plays);
        JsonArray likes = new JsonArray();
        for (JsonElement userId : newestFirst(post.getAsJsonArray("likes"))) {
            JsonObject like = new JsonObject();
            like.add("userId", userId);
            like.add("headurl", store.user(userId.getAsString()).get("headurl"));
            likes.add(like);
        }
        details.add("like", likes);
        JsonArray comments = new JsonArray();
        List<JsonElement> all = newestFirst(post.getAsJsonArray("comments"));
        for (int i = (currentPage - 1) * pageSize; i >= 0 && i < all.size() && i < currentPage * pageSize; i++) {
            comments.add(comment(all.get(i).getAsJsonObject()));
        }
        details.add("comment", comments);
        return details;
    }

    /** CommentBean.CommentBeanItem: the comment with its writer's name and picture. */
    private JsonObject comment(JsonObject stored) {
        JsonObject comment = stored.deepCopy();
        JsonObject writer = store.user(stored.get("userId").getAsString());
        comment.add("nickname", writer.get("nickname"));
        comment.add("headurl", writer.get("headurl"));
        return comment;
    }

    /**
     * A comment (yhId the post): one to the author is a plain comment; one to another user (byUserId)
     * is a reply shown as "@nickname:". The author hears of others' comments through the IM.
     */
    private Object addComment(StubServer.Request req) {
        JsonObject post = post(req.param("yhId"));
        String author = post.get("userId").getAsString();
        JsonObject comment = record(req, "yhId", "byUserId", "commentText", "model");
        JsonObject addressee = store.user(req.param("byUserId"));
        comment.addProperty("byNickname", addressee == null || author.equals(req.param("byUserId")) ? ""
                : addressee.get("nickname").getAsString());
        comment.addProperty("_id", store.newId());
        comment.addProperty("createTime", System.currentTimeMillis());
        comment.add("imgUrl", split(req.param("imgUrls")));
        post.getAsJsonArray("comments").add(comment);
        if (!author.equals(req.userId())) {
            Map<String, Object> payload = new HashMap<>();
            payload.put("type", CLASSIFY_DYNAMIC);
            payload.put("classify", CLASSIFY_DYNAMIC);
            ImStore.get().deliverCustomNotification(author, req.userId(), req.param("commentText"), payload);
        }
        return StubServer.ok("评论成功！");
    }

    private Object deleteComment(String userId, JsonObject post, String commentId) {
        for (Iterator<JsonElement> it = post.getAsJsonArray("comments").iterator(); it.hasNext(); ) {
            JsonObject comment = it.next().getAsJsonObject();
            if (comment.get("_id").getAsString().equals(commentId)) {
                if (!userId.equals(comment.get("userId").getAsString()) && !userId.equals(post.get("userId").getAsString())) {
                    throw new StubServer.Fail(NOT_YOURS, "只能删除自己的评论！");
                }
                it.remove();
                return StubServer.ok("删除成功！");
            }
        }
        throw new StubServer.Fail(NO_POST, "评论不存在！");
    }

    /** Likes or dislikes the post, or takes the like or dislike back: replies the new state as flag. */
    private Object toggle(String userId, String postId, String list, String flag) {
        JsonArray users = post(postId).getAsJsonArray(list);
        boolean had = contains(users, userId);
        if (had) {
            users.remove(indexOf(users, userId));
        } else {
            users.add(userId);
        }
        JsonObject reply = StubServer.ok(had ? "已取消！" : "操作成功！");
        reply.addProperty(flag, had ? 0 : 1);
        return reply;
    }

    /** Tips the post's author value coins of the tipper's. */
    private Object play(String userId, JsonObject post, int value) {
        JsonObject tipper = store.user(userId);
        if (tipper.get("values").getAsInt() < value) {
            throw new StubServer.Fail(NO_COINS, "金币不足，请及时充值！");
        }
        JsonObject author = store.user(post.get("userId").getAsString());
        tipper.addProperty("values", tipper.get("values").getAsInt() - value);
        author.addProperty("values", author.get("values").getAsInt() + value);
        JsonObject play = new JsonObject();
        play.addProperty("userId", userId);
        play.addProperty("value", String.valueOf(value));
        post.getAsJsonArray("plays").add(play);
        return StubServer.ok("打赏成功！");
    }

    /** Deletes the user's own post, or a comment of theirs (the hot-topic screen sends a comment's id). */
    private Object delete(String userId, String id) {
        for (JsonObject post : store.records("dynamic")) {
            if (post.get("_id").getAsString().equals(id)) {
                if (!userId.equals(post.get("userId").getAsString())) {
                    throw new StubServer.Fail(NOT_YOURS, "只能删除自己的动态！");
                }
                store.records("dynamic").remove(post);
                return StubServer.ok("删除成功！");
            }
            for (JsonElement comment : post.getAsJsonArray("comments")) {
                if (comment.getAsJsonObject().get("_id").getAsString().equals(id)) {
                    return deleteComment(userId, post, id);
                }
            }
        }
        throw new StubServer.Fail(NO_POST, "动态不存在！");
    }

    /** Whether userId follows (area "attention") or blocked ("blacklist") tarId, as ChatApi keeps them. */
    private boolean related(String area, String userId, String tarId) {
        for (JsonObject relation : store.records(area)) {
            if (relation.get("userId").getAsString().equals(userId) && relation.get("tarId").getAsString().equals(tarId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the users share a work, life, school or hometown circle. */
    private static boolean inCircle(JsonObject a, JsonObject b) {
        for (String field : CIRCLES) {
            if (!string(a, field).isEmpty() && string(a, field).equals(string(b, field))) {
                return true;
            }
        }
        return false;
    }

    private int relation(String viewer, String author) {
        if (author.equals(viewer)) {
            return FROM_ME;
        }
        if (viewer == null || !related("attention", viewer, author)) {
            return FROM_NONE;
        }
        return related("attention", author, viewer) ? FROM_FRIEND : FROM_FOLLOWED;
    }

    private Object createClassify(String userId, String name) {
        if (classify(userId, name) != null) {
            throw new StubServer.Fail(DONE_BEFORE, "该分类已存在！");
        }
        JsonObject classify = new JsonObject();
        classify.addProperty("name", name);
        classify.addProperty("userId", userId);
        store.records("classify").add(classify);
        return StubServer.ok("添加成功！");
    }

    /** DynamicTypeBeanTemp */
    private Object classifies(String userId) {
        JsonArray data = new JsonArray();
        for (JsonObject classify : store.records("classify")) {
            if (classify.get("userId").getAsString().equals(userId)) {
                data.add(classify);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private Object updateClassify(String userId, String oldName, String newName) {
        JsonObject classify = classify(userId, oldName);
        if (classify == null) {
            throw new StubServer.Fail(NO_CLASSIFY, "分类不存在！");
        }
        classify.addProperty("name", newName);
        return StubServer.ok("修改成功！");
    }

    private JsonObject classify(String userId, String name) {
        for (JsonObject classify : store.records("classify")) {
            if (classify.get("userId").getAsString().equals(userId) && classify.get("name").getAsString().equals(name)) {
                return classify;
            }
        }
        return null;
    }

    /** UnReadDynamicBean: others' comments on the user's posts, newest first (type 3). */
    private Object relevant(StubServer.Request req) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject post : store.records("dynamic")) {
            if (RELEVANT_DYNAMIC.equals(req.param("type")) && post.get("userId").getAsString().equals(req.userId())) {
                for (JsonElement comment : post.getAsJsonArray("comments")) {
                    if (!comment.getAsJsonObject().get("userId").getAsString().equals(req.userId())) {
                        comments.add(comment.getAsJsonObject());
                    }
                }
            }
        }
        comments.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : comments) {
            JsonObject writer = store.user(comment.get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.add("headurl", writer.get("headurl"));
            row.add("nickname", writer.get("nickname"));
            row.add("content", comment.get("commentText"));
            row.addProperty("formatCreateTime", format(comment.get("createTime").getAsLong()));
            row.add("targetId", comment.get("yhId"));
            row.addProperty("msgType", Integer.parseInt(RELEVANT_DYNAMIC));
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("relevantList", page(rows, req).get("dynamicList"));
        return reply;
    }

    private JsonObject post(String id) {
        for (JsonObject post : store.records("dynamic")) {
            if (post.get("_id").getAsString().equals(id)) {
                return post;
            }
        }
        throw new StubServer.Fail(NO_POST, "动态不存在！");
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : "";
    }

    private static boolean contains(JsonArray array, String value) {
        return value != null && indexOf(array, value) >= 0;
    }

    private static int indexOf(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** The lists of a post are kept in the order of their adding. */
    private static List<JsonElement> newestFirst(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(0, element);
        }
        return list;
    }
}
