package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/*
 * Stand-in for the app server's nearby endpoints: the users near a point of the map (NearByListURL),
 * from the coordinates their clients sent (UpdateCoordURL), and the radar's 叮当 requests
 * (AddNearFriendURL posts one and answers the first page of the others near the poster,
 * AddNearFriendByPageURL a further page). A user keeps one 叮当 request, the last one posted, in
 * records("ddFind"): _id, userId, tag, message, obj, ifAnonymity, ifPlaza, longitude, latitude,
 * createTime.
 */
final class NearbyApi {
    /** how far "nearby" reaches */
    private static final double NEAR_KM = 50;
    /** onLineState 1 公开, 2 匿名, 3 隐身; a user who never chose counts as 公开 */
    private static final int PUBLIC = 1;

    private final Store store;

    NearbyApi(Store store) {
        this.store = store;
    }

    void routes(StubServer server) {
        server.route("/user/findNear", req -> findNear(req));
        server.tokenRoute("/ddFind/create", req -> {
            createRequest(req);
            return nearRequests(req);
        });
        server.tokenRoute("/ddFind/query", req -> nearRequests(req));
    }

    /** ImmediatelyAppointBean: the users with coordinates near the point, nearest first. */
    private Object findNear(StubServer.Request req) {
        final double lat = Double.parseDouble(req.param("latitude"));
        final double lng = Double.parseDouble(req.param("longitude"));
        JsonObject me = store.user(req.param("userId"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject user : store.users.values()) {
            if (!user.has("latitude") || distance(user, lat, lng) > NEAR_KM
                    || (req.param("sex") != null && !req.param("sex").equals(user.get("sex").getAsString()))
                    || ("1".equals(req.param("circle")) && circle(me, user) == 0)) {
                continue;
            }
            near.add(user);
        }
        Collections.sort(near, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject user : page(near, req)) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", user.get("_id").getAsString());
            int state = user.get("onLineState").getAsInt();
            item.addProperty("onLineState", state == 0 ? PUBLIC : state);
            item.addProperty("headurl", user.get("headurl").getAsString());
            item.addProperty("from", circle(me, user));
            item.addProperty("sex", user.get("sex").getAsString());
            JsonObject coordinate = new JsonObject();
            coordinate.addProperty("latitude", user.get("latitude").getAsDouble());
            coordinate.addProperty("longitude", user.get("longitude").getAsDouble());
            item.add("coordinate", coordinate);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("user", list);
        return reply;
    }

    /** StaticMethodUtils.TransIndexToImageID: 3 same work circle, 2 same life circle, 0 none. */
    static int circle(JsonObject me, JsonObject user) {
        if (me == null || me == user) {
            return 0;
        }
        return same(me, user, "gzListBusiness") ? 3 : same(me, user, "homeRangeBusiness") ? 2 : 0;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        String value = a.get(field).getAsString();
        return !value.isEmpty() && value.equals(b.get(field).getAsString());
    }

    /** The poster's new request replaces the one before; it stands where the poster is. */
    private void createRequest(StubServer.Request req) {
        String userId = req.userId();
        List<JsonObject> requests = store.records("ddFind");
        for (Iterator<JsonObject> it = requests.iterator(); it.hasNext(); ) {
            if (it.next().get("userId").getAsString().equals(userId)) {
                it.remove();
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("_id", store.newId());
        request.addProperty("userId", userId);
        for (String field : new String[]{"tag", "message", "obj"}) {
            request.addProperty(field, req.param(field) == null ? "" : req.param(field));
        }
        request.addProperty("ifAnonymity", "1".equals(req.param("ifAnonymity")) ? 1 : 0);
        request.addProperty("ifPlaza", "1".equals(req.param("ifPlaza")) ? 1 : 0);
        JsonObject poster = req.user();
        if (req.param("latitude") != null) {
            request.addProperty("latitude", Double.parseDouble(req.param("latitude")));
            request.addProperty("longitude", Double.parseDouble(req.param("longitude")));
        } else if (poster.has("latitude")) {
            request.add("latitude", poster.get("latitude"));
            request.add("longitude", poster.get("longitude"));
        }
        request.addProperty("createTime", System.currentTimeMillis());
        requests.add(request);
    }

    /**
     * NearByAppointBean: the other users' requests, newest first, posted by the sex asked for
     * ("obj" 1 女, 2 男) and, where both places are known, near the asker.
     */
    private Object nearRequests(StubServer.Request req) {
        JsonObject me = req.user();
        Double lat = req.param("latitude") != null ? Double.valueOf(req.param("latitude"))
                : me.has("latitude") ? me.get("latitude").getAsDouble() : null;
        Double lng = req.param("longitude") != null ? Double.valueOf(req.param("longitude"))
                : me.has("longitude") ? me.get("longitude").getAsDouble() : null;
        String sex = "1".equals(req.param("obj")) ? "女" : "2".equals(req.param("obj")) ? "男" : null;
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> requests = store.records("ddFind");
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject request = requests.get(i);
            JsonObject poster = store.user(request.get("userId").getAsString());
            if (poster == me || (sex != null && !sex.equals(poster.get("sex").getAsString()))
                    || (lat != null && request.has("latitude") && distance(request, lat, lng) > NEAR_KM)) {
                continue;
            }
            found.add(request);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray list = new JsonArray();
        for (JsonObject request : page(found, req)) {
            JsonObject poster = store.user(request.get("userId").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("userId", request.get("userId").getAsString());
            item.addProperty("tag", request.get("tag").getAsString());
            item.addProperty("message", request.get("message").getAsString());
            item.addProperty("formatCreateTime", format.format(new Date(request.get("createTime").getAsLong())));
            for (String field : new String[]{"nickname", "headurl", "sex", "age"}) {
                item.addProperty(field, poster.get(field).getAsString());
            }
            item.addProperty("vipStatus", poster.getAsJsonObject("vipInfo").get("vipStatus").getAsInt());
            item.addProperty("videoAuth", poster.getAsJsonObject("videoAuth").get("status").getAsInt());
            item.addProperty("idCardAuth", poster.getAsJsonObject("idCardAuth").get("status").getAsInt());
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("yhlist", list);
        return reply;
    }

    /** The page of currentPage (1-based) and pageSize. */
    private static List<JsonObject> page(List<JsonObject> all, StubServer.Request req) {
        int size = Integer.parseInt(req.param("pageSize"));
        int start = (Integer.parseInt(req.param("currentPage")) - 1) * size;
        return all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()));
    }

    /** Kilometres between a record's latitude/longitude and the point (haversine). */
    private static double distance(JsonObject at, double lat, double lng) {
        double lat1 = Math.toRadians(at.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - at.get("longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
