package stubs.server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImStore;

/*
 * Stand-in for the app server's user endpoints (URLUtils): verification codes, registration,
 * login and logout, password recovery, a user's data (the UserDataBean shape), profile updates,
 * location, invitation code, video and ID-card verification, recommended friends, inviting phone
 * contacts, and the app version on offer. The server can't send SMS, so it writes each message to
 * its log (System.out) as an SMS gateway would send it.
 */
final class UserApi {
    static final int NOT_REGISTERED = 50001;
    static final int WRONG_PASSWORD = 50002;
    static final int WRONG_CODE = 50003;
    static final int REGISTERED = 50004;
    static final int NO_USER = 50005;
    static final int INVITATION = 50006;
    static final int NO_VERSION = 50007;
    /** a verification's status while it waits for review (1 passed, -1 refused), as the profile reads it */
    static final int UNDER_REVIEW = 0;

    /** profile fields kept as the strings sent */
    private static final Set<String> STRINGS = new LinkedHashSet<>(Arrays.asList("nickname", "anonymity", "headurl",
            "spaceBackImg", "sex", "age", "province", "city", "area", "rangeBusiness", "gzListProvince",
            "gzListCity", "gzListArea", "gzListBusiness", "homeRangeProvince", "homeRangeCity", "homeRangeArea",
            "homeRangeBusiness", "metroTrackStart", "metroTrackEnd", "busRouteStart", "busRouteEnd", "profession",
            "relationship", "skill", "studySkill", "weight", "height", "income", "constellation", "blood",
            "yearOfBirth", "manifesto", "school", "middleSchool", "home", "surname"));
    /** profile fields kept as numbers */
    private static final Set<String> INTS = new LinkedHashSet<>(Arrays.asList("type", "onLineState", "trafficCircle",
            "findTag", "ifHouse", "ifCar", "exclusiveEncrypt", "circleEncrypt"));
    /** '#'-joined params and the list fields they fill */
    private static final Map<String, String> LISTS = new LinkedHashMap<>();
    /** the update time each group of profile fields sets when changed */
    private static final Map<String, List<String>> UPDATE_TIMES = new LinkedHashMap<>();

    static {
        LISTS.put("individualitys", "individuality");
        LISTS.put("ideals", "ideal");
        LISTS.put("interests", "interest");
        UPDATE_TIMES.put("specialUpdateTime", Arrays.asList("profession", "relationship", "findTag", "interests",
                "skill", "studySkill"));
        UPDATE_TIMES.put("generalUpdateTime", Arrays.asList("school", "home", "surname", "middleSchool"));
        UPDATE_TIMES.put("secretUpdateTime", Arrays.asList("gzListProvince", "gzListCity", "gzListArea",
                "gzListBusiness", "area", "rangeBusiness", "homeRangeProvince", "homeRangeCity", "homeRangeArea",
                "homeRangeBusiness", "trafficCircle", "metroTrackStart", "metroTrackEnd", "busRouteStart",
                "busRouteEnd"));
    }

    /** coins a new user gets for completing registration (RegisteredCricleDataActivity's red packet) */
    private static final int REGISTRATION_COINS = 10;
    private static final int FIRST_ACCOUNT = 100000;

    private final Store store;
    private final MeApi me;
    private final Random random = new Random();

    UserApi(Store store) {
        this.store = store;
        this.me = new MeApi(store);
    }

