/* Stand-in for AMap's search server, which Inputtips and PoiSearch ask over the network: the places
 * come from pois.tsv beside this class (name, city, latitude, longitude, address; tab-separated,
 * '#' starts a comment line). A place matches when its name contains the keyword. As with AMap's
 * default (no city limit), the city only ranks: places in it come first. */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiServer {

    private static final String DATA_FILE = "pois.tsv";

    private static List<String[]> places;

    public static List<PoiItem> search(String keyword, String city) {
        List<PoiItem> inCity = new ArrayList<PoiItem>();
        List<PoiItem> elsewhere = new ArrayList<PoiItem>();
        for (String[] place : places()) {
            if (!place[0].contains(keyword)) {
                continue;
            }
            PoiItem item = new PoiItem(new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3])),
                    place[0], place[4]);
            if (isInCity(place[1], city)) {
                inCity.add(item);
            } else {
                elsewhere.add(item);
            }
        }
        inCity.addAll(elsewhere);
        return inCity;
    }

    /** The app asks with a city and district joined ("上海市黄浦区"), or a bare city name. */
    private static boolean isInCity(String placeCity, String city) {
        return city != null && !city.isEmpty() && (city.startsWith(placeCity) || placeCity.startsWith(city));
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> read = new ArrayList<String[]>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PoiServer.class.getResourceAsStream(DATA_FILE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        read.add(line.split("\t"));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = read;
        }
        return places;
    }
}
