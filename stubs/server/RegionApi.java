package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/*
 * Stand-in for the app server's region lookup (AddressURL, /businessDctionary/findStreet), which
 * hands on the map service's district data ("data": status and districts, each with name, level,
 * center "lng,lat" and its child districts). The map service can't be reached here, so the
 * regions are a small table below: a few provinces, cities, districts and business areas.
 */
final class RegionApi {
    private static final String[] LEVELS = {"country", "province", "city", "district", "biz_area"};

    /** depth, name, center */
    private static final String[] REGIONS = {
            "0 中华人民共和国 116.368324,39.915085",
            "1 北京市 116.407387,39.904179",
            "2 北京城区 116.405285,39.904989",
            "3 东城区 116.416357,39.928353",
            "4 王府井 116.410886,39.914001",
            "4 东直门 116.434946,39.941346",
            "3 朝阳区 116.443108,39.921470",
            "4 三里屯 116.454925,39.937317",
            "4 国贸 116.461105,39.909325",
            "3 海淀区 116.298056,39.959912",
            "4 中关村 116.316833,39.983342",
            "4 五道口 116.338071,39.992918",
            "1 上海市 121.473701,31.230416",
            "2 上海城区 121.472644,31.231706",
            "3 黄浦区 121.484443,31.231763",
            "4 南京东路 121.484442,31.238036",
            "4 人民广场 121.475164,31.232831",
            "4 外滩 121.490317,31.240064",
            "3 徐汇区 121.436307,31.188334",
            "4 徐家汇 121.437866,31.195678",
            "4 漕河泾 121.397366,31.168927",
            "3 浦东新区 121.544346,31.221461",
            "4 陆家嘴 121.502883,31.239703",
            "4 张江 121.590411,31.204171",
            "1 广东省 113.266887,23.133306",
            "2 广州市 113.264499,23.130061",
            "3 天河区 113.361575,23.124807",
            "4 珠江新城 113.324968,23.119343",
            "3 越秀区 113.266835,23.128537",
            "4 北京路 113.269066,23.125262",
            "2 深圳市 114.057939,22.543527",
            "3 南山区 113.930476,22.533013",
            "4 科技园 113.952932,22.540391",
            "3 福田区 114.055198,22.520922",
            "4 华强北 114.085814,22.547149",
    };

    private final List<JsonObject> regions = new ArrayList<>();

    RegionApi() {
        JsonObject[] parents = new JsonObject[LEVELS.length];
        for (String line : REGIONS) {
            String[] parts = line.split(" ");
            int depth = Integer.parseInt(parts[0]);
            JsonObject region = region(parts[1], LEVELS[depth], parts[2]);
            if (depth > 0) {
                parents[depth - 1].getAsJsonArray("districts").add(region);
            }
            parents[depth] = region;
            regions.add(region);
        }
    }

    void routes(StubServer server) {
        server.route("/businessDctionary/findStreet", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return findStreet(req.param("name"));
            }
        });
    }

    /** Every region of that name, each with its child regions. */
    private JsonObject findStreet(String name) {
        JsonArray districts = new JsonArray();
        for (JsonObject region : regions) {
            if (region.get("name").getAsString().equals(name)) {
                JsonObject match = region(name, region.get("level").getAsString(), region.get("center").getAsString());
                for (int i = 0; i < region.getAsJsonArray("districts").size(); i++) {
                    JsonObject child = region.getAsJsonArray("districts").get(i).getAsJsonObject();
                    match.getAsJsonArray("districts").add(region(child.get("name").getAsString(),
                            child.get("level").getAsString(), child.get("center").getAsString()));
                }
                districts.add(match);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.add("districts", districts);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject region(String name, String level, String center) {
        JsonObject region = new JsonObject();
        region.addProperty("name", name);
        region.addProperty("level", level);
        region.addProperty("center", center);
        region.add("districts", new JsonArray());
        return region;
    }
}
