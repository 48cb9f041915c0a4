/**
 * Stand-in backend, news tab (consult): article categories, articles (paged lists, related, banner,
 * detail, search), the search hint and hot keys, comments on articles and on posts (add, reply,
 * delete, reply threads), likes and collections of every kind, and reports. Seeded from consult.json.
 *
 * Kinds (pk_type): likes (user/thumbs/add, del) 1 article comment, 2 article, 3 post, 4 post comment;
 * collections (user/collect/add, del) 1 article, 2 channel, 3 user, 4 post; reports 2 article, 4 post.
 * Other areas read them here: `thumbed(uid, type, id)`, `thumbCount(type, id)`,
 * `collected(uid, type, id)`, `collectCount(type, id)`, `collections(uid, type)` (newest first) and
 * `commentCount("dynamic", id)`; `targetExists["post" | "channel"]` lets an area check its ids on a
 * like, collection or report (any id > 0 passes until it is set).
 */
package com.example.riderslink.stubserver

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object ConsultRoutes {
    class Category(val category_id: Int, val name: String, val is_banner_show: Int)

    class Article(
        val article_id: Int, val category_id: Int, val name: String, val author: String, val from: String,
        val synopsis: String, val content: String, val title_picture: String, val video_url: String,
        val is_hot: Int, val banner: Int, val create_time: LocalDateTime, var view: Int, val share: Int
    )

    class Comment(
        val comment_id: Int, val source: String, val source_id: Int, val pid: Int, val user_id: Int,
        val content: String, val create_time: LocalDateTime
    )

    /** A like or a collection of [id] of kind [type] by [uid]. */
    data class Mark(val uid: Int, val type: Int, val id: Int)

    class Complaint(val complaint_id: Int, val user_id: Int?, val category_id: Int, val type: Int, val id: Int,
                    val content: String, val images: List<String>)

    val categories = ArrayList<Category>()
    val articles = ArrayList<Article>()
    val comments = ArrayList<Comment>()
    val thumbs = LinkedHashSet<Mark>()
    val collects = LinkedHashSet<Mark>()
    val complaints = ArrayList<Complaint>()
    private val reasons = ArrayList<Map<String, Any>>()
    /** keyword → how often it was searched with results */
    private val searches = LinkedHashMap<String, Int>()
    /** Checks of other areas' ids: "post", "channel". */
    val targetExists = HashMap<String, (Int) -> Boolean>()

    private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun thumbed(uid: Int?, type: Int, id: Int) = if (uid != null && Mark(uid, type, id) in thumbs) 1 else 0
    fun thumbCount(type: Int, id: Int) = thumbs.count { it.type == type && it.id == id }
    fun collected(uid: Int?, type: Int, id: Int) = if (uid != null && Mark(uid, type, id) in collects) 1 else 0
    fun collectCount(type: Int, id: Int) = collects.count { it.type == type && it.id == id }
    fun collections(uid: Int, type: Int) = collects.filter { it.uid == uid && it.type == type }.map { it.id }.reversed()
    fun commentCount(source: String, id: Int) = comments.count { it.source == source && it.source_id == id }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    fun timeShow(t: LocalDateTime): String {
        val min = java.time.Duration.between(t, LocalDateTime.now()).toMinutes()
        return when {
            min < 1 -> "刚刚"
            min < 60 -> "${min}分钟前"
            min < 24 * 60 -> "${min / 60}小时前"
            min < 7 * 24 * 60 -> "${min / (24 * 60)}天前"
            else -> t.toLocalDate().toString()
        }
    }

    private fun ago(o: JsonObject) = LocalDateTime.now().minusMinutes((o["hours_ago"].asDouble * 60).toLong()).withNano(0)

    private fun article(id: Int) = articles.firstOrNull { it.article_id == id }

    /** An article as a list row (BannerBean). */
    fun brief(a: Article) = linkedMapOf<String, Any?>(
        "article_id" to a.article_id, "author" to a.author, "create_time" to a.create_time.format(TIME),
        "name" to a.name, "share" to a.share, "synopsis" to a.synopsis, "talk" to commentCount("article", a.article_id),
        "title_picture" to a.title_picture, "view" to a.view, "video_url" to a.video_url,
        "is_video" to (if (a.video_url.isEmpty()) 0 else 1), "time_show" to timeShow(a.create_time))

    private fun page(req: Request, list: List<Any>): List<Any> {
        val limit = req.int("limit", 10).coerceAtLeast(1)
        return list.drop((req.int("page", 1).coerceAtLeast(1) - 1) * limit).take(limit)
    }

    private fun userName(id: Int) = AccountRoutes.user(id)?.name ?: "骑友$id"

    /** A comment's whole thread below it, oldest first. */
    private fun replies(c: Comment): List<Comment> {
        val out = ArrayList<Comment>()
        var level = listOf(c.comment_id)
        while (level.isNotEmpty()) {
            val next = comments.filter { it.pid in level }
            out += next
            level = next.map { it.comment_id }
        }
        return out.sortedBy { it.create_time }
    }

    /** A reply (CommentBean.ChildComment); father_* name the reply it answers, "" when it answers [top]. */
    private fun child(c: Comment, top: Comment): Map<String, Any?> {
        val father = comments.firstOrNull { it.comment_id == c.pid && it.comment_id != top.comment_id }
        return linkedMapOf("comment_id" to c.comment_id, "content" to c.content, "time_show" to timeShow(c.create_time),
            "up_comment" to c.pid, "user_id" to c.user_id, "user_name" to userName(c.user_id),
            "father_content" to (father?.content ?: ""), "father_name" to (father?.let { userName(it.user_id) } ?: ""))
    }

    private fun commentThumbType(c: Comment) = if (c.source == "article") 1 else 4

    /** A top-level comment with its replies (CommentBean). */
    private fun commentBean(c: Comment, uid: Int?): Map<String, Any?> {
        val replies = replies(c)
        return linkedMapOf("comment_id" to c.comment_id, "pid" to c.pid, "source_id" to c.source_id,
            "article_id" to (if (c.source == "article") c.source_id else 0),
            "dynamic_id" to (if (c.source == "dynamic") c.source_id else 0),
            "user_id" to c.user_id, "user_name" to userName(c.user_id), "avatar" to (AccountRoutes.user(c.user_id)?.avatar ?: ""),
            "content" to c.content, "create_time" to c.create_time.format(TIME), "time_show" to timeShow(c.create_time),
            "thumbs" to thumbCount(commentThumbType(c), c.comment_id), "is_thumbs" to thumbed(uid, commentThumbType(c), c.comment_id),
            "is_delete" to (if (uid == c.user_id) 1 else 0), "comment_count" to replies.size,
            "child_comment" to replies.map { child(it, c) })
    }

    /** The comment routes of one source ("article" or "dynamic"): list, add, delete, reply thread. */
    private fun commentRoutes(r: Router, source: String) {
        val idName = "${source}_id"
        r.get("$source/comment/{id}") { req ->
            val id = req.int("id")
            ok(comments.filter { it.source == source && it.source_id == id && it.pid == 0 }
                .sortedByDescending { it.create_time }.map { commentBean(it, req.uid) })
        }
        r.post("$source/comment/add") { req ->
            val uid = req.userId()
            val content = req.str("content")?.trim() ?: ""
            if (content.isEmpty()) return@post fail("请输入评论内容")
            val pid = req.int("comment_id")
            val sourceId = req.int(idName)
            if (if (source == "article") article(sourceId) == null else !other("post", sourceId)) return@post fail("内容不存在")
            if (pid != 0 && comments.none { it.comment_id == pid && it.source == source && it.source_id == sourceId }) return@post fail("评论不存在")
            val c = Comment((comments.maxOfOrNull { it.comment_id } ?: 0) + 1, source, sourceId, pid, uid, content, LocalDateTime.now().withNano(0))
            comments += c
            ok(mapOf("comment_id" to c.comment_id))
        }
        val del = { req: Request ->
            val uid = req.userId()
            val c = comments.firstOrNull { it.comment_id == req.int("id") && it.source == source }
            when {
                c == null -> fail("评论不存在")
                c.user_id != uid -> fail("只能删除自己的评论")
                else -> {
                    val gone = replies(c) + c
                    comments.removeAll(gone)
                    thumbs.removeAll { m -> m.type == commentThumbType(c) && gone.any { it.comment_id == m.id } }
                    ok(mapOf("deleted" to gone.size))
                }
            }
        }
        r.delete("$source/comment/del/{id}", del)
        r.get("$source/comment/del/{id}", del)
        r.get("$source/comment/list/{id}") { req ->
            val c = comments.firstOrNull { it.comment_id == req.int("id") && it.source == source } ?: return@get fail("评论不存在")
            ok(mapOf("father_comment" to linkedMapOf("comment_id" to c.comment_id, "content" to c.content,
                "create_time" to c.create_time.format(TIME), "pid" to c.pid, "source_id" to c.source_id,
                "thumbs" to thumbCount(commentThumbType(c), c.comment_id), "time_show" to timeShow(c.create_time),
                "user_id" to c.user_id, "user_name" to userName(c.user_id)),
                "child_comment" to page(req, replies(c).map { child(it, c) })))
        }
    }

    private fun other(name: String, id: Int) = targetExists[name]?.invoke(id) ?: (id > 0)

    private fun exists(kind: String, type: Int, id: Int): Boolean = if (kind == "thumbs") when (type) {
        1 -> comments.any { it.comment_id == id && it.source == "article" }
        2 -> article(id) != null
        3 -> other("post", id)
        else -> comments.any { it.comment_id == id && it.source == "dynamic" }
    } else when (type) {
        1 -> article(id) != null
        2 -> other("channel", id)
        3 -> AccountRoutes.user(id) != null
        else -> other("post", id)
    }

    /** user/thumbs/add|del and user/collect/add|del over [marks]. */
    private fun markRoutes(r: Router, kind: String, marks: MutableSet<Mark>) {
        for (add in listOf(true, false)) r.post("user/$kind/" + (if (add) "add" else "del")) { req ->
            val uid = req.userId()
            val type = req.int("pk_type")
            val id = req.int("pk_id")
            if (type !in 1..4) return@post fail("参数错误")
            if (add && !exists(kind, type, id)) return@post fail("内容不存在")
            if (add) marks += Mark(uid, type, id) else marks -= Mark(uid, type, id)
            ok(mapOf("count" to marks.count { it.type == type && it.id == id }))
        }
    }

    private fun hotKeys() = searches.entries.sortedByDescending { it.value }.take(6).map { it.key }

    fun register(r: Router) {
        val seed = Seed.load("consult") ?: return
        seed.getAsJsonArray("categories").forEach {
            val o = it.asJsonObject
            categories += Category(o["category_id"].asInt, o["name"].asString, o["is_banner_show"].asInt)
        }
        seed.getAsJsonArray("articles").forEach {
            val o = it.asJsonObject
            val picture = o["picture"].asString
            // a video is kept as a file the server serves (the player stand-in only holds its URL)
            val video = o["video"]?.asString?.let { n -> StubServer.keep(n, "\u0000\u0000\u0000\u0018ftypmp42".toByteArray(), "video/mp4") } ?: ""
            articles += Article(o["article_id"].asInt, o["category_id"].asInt, o["name"].asString, o["author"].asString,
                o["from"].asString, o["synopsis"].asString, o["content"].asString,
                if (picture.isEmpty()) "" else StubServer.img(picture), video, o["is_hot"].asInt, o["banner"].asInt,
                ago(o), o["view"].asInt, o["share"].asInt)
        }
        seed.getAsJsonArray("comments").forEach {
            val o = it.asJsonObject
            comments += Comment(o["comment_id"].asInt, o["source"].asString, o["source_id"].asInt, o["pid"].asInt,
                o["user_id"].asInt, o["content"].asString, ago(o))
        }
        seed.getAsJsonArray("thumbs").forEach { val o = it.asJsonObject; thumbs += Mark(o["user_id"].asInt, o["type"].asInt, o["id"].asInt) }
        seed.getAsJsonArray("collections").forEach { val o = it.asJsonObject; collects += Mark(o["user_id"].asInt, o["type"].asInt, o["id"].asInt) }
        seed.getAsJsonObject("hot_keys").entrySet().forEach { (k, v) -> searches[k] = v.asInt }
        seed.getAsJsonArray("complaint_reasons").forEach {
            val o = it.asJsonObject
            reasons += mapOf("category_id" to o["category_id"].asInt, "name" to o["name"].asString)
        }

        r.get("article/category") { ok(categories) }
        r.get("article/banner") { ok(articles.filter { it.banner == 1 }.sortedByDescending { it.create_time }.map { brief(it) }) }
        // category 0 = all; article_id = the article being read (left out: the related list);
        // is_collection=1 = the caller's collected articles
        r.get("article/list/{category_id}") { req ->
            val cat = req.int("category_id")
            val mine = if (req.int("is_collection") == 1) collections(req.userId(), 1) else null
            val list = articles.filter { (cat == 0 || it.category_id == cat) && it.article_id != req.int("article_id") }
                .sortedByDescending { it.create_time }
            ok(page(req, (if (mine == null) list else mine.mapNotNull { article(it) }).map { brief(it) }))
        }
        r.get("article/details/{id}") { req ->
            val a = article(req.int("id")) ?: return@get fail("文章不存在")
            a.view++
            ok(brief(a) + linkedMapOf("category_id" to a.category_id,
                "category_name" to (categories.firstOrNull { it.category_id == a.category_id }?.name ?: ""),
                "collection" to collectCount(1, a.article_id), "content" to a.content, "is_hot" to a.is_hot,
                "thumbs" to thumbCount(2, a.article_id), "is_thumbs" to thumbed(req.uid, 2, a.article_id),
                "is_collection" to collected(req.uid, 1, a.article_id), "update_time" to a.create_time.format(TIME), "from" to a.from))
        }
        r.get("article/search") { req ->
            val key = req.str("keyword")?.trim() ?: ""
            val found = if (key.isEmpty()) emptyList() else articles.filter {
                it.name.contains(key, true) || it.synopsis.contains(key, true) || it.author.contains(key, true)
            }.sortedByDescending { it.create_time }
            if (found.isNotEmpty() && key.length >= 2 && req.int("page", 1) == 1) searches[key] = (searches[key] ?: 0) + 1
            ok(page(req, found.map { brief(it) }))
        }
        // the search box's hint is the message (ConsultFragment), the hot keys are the data (SearchActivity)
        r.get("search/key") { envelope(1, hotKeys().firstOrNull() ?: "搜索", 0, hotKeys()) }

        commentRoutes(r, "article")
        commentRoutes(r, "dynamic")
        markRoutes(r, "thumbs", thumbs)
        markRoutes(r, "collect", collects)

        r.get("complaint/list") { ok(reasons) }
        r.post("complaint/add") { req ->
            val type = req.int("type")
            val id = req.int("id")
            val content = req.str("content") ?: ""
            when {
                reasons.none { it["category_id"] == req.int("category_id") } -> fail("请选择投诉类型")
                type == 2 && article(id) == null || type != 2 && (type != 4 || !other("post", id)) -> fail("内容不存在")
                content.length > 300 -> fail("内容不能超过300字")
                else -> {
                    val images = req.str("images")?.split(',')?.filter { it.isNotBlank() } ?: emptyList()
                    val c = Complaint(complaints.size + 1, req.uid, req.int("category_id"), type, id, content, images)
                    complaints += c
                    StubServer.log("report ${c.complaint_id}: type $type id $id reason ${c.category_id} images ${images.size}")
                    ok(mapOf("complaint_id" to c.complaint_id))
                }
            }
        }
    }
}
