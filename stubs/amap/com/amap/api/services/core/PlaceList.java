/*
 * Part of the AMap search stand-in (not an AMap class): the places that PoiSearch and GeocodeSearch
 * answer from, read once from stubs/amap/places.json (found from the working directory upwards, or
 * named by the system property amap.places). Each place: name, address, city, district, latitude,
 * longitude.
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    public static final class Place {
        public final String name, address, city, district;
        public final LatLonPoint point;

        Place(JSONObject o) {
            name = o.optString("name");
            address = o.optString("address");
            city = o.optString("city");
            district = o.optString("district");
            point = new LatLonPoint(o.optDouble("latitude"), o.optDouble("longitude"));
        }

        /** Metres to a point (equirectangular; fine at city scale). */
        public double distanceTo(LatLonPoint p) {
            double k = Math.cos(Math.toRadians((p.getLatitude() + point.getLatitude()) / 2));
            double dx = Math.toRadians(p.getLongitude() - point.getLongitude()) * k, dy = Math.toRadians(p.getLatitude() - point.getLatitude());
            return Math.sqrt(dx * dx + dy * dy) * 6371000;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() throws Exception {
        if (places == null) {
            File file = System.getProperty("amap.places") != null ? new File(System.getProperty("amap.places")) : null;
            for (File d = new File("").getAbsoluteFile(); file == null && d != null; d = d.getParentFile()) {
                if (new File(d, "stubs/amap/places.json").isFile()) file = new File(d, "stubs/amap/places.json");
            }
            if (file == null) throw new java.io.FileNotFoundException("stubs/amap/places.json");
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(new Place(array.getJSONObject(i)));
            places = list;
        }
        return places;
    }

    /** The same city, whether or not one of the names ends in 市. */
    public static boolean sameCity(String a, String b) {
        return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }
}
