/**
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1 that
 * serves the app's paths under `/api/v1/` with state kept in memory, seeded from JSON files beside
 * this one. It is compiled with the app; tests and the launcher start it in-process.
 *
 * ## Starting
 * - `StubServer.start(port = 0): String` binds 127.0.0.1 (0 = a free port) and returns the host,
 *   e.g. `http://127.0.0.1:41234`; the app's setting is `Api.BASE_URL = host + "/api/v1/"`.
 *   `StubServer.stop()` stops it. `main` runs it alone: port from the first argument or
 *   `-Driderslink.server.port` (default 8080).
 * - Data files are read from `-Driderslink.server.dir`, by default `stubs/server` found from the
 *   working directory upwards.
 *
 * ## Routes of an area
 * Each area has a file `stubs/server/<Area>Routes.kt` holding `object <Area>Routes { fun register(r: Router) }`.
 * At start the server calls `register` of every such object whose file lies in the data dir (by file
 * name, in alphabetical order), so adding an area needs no edit here.
 * ```
 * object ArticleRoutes {
 *     val articles = mutableListOf<JsonObject>()
 *     fun register(r: Router) {
 *         Seed.load("article")?.getAsJsonArray("articles")?.forEach { articles += it.asJsonObject }
 *         r.get("article/list/{category_id}") { req -> ok(articles.filter { ... }.drop((req.int("page", 1) - 1) * 10)) }
 *         r.post("user/thumbs/add") { req -> val uid = req.userId() ... ok() }
 *         r.delete("article/comment/del/{id}") { req -> ... req.vars["id"] ... }
 *         r.get("article/comment/del/{id}") { ... }   // same path, another method: register both
 *     }
 * }
 * ```
 * - `r.get / post / put / delete / any(pattern) { req -> Reply }`. A pattern is a path relative to
 *   `/api/v1/`. `{name}` matches one segment (into `req.vars`), a last segment `*` matches the rest
 *   (into `req.vars["*"]`). Paths and patterns are compared after collapsing repeated slashes and
 *   dropping a trailing one, so `user//5` (Api.USER + "/" + id) matches `user/{id}`, and `user/`
 *   matches `user`. When several routes match, the one with more literal segments wins.
 * - `req.params`: query string, url-encoded form, multipart text fields and a JSON object body,
 *   all as strings; `req.str(name)`, `req.int(name, default)`. `req.files`: multipart file parts
 *   (`Upload(fileName, contentType, bytes)`). `req.method`, `req.path`, `req.header(name)`.
 * - Login: the app sends the token in the header `token` (also accepted as param `token`).
 *   `req.uid` is the caller's user id or null; `req.userId()` returns it or ends the handler
 *   with `fail("请先登录", 9)` — errorCode 9 = not logged in (MyOkGoUtil reports it as `what == 9`).
 *   `Tokens.issue(userId)` makes a token (`{token, expires_time}` = LoginBean).
 * - Answers: `ok(data)` → `{status: 1, message: "success", errorCode: 0, data}`;
 *   `fail(message, errorCode = 1)` → `{status: 0, message, errorCode, data: null}`; errorCode 0 is
 *   success. `data` is anything Gson writes (maps, lists, data classes, JsonElement). Inside a
 *   handler `throw Fail(message, code)` does the same as returning `fail`. `Reply.bytes(..)` for files.
 * - Seeds: `Seed.load("<area>")` parses `stubs/server/<area>.json` (null if absent); the text
 *   `{host}` in it is replaced by the running host, so image URLs like `{host}/img/car1.png` work.
 * - Images: `GET /img/<name>.png` answers a placeholder PNG (a colour made from the name) — use
 *   `StubServer.img("name")` for such a URL. Uploads: `POST api/v1/oss/upload` keeps each file part
 *   and answers `{url}`; `GET /files/<id>/<name>` serves it back. `StubServer.keep(name, bytes)`
 *   stores bytes and returns their URL.
 * - Accounts: `AccountRoutes.users` (see AccountRoutes.kt), `AccountRoutes.user(id)`.
 * - Log: `StubServer.log(text)` prints `[server] text` and keeps it in `StubServer.logLines`
 *   (the SMS code goes there, as a text message would bring it); `StubServer.logListener` lets the
 *   launcher print it. Every request is logged with its errorCode.
 * - Handlers run one at a time (a global lock), so stores need no synchronisation of their own.
 */
