/*
 * Drives MyOkGoUtil and VolleyUtils against a local JDK HttpServer that records each request and
 * answers with a fixed JSON envelope chosen by the last path segment. setUp starts the server and
 * points Api.BASE_URL at it. Each test then fires a request through call or a Volley listener and
 * pumps Robolectric's main looper until the reply arrives. The server thread and the test share
 * the seen list, which is read by index; JUnit makes a fresh instance for each test, so a test's
 * first request is always seen[0].
 */
package com.example.riderslink.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.test.core.app.ApplicationProvider
import com.android.volley.VolleyError
import com.example.riderslink.base.Api
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.lzy.okgo.model.HttpParams
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

/** The request rules: token header, relative vs absolute urls, errorCode -> what, the server's message. */
@RunWith(RobolectricTestRunner::class)
class MyOkGoUtilTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var server: HttpServer
    private lateinit var host: String
    /** What the server saw: method, path?query, token header, content type, body. */
    private val seen = mutableListOf<List<String?>>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back into host below; a backlog
        // of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // The exchange handler runs on a server thread while the test reads seen, so each
            // addition is made under the lock.
            synchronized(seen) {
                seen.add(listOf(ex.requestMethod, ex.requestURI.toString(), ex.requestHeaders.getFirst("token"),
                    ex.requestHeaders.getFirst("Content-Type"), body))
            }
            // ok carries a data object, none carries null data, mine carries errorCode 9, and
            // anything else carries errorCode 3 with a message; car/add/1 ends in 1, so it fails
            // with 3.
            val answer = when (ex.requestURI.path.substringAfterLast('/')) {
                "ok" -> """{"status":1,"message":"success","errorCode":0,"data":{"a":1}}"""
                "none" -> """{"status":1,"message":"success","errorCode":0,"data":null}"""
                "mine" -> """{"status":0,"message":"请先登录","errorCode":9,"data":null}"""
                else -> """{"status":0,"message":"密码错误","errorCode":3,"data":null}"""
            }.toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        host = "http://127.0.0.1:${server.address.port}"
        // Relative paths are resolved against this, so user/ok is sent to /api/v1/user/ok.
        Api.BASE_URL = "$host/api/v1/"
    }

    @After
    fun tearDown() = server.stop(0)

    private fun call(request: (Handler) -> Unit): Message {
        var got: Message? = null
        val handler = object : Handler(Looper.getMainLooper()) {
            // The message is copied because Android recycles it once handleMessage returns.
            override fun handleMessage(msg: Message) { got = Message.obtain(msg) }
        }
        request(handler)
        idleUntil { got != null }
        return got!!
    }

    /**
     * Polls every 20 ms for up to 10 seconds and idles the main looper each round so that posted
     * replies and callbacks run; past the deadline, check throws IllegalStateException with "no
     * answer".
     */
    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun relativePathsGetTheBaseUrlAndTheStoredTokenGoesAlong() {
        // A stored login with a far-off expiry and token t-123 makes the token travel as the token
        // header.
        SharedPreferencesUtil.setLoginInfo(context, """{"expires_time":"2099-01-01","token":"t-123"}""")
        val params = HttpParams().apply { put("mobile", "13800000000"); put("type", 2) }
        val msg = call { MyOkGoUtil.post(context, "user/ok", params, it) }
        assertEquals(0, msg.what)
        // what holds the errorCode, and obj holds the envelope's data written back as JSON text.
        assertEquals("""{"a":1}""", msg.obj)
        assertEquals(listOf("POST", "/api/v1/user/ok", "t-123"), seen[0].take(3))
        assertEquals("mobile=13800000000&type=2", seen[0][4])

        val page = HttpParams().apply { put("page", 1) }
        // Null data arrives as an empty string, and a GET carries its params in the query.
        assertEquals("", call { MyOkGoUtil.getData(context, "list/none", page, it) }.obj)
        assertEquals(listOf("GET", "/api/v1/list/none?page=1", "t-123"), seen[1].take(3))
    }

    @Test
    fun absoluteUrlsAreSentAsTheyAreAndNoTokenWhileLoggedOut() {
        SharedPreferencesUtil.setLoginInfo(context, "")
        call { MyOkGoUtil.delete(context, "$host/elsewhere/ok", it) }
        assertEquals(listOf("DELETE", "/elsewhere/ok", null), seen[0].take(3))
    }

    @Test
    fun notLoggedInIsWhat9AndOtherFailuresShowTheServersMessage() {
        // errorCode 9 comes through unchanged as what.
        assertEquals(9, call { MyOkGoUtil.getJsonObject(context, "user/mine", it) }.what)
        val failed = call { MyOkGoUtil.put(context, "car/add/1", HttpParams(), it) }
        assertEquals(3, failed.what)
        // Idles once more so that a toast posted with the failure is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFileAmongTheParamsMakesAMultipartRequest() {
        val file = File(context.cacheDir, "a.jpg").apply { writeText("jpeg") }
        call { MyOkGoUtil.post(context, "oss/ok", HttpParams().apply { put("file", file) }, it) }
        // seen[0][3] is the Content-Type header and seen[0][4] is the raw body.
        assertTrue(seen[0][3]!!.startsWith("multipart/form-data"))
        assertTrue(seen[0][4]!!.contains("filename=\"a.jpg\""))
    }

    @Test
    fun volleyHandsOnTheWholeBodyWithTheSameUrlAndTokenRules() {
        SharedPreferencesUtil.setLoginInfo(context, """{"expires_time":"2099-01-01","token":"t-9"}""")
        var body: String? = null
        VolleyUtils.post("order/ok", hashMapOf("price" to "10"), object : VolleyUtils.RequestResultListener {
            override fun onSuccess(result: String) { body = result }
            override fun onError(error: VolleyError) { body = "error" }
        })
        idleUntil { body != null }
        // Unlike MyOkGoUtil, the Volley listener gets the whole envelope rather than its data
        // field.
        assertEquals("""{"status":1,"message":"success","errorCode":0,"data":{"a":1}}""", body)
        assertEquals(listOf("POST", "/api/v1/order/ok", "t-9"), seen[0].take(3))
        assertTrue(seen[0][4]!!.startsWith("price=10"))
    }
}
