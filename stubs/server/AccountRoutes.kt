/**
 * Stand-in backend, accounts: users (seeded from account.json), SMS codes (written to the server
 * log as a text message would bring them), register, password and code login, password reset and
 * change, profile read/update, QQ/WeChat sign-in with phone binding, bind/unbind.
 *
 * Other areas: `AccountRoutes.user(id)` gives a user; `profileExtras` adds fields to the profile
 * answer (`user/`, `user/{id}`), e.g. `AccountRoutes.profileExtras += { u, viewer, m -> m["fans"] = .. }`.
 */
package com.example.riderslink.stubserver

import kotlin.random.Random

class User(
    var user_id: Int,
    var mobile: String,
    @Transient var password: String,
    var name: String,
    var avatar: String,
    @Transient var registration_id: String = ""
)

/** A QQ or WeChat account; user_id 0 while no phone is bound. */
class Third(val third_id: Int, val platform: String, val openid: String, val unionid: String,
            var nickname: String, var avatar: String, var user_id: Int = 0)

class SmsCode(val code_id: Int, val mobile: String, val code: String, val type: Int)

object AccountRoutes {
    val users = ArrayList<User>()
    val thirds = ArrayList<Third>()
    private val codes = HashMap<Int, SmsCode>()
    private val randNums = HashMap<String, Int>()
    /** Adds an area's fields to a profile answer: (user, caller's id or null, answer). */
    val profileExtras = ArrayList<(User, Int?, MutableMap<String, Any?>) -> Unit>()

    fun user(id: Int) = users.firstOrNull { it.user_id == id }
    fun byMobile(mobile: String) = users.firstOrNull { it.mobile == mobile }

    fun newUser(mobile: String, password: String, name: String = "骑友" + mobile.takeLast(4), avatar: String = ""): User {
        val id = (users.maxOfOrNull { it.user_id } ?: 0) + 1
        return User(id, mobile, password, name, avatar.ifEmpty { StubServer.img("avatar$id") }).also { users += it }
    }

    /** Checks and uses up an SMS code; ends the handler with a failure when it does not fit. */
    private fun useCode(req: Request) {
        val mobile = req.str("mobile") ?: ""
        val c = codes[req.int("code_id", -1)]
        if (c == null || c.mobile != mobile || c.code != req.str("code")?.trim()) throw Fail("验证码错误")
        codes.remove(c.code_id)
    }

    fun profile(u: User, viewer: Int?): Map<String, Any?> {
        val m = linkedMapOf<String, Any?>(
            "user_id" to u.user_id, "account" to u.mobile, "mobile" to u.mobile, "name" to u.name,
            "avatar" to u.avatar, "dynamic_name" to u.name, "dynamic_avatar" to u.avatar,
            "is_qq" to (if (thirds.any { it.user_id == u.user_id && it.platform == "qq" }) 1 else 0),
            "is_wechat" to (if (thirds.any { it.user_id == u.user_id && it.platform == "wechat" }) 1 else 0),
            "is_collection" to 0, "car" to null, "fans" to 0, "thumbs" to 0)
        profileExtras.forEach { it(u, viewer, m) }
        return m
    }