package com.example.riderslink.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object StubServer {
    private var server: HttpServer? = null
    var host: String = ""
        private set
    val logLines: MutableList<String> = Collections.synchronizedList(ArrayList())
    var logListener: ((String) -> Unit)? = null
    private val files = HashMap<String, Upload>()
    private var router = Router()

    @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return host }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.createContext("/") { ex -> handle(ex) }
        host = "http://127.0.0.1:" + s.address.port
        router = Router()
        router.post("oss/upload") { req ->
            val f = req.files.values.firstOrNull() ?: return@post fail("请选择文件")
            ok(mapOf("url" to keep(f.fileName, f.bytes, f.contentType)))
        }
        registerAreas(router)
        s.start()
        server = s
        log("listening on $host (data ${Seed.dir})")
        return host
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    fun log(text: String) {
        val line = "[server] $text"
        logLines += line
        val l = logListener
        if (l != null) l(line) else println(line)
    }

    /** URL of a placeholder image named [name]. */
    fun img(name: String) = "$host/img/$name.png"

    /** Keeps [bytes] and returns the URL that serves them back. */
    fun keep(name: String, bytes: ByteArray, contentType: String = "application/octet-stream"): String = synchronized(files) {
        val id = (files.size + 1).toString()
        val safe = name.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }
        files["$id/$safe"] = Upload(safe, contentType, bytes)
        "$host/files/$id/$safe"
    }

    private fun registerAreas(r: Router) {
        val names = Seed.dir.listFiles { f -> f.name.endsWith("Routes.kt") }?.map { it.name.removeSuffix(".kt") }?.sorted() ?: emptyList()
        for (n in names) {
            val cls = Class.forName("com.example.riderslink.stubserver.$n", true, StubServer::class.java.classLoader)
            cls.getMethod("register", Router::class.java).invoke(cls.getField("INSTANCE").get(null), r)
        }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val p = ex.requestURI.rawPath
            val reply = when {
                p.startsWith("/api/v1/") -> api(ex, p.removePrefix("/api/v1/"))
                p.startsWith("/img/") -> Reply.bytes(placeholder(p.removePrefix("/img/").removeSuffix(".png")), "image/png")
                p.startsWith("/files/") -> synchronized(files) { files[URLDecoder.decode(p.removePrefix("/files/"), "UTF-8")] }
                    ?.let { f ->  // "Range: bytes=N-" resumes a download
                        val from = ex.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-").find(it) }?.groupValues?.get(1)?.toInt()
                        if (from == null || from >= f.bytes.size) Reply.bytes(f.bytes, f.contentType)
                        else Reply(206, f.contentType, f.bytes.copyOfRange(from, f.bytes.size))
                    } ?: Reply(404, "text/plain", "not found".toByteArray())
                else -> Reply(404, "text/plain", "not found".toByteArray())
            }
            ex.responseHeaders.add("Content-Type", reply.contentType)
            ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            ex.responseBody.use { it.write(reply.body) }
        } catch (e: Throwable) {
            log("error ${ex.requestMethod} ${ex.requestURI}: $e")
            try { ex.sendResponseHeaders(500, -1) } catch (_: Throwable) {}
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, rawPath: String): Reply {
        val body = ex.requestBody.readBytes()
        val req = Request.parse(ex, URLDecoder.decode(rawPath, "UTF-8"), body)
        val reply = synchronized(this) {
            val route = router.find(ex.requestMethod, req.path)
            if (route == null) fail("no such path: ${ex.requestMethod} ${req.path}", 404)
            else try {
                route.first.handler(req.copy(vars = route.second))
            } catch (f: Fail) {
                fail(f.message ?: "", f.errorCode)
            }
        }
        log("${ex.requestMethod} ${req.path} ${req.params.filterKeys { it != "password" }}" +
            (if (req.files.isNotEmpty()) " files=${req.files.keys}" else "") + " -> ${reply.errorCode}")
        return reply
    }

    private fun placeholder(name: String): ByteArray {
        val img = BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor((name.hashCode() and 0xff) / 255f, 0.35f, 0.9f)
        g.fillRect(0, 0, 160, 160)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: System.getProperty("riderslink.server.port", "8080").toInt()
        start(port)
        Thread.currentThread().join()
    }
}

class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

/** A parsed request; see the KDoc of StubServer.kt. */
data class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val files: Map<String, Upload>,
    val headers: Map<String, String>,
    val vars: Map<String, String> = emptyMap()
) {
    val token: String? get() = headers["token"]?.takeIf { it.isNotEmpty() } ?: params["token"]?.takeIf { it.isNotEmpty() }
    /** The caller's user id, or null when no valid token came. */
    val uid: Int? get() = token?.let { Tokens.userOf(it) }
    /** The caller's user id; answers "not logged in" (errorCode 9) when there is none. */
    fun userId(): Int = uid ?: throw Fail("请先登录", 9)
    fun header(name: String) = headers[name.lowercase()]
    fun str(name: String): String? = vars[name] ?: params[name]
    fun int(name: String, default: Int = 0): Int = str(name)?.trim()?.toIntOrNull() ?: default

    companion object {
        fun parse(ex: HttpExchange, path: String, body: ByteArray): Request {
            val params = LinkedHashMap<String, String>()
            val files = LinkedHashMap<String, Upload>()
            ex.requestURI.rawQuery?.let { formInto(it, params) }
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            when {
                type.startsWith("multipart/form-data") -> multipart(body, type.substringAfter("boundary=").trim('"'), params, files)
                type.startsWith("application/json") && body.isNotEmpty() -> {
                    val j = JsonParser.parseString(String(body, Charsets.UTF_8))
                    if (j.isJsonObject) j.asJsonObject.entrySet().forEach { (k, v) -> params[k] = if (v.isJsonPrimitive) v.asString else v.toString() }
                }
                body.isNotEmpty() -> formInto(String(body, Charsets.UTF_8), params)
            }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            return Request(ex.requestMethod, Router.norm(path), params, files, headers)
        }

        private fun formInto(s: String, into: MutableMap<String, String>) {
            for (pair in s.split('&')) {
                if (pair.isEmpty()) continue
                val k = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                into[k] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }
        }

        private fun multipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, Upload>) {
            val text = String(body, Charsets.ISO_8859_1) // one char per byte
            for (part in text.split("--$boundary")) {
                val head = part.substringBefore("\r\n\r\n", "")
                if (head.isEmpty()) continue
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val disp = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
                val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
                val bytes = content.toByteArray(Charsets.ISO_8859_1)
                if (fileName == null) params[name] = String(bytes, Charsets.UTF_8)
                else {
                    val ct = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim() ?: "application/octet-stream"
                    files[name] = Upload(String(fileName.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), ct, bytes)
                }
            }
        }
    }
}

