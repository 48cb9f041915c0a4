/**
 * Stand-in backend, messages: each user's messages (seeded from message.json), unread counts per
 * message type (`message/count/{type}`, type 0 = every type; also POST `message/count` with
 * `message_type`) and the messages of one type (`message/sessionlist`), which are read once listed.
 *
 * Other areas post a message with `MessageRoutes.send(userId, type, title, content, pk, pkType, fromUserId)`;
 * types: see `types` (1 系统通知, 2 评论回复, 3 点赞收藏, 4 订单消息).
 */
package com.example.riderslink.stubserver

class Msg(val message_id: Int, val user_id: Int, val message_type: Int, val message_title: String, val content: String,
          val pk: Int, val pk_type: Int, val pk_status: Int, val send_user_id: Int, val sned_time: String, var is_read: Int = 0)

object MessageRoutes {
    val types = linkedMapOf(1 to "系统通知", 2 to "评论回复", 3 to "点赞收藏", 4 to "订单消息")
    val messages = ArrayList<Msg>()

    private fun now() = java.time.LocalDateTime.now().toString().replace('T', ' ').substringBefore('.')

    fun send(userId: Int, type: Int, title: String, content: String, pk: Int = 0, pkType: Int = 0, fromUserId: Int = 0) {
        messages += Msg((messages.maxOfOrNull { it.message_id } ?: 0) + 1, userId, type, title, content, pk, pkType, 0, fromUserId, now())
    }

    private fun counts(uid: Int, type: Int) = types.filterKeys { type == 0 || it == type }.map { (t, show) ->
        mapOf("count" to messages.count { it.user_id == uid && it.message_type == t && it.is_read == 0 },
            "message_type" to t.toString(), "message_type_show" to show, "pk_status" to 0)
    }

    private fun bean(m: Msg) = mapOf(
        "message_id" to m.message_id, "user_id" to m.user_id, "message_type" to m.message_type,
        "message_type_show" to types[m.message_type], "message_title" to m.message_title, "content" to m.content,
        "pk" to m.pk, "pk_type" to m.pk_type, "pk_status" to m.pk_status, "send_user_id" to m.send_user_id,
        "send_user_name" to (AccountRoutes.user(m.send_user_id)?.name ?: "系统"), "sned_time" to m.sned_time,
        "time_show" to m.sned_time.take(16), "is_read" to m.is_read, "status" to 1)

    fun register(r: Router) {
        Seed.load("message")?.getAsJsonArray("messages")?.forEach {
            val o = it.asJsonObject
            send(o["user_id"].asInt, o["message_type"].asInt, o["message_title"].asString, o["content"].asString,
                o["pk"]?.asInt ?: 0, o["pk_type"]?.asInt ?: 0, o["send_user_id"]?.asInt ?: 0)
        }
        r.get("message/count/{message_type}") { req -> ok(counts(req.userId(), req.int("message_type"))) }
        r.post("message/count") { req -> ok(counts(req.userId(), req.int("message_type"))) }
        r.get("message/sessionlist") { req ->
            val uid = req.userId()
            val page = req.int("page", 1).coerceAtLeast(1)
            val limit = req.int("limit", 10)
            val list = messages.filter { it.user_id == uid && it.message_type == req.int("message_type") }
                .sortedByDescending { it.message_id }.drop((page - 1) * limit).take(limit)
            val answer = list.map { bean(it) }
            list.forEach { it.is_read = 1 }
            ok(answer)
        }
    }
}
