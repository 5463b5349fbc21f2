package stubs.server;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/*
 * Stand-in for the app server's publish, gift and payment endpoints: the 约会 posts (同行 /yhpeer,
 * 邀约 and activities /yhInvite), part-time jobs (/partJob) and business services (/business), the
 * gift catalogue, a gift attached to a post or given to a user, the coin recharge rules, and the
 * Ping++ charges for coins and partnership. Posts are kept in Store.records("yh"), each as the
 * params its form sent plus _id, kind (the URL family: yhpeer, yhInvite, partJob, business),
 * userId, createTime, pageView, comment and annexationGift. Charges are created unpaid in
 * records("charge"); no payment can be made here, so nothing ever marks one paid.
 */
final class ReleaseApi {
    static final int NO_POST = 60001;
    static final int NO_GIFT = 60002;
    static final int NO_COINS = 60003;
    static final int NO_RULE = 60004;
    static final int NO_MONEY = 60005;

    /** The server's gift catalogue: _id, title, price in coins, charm it gives, image. */
    private static final String[] GIFTS = {
            "5a0c1e2f3b4d5e6f70810001 点赞 5 5 zan_gift.png",
            "5a0c1e2f3b4d5e6f70810002 咖啡 10 10 kafei.png",
            "5a0c1e2f3b4d5e6f70810003 公仔 20 20 gongzi.png",
            "5a0c1e2f3b4d5e6f70810004 口红 66 66 kouhong.png",
            "5a0c1e2f3b4d5e6f70810005 香水 88 88 xiangshui.png",
            "5a0c1e2f3b4d5e6f70810006 丘比特 100 100 qiubite.png",
    };
    private static final String GIFT_IMAGES = "http://storage.example/gift/";
    /** The coin recharge rules: _id, coins, price in yuan, remark. */
    private static final String[] RULES = {
            "5a0c1e2f3b4d5e6f70820001 60 6 新手推荐",
            "5a0c1e2f3b4d5e6f70820002 300 30 热门",
            "5a0c1e2f3b4d5e6f70820003 980 98 超值",
    };
    /** Partnership prices in yuan by createSuperCharge type: 1 partner, 2 super partner, 3 upgrade. */
    private static final String[] PARTNERS = {"", "合伙人 188", "超级合伙人 888", "升级超级合伙人 700"};
    /** co-travellers' "from": 同行 (StaticMethodUtils.TransIndexToImageID) */
    private static final int FROM_TONGXING = 7;

    private final Store store;

    ReleaseApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        for (final String kind : new String[]{"yhpeer", "yhInvite", "partJob", "business"}) {
            server.tokenRoute("/" + kind + "/create", new StubServer.Handler() {
                @Override
                public Object handle(StubServer.Request req) {
                    return create(kind, req);
                }
            });
        }
        for (final String kind : new String[]{"yhpeer", "yhInvite"}) {
            server.tokenRoute("/" + kind + "/setGift", new StubServer.Handler() {
                @Override
                public Object handle(StubServer.Request req) {
                    return setGift(kind, req.user(), req.secret("yhId"), req.secret("giftId"));
                }
            });
        }
        server.tokenRoute("/gift/query", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                JsonArray gifts = new JsonArray();
                for (String gift : GIFTS) {
                    gifts.add(gift(gift.split(" ")[0]));
                }
                JsonObject reply = new JsonObject();
                reply.add("gift", gifts);
                return reply;
            }
        });
        server.tokenRoute("/gift/givingGift", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return givingGift(req.user(), req.secret("giftId"), req.secret("tarUserId"));
            }
        });
        server.route("/recharge/query", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                JsonArray rules = new JsonArray();
                for (String line : RULES) {
                    String[] rule = line.split(" ");
                    JsonObject item = new JsonObject();
                    item.addProperty("_id", rule[0]);
                    item.addProperty("values", rule[1]);
                    item.addProperty("price", rule[2]);
                    item.addProperty("remark", rule[3]);
                    rules.add(item);
                }
                JsonObject reply = new JsonObject();
                reply.add("rule", rules);
                return reply;
            }
        });
        server.tokenRoute("/pay/createCharge", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                for (String line : "1".equals(req.secret("type")) ? RULES : new String[0]) {
                    String[] rule = line.split(" ");
                    if (rule[0].equals(req.secret("ruleId"))) {
                        return charge(req, Integer.parseInt(rule[2]), "金币充值", rule[1] + "枚金币");
                    }
                }
                JsonObject vip = "2".equals(req.secret("type")) ? MeApi.vipRule(req.secret("ruleId")) : null;
                if (vip != null) {
                    String name = vip.get("name").getAsString();
                    return charge(req, vip.get("price").getAsInt(), "VIP会员", name);
                }
                throw new StubServer.Fail(NO_RULE, "充值信息有误！");
            }
        });
        server.tokenRoute("/pay/createTransfer", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return transfer(req);
            }
        });
        server.tokenRoute("/pay/createSuperCharge", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                int type = Integer.parseInt(req.secret("type"));
                String[] partner = PARTNERS[type].split(" ");
                return charge(req, Integer.parseInt(partner[1]), partner[0], partner[0]);
            }
        });
    }

    /** A withdrawal to the user's WeChat wallet: whole yuan out of the balance. */
    private Object transfer(StubServer.Request req) {
        JsonObject user = req.user();
        int yuan = Integer.parseInt(req.secret("money"));
        float balance = user.get("money").getAsFloat();
        if (yuan <= 0 || yuan > balance) {
            throw new StubServer.Fail(NO_MONEY, "余额不足！");
        }
        user.addProperty("money", balance - yuan);
        JsonObject transfer = new JsonObject();
        transfer.addProperty("userId", req.userId());
        transfer.addProperty("openId", req.secret("openId"));
        transfer.addProperty("amount", yuan * 100);
        store.records("transfer").add(transfer);
        return StubServer.ok("提现成功！");
    }

    private Object create(String kind, StubServer.Request req) {
        JsonObject post = new JsonObject();
        String id = store.newId();
        post.addProperty("_id", id);
        post.addProperty("kind", kind);
        post.addProperty("userId", req.userId());
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            String name = param.getKey();
            String value = param.getValue();
            if (name.equals("imgUrls") || name.equals("ranges")) {
                JsonArray list = new JsonArray();
                for (String item : value.split("#")) {
                    list.add(item);
                }
                post.add(name.equals("imgUrls") ? "imgUrl" : "range", list);
            } else if (name.equals("ifAnonymity") || name.equals("genre") || name.equals("type")) {
                post.addProperty(name, Integer.parseInt(value));
            } else if (name.equals("longitude") || name.equals("latitude")) {
                post.addProperty(name, Double.parseDouble(value));
            } else if (!name.equals("token")) {
                post.addProperty(name, value);
            }
        }
        post.addProperty("createTime", System.currentTimeMillis());
        post.addProperty("pageView", 0);
        post.add("comment", new JsonArray());
        post.add("annexationGift", JsonNull.INSTANCE);
        JsonArray fellows = "1".equals(req.param("ifFirst")) ? fellowTravellers(post) : new JsonArray();
        store.records("yh").add(post);

        JsonObject reply = StubServer.ok("发布成功！");
        reply.addProperty("yhId", id);
        reply.add("fellowTraveller", fellows);
        return reply;
    }

    /** Other users whose 同行 posts go the same way from or to the same place. */
    private JsonArray fellowTravellers(JsonObject post) {
        Set<String> users = new LinkedHashSet<>();
        for (JsonObject other : store.records("yh")) {
            if (other.get("kind").getAsString().equals("yhpeer") && !same(other, post, "userId")
                    && same(other, post, "way") && (same(other, post, "start") || same(other, post, "end"))) {
                users.add(other.get("userId").getAsString());
            }
        }
        JsonArray list = new JsonArray();
        for (String userId : users) {
            JsonObject user = store.user(userId);
            JsonObject item = new JsonObject();
            item.addProperty("userId", userId);
            item.addProperty("nickname", user.get("nickname").getAsString());
            item.addProperty("headurl", user.get("headurl").getAsString());
            item.addProperty("from", FROM_TONGXING);
            list.add(item);
        }
        return list;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return a.has(field) && b.has(field) && a.get(field).getAsString().equals(b.get(field).getAsString());
    }

    private Object setGift(String kind, JsonObject user, String postId, String giftId) {
        JsonObject post = null;
        for (JsonObject record : store.records("yh")) {
            if (record.get("_id").getAsString().equals(postId) && record.get("kind").getAsString().equals(kind)) {
                post = record;
            }
        }
        if (post == null) {
            throw new StubServer.Fail(NO_POST, "约会不存在！");
        }
        JsonObject gift = pay(user, giftId);
        JsonObject attached = new JsonObject();
        attached.addProperty("giftId", giftId);
        attached.add("imgurl", gift.get("imgurl"));
        attached.add("price", gift.get("price"));
        attached.add("charmValue", gift.get("charmValue"));
        post.add("annexationGift", attached);
        return StubServer.ok("附赠礼物成功！");
    }

    private Object givingGift(JsonObject user, String giftId, String targetId) {
        JsonObject target = store.user(targetId);
        if (target == null) {
            throw new StubServer.Fail(UserApi.NO_USER, "用户不存在！");
        }
        JsonObject gift = pay(user, giftId);
        int charm = gift.get("charmValue").getAsInt();
        target.addProperty("charmValue", target.get("charmValue").getAsInt() + charm);
        JsonObject given = gift.deepCopy();
        given.addProperty("_id", store.newId());
        given.addProperty("giftId", giftId);
        given.add("userId", user.get("_id"));
        given.addProperty("tarUserId", targetId);
        given.addProperty("createTime", System.currentTimeMillis());
        store.records("gift").add(given);
        return StubServer.ok("送礼成功！");
    }

    /** Takes the gift's price from the user's coins; the gift as the catalogue lists it. */
    static JsonObject pay(JsonObject user, String giftId) {
        JsonObject gift = gift(giftId);
        if (gift == null) {
            throw new StubServer.Fail(NO_GIFT, "礼物不存在！");
        }
        int coins = user.get("values").getAsInt();
        int price = gift.get("price").getAsInt();
        if (coins < price) {
            throw new StubServer.Fail(NO_COINS, "您的金币不足，请充值！");
        }
        user.addProperty("values", coins - price);
        return gift;
    }

    private static JsonObject gift(String id) {
        for (String line : GIFTS) {
            String[] gift = line.split(" ");
            if (gift[0].equals(id)) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", gift[0]);
                item.addProperty("title", gift[1]);
                item.addProperty("price", Integer.parseInt(gift[2]));
                item.addProperty("charmValue", Integer.parseInt(gift[3]));
                item.addProperty("imgurl", GIFT_IMAGES + gift[4]);
                return item;
            }
        }
        return null;
    }

    /**
     * A Ping++ charge for the user, unpaid, kept in records("charge"): amount in fen, what it
     * buys in metadata.
     */
    private Object charge(StubServer.Request req, int yuan, String subject, String body) {
        long now = System.currentTimeMillis();
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + store.newId());
        charge.addProperty("object", "charge");
        charge.addProperty("created", now / 1000);
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("channel", req.secret("channel"));
        charge.addProperty("order_no", String.valueOf(now));
        charge.addProperty("client_ip", req.param("clientIp"));
        charge.addProperty("amount", yuan * 100);
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", subject);
        charge.addProperty("body", body);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("userId", req.userId());
        metadata.addProperty("type", req.secret("type"));
        if (req.param("ruleId") != null) {
            metadata.addProperty("ruleId", req.secret("ruleId"));
        }
        charge.add("metadata", metadata);
        store.records("charge").add(charge);

        JsonObject reply = StubServer.ok("创建订单成功！");
        reply.add("charge", charge);
        return reply;
    }
}
