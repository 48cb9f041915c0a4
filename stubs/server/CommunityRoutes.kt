/**
 * Stand-in backend, community tab: channels (categories and their channels, seeded from
 * community.json), posts and drafts. Follows, likes, collections and comments are kept by
 * ConsultRoutes (pk_type 2 channel, 3 post like, 4 post collection; comments of source "dynamic");
 * this file reads them for its counts and flags.
 *
 * Channel list (`search/key/channels`): is_me=1 → the caller's followed channels, is_recommend=1 →
 * recommended channels, else the channels under channel_id (0 = the categories, which carry is_mine /
 * is_recommend when they stand for "my channels" / "recommended"). Post list (`dynamic/list/{channel_id}`,
 * 0 = all): published posts, pinned first then newest; is_hot=1 → the featured ones; is_me=1 → the caller's
 * (user_id=N, when given: that user's, for a profile).
 */
package com.example.riderslink.stubserver

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object CommunityRoutes {
    class Channel(val channel_id: Int, val pid: Int, val name: String, val logo: String, val description: String,
                  val popularity: Int, val is_recommend: Int, val is_mine: Int)

    class Post(val dynamic_id: Int, val user_id: Int, var channel_id: Int, var title: String, var content: String,
               var images: List<String>, var is_top: Int, var is_draft: Int, val is_hot: Int, var create_time: LocalDateTime,
               var edit_time: LocalDateTime, val share: Int)

    val channels = ArrayList<Channel>()
    val posts = ArrayList<Post>()
    private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    fun channel(id: Int) = channels.firstOrNull { it.channel_id == id }
    private fun isChannel(id: Int) = channel(id)?.let { it.pid != 0 } ?: false

    private fun channelBean(c: Channel, uid: Int?) = linkedMapOf<String, Any?>(
        "channel_id" to c.channel_id, "pid" to c.pid, "name" to c.name, "logo" to c.logo, "description" to c.description,
        "popularity" to c.popularity + ConsultRoutes.collectCount(2, c.channel_id),
        "dynamic" to posts.count { it.channel_id == c.channel_id && it.is_draft == 0 },
        "is_recommend" to c.is_recommend, "is_mine" to c.is_mine, "is_collection" to ConsultRoutes.collected(uid, 2, c.channel_id))

    /** A post as DynamicBean / DraftDetailsBean read it; the author's avatar under both names the screens read. */
    fun postBean(p: Post, uid: Int?): Map<String, Any?> {
        val u = AccountRoutes.user(p.user_id)
        return linkedMapOf("dynamic_id" to p.dynamic_id, "user_id" to p.user_id, "user_name" to (u?.name ?: ""),
            "avatar" to (u?.avatar ?: ""), "user_avatar" to (u?.avatar ?: ""), "identity" to "",
            "channel_id" to p.channel_id, "channel_name" to (channel(p.channel_id)?.name ?: ""),
            "title" to p.title, "content" to p.content, "images" to p.images, "create_time" to p.create_time.format(TIME),
            "is_topic" to p.is_top, "is_draft" to p.is_draft, "is_hidden" to 0, "sort" to 0, "share" to p.share,
            "talk" to ConsultRoutes.commentCount("dynamic", p.dynamic_id),
            "thumbs" to ConsultRoutes.thumbCount(3, p.dynamic_id), "is_thumbs" to ConsultRoutes.thumbed(uid, 3, p.dynamic_id),
            "collection" to ConsultRoutes.collectCount(4, p.dynamic_id), "is_collection" to ConsultRoutes.collected(uid, 4, p.dynamic_id))
    }

    private fun <T> page(req: Request, list: List<T>): List<T> {
        val limit = req.int("limit", 10).coerceAtLeast(1)
        return list.drop((req.int("page", 1).coerceAtLeast(1) - 1) * limit).take(limit)
    }

    fun register(r: Router) {
        val seed = Seed.load("community") ?: return
        val now = LocalDateTime.now().withNano(0)
        seed.getAsJsonArray("channels").forEach {
            val o = it.asJsonObject
            channels += Channel(o["channel_id"].asInt, o["pid"].asInt, o["name"].asString, StubServer.img("channel" + o["channel_id"].asInt),
                o["description"]?.asString ?: "", o["popularity"]?.asInt ?: 0, o["is_recommend"]?.asInt ?: 0, o["is_mine"]?.asInt ?: 0)
        }
        seed.getAsJsonArray("posts").forEach {
            val o = it.asJsonObject
            val t = now.minusHours(o["hours_ago"].asLong)
            posts += Post(o["dynamic_id"].asInt, o["user_id"].asInt, o["channel_id"].asInt, o["title"].asString, o["content"].asString,
                o["images"].asJsonArray.map { n -> StubServer.img(n.asString) }, o["is_top"]?.asInt ?: 0, o["is_draft"]?.asInt ?: 0,
                o["is_hot"]?.asInt ?: 0, t, t, o["share"]?.asInt ?: 0)
        }
        seed.getAsJsonArray("follows").forEach {
            val o = it.asJsonObject
            ConsultRoutes.collects += ConsultRoutes.Mark(o["user_id"].asInt, 2, o["channel_id"].asInt)
        }
        ConsultRoutes.targetExists["post"] = { id -> posts.any { it.dynamic_id == id && it.is_draft == 0 } }
        ConsultRoutes.targetExists["channel"] = { id -> isChannel(id) }

        r.get("search/key/channels") { req ->
            val list = when {
                req.int("is_me") == 1 -> ConsultRoutes.collections(req.userId(), 2).mapNotNull { channel(it) }
                req.int("is_recommend") == 1 -> channels.filter { it.pid != 0 && it.is_recommend == 1 }
                else -> channels.filter { it.pid == req.int("channel_id") }
            }
            ok(page(req, list).map { channelBean(it, req.uid) })
        }
        r.get("search/key/channlesdetail/{id}") { req ->
            val c = channel(req.int("id"))?.takeIf { it.pid != 0 } ?: return@get fail("频道不存在")
            ok(channelBean(c, req.uid))
        }
        r.get("dynamic/list/{channel_id}") { req ->
            val channelId = req.int("channel_id")
            val me = if (req.int("user_id") != 0) req.int("user_id") else if (req.int("is_me") == 1) req.userId() else null
            val list = posts.filter {
                it.is_draft == 0 && (channelId == 0 || it.channel_id == channelId) &&
                    (req.int("is_hot") == 0 || it.is_hot == 1) && (me == null || it.user_id == me)
            }.sortedWith(compareByDescending<Post> { it.is_top }.thenByDescending { it.create_time }.thenByDescending { it.dynamic_id })
            ok(page(req, list).map { postBean(it, req.uid) })
        }
        r.get("dynamic/detail/{id}") { req ->
            val p = posts.firstOrNull { it.dynamic_id == req.int("id") && (it.is_draft == 0 || it.user_id == req.uid) }
                ?: return@get fail("帖子不存在")
            ok(postBean(p, req.uid))
        }
        r.post("dynamic/dynamic/add") { req ->
            val uid = req.userId()
            val title = req.str("title")?.trim() ?: ""
            val content = req.str("content")?.trim() ?: ""
            val draft = req.int("is_draft")
            val channelId = req.int("channel_id")
            if (title.isEmpty()) return@post fail("请输入动态标题")
            if (content.isEmpty()) return@post fail("请输入动态内容")
            if (draft == 0 && !isChannel(channelId)) return@post fail("请选择投放的频道")
            if (channelId != 0 && !isChannel(channelId)) return@post fail("频道不存在")
            val images = req.str("images")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
            val now = LocalDateTime.now().withNano(0)
            val id = req.int("dynamic_id")
            val p = if (id == 0) Post((posts.maxOfOrNull { it.dynamic_id } ?: 0) + 1, uid, 0, "", "", images, 0, 1, 0, now, now, 0).also { posts += it }
            else posts.firstOrNull { it.dynamic_id == id && it.user_id == uid && it.is_draft == 1 } ?: return@post fail("草稿不存在")
            p.channel_id = channelId; p.title = title; p.content = content; p.images = images
            p.is_top = req.int("is_top"); p.is_draft = draft; p.edit_time = now
            if (draft == 0) p.create_time = now
            ok(mapOf("dynamic_id" to p.dynamic_id))
        }
        r.get("dynamic/draft/list") { req ->
            val uid = req.userId()
            ok(posts.filter { it.user_id == uid && it.is_draft == 1 }.sortedByDescending { it.edit_time }.map {
                mapOf("dynamic_id" to it.dynamic_id, "title" to it.title, "top_image" to (it.images.firstOrNull() ?: ""),
                    "edit_time_show" to ConsultRoutes.timeShow(it.edit_time),
                    "update_time" to it.edit_time.atZone(ZoneId.systemDefault()).toEpochSecond().toInt())
            })
        }
        r.post("dynamic/draft/del") { req ->
            val uid = req.userId()
            if (!posts.removeAll { it.dynamic_id == req.int("dynamic_id") && it.user_id == uid && it.is_draft == 1 }) return@post fail("草稿不存在")
            ok()
        }
    }
}
