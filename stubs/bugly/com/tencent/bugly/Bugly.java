/*
 * Stand-in for Tencent Bugly (crash report + upgrade service; here the upgrade part only, see Beta).
 * init keeps the context that Beta's checks and downloads use; nothing is reported anywhere.
 */
package com.tencent.bugly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

public class Bugly {
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Beta.autoInit && Beta.autoCheckUpgrade) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> Beta.checkAppUpgrade(false, true), Beta.initDelay);
        }
    }
}