    void routes(StubServer server) {
        server.route("/user/getCode", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return getCode(req.secret("telphone"), req.param("method"));
            }
        });
        server.route("/user/validateCode", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                checkCode(req.secret("telphone"), req.secret("code"));
                return StubServer.ok("验证成功！");
            }
        });
        server.route("/user/register", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return register(req);
            }
        });
        server.route("/user/login", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return login(req.secret("telphone"), req.param("password"));
            }
        });
        server.tokenRoute("/user/loginOut", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                store.tokens.remove(req.token());
                return StubServer.ok("退出成功！");
            }
        });
        server.route("/user/retrievePassword", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return retrievePassword(req.param("telphone"), req.param("code"), req.param("newPassword"));
            }
        });
        server.route("/user/get", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                if (store.user(req.param("userId")) == null) {
                    throw new StubServer.Fail(NO_USER, "用户不存在！");
                }
                return ChatApi.relate(store, userData(req.param("userId")), req.param("byUserId"));
            }
        });
        server.tokenRoute("/user/update", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return update(req.user(), req.params);
            }
        });
        server.tokenRoute("/user/updateCoord", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                req.user().addProperty("longitude", Double.parseDouble(req.param("longitude")));
                req.user().addProperty("latitude", Double.parseDouble(req.param("latitude")));
                return StubServer.ok("更新成功！");
            }
        });
        server.route("/user/insertInvitationCode", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return insertInvitationCode(req.param("userId"), req.param("invitationCode"));
            }
        });
        server.tokenRoute("/user/videoAuth", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                JsonObject videoAuth = req.user().getAsJsonObject("videoAuth");
                videoAuth.addProperty("status", UNDER_REVIEW);
                videoAuth.addProperty("url", req.param("url"));
                return StubServer.ok("上传成功，等待审核！");
            }
        });
        server.tokenRoute("/user/idCardAuth", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                JsonObject idCardAuth = req.user().getAsJsonObject("idCardAuth");
                idCardAuth.addProperty("status", UNDER_REVIEW);
                for (String side : new String[]{"frontUrl", "idCardUrl"}) {
                    if (req.param(side) != null) {
                        idCardAuth.addProperty(side, req.param(side));
                    }
                }
                return StubServer.ok("提交成功，等待审核！");
            }
        });
        server.tokenRoute("/user/findRecommend", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return findRecommend(req.user(), req.param("books"), req.param("currentPage"), req.param("pageSize"));
            }
        });
        server.route("/user/recommendSms", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return recommendSms(req.param("userId"), req.param("telphone"));
            }
        });
        server.route("/system/getVersion", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                if (store.version == null) {
                    throw new StubServer.Fail(NO_VERSION, "暂无版本信息！");
                }
                return store.version;
            }
        });
    }

    private Object getCode(String phone, String method) {
        boolean registered = store.userByPhone(phone) != null;
        if ("register".equals(method) && registered) {
            throw new StubServer.Fail(REGISTERED, "该手机号已注册，请直接登录！");
        }
        if ("update".equals(method) && !registered) {
            throw new StubServer.Fail(NOT_REGISTERED, "该手机号还没有注册！");
        }
        String code = String.format("%04d", random.nextInt(10000));
        store.codes.put(phone, code);
        sms(phone, "您的验证码是" + code + "，请勿告诉他人。");
        return new JsonObject();
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(store.codes.get(phone))) {
            throw new StubServer.Fail(WRONG_CODE, "验证码错误！");
        }
    }

    private Object register(StubServer.Request req) {
        String phone = req.secret("telphone");
        if (store.userByPhone(phone) != null) {
            throw new StubServer.Fail(REGISTERED, "该手机号已注册，请直接登录！");
        }
        checkCode(phone, req.secret("code"));
        String inviter = req.param("invitationCode") == null ? null : inviterOf(req.param("invitationCode"));

        String id = store.newId();
        JsonObject user = new JsonObject();
        user.addProperty("_id", id);
        user.addProperty("account", String.valueOf(FIRST_ACCOUNT + store.users.size() + 1));
        user.addProperty("telphone", phone);
        for (String field : STRINGS) {
            user.addProperty(field, "");
        }
        for (String field : INTS) {
            user.addProperty(field, 0);
        }
        for (String field : LISTS.values()) {
            user.add(field, new JsonArray());
        }
        user.add("photoAlbum", new JsonArray());
        for (String field : new String[]{"charmValue", "ifSuper", "juniornumber", "playValues"}) {
            user.addProperty(field, 0);
        }
        user.addProperty("values", REGISTRATION_COINS);
        user.addProperty("money", 0.0f);
        user.addProperty("agencyIncome", 0.0f);
        user.addProperty("managerSum", 0.0f);
        user.addProperty("partnerIncome", 0.0f);
        for (String field : UPDATE_TIMES.keySet()) {
            user.addProperty(field, 0L);
        }
        JsonObject videoAuth = new JsonObject();
        videoAuth.addProperty("status", 0);
        videoAuth.addProperty("url", "");
        user.add("videoAuth", videoAuth);
        JsonObject idCardAuth = new JsonObject();
        idCardAuth.addProperty("status", 0);
        idCardAuth.addProperty("frontUrl", "");
        idCardAuth.addProperty("idCardUrl", "");
        user.add("idCardAuth", idCardAuth);
        JsonObject vipInfo = new JsonObject();
        vipInfo.addProperty("vipStatus", 0);
        vipInfo.addProperty("endDate", 0L);
        vipInfo.addProperty("name", "");
        user.add("vipInfo", vipInfo);
        setProfile(user, req.params);

        store.users.put(id, user);
        shareWithIm(user);
        store.passwords.put(id, req.param("password"));
        store.codes.remove(phone);
        if (inviter != null) {
            bindInviter(id, inviter);
        }
        return loginReply(id);
    }

    private Object login(String phone, String password) {
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            throw new StubServer.Fail(NOT_REGISTERED, "该手机号还没有注册！");
        }
        String id = user.get("_id").getAsString();
        if (!store.passwords.get(id).equals(password)) {
            throw new StubServer.Fail(WRONG_PASSWORD, "密码错误！");
        }
        return loginReply(id);
    }

    private Object retrievePassword(String phone, String code, String newPassword) {
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            throw new StubServer.Fail(NOT_REGISTERED, "该手机号还没有注册！");
        }
        checkCode(phone, code);
        store.passwords.put(user.get("_id").getAsString(), newPassword);
        store.codes.remove(phone);
        return StubServer.ok("修改密码成功！");
    }

    /** UserDataBean with the token issued now. */
    private JsonObject loginReply(String id) {
        JsonObject reply = userData(id);
        reply.addProperty("token", store.newToken(id));
        return reply;
    }

    /** UserDataBean: the user's record and what the server knows about it. */
    private JsonObject userData(String id) {
        JsonObject data = new JsonObject();
        data.addProperty("relation", 0);
        data.addProperty("totalMoney", me.totalMoney(id));
        data.addProperty("invitestatu", !store.inviters.containsKey(id));
        data.add("user", store.user(id).deepCopy());
        data.getAsJsonObject("user").addProperty("charmValue", me.charmValue(id));
        return data;
    }

    private Object update(JsonObject user, Map<String, String> params) {
        setProfile(user, params);
        shareWithIm(user);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, List<String>> group : UPDATE_TIMES.entrySet()) {
            for (String field : group.getValue()) {
                if (params.containsKey(field)) {
                    user.addProperty(group.getKey(), now);
                    break;
                }
            }
        }
        return StubServer.ok("修改成功！");
    }

    /** As the app's server keeps the IM account's name and avatar those of the user. */
    private static void shareWithIm(JsonObject user) {
        ImStore.get().updateUserInfo(user.get("_id").getAsString(), user.get("nickname").getAsString(),
                user.get("headurl").getAsString());
    }

    private static void setProfile(JsonObject user, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String name = param.getKey();
            if (STRINGS.contains(name)) {
                user.addProperty(name, param.getValue());
            } else if (INTS.contains(name)) {
                user.addProperty(name, Integer.parseInt(param.getValue()));
            } else if (LISTS.containsKey(name)) {
                JsonArray list = new JsonArray();
                for (String item : param.getValue().split("#")) {
                    if (!item.isEmpty()) {
                        list.add(item);
                    }
                }
                user.add(LISTS.get(name), list);
            }
        }
    }

    private Object insertInvitationCode(String userId, String invitationCode) {
        if (store.user(userId) == null) {
            throw new StubServer.Fail(NO_USER, "用户不存在！");
        }
        if (store.inviters.containsKey(userId)) {
            throw new StubServer.Fail(INVITATION, "已经绑定过邀请人了！");
        }
        String inviter = inviterOf(invitationCode);
        if (inviter.equals(userId)) {
            throw new StubServer.Fail(INVITATION, "不能绑定自己的邀请码！");
        }
        bindInviter(userId, inviter);
        return StubServer.ok("绑定邀请人成功！");
    }

    /** The _id of the user whose invitation code (account) this is. */
    private String inviterOf(String invitationCode) {
        JsonObject inviter = store.findUser("account", invitationCode);
        if (inviter == null) {
            throw new StubServer.Fail(INVITATION, "邀请码不存在！");
        }
        return inviter.get("_id").getAsString();
    }

    private void bindInviter(String userId, String inviterId) {
        store.inviters.put(userId, inviterId);
        JsonObject inviter = store.user(inviterId);
        inviter.addProperty("juniornumber", inviter.get("juniornumber").getAsInt() + 1);
    }

    /**
     * TuiJianBean: other users with something in common, the reason in "from" (-4 in the phone
     * book, 3 same work circle, 2 same life circle, 4 same hometown, 5 same school).
     */
    private Object findRecommend(JsonObject me, String books, String currentPage, String pageSize) {
        Set<String> phones = new HashSet<>(Arrays.asList((books == null ? "" : books).split(",")));
        JsonArray list = new JsonArray();
        for (JsonObject user : store.users.values()) {
            if (user == me) {
                continue;
            }
            int from = phones.contains(user.get("telphone").getAsString()) ? -4
                    : same(me, user, "gzListBusiness") ? 3
                    : same(me, user, "homeRangeBusiness") ? 2
                    : same(me, user, "home") ? 4
                    : same(me, user, "school") ? 5 : 0;
            if (from != 0) {
                JsonObject item = new JsonObject();
                item.addProperty("userId", user.get("_id").getAsString());
                item.addProperty("nickname", user.get("nickname").getAsString());
                item.addProperty("headurl", user.get("headurl").getAsString());
                item.addProperty("from", from);
                list.add(item);
            }
        }
        int size = pageSize == null ? list.size() : Integer.parseInt(pageSize);
        int start = currentPage == null ? 0 : (Integer.parseInt(currentPage) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + size); i++) {
            page.add(list.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", page);
        return reply;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        String value = a.get(field).getAsString();
        return !value.isEmpty() && value.equals(b.get(field).getAsString());
    }

    private Object recommendSms(String userId, String phones) {
        JsonObject user = store.user(userId);
        if (user == null) {
            throw new StubServer.Fail(NO_USER, "用户不存在！");
        }
        for (String phone : phones.split(",")) {
            if (!phone.isEmpty()) {
                sms(phone, "你的好友" + user.get("nickname").getAsString() + "邀请你加入微约会，一起交个朋友吧！");
            }
        }
        return new JsonObject();
    }

    private static void sms(String phone, String text) {
        System.out.println("[stub server] SMS to " + phone + ": " + text);
    }
}
