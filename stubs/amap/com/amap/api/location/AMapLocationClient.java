/*
 * Stand-in for AMap's location client (device GPS + AMap's network positioning; neither is here).
 * Plain: each startLocation delivers one fix to the listener on the main thread, the position named
 * by the settings (system properties, defaults a fixed demo place):
 *   amap.location.latitude (39.908823), amap.location.longitude (116.39747),
 *   amap.location.address (北京市东城区东长安街天安门), amap.location.city (北京市),
 *   amap.location.errorCode (0; another value is a failed fix).
 * onDestroy releases the client: a fix still pending is not delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        pending = () -> {
            pending = null;
            AMapLocation fix = new AMapLocation("lbs");
            fix.setErrorCode(Integer.parseInt(System.getProperty("amap.location.errorCode", "0")));
            if (fix.getErrorCode() == 0) {
                fix.setLatitude(Double.parseDouble(System.getProperty("amap.location.latitude", "39.908823")));
                fix.setLongitude(Double.parseDouble(System.getProperty("amap.location.longitude", "116.39747")));
                fix.setAddress(System.getProperty("amap.location.address", "北京市东城区东长安街天安门"));
                fix.setCity(System.getProperty("amap.location.city", "北京市"));
            }
            if (listener != null) listener.onLocationChanged(fix);
        };
        main.post(pending);
    }

    public void stopLocation() {
        if (pending != null) main.removeCallbacks(pending);
        pending = null;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