class Reply(val code: Int, val contentType: String, val body: ByteArray, val errorCode: Int = 0) {
    companion object {
        fun bytes(b: ByteArray, contentType: String) = Reply(200, contentType, b)
    }
}

/** Thrown in a handler: answered as `fail(message, errorCode)`. */
class Fail(message: String, val errorCode: Int = 1) : RuntimeException(message)

private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

fun envelope(status: Int, message: String, errorCode: Int, data: Any?): Reply {
    val o = JsonObject()
    o.addProperty("status", status)
    o.addProperty("message", message)
    o.addProperty("errorCode", errorCode)
    o.add("data", if (data is JsonElement) data else gson.toJsonTree(data))
    return Reply(200, "application/json; charset=utf-8", gson.toJson(o).toByteArray(Charsets.UTF_8), errorCode)
}

fun ok(data: Any? = null): Reply = envelope(1, "success", 0, data)
fun fail(message: String, errorCode: Int = 1): Reply = envelope(0, message, errorCode, null)

class Route(val method: String, val segs: List<String>, val handler: (Request) -> Reply) {
    val literal = segs.count { !it.startsWith("{") && it != "*" }
}

class Router {
    private val routes = ArrayList<Route>()

    fun get(pattern: String, h: (Request) -> Reply) = add("GET", pattern, h)
    fun post(pattern: String, h: (Request) -> Reply) = add("POST", pattern, h)
    fun put(pattern: String, h: (Request) -> Reply) = add("PUT", pattern, h)
    fun delete(pattern: String, h: (Request) -> Reply) = add("DELETE", pattern, h)
    /** Any HTTP method. */
    fun any(pattern: String, h: (Request) -> Reply) = add("*", pattern, h)

    private fun add(method: String, pattern: String, h: (Request) -> Reply) {
        routes += Route(method, norm(pattern).split('/'), h)
    }

    fun find(method: String, path: String): Pair<Route, Map<String, String>>? {
        val segs = path.split('/')
        var best: Pair<Route, Map<String, String>>? = null
        for (r in routes) {
            if (r.method != "*" && r.method != method) continue
            val vars = match(r.segs, segs) ?: continue
            if (best == null || r.literal > best.first.literal) best = r to vars
        }
        return best
    }

    private fun match(p: List<String>, s: List<String>): Map<String, String>? {
        val vars = HashMap<String, String>()
        for ((i, seg) in p.withIndex()) {
            if (seg == "*" && i == p.size - 1) { vars["*"] = s.drop(i).joinToString("/"); return vars }
            if (i >= s.size) return null
            if (seg.startsWith("{") && seg.endsWith("}")) vars[seg.substring(1, seg.length - 1)] = s[i]
            else if (seg != s[i]) return null
        }
        return if (p.size == s.size) vars else null
    }

    companion object {
        fun norm(path: String) = path.replace(Regex("/+"), "/").trim('/')
    }
}

/** The caller tokens: token → user id, made at login. */
object Tokens {
    private val tokens = HashMap<String, Int>()
    /** Makes a token for [userId]; answers it as LoginBean `{expires_time, token}`. */
    fun issue(userId: Int): Map<String, String> {
        val t = java.util.UUID.randomUUID().toString().replace("-", "")
        synchronized(tokens) { tokens[t] = userId }
        val expires = java.time.LocalDateTime.now().plusDays(30).toString().replace('T', ' ').substringBefore('.')
        return mapOf("expires_time" to expires, "token" to t)
    }
    fun userOf(token: String): Int? = synchronized(tokens) { tokens[token] }
}

/** The seed files: `stubs/server/<area>.json`. */
object Seed {
    val dir: File by lazy {
        System.getProperty("riderslink.server.dir")?.let { File(it) } ?: run {
            var d: File? = File("").absoluteFile
            while (d != null && !File(d, "stubs/server").isDirectory) d = d.parentFile
            File(d ?: File(""), "stubs/server")
        }
    }

    fun load(area: String): JsonObject? {
        val f = File(dir, "$area.json")
        if (!f.isFile) return null
        return JsonParser.parseString(f.readText().replace("{host}", StubServer.host)).asJsonObject
    }
}
