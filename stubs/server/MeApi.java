package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/*
 * Stand-in for the app server's endpoints behind the personal centre: a user's posts by group,
 * the lists of follows, fans and the blacklist, likes of one's space, the charm value breakdown,
 * reports (the punishment list), the server's reference lists (provinces, colleges, space
 * backgrounds, VIP plans), the photo album, received gifts and their conversion to money, tip
 * coins to money, and partner (agency) income.
 *
 * Records read from Store.records(area), one JSON object each (other endpoints write most):
 *   attention  {userId, tarId}                          userId follows tarId
 *   blacklist  {userId, tarId}                          userId blocked tarId
 *   like       {userId, tarId, createTime}              userId liked tarId's space
 *   gift       {userId, tarUserId, giftId, title, imgurl, price, charmValue, createTime[, converted]}
 *   inform     {userId, targetId, reason, topic, type}  a report
 *   dynamic    {_id, userId, content, classify, tag, videoUrl, videoCoverUrl, imgUrl[], createTime,
 *               likes[], comments[], plays[] ...}       a post, newest first
 *   income     {userId, money, from, createTime}        money credited to a user's balance
 * Coins are worth one yuan; turning coins or gifts into money pays the share that the user's
 * charm value earns (50 % under 4000, 60 % under 6000, 70 % under 8000, else 80 %).
 */
final class MeApi {
    static final int NOT_ENOUGH = 52001;
    static final int NOT_FOUND = 52002;

    /** the charm value every user starts with (新丁) and the points each achievement adds */
    static final int CHARM_BASE = 2000;
    static final int CHARM_SIX_PHOTOS = 100;
    static final int CHARM_VIP = 500;
    static final int CHARM_VIDEO_AUTH = 300;
    static final int CHARM_ID_CARD_AUTH = 300;
    static final int CHARM_PER_DYNAMIC = 10;
    static final int CHARM_PER_SPACE_LIKE = 5;

    /** what the server offers everyone: provinces and their colleges, space backgrounds, VIP plans */
    private static final String[][] PROVINCES = {
            {"11", "北京市", "北京大学", "清华大学", "中国人民大学", "北京师范大学", "北京航空航天大学"},
            {"31", "上海市", "复旦大学", "上海交通大学", "同济大学", "华东师范大学", "上海财经大学"},
            {"44", "广东省", "中山大学", "华南理工大学", "暨南大学", "深圳大学", "华南师范大学"},
            {"32", "江苏省", "南京大学", "东南大学", "苏州大学", "南京航空航天大学"},
            {"33", "浙江省", "浙江大学", "浙江工业大学", "杭州电子科技大学", "宁波大学"},
    };
    private static final String SPACE_BACK_HOST = "http://storage.example/spaceback/";
    private static final String[] SPACE_BACKS = {"sea", "mountain", "city_night", "sakura", "starry_sky"};
    /** _id, name, price (yuan) */
    private static final String[][] VIP_RULES = {
            {"vip_month", "月度会员", "30"},
            {"vip_quarter", "季度会员", "88"},
            {"vip_year", "年度会员", "298"},
    };

    private final Store store;

    MeApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        server.route("/dynamic/queryAllByUserId", req -> dynamicGroups(req.param("userId")));
        server.route("/dynamic/queryByUserId", req -> dynamicsOfGroup(req));
        server.tokenRoute("/user/findBlacklist", req -> userList("user",
                targets("blacklist", req.userId()), req, false));
        server.route("/user/findAttention", req -> userList("user", targets("attention", req.param("id")), req, false));
        server.route("/user/findFans", req -> userList("user", sources("attention", req.param("id")), req, true));
        server.tokenRoute("/user/queryLike", req -> likes(req));
        server.route("/user/findCharmValueStat", req -> charmStat(req.param("userId")));
        server.route("/inform/query", req -> informs(req));
        server.route("/businessDctionary/queryProvince", req -> provinces());
        server.route("/businessDctionary/queryCollege", req -> colleges(req.param("proid")));
        server.route("/businessDctionary/querySpaceBack", req -> spaceBacks());
        server.route("/vip/query", req -> vipRules());
        server.route("/photo/query", req -> photos(req.param("userId")));
        server.tokenRoute("/photo/add", req -> addPhotos(req.user(), req.param("urls")));
        server.tokenRoute("/photo/delete", req -> deletePhoto(req.user(), req.param("url")));
        server.tokenRoute("/gift/findMyReceiveGift", req -> receivedGifts(req));
        server.route("/gift/findMyGiftStat", req -> giftStat(req.param("userId")));
        server.route("/gift/giftConvert", req -> giftConvert(req));
        server.tokenRoute("/user/wybConvert", req -> coinConvert(req));
        server.tokenRoute("/user/findAgencyIncome", req -> agencyIncome(req.user()));
        server.tokenRoute("/user/agencyIncomeAdvance", req -> agencyAdvance(req));
    }

    /** UserDataBean's relation: 0 none, 1 the viewer follows the user, 2 they follow each other. */
    int relation(String viewerId, String userId) {
        if (viewerId == null || !has("attention", viewerId, userId)) {
            return 0;
        }
        return has("attention", userId, viewerId) ? 2 : 1;
    }

    /** UserDataBean's totalMoney: all the money ever credited to the user, in whole yuan. */
    int totalMoney(String userId) {
        float sum = 0;
        for (JsonObject income : store.records("income")) {
            if (income.get("userId").getAsString().equals(userId)) {
                sum += income.get("money").getAsFloat();
            }
        }
        return (int) sum;
    }

    /** The user's charm value: the base and every point the breakdown lists. */
    int charmValue(String userId) {
        int sum = CHARM_BASE;
        for (Map.Entry<String, JsonElement> item : charmPoints(userId).entrySet()) {
            if (item.getValue().getAsJsonPrimitive().isNumber()) {
                sum += item.getValue().getAsInt();
            }
        }
        return sum;
    }

    // ---- posts -------------------------------------------------------------------------------

    /** PersonalCenterBean: the user's posts by group: 我的视频, each classify tag, 默认动态. */
    private Object dynamicGroups(String userId) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        groups.put("我的视频", new JsonArray());
        for (JsonObject dynamic : dynamicsOf(userId)) {
            String group = groupOf(dynamic);
            if (!groups.containsKey(group)) {
                groups.put(group, new JsonArray());
            }
            JsonObject item = new JsonObject();
            item.addProperty("_id", dynamic.get("_id").getAsString());
            item.addProperty("firstImgUrl", firstImage(dynamic));
            item.addProperty("content", string(dynamic, "content"));
            groups.get(group).add(item);
        }
        if (!groups.containsKey("默认动态")) {
            groups.put("默认动态", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty("name", group.getKey());
            bean.addProperty("type", group.getKey().equals("我的视频") ? 1 : group.getKey().equals("默认动态") ? 2 : 3);
            bean.add("list", group.getValue());
            data.add(bean);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** DynamicBean: one group of the user's posts (type 1 videos, 2 default, 3 the classify tag). */
    private Object dynamicsOfGroup(StubServer.Request req) {
        String group = "1".equals(req.param("type")) ? "我的视频"
                : "2".equals(req.param("type")) ? "默认动态" : req.param("classify");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        JsonObject author = store.user(req.param("userId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dynamic : dynamicsOf(req.param("userId"))) {
            if (groupOf(dynamic).equals(group)) {
                JsonObject item = dynamic.deepCopy();
                for (String field : new String[]{"nickname", "headurl", "sex", "age"}) {
                    item.addProperty(field, string(author, field));
                }
                item.addProperty("likeNum", count(dynamic, "likes"));
                item.addProperty("commentNum", count(dynamic, "comments"));
                item.addProperty("playNum", count(dynamic, "plays"));
                item.addProperty("ifLike", req.param("loginUserId") != null && dynamic.has("likes")
                        && dynamic.getAsJsonArray("likes").contains(new JsonPrimitive(req.param("loginUserId"))) ? 1 : 0);
                item.addProperty("formatCreateTime", format.format(new Date(dynamic.get("createTime").getAsLong())));
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("dynamicList", page(list, req));
        return reply;
    }

    private static int count(JsonObject dynamic, String list) {
        return dynamic.has(list) ? dynamic.getAsJsonArray(list).size() : 0;
    }

    /** The user's own posts, newest first (friend impressions and feedback are not the user's). */
    private List<JsonObject> dynamicsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dynamic : store.records("dynamic")) {
            if (dynamic.get("userId").getAsString().equals(userId) && string(dynamic, "targetUserId").isEmpty()
                    && string(dynamic, "tag").isEmpty()) {
                list.add(dynamic);
            }
        }
        return list;
    }

    private static String groupOf(JsonObject dynamic) {
        if (!string(dynamic, "videoUrl").isEmpty()) {
            return "我的视频";
        }
        return string(dynamic, "classify").isEmpty() ? "默认动态" : string(dynamic, "classify");
    }

    private static String firstImage(JsonObject dynamic) {
        if (!string(dynamic, "videoCoverUrl").isEmpty()) {
            return string(dynamic, "videoCoverUrl");
        }
        JsonArray images = dynamic.has("imgUrl") ? dynamic.getAsJsonArray("imgUrl") : new JsonArray();
        return images.size() == 0 ? "" : images.get(0).getAsString();
    }

    // ---- follows, fans, blacklist, likes --------------------------------------------------------

    private boolean has(String area, String userId, String targetId) {
        for (JsonObject record : store.records(area)) {
            if (record.get("userId").getAsString().equals(userId)
                    && record.get("tarId").getAsString().equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    /** The users that userId's records in the area point at, newest first. */
    private List<String> targets(String area, String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject record : store.records(area)) {
            if (record.get("userId").getAsString().equals(userId)) {
                ids.add(0, record.get("tarId").getAsString());
            }
        }
        return ids;
    }

    /** The users whose records in the area point at userId, newest first. */
    private List<String> sources(String area, String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject record : store.records(area)) {
            if (record.get("tarId").getAsString().equals(userId)) {
                ids.add(0, record.get("userId").getAsString());
            }
        }
        return ids;
    }

    /** {key:[{userId, nickname, headurl[, relation]}]}: one page of the users. */
    private Object userList(String key, List<String> ids, StubServer.Request req, boolean withRelation) {
        String viewer = req.param("id") != null ? req.param("id") : req.userId();
        List<JsonObject> users = new ArrayList<>();
        for (String id : ids) {
            JsonObject item = userItem(id);
            if (withRelation) {
                item.addProperty("relation", relation(viewer, id));
            }
            users.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add(key, page(users, req));
        return reply;
    }

    private JsonObject userItem(String id) {
        JsonObject user = store.user(id);
        JsonObject item = new JsonObject();
        item.addProperty("userId", id);
        item.addProperty("nickname", string(user, "nickname"));
        item.addProperty("headurl", string(user, "headurl"));
        return item;
    }

    /** ThumbsUpBean: who liked the signed-in user's space, newest first. */
    private Object likes(StubServer.Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject like : store.records("like")) {
            if (like.get("tarId").getAsString().equals(req.userId())) {
                JsonObject item = userItem(like.get("userId").getAsString());
                item.addProperty("createTime", like.get("createTime").getAsLong());
                list.add(0, item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("like", page(list, req));
        return reply;
    }

    // ---- charm value, reports -------------------------------------------------------------------

    /** CharValueBean: the points each achievement has added to the user's charm value. */
    private Object charmStat(String userId) {
        if (store.user(userId) == null) {
            throw new StubServer.Fail(UserApi.NO_USER, "用户不存在！");
        }
        JsonObject reply = new JsonObject();
        reply.add("data", charmPoints(userId));
        return reply;
    }

    private JsonObject charmPoints(String userId) {
        JsonObject user = store.user(userId);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("optionalData", 0);
        data.addProperty("sixPhoto", user.getAsJsonArray("photoAlbum").size() >= 6 ? CHARM_SIX_PHOTOS : 0);
        data.addProperty("dredgeVip", user.getAsJsonObject("vipInfo").get("vipStatus").getAsInt() == 1 ? CHARM_VIP : 0);
        data.addProperty("videoAuth", user.getAsJsonObject("videoAuth").get("status").getAsInt() == 1
                ? CHARM_VIDEO_AUTH : 0);
        data.addProperty("idCardAuth", user.getAsJsonObject("idCardAuth").get("status").getAsInt() == 1
                ? CHARM_ID_CARD_AUTH : 0);
        data.addProperty("dynamicNum", dynamicsOf(userId).size() * CHARM_PER_DYNAMIC);
        data.addProperty("spaceLikeNum", sources("like", userId).size() * CHARM_PER_SPACE_LIKE);
        int given = 0;
        int received = 0;
        for (JsonObject gift : store.records("gift")) {
            if (gift.get("userId").getAsString().equals(userId)) {
                given += gift.get("charmValue").getAsInt();
            }
            if (gift.get("tarUserId").getAsString().equals(userId)) {
                received += gift.get("charmValue").getAsInt();
            }
        }
        data.addProperty("giveGiftNum", given);
        data.addProperty("giftNum", received);
        for (String field : new String[]{"yhNum", "palyUserNum", "dynamicPlayNum", "likeUserNum",
                "commentDynamicNum", "dynamicCommentNum", "shareHomePageNum", "shareDynamicNum", "shareYhNum"}) {
            data.addProperty(field, 0);
        }
        return data;
    }

    /** PunishmentBean: the reported posts and users, each with its number of reports. */
    private Object informs(StubServer.Request req) {
        Map<String, JsonObject> byTarget = new LinkedHashMap<>();
        for (JsonObject inform : store.records("inform")) {
            String key = string(inform, "type") + "/" + string(inform, "targetId");
            JsonObject item = byTarget.get(key);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("topic", string(inform, "topic"));
                item.addProperty("type", string(inform, "type"));
                item.addProperty("number", 0);
                item.addProperty("process", "已受理，核实中");
                byTarget.put(key, item);
            }
            item.addProperty("number", item.get("number").getAsInt() + 1);
        }
        JsonObject reply = new JsonObject();
        reply.add("informList", page(new ArrayList<>(byTarget.values()), req));
        return reply;
    }

    // ---- reference lists ------------------------------------------------------------------------

    private Object provinces() {
        JsonArray list = new JsonArray();
        for (String[] province : PROVINCES) {
            JsonObject item = new JsonObject();
            item.addProperty("proid", province[0]);
            item.addProperty("proname", province[1]);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("provinceList", list);
        return reply;
    }

    private Object colleges(String proid) {
        JsonArray list = new JsonArray();
        for (String[] province : PROVINCES) {
            for (int i = 2; province[0].equals(proid) && i < province.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("colname", province[i]);
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("collegeList", list);
        return reply;
    }

    private Object spaceBacks() {
        JsonArray list = new JsonArray();
        for (String name : SPACE_BACKS) {
            JsonObject item = new JsonObject();
            item.addProperty("imgurl", SPACE_BACK_HOST + name + "_thumb.jpg");
            item.addProperty("yimgurl", SPACE_BACK_HOST + name + ".jpg");
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("spaceBack", list);
        return reply;
    }

    private Object vipRules() {
        JsonArray list = new JsonArray();
        for (String[] rule : VIP_RULES) {
            list.add(vipRule(rule[0]));
        }
        JsonObject reply = new JsonObject();
        reply.add("rule", list);
        return reply;
    }

    /** A VIP plan {_id, name, price in yuan} by its _id (for its charge), or null. */
    static JsonObject vipRule(String id) {
        for (String[] rule : VIP_RULES) {
            if (rule[0].equals(id)) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", rule[0]);
                item.addProperty("name", rule[1]);
                item.addProperty("price", Integer.parseInt(rule[2]));
                return item;
            }
        }
        return null;
    }

    // ---- album ----------------------------------------------------------------------------------

    /** PhotoGalleryPojo: the user's album. */
    private Object photos(String userId) {
        JsonObject user = store.user(userId);
        if (user == null) {
            throw new StubServer.Fail(UserApi.NO_USER, "用户不存在！");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", user.getAsJsonArray("photoAlbum").size());
        reply.add("photo", user.getAsJsonArray("photoAlbum").deepCopy());
        return reply;
    }

    private Object addPhotos(JsonObject user, String urls) {
        JsonArray album = user.getAsJsonArray("photoAlbum");
        String[] added = urls == null ? new String[0] : urls.split("#");
        if (album.size() + added.length > 30) {
            throw new StubServer.Fail(NOT_ENOUGH, "相册图片不能多于30张！");
        }
        for (String url : added) {
            if (!url.isEmpty()) {
                album.add(url);
            }
        }
        return StubServer.ok("上传成功！");
    }

    private Object deletePhoto(JsonObject user, String url) {
        JsonArray album = user.getAsJsonArray("photoAlbum");
        for (int i = 0; i < album.size(); i++) {
            if (album.get(i).getAsString().equals(url)) {
                album.remove(i);
                return StubServer.ok("删除成功！");
            }
        }
        throw new StubServer.Fail(NOT_FOUND, "图片不存在！");
    }

    // ---- gifts, coins, partner income -------------------------------------------------------------

    /** ReceiveGiftBean: the gifts the signed-in user received, newest first. */
    private Object receivedGifts(StubServer.Request req) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject gift : store.records("gift")) {
            if (gift.get("tarUserId").getAsString().equals(req.userId())) {
                JsonObject item = new JsonObject();
                item.addProperty("imgurl", string(gift, "imgurl"));
                item.addProperty("title", string(gift, "title"));
                item.addProperty("nickname", string(store.user(gift.get("userId").getAsString()), "nickname"));
                item.addProperty("formatCreateTime", format.format(new Date(gift.get("createTime").getAsLong())));
                item.addProperty("userId", gift.get("userId").getAsString());
                list.add(0, item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("giftList", page(list, req));
        return reply;
    }

    /** ReceiveGiftAcountBean: the received gifts not yet turned into money, counted by gift. */
    private Object giftStat(String userId) {
        Map<String, JsonObject> byGift = new LinkedHashMap<>();
        for (JsonObject gift : unconverted(userId)) {
            String giftId = gift.get("giftId").getAsString();
            JsonObject item = byGift.get(giftId);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("giftId", giftId);
                item.addProperty("imgurl", string(gift, "imgurl"));
                item.addProperty("title", string(gift, "title"));
                item.addProperty("number", 0);
                byGift.put(giftId, item);
            }
            item.addProperty("number", item.get("number").getAsInt() + 1);
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : byGift.values()) {
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("giftList", list);
        return reply;
    }

    private List<JsonObject> unconverted(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject gift : store.records("gift")) {
            if (gift.get("tarUserId").getAsString().equals(userId) && !gift.has("converted")) {
                list.add(gift);
            }
        }
        return list;
    }

    /**
     * Turns received gifts ("giftId,number#giftId,number", encrypted) into money at the user's
     * share. MyAccountFragment reads "sum" before "errcode", so every reply carries it.
     */
    private Object giftConvert(StubServer.Request req) {
        JsonObject user = req.user();
        if (user == null) {
            return withSum(StubServer.failure(StubServer.TOKEN_INVALID, "登录已过期，请重新登录！"), 0);
        }
        String userId = req.userId();
        String giftData = req.secret("giftData");
        List<JsonObject> chosen = new ArrayList<>();
        for (String pair : giftData == null ? new String[0] : giftData.split("#")) {
            String[] parts = pair.split(",");
            int wanted = Integer.parseInt(parts[1]);
            for (JsonObject gift : unconverted(userId)) {
                if (wanted > 0 && gift.get("giftId").getAsString().equals(parts[0]) && !chosen.contains(gift)) {
                    chosen.add(gift);
                    wanted--;
                }
            }
            if (wanted > 0) {
                return withSum(StubServer.failure(NOT_ENOUGH, "礼物数量不足！"), 0);
            }
        }
        if (chosen.isEmpty()) {
            return withSum(StubServer.failure(NOT_ENOUGH, "请选择要提现的礼物！"), 0);
        }
        int coins = 0;
        for (JsonObject gift : chosen) {
            gift.addProperty("converted", true);
            coins += gift.get("price").getAsInt();
        }
        float money = credit(user, coins * share(userId), "gift");
        return withSum(StubServer.ok("提现成功！"), money);
    }

    private static JsonObject withSum(JsonObject reply, float sum) {
        reply.addProperty("sum", sum);
        return reply;
    }

    /** MoneyBean: coins (type 1) or tip coins (type 2) turned into money at the user's share. */
    private Object coinConvert(StubServer.Request req) {
        JsonObject user = req.user();
        int value = Integer.parseInt(req.secret("value"));
        String field = "2".equals(req.secret("type")) ? "playValues" : "values";
        int coins = user.get(field).getAsInt();
        if (value <= 0 || value > coins) {
            throw new StubServer.Fail(NOT_ENOUGH, "金币不足！");
        }
        user.addProperty(field, coins - value);
        JsonObject reply = StubServer.ok("提现成功！");
        reply.addProperty("money", credit(user, value * share(req.userId()), field));
        return reply;
    }

    /** The share of a coin's worth that the user's charm value earns. */
    private float share(String userId) {
        int charm = charmValue(userId);
        return charm < 4000 ? 0.5f : charm < 6000 ? 0.6f : charm < 8000 ? 0.7f : 0.8f;
    }

    /** Adds money to the user's balance and keeps the income; returns the amount. */
    private float credit(JsonObject user, float money, String from) {
        user.addProperty("money", user.get("money").getAsFloat() + money);
        JsonObject income = new JsonObject();
        income.addProperty("userId", user.get("_id").getAsString());
        income.addProperty("money", money);
        income.addProperty("from", from);
        income.addProperty("createTime", System.currentTimeMillis());
        store.records("income").add(income);
        return money;
    }

    /**
     * DaiLiDetailsBean: the users the signed-in user invited (grade 1) and those they invited
     * (grade 2); superData: the partners among them. Agency income comes from what they pay,
     * which the billing stand-in never completes, so each brings 0 and total is the user's own.
     */
    private Object agencyIncome(JsonObject user) {
        String userId = user.get("_id").getAsString();
        JsonArray data = new JsonArray();
        JsonArray superData = new JsonArray();
        for (Map.Entry<String, String> invited : store.inviters.entrySet()) {
            String inviter = invited.getValue();
            int grade = inviter.equals(userId) ? 1 : userId.equals(store.inviters.get(inviter)) ? 2 : 0;
            if (grade != 0) {
                JsonObject item = userItem(invited.getKey());
                item.addProperty("grade", grade);
                item.addProperty("sum", 0);
                data.add(item);
                if (store.user(invited.getKey()).get("ifSuper").getAsInt() != 0) {
                    superData.add(item);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("superData", superData);
        reply.addProperty("managerSum", user.get("managerSum").getAsInt());
        reply.addProperty("total", user.get("agencyIncome").getAsFloat());
        return reply;
    }

    /**
     * Moves one kind of income (type, encrypted like num) to the balance: 1 the team management
     * award, 2 yuan an invitee less what was drawn (managerSum); 2 the partner reward, the whole
     * partnerIncome (the app sends num 0); otherwise agency income.
     */
    private Object agencyAdvance(StubServer.Request req) {
        JsonObject user = req.user();
        String type = req.secret("type");
        String field = "1".equals(type) ? "managerSum" : "2".equals(type) ? "partnerIncome" : "agencyIncome";
        float drawn = user.get(field).getAsFloat();
        float income = "1".equals(type)
                ? ((JsonObject) agencyIncome(user)).getAsJsonArray("data").size() * 2 - drawn : drawn;
        float num = "2".equals(type) ? income : Float.parseFloat(req.secret("num"));
        if (num <= 0 || num > income) {
            throw new StubServer.Fail(NOT_ENOUGH, "可提现收入不足！");
        }
        user.addProperty(field, "1".equals(type) ? drawn + num : income - num);
        user.addProperty("money", user.get("money").getAsFloat() + num);
        return StubServer.ok("提现成功！");
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The page that currentPage (1-based) and pageSize pick; the whole list without them. */
    private static JsonArray page(List<JsonObject> list, StubServer.Request req) {
        int size = req.param("pageSize") == null ? list.size() : Integer.parseInt(req.param("pageSize"));
        int start = req.param("currentPage") == null ? 0 : (Integer.parseInt(req.param("currentPage")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(list.size(), start + size); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static String string(JsonObject object, String field) {
        return object == null || !object.has(field) || object.get(field).isJsonNull()
                ? "" : object.get(field).getAsString();
    }
}
