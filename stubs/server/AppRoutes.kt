/**
 * Stand-in backend, app texts and upgrades: `app_info` (user agreement, privacy policy, about) and
 * `app/upgrade`, the latest version that the Bugly stand-in asks for, with its apk served by URL.
 * Both come from app.json.
 */
package com.example.riderslink.stubserver

object AppRoutes {
    fun register(r: Router) {
        val seed = Seed.load("app") ?: return
        val info = seed.getAsJsonObject("app_info")
        val upgrade = seed.getAsJsonObject("upgrade").deepCopy()
        val size = upgrade["fileSize"].asInt
        // an apk-ish download of the size the upgrade names
        val apk = ByteArray(size).also { b -> "PK\u0003\u0004".toByteArray().copyInto(b) }
        upgrade.addProperty("apkUrl", StubServer.keep("riderslink-${upgrade["versionName"].asString}.apk", apk, "application/vnd.android.package-archive"))

        r.get("app_info") { ok(info) }
        r.get("app/upgrade") { ok(upgrade) }
    }
}
