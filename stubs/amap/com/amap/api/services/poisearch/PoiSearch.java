/*
 * Stand-in for AMap's place search (a service on AMap's servers; not reachable here). A small working
 * replacement over the place list (core.PlaceList): the places whose name or address holds the keyword,
 * in the query's city when one is given, answered on the main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public static class Query {
        final String query, city;

        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.city = city == null ? "" : city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            String keyword = query.query.trim().toLowerCase();
            int i = 0;
            for (PlaceList.Place p : PlaceList.all()) {
                i++;
                if (!query.city.isEmpty() && !PlaceList.sameCity(p.city, query.city)) continue;
                if (p.name.toLowerCase().contains(keyword) || p.address.toLowerCase().contains(keyword)) {
                    found.add(new PoiItem(String.valueOf(i), p.point, p.name, p.address));
                }
            }
        } catch (Exception e) {
            code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
        }
        final PoiResult result = code == AMapException.CODE_AMAP_SUCCESS ? new PoiResult(found) : null;
        final int answer = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, answer);
        });
    }
}
