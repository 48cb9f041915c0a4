/*
 * Stand-in for ShareSDK's Platform (QQ / Wechat / WechatMoments; the service can't be reached here).
 * Plain: showUser signs in at once as this machine's user of the platform, a user the stand-in makes
 * (id from the OS user name, a name, no icon), and answers onComplete(ACTION_USER_INFOR) on a worker
 * thread as the real SDK does; removeAccount forgets the sign-in.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    /** What is shared (OnekeyShare fills it). */
    public static class ShareParams {
        public String title, titleUrl, text, url, site, siteUrl;
        public Bitmap imageData;
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void showUser(String account) {
        String id = name.toLowerCase() + "_" + Integer.toHexString(System.getProperty("user.name", "user").hashCode());
        db.set(id, name + "用户" + id.substring(id.length() - 4), "");
        final HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", db.getUserName());
        final PlatformActionListener l = listener;
        if (l != null) new Thread(() -> l.onComplete(this, ACTION_USER_INFOR, user)).start();
    }
}
