/*
 * Stand-in for AMap's reverse geocoding (a service on AMap's servers; not reachable here). A small
 * working replacement over the place list (core.PlaceList): a position within the query's radius of a
 * place gets that place's address; farther away, the city and district of the nearest place. Answered
 * on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            PlaceList.Place nearest = null;
            for (PlaceList.Place p : PlaceList.all()) {
                if (nearest == null || p.distanceTo(query.point) < nearest.distanceTo(query.point)) nearest = p;
            }
            String address = nearest == null ? ""
                    : nearest.distanceTo(query.point) <= query.radius ? nearest.address : nearest.city + nearest.district;
            result = new RegeocodeResult(new RegeocodeAddress(address));
        } catch (Exception e) {
            code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
        }
        final RegeocodeResult answer = result;
        final int answerCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(answer, answerCode);
        });
    }
}
