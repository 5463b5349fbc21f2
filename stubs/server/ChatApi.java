package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.ImStore;

/*
 * Stand-in for the app server's chat-side endpoints: user search, follows and the black list (and
 * what /user/get tells a viewer about them, see relate), my circles, IM teams made by name ("rule"
 * teams, which the server creates and joins people to in the IM, as it would through NetEase's
 * server API), and the appointment records of the chat tab: sign-ups to 同行 posts (/yhpeer,
 * yhType 1) and bookings of 邀约 posts (/yhInvite, yhType 2), kept in each post's list "applies"
 * ({userId, message, telphone, giftId, datetime, status: 0 no answer, 1 agreed, -1 refused,
 * createTime}), their answers, and the lists of my posts, sign-ups and bookings. Posts are the
 * ones ReleaseApi keeps in records("yh"), told apart by "kind".
 */
final class ChatApi {
    static final int NO_USER = 51001;
    static final int NO_POST = 51002;
    static final int NOT_OWNER = 51003;
    static final int NO_APPLY = 51004;
    static final int APPLIED = 51005;

    /** post kinds, by yhType - 1 */
    private static final String[] POSTS = {"yhpeer", "yhInvite"};
    /** MyCricleGroupItemBean's lists and the user field each compares */
    private static final String[][] CIRCLES = {{"fellow", "home"}, {"school", "school"},
            {"profession", "profession"}, {"familyName", "surname"}, {"homeList", "homeRangeBusiness"},
            {"gzList", "gzListBusiness"}, {"hobby", "interest"}, {"skill", "skill"}};

    private final Store store;

    ChatApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        server.route("/im/searchUser", req -> searchUser(req.param("value")));
        server.tokenRoute("/user/attention", req -> link("attention", req, true, "关注成功！"));
        server.tokenRoute("/user/unfollow", req -> link("attention", req, false, "取消关注成功！"));
        server.tokenRoute("/user/addBlacklist", req -> link("blacklist", req, true, "拉黑成功！"));
        server.tokenRoute("/user/relieveBlacklist", req -> link("blacklist", req, false, "取消拉黑成功！"));
        server.tokenRoute("/user/queryCircle", req -> circles(req.user()));
        server.tokenRoute("/im/judgeRuleTeam", req -> judgeRuleTeam(req.userId(), req.param("rule")));
        server.tokenRoute("/im/ruleTeam", req -> ruleTeam(req.user(), req.param("rule")));
        for (final String area : POSTS) {
            server.tokenRoute("/" + area + "/apply", req -> apply(area, req));
            server.tokenRoute("/" + area + "/queryApply", req -> queryApply(area, req));
            server.tokenRoute("/" + area + "/updateApply", req -> updateApply(area, req));
        }
        server.tokenRoute("/userCenter/queryYh", req -> yhlist(req, myPosts(req.userId(), false)));
        server.tokenRoute("/userCenter/queryApplyMy", req -> yhlist(req, myPosts(req.userId(), true)));
        server.tokenRoute("/userCenter/querySubscribeRecord", req -> yhlist(req, appliesToMe(req.userId())));
        server.tokenRoute("/userCenter/queryApply", req -> yhlist(req, myApplies(req.userId(), POSTS[0])));
        server.tokenRoute("/userCenter/querySubscribe", req -> yhlist(req, myApplies(req.userId(), POSTS[1])));
    }

    /**
     * Sets UserDataBean's relation (1 the viewer follows the user, 2 both follow), its from
     * (StaticMethodUtils.getLabelStrByIndex: 0 the viewer's own card, 6 friends, 1 followed, else
     * the shared circle as NearbyApi tells it, -1 none) and user.isblack for a viewer.
     */
    static JsonObject relate(Store store, JsonObject data, String viewer) {
        String user = data.getAsJsonObject("user").get("_id").getAsString();
        int relation = 0;
        if (viewer != null && find(store, "attention", viewer, user) != null) {
            relation = find(store, "attention", user, viewer) != null ? 2 : 1;
        }
        data.addProperty("relation", relation);
        int circle = viewer == null ? 0 : NearbyApi.circle(store.user(viewer), store.user(user));
        data.addProperty("from", viewer == null || viewer.equals(user) ? DynamicApi.FROM_ME
                : relation == 2 ? DynamicApi.FROM_FRIEND : relation == 1 ? DynamicApi.FROM_FOLLOWED
                : circle != 0 ? circle : DynamicApi.FROM_NONE);
        data.getAsJsonObject("user").addProperty("isblack", viewer != null
                && find(store, "blacklist", viewer, user) != null ? 1 : 0);
        return data;
    }

    private Object searchUser(String value) {
        JsonArray list = new JsonArray();
        for (JsonObject user : store.users.values()) {
            if (user.get("nickname").getAsString().contains(value) || user.get("telphone").getAsString().equals(value)) {
                list.add(person(user));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("userList", list);
        return reply;
    }

    /** Adds (or removes) the link from the signed-in user to tarId in the area: attention or blacklist. */
    private Object link(String area, StubServer.Request req, boolean add, String message) {
        String tarId = req.param("tarId");
        if (store.user(tarId) == null) {
            throw new StubServer.Fail(NO_USER, "用户不存在！");
        }
        JsonObject link = find(store, area, req.userId(), tarId);
        if (add && link == null) {
            link = new JsonObject();
            link.addProperty("userId", req.userId());
            link.addProperty("tarId", tarId);
            store.records(area).add(link);
        } else if (!add) {
            store.records(area).remove(link);
        }
        return StubServer.ok(message);
    }

    private static JsonObject find(Store store, String area, String userId, String tarId) {
        for (JsonObject link : store.records(area)) {
            if (link.get("userId").getAsString().equals(userId) && link.get("tarId").getAsString().equals(tarId)) {
                return link;
            }
        }
        return null;
    }

    /** The other users who share a non-empty value (or, for a list, an item) of each circle's field. */
    private Object circles(JsonObject me) {
        JsonObject reply = new JsonObject();
        for (String[] circle : CIRCLES) {
            JsonArray members = new JsonArray();
            for (JsonObject user : store.users.values()) {
                if (user != me && shares(me.get(circle[1]), user.get(circle[1]))) {
                    members.add(person(user));
                }
            }
            reply.add(circle[0], members);
        }
        return reply;
    }

    private static boolean shares(JsonElement mine, JsonElement theirs) {
        if (mine.isJsonArray()) {
            for (JsonElement item : mine.getAsJsonArray()) {
                if (theirs.getAsJsonArray().contains(item)) {
                    return true;
                }
            }
            return false;
        }
        return !mine.getAsString().isEmpty() && mine.equals(theirs);
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("userId", user.get("_id").getAsString());
        person.addProperty("nickname", user.get("nickname").getAsString());
        person.addProperty("headurl", user.get("headurl").getAsString());
        return person;
    }

    /** ifExist: 0 no team of that name, 1 I created it, 2 I am in it, 3 someone else's. */
    private Object judgeRuleTeam(String me, String rule) {
        JsonObject team = ruleTeamNamed(rule);
        JsonObject reply = StubServer.ok("查询成功！");
        reply.addProperty("ifExist", team == null ? 0 : team.get("owner").getAsString().equals(me) ? 1
                : team.getAsJsonArray("members").contains(new JsonPrimitive(me)) ? 2 : 3);
        return reply;
    }

    /** Creates the IM team of that name with me as its owner, or adds me to the one that exists. */
    private Object ruleTeam(JsonObject me, String rule) {
        String id = me.get("_id").getAsString();
        JsonObject team = ruleTeamNamed(rule);
        if (team == null) {
            team = new JsonObject();
            team.addProperty("rule", rule);
            team.addProperty("owner", id);
            team.addProperty("tid", ImStore.get().createTeam(id, rule, me.get("headurl").getAsString(),
                    Collections.<String>emptyList()));
            team.add("members", new JsonArray());
            store.records("ruleTeams").add(team);
        } else {
            ImStore.get().addTeamMember(team.get("tid").getAsString(), id);
            team.getAsJsonArray("members").add(id);
        }
        return StubServer.ok("操作成功！");
    }

    private JsonObject ruleTeamNamed(String rule) {
        for (JsonObject team : store.records("ruleTeams")) {
            if (team.get("rule").getAsString().equals(rule)) {
                return team;
            }
        }
        return null;
    }

    /**
     * A sign-up (同行) or booking (邀约, with its datetime) to the post "id", with a message; a gift
     * with it is paid for from the user's coins.
     */
    private Object apply(String area, StubServer.Request req) {
        JsonObject post = post(area, req.secret("id"));
        if (applyOf(post, req.userId()) != null) {
            throw new StubServer.Fail(APPLIED, "您已经报名过了！");
        }
        if (req.secret("giftId") != null) {
            ReleaseApi.pay(req.user(), req.secret("giftId"));
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", req.userId());
        apply.addProperty("message", req.param("message"));
        apply.addProperty("telphone", req.param("telphone"));
        apply.addProperty("giftId", req.secret("giftId"));
        if (req.param("datetime") != null) {
            apply.addProperty("datetime", req.param("datetime"));
        }
        apply.addProperty("status", 0);
        apply.addProperty("createTime", System.currentTimeMillis());
        applies(post).add(apply);
        return StubServer.ok("报名成功！");
    }

    /** BaoMingBean: the post owner's view of its applicants. */
    private Object queryApply(String area, StubServer.Request req) {
        JsonObject post = ownPost(area, req);
        JsonArray list = new JsonArray();
        for (JsonElement element : applies(post)) {
            JsonObject apply = element.getAsJsonObject();
            JsonObject user = store.user(apply.get("userId").getAsString());
            JsonObject row = person(user);
            row.addProperty("telphone", user.get("telphone").getAsString());
            for (String field : new String[]{"message", "datetime", "createTime", "status"}) {
                row.add(field, apply.get(field));
            }
            row.add("address", address(post));
            row.add("classify", post.get("classify"));
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("apply", page(list, req));
        return reply;
    }

    /** The post owner answers the applicant userId: status 1 agreed, -1 refused. */
    private Object updateApply(String area, StubServer.Request req) {
        JsonObject apply = applyOf(ownPost(area, req), req.param("userId"));
        if (apply == null) {
            throw new StubServer.Fail(NO_APPLY, "该用户没有报名！");
        }
        apply.addProperty("status", Integer.parseInt(req.param("status")));
        return StubServer.ok("操作成功！");
    }

    private JsonObject post(String area, String id) {
        for (JsonObject post : posts()) {
            if (post.get("kind").getAsString().equals(area) && post.get("_id").getAsString().equals(id)) {
                return post;
            }
        }
        throw new StubServer.Fail(NO_POST, "该约会不存在！");
    }

    private JsonObject ownPost(String area, StubServer.Request req) {
        JsonObject post = post(area, req.param("id"));
        if (!post.get("userId").getAsString().equals(req.userId())) {
            throw new StubServer.Fail(NOT_OWNER, "这不是您发布的约会！");
        }
        return post;
    }

    private static JsonObject applyOf(JsonObject post, String userId) {
        for (JsonElement apply : applies(post)) {
            if (apply.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return apply.getAsJsonObject();
            }
        }
        return null;
    }

    /** My posts, newest first (only those with applicants when applied), as their list rows. */
    private List<JsonObject> myPosts(String me, boolean applied) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : posts()) {
            int applies = applies(post).size();
            if (post.get("userId").getAsString().equals(me) && (!applied || applies > 0)) {
                JsonObject row = post.deepCopy();
                row.remove("applies");
                row.addProperty("yhType", yhType(post));
                row.add("address", address(post));
                row.addProperty("applyNum", applies);
                row.addProperty("commentNum", post.has("comment") ? post.getAsJsonArray("comment").size() : 0);
                rows.add(row);
            }
        }
        return rows;
    }

    /** Each sign-up or booking to my posts: the applicant, what they wrote, and the post (its _id). */
    private List<JsonObject> appliesToMe(String me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : posts()) {
            if (post.get("userId").getAsString().equals(me)) {
                for (JsonElement element : applies(post)) {
                    JsonObject apply = element.getAsJsonObject();
                    JsonObject row = row(post, store.user(apply.get("userId").getAsString()), apply);
                    row.add("describe", apply.get("message"));
                    if (apply.has("datetime")) {
                        row.add("datetime", apply.get("datetime"));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** My sign-ups (area yhpeer) or bookings (yhInvite): the post, its owner, and the answer (applyStatus). */
    private List<JsonObject> myApplies(String me, String area) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : posts()) {
            JsonObject apply = applyOf(post, me);
            if (apply != null && post.get("kind").getAsString().equals(area)) {
                JsonObject row = row(post, store.user(post.get("userId").getAsString()), apply);
                row.add("describe", post.get("describe"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject row(JsonObject post, JsonObject user, JsonObject apply) {
        JsonObject row = person(user);
        for (String field : new String[]{"_id", "type", "topic", "datetime", "start", "end", "classify"}) {
            if (post.has(field)) {
                row.add(field, post.get(field));
            }
        }
        row.addProperty("yhType", yhType(post));
        row.add("address", address(post));
        row.add("applyStatus", apply.get("status"));
        row.add("createTime", apply.get("createTime"));
        return row;
    }

    /** Every 同行 and 邀约 post, newest first. */
    private List<JsonObject> posts() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject post : store.records("yh")) {
            if (yhType(post) > 0) {
                all.add(post);
            }
        }
        Collections.sort(all, (a, b) -> b.get("_id").getAsString().compareTo(a.get("_id").getAsString()));
        return all;
    }

    /** 1 同行, 2 邀约, 0 another kind. */
    private static int yhType(JsonObject post) {
        return Arrays.asList(POSTS).indexOf(post.get("kind").getAsString()) + 1;
    }

    /** The place a post names: an activity's address, else the place it was posted from. */
    private static JsonElement address(JsonObject post) {
        return post.has("address") ? post.get("address") : post.get("postAddress");
    }

    private static JsonArray applies(JsonObject post) {
        if (!post.has("applies")) {
            post.add("applies", new JsonArray());
        }
        return post.getAsJsonArray("applies");
    }

    private static Object yhlist(StubServer.Request req, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("yhlist", page(list, req));
        return reply;
    }

    private static JsonArray page(JsonArray list, StubServer.Request req) {
        int size = Integer.parseInt(req.param("pageSize"));
        int start = (Integer.parseInt(req.param("currentPage")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + size); i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