    fun register(r: Router) {
        Seed.load("account")?.let { s ->
            s.getAsJsonArray("users")?.forEach {
                val o = it.asJsonObject
                users += User(o["user_id"].asInt, o["mobile"].asString, o["password"].asString, o["name"].asString,
                    o["avatar"]?.asString ?: StubServer.img("avatar" + o["user_id"].asInt))
            }
        }

        r.post("user/code") { req ->
            val mobile = req.str("mobile")?.trim() ?: ""
            if (!Regex("1\\d{10}").matches(mobile)) return@post fail("请输入正确的手机号")
            val type = req.int("type")
            val known = byMobile(mobile) != null
            if (type == 1 && known) return@post fail("该手机号已注册")
            if (type in 2..4 && !known) return@post fail("该手机号未注册")
            val c = SmsCode((codes.keys.maxOrNull() ?: 0) + 1, mobile, Random.nextInt(100000, 1000000).toString(), type)
            codes[c.code_id] = c
            StubServer.log("SMS to $mobile: 【riderslink】您的验证码是 ${c.code} (code_id ${c.code_id})")
            ok(mapOf("code_id" to c.code_id))
        }
        r.post("user/register") { req ->
            val mobile = req.str("mobile") ?: ""
            val password = req.str("password") ?: ""
            if (password.length < 6) return@post fail("密码至少6位")
            useCode(req)
            if (byMobile(mobile) != null) return@post fail("该手机号已注册")
            ok(mapOf("user_id" to newUser(mobile, password).user_id))
        }
        r.post("user/login") { req ->
            val u = byMobile(req.str("account")?.trim() ?: "")
            if (u == null || u.password != req.str("password")) return@post fail("账号或密码错误")
            u.registration_id = req.str("registration_id") ?: ""
            ok(Tokens.issue(u.user_id))
        }
        r.post("user/updatePhone/code") { req ->   // log in with phone + SMS code
            useCode(req)
            val u = byMobile(req.str("mobile") ?: "") ?: return@post fail("该手机号未注册")
            ok(Tokens.issue(u.user_id))
        }
        r.post("user/check") { req ->
            useCode(req)
            val mobile = req.str("mobile") ?: ""
            val rand = Random.nextInt(100000, 1000000)
            randNums[mobile] = rand
            ok(mapOf("mobile" to mobile, "rand_num" to rand))
        }
        r.post("user/reset") { req ->
            val mobile = req.str("mobile") ?: ""
            val u = byMobile(mobile)
            if (u == null || randNums[mobile] == null || randNums[mobile] != req.int("rand_num", -1)) return@post fail("请重新验证手机号")
            val password = req.str("password") ?: ""
            if (password.length < 6) return@post fail("密码至少6位")
            randNums.remove(mobile)
            u.password = password
            ok()
        }
        r.post("user/password") { req ->
            val u = user(req.userId())!!
            if (u.password != req.str("password")) return@post fail("原密码错误")
            val c = codes[req.int("code_id", -1)]
            if (c == null || c.mobile != u.mobile || c.code != req.str("code")?.trim()) return@post fail("验证码错误")
            val np = req.str("new_password") ?: ""
            if (np.length < 6) return@post fail("密码至少6位")
            codes.remove(c.code_id)
            u.password = np
            ok()
        }
        r.get("user") { req -> ok(profile(user(req.userId())!!, req.uid)) }
        r.get("user/{id}") { req ->
            val id = req.int("id")
            val u = (if (id == 0) user(req.userId()) else user(id)) ?: return@get fail("用户不存在")
            ok(profile(u, req.uid))
        }
        r.post("user") { req ->
            val u = user(req.userId())!!
            req.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.name = it }
            req.str("avatar")?.takeIf { it.isNotEmpty() }?.let { u.avatar = it }
            ok(profile(u, u.user_id))
        }
        r.post("user/wechat/oauth") { req ->   // the WeChat auth code ("<user id>-<one-time part>") → that WeChat user
            val code = req.str("code")?.trim() ?: ""
            if (code.isEmpty()) return@post fail("授权失败")
            // No request goes to WeChat, which issues its own tokens for a code that works only
            // once; here the openid is read from the code's text and the tokens are built from the
            // code, so one code gives the same answer each time it is sent.
            val openid = "wx_" + code.substringBefore('-')
            val t = thirds.firstOrNull { it.platform == "wechat" && it.openid == openid }
            val now = java.time.LocalDateTime.now().toString().replace('T', ' ').substringBefore('.')
            ok(mapOf("access_token" to "at_$code", "refresh_token" to "rt_$code", "expires_in" to 7200,
                "openid" to openid, "unionid" to "un_$openid", "platform" to "wechat",
                "nickname" to (t?.nickname ?: "微信用户" + openid.takeLast(4)),
                "avatar" to (t?.avatar ?: StubServer.img(openid)),
                "third_id" to (t?.third_id ?: 0), "user_id" to (t?.user_id ?: 0),
                "create_time" to now, "update_time" to now, "login_time" to now, "expire_time" to now))
        }
        r.post("user/wechat/login") { req ->   // QQ and WeChat sign-in
            val platform = req.str("platform") ?: ""
            val openid = req.str("openid") ?: ""
            if (platform.isEmpty() || openid.isEmpty()) return@post fail("授权失败")
            val t = thirds.firstOrNull { it.platform == platform && it.openid == openid }
                ?: Third((thirds.maxOfOrNull { it.third_id } ?: 0) + 1, platform, openid, req.str("unionid") ?: "", req.str("nickname") ?: "", req.str("avatar") ?: "").also { thirds += it }
            if (t.user_id == 0 || user(t.user_id) == null)
                ok(mapOf("expires_time" to "", "is_bind_mobile" to 0, "third_id" to t.third_id, "token" to ""))
            else ok(Tokens.issue(t.user_id) + mapOf("is_bind_mobile" to 1, "third_id" to t.third_id))
        }
        r.post("user/updatePhone/phone") { req ->   // bind a phone to a QQ/WeChat account and log in
            val t = thirds.firstOrNull { it.third_id == req.int("third_id") } ?: return@post fail("请重新授权登录")
            useCode(req)
            val mobile = req.str("mobile") ?: ""
            val u = byMobile(mobile) ?: newUser(mobile, "", t.nickname.ifEmpty { "骑友" + mobile.takeLast(4) }, t.avatar)
            if (thirds.any { it.platform == t.platform && it.user_id == u.user_id && it !== t }) return@post fail("该手机号已绑定其他账号")
            t.user_id = u.user_id
            ok(Tokens.issue(u.user_id))
        }
        r.post("user/bind") { req ->
            val uid = req.userId()
            val platform = req.str("platform") ?: ""
            val openid = req.str("openid") ?: ""
            if (platform.isEmpty() || openid.isEmpty()) return@post fail("授权失败")
            val t = thirds.firstOrNull { it.platform == platform && it.openid == openid }
            if (t != null && t.user_id != 0 && t.user_id != uid) return@post fail("该账号已绑定其他用户")
            if (thirds.any { it.platform == platform && it.user_id == uid && it !== t }) return@post fail("已绑定")
            (t ?: Third((thirds.maxOfOrNull { it.third_id } ?: 0) + 1, platform, openid, "", req.str("nickname") ?: "", req.str("avatar") ?: "").also { thirds += it }).user_id = uid
            ok()
        }
        r.post("user/unbind") { req ->
            val uid = req.userId()
            val t = thirds.firstOrNull { it.platform == req.str("platform") && it.user_id == uid } ?: return@post fail("未绑定")
            t.user_id = 0
            ok()
        }
    }
}
