/**
 * Stand-in backend, orders: the one in-memory order store (seeded from order.json with orders of the
 * demo user in every status, and the shops), the user's order list by tab, detail, cancel, delete,
 * confirm, evaluate, refund (`order/shopcart/add`), and the shop page (`shop/shopinfo`).
 *
 * Life cycle (status): 1 waiting for quotes → 2 quoted → 3 shop chosen, waiting for payment →
 * 4 accepted (paid) → 5 delivered → 6 to evaluate (`is_comment` 0, 1 once evaluated);
 * 7 refund (`is_refund` 1 applied, 2 refused, 3 refunded), 8 cancelled.
 * The app's actions move 1-3 → 8 (cancel), 5 → 6 (confirm), 6 → evaluated, 4/5 → 7 (refund).
 * The shops' side acts when an order has waited [shopDelayMs] in its state (checked on each order
 * request): the shops that serve the rescue type quote (1 → 2), the chosen shop delivers (4 → 5), and
 * answers a refund: refunded when it had not delivered yet, refused when it had.
 *
 * Other areas: `orders` (find one with `order(id)`), `add(order)` for a new one (status 1),
 * `offers` (the quotes, `Offer`), `shops` (the seeded shop objects, `shop(id)`),
 * `paid(order)` once payment has arrived (3 → 4), `evaluations` (what users wrote about shops).
 */
package com.example.riderslink.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** One rescue order; the fields keep the app's names. Seeded from order.json with Gson. */
class Order(
    var order_id: Int = 0, var order_no: String = "", var user_id: Int = 0, var order_type: Int = 1,
    var rescue_type: Int = 1, var rescue_type_show: String = "",
    var status: Int = 1, var is_pay: Int = 0, var is_refund: Int = 0, var is_comment: Int = 0,
    var address: String = "", var latitude: String = "0", var longitude: String = "0",
    var mobile: String = "", var remark: String = "",
    var car_id: Int = 0, var car_num: String = "", var car_type: Int = 0, var car_brand_name: String = "",
    var region_name: String = "", var region_no: String = "",
    var rescue_ambient: String = "", var rescue_ambient_show: String = "",
    var rescue_scene: String = "", var rescue_scene_show: String = "",
    var is_spare_tire: Int = 0, var is_spare_tire_show: String = "",
    var gasoline_no: String = "", var gasoline_no_show: String = "", var gasoline_price: Double = 0.0,
    var key_status: Int = 0, var key_status_show: String = "",
    var failure_type: String = "", var failure_type_show: String = "",
    var dist_address: String = "", var dist_latitude: String = "", var dist_longitude: String = "",
    var shop_id: Int = 0, var price: Double = 0.0, var pay_price: String = "0",
    var coupon_price: String = "0", var discount_price: String = "0",
    var pay_no: String = "", var pay_method: Int = 0, var pay_time: Int = 0,
    var create_time: Int = 0, var update_time: Int = 0,
    var refund_remark: String = "", var refund_images: String = "", var refund_from: Int = 0,
    @Transient var deleted: Boolean = false,
    /** when the order entered its current state (ms); the shops' side counts from here */
    @Transient var since: Long = 0
)

/** A shop's quote for an order. */
class Offer(val order_id: Int, val shop_id: Int, val price: String, val es_arrive_time: String,
            val distance: Double, val unit: String, val create_time: Int)

class Evaluation(val order_id: Int, val shop_id: Int, val user_id: Int, val content: String,
                 val images: List<String>, val create_time: Int)

object OrderRoutes {
    val orders = ArrayList<Order>()
    val shops = ArrayList<JsonObject>()
    val offers = ArrayList<Offer>()
    val evaluations = ArrayList<Evaluation>()
    /** How long the shops take to act on an order (ms); `-Driderslink.server.shopDelayMs`. */
    var shopDelayMs = System.getProperty("riderslink.server.shopDelayMs")?.toLong() ?: 60_000L

    fun now() = (System.currentTimeMillis() / 1000).toInt()
    fun order(id: Int) = orders.firstOrNull { it.order_id == id && !it.deleted }
    fun shop(id: Int) = shops.firstOrNull { it["shop_id"].asInt == id }

    /** Moves [o] to [status] now. */
    fun move(o: Order, status: Int) {
        o.status = status
        o.update_time = now()
        o.since = System.currentTimeMillis()
    }

    /** Stores a new order (status 1), numbering it; returns it. */
    fun add(o: Order): Order {
        o.order_id = (orders.maxOfOrNull { it.order_id } ?: 0) + 1
        o.order_no = "RL" + java.time.LocalDate.now().toString().replace("-", "") + "%06d".format(o.order_id)
        o.create_time = now()
        orders += o
        move(o, 1)
        return o
    }

    /** Payment for [o] has arrived: the chosen shop accepts it. */
    fun paid(o: Order, payMethod: Int) {
        o.is_pay = 1
        o.pay_method = payMethod
        o.pay_time = now()
        o.pay_no = "P" + o.order_no.removePrefix("RL") + o.pay_time
        move(o, 4)
    }

    /** The shops that serve the order's rescue type quote: base price + 2 per km, 40 km/h. */
    private fun quote(o: Order) {
        for (s in shops) {
            if (s.getAsJsonArray("rescue_types").none { it.asInt == o.rescue_type }) continue
            val km = distance(o.latitude, o.longitude, s["latitude"].asString, s["longitude"].asString)
            val minutes = s["arrive_min_time"].asString.toInt() + (km / 40 * 60).roundToInt()
            offers += Offer(o.order_id, s["shop_id"].asInt, "%.2f".format(s["rescue_price"].asString.toDouble() + 2 * km),
                if (minutes > 60) "0" else minutes.toString(), (km * 10).roundToInt() / 10.0, "km", now())
        }
    }

    private fun distance(lat1: String, lng1: String, lat2: String, lng2: String): Double {
        val r = Math.PI / 180
        val a = lat1.toDouble() * r; val b = lat2.toDouble() * r
        val h = sin((b - a) / 2).let { it * it } + cos(a) * cos(b) * sin((lng2.toDouble() - lng1.toDouble()) * r / 2).let { it * it }
        return 2 * 6371 * asin(sqrt(h))
    }

    /** The shops' side: whatever has waited long enough moves on. */
    private fun shopsAct() {
        val due = System.currentTimeMillis() - shopDelayMs
        for (o in orders) {
            if (o.deleted || o.since > due) continue
            when {
                o.status == 1 -> { quote(o); if (offers.any { it.order_id == o.order_id }) move(o, 2) }
                o.status == 4 -> move(o, 5)
                o.status == 7 && o.is_refund == 1 -> { o.is_refund = if (o.refund_from == 5) 2 else 3; move(o, 7) }
            }
        }
    }

    private fun statusShow(o: Order) = when (o.status) {
        1 -> "等待商户报价"; 2 -> "商家已报价"; 3 -> "等待支付"; 4 -> "已接单"; 5 -> "已送达"
        6 -> if (o.is_comment == 0) "待评价" else "已完成"
        7 -> when (o.is_refund) { 2 -> "拒绝退款"; 3 -> "已退款"; else -> "退款中" }
        else -> "已取消"
    }

    private fun image(o: Order) = shop(o.shop_id)?.get("top_image")?.asString ?: StubServer.img("rescue${o.rescue_type}")

    /** The detail (OrderDetailBean), also the list row's order_info. */
    fun detail(o: Order): JsonObject {
        val j = Gson().toJsonTree(o).asJsonObject
        val s = shop(o.shop_id)
        j.addProperty("status_show", statusShow(o))
        j.addProperty("order_title", s?.get("shop_name")?.asString ?: o.rescue_type_show + "救援")
        j.addProperty("order_image", image(o))
        j.addProperty("shop_name", s?.get("shop_name")?.asString ?: "")
        j.addProperty("shop_address", s?.get("address")?.asString ?: "")
        j.addProperty("shop_mobile", s?.get("mobile")?.asString ?: "")
        j.addProperty("shop_type", s?.get("shop_type")?.asInt ?: 0)
        j.addProperty("shop_score", s?.get("score")?.asInt ?: 0)
        j.addProperty("praise_rate", s?.get("praise_rate")?.asInt ?: 0)
        j.addProperty("is_finish", if (o.status == 6) 1 else 0)
        return j
    }

    /** A list row (OrderBean). */
    private fun row(o: Order) = linkedMapOf(
        "order_id" to o.order_id, "order_type" to o.order_type, "user_id" to o.user_id,
        "user_name" to (AccountRoutes.user(o.user_id)?.name ?: ""),
        "order_title" to (shop(o.shop_id)?.get("shop_name")?.asString ?: o.rescue_type_show + "救援"),
        "order_image" to image(o), "price" to o.price, "pay_price" to o.pay_price,
        "rescue_type" to o.rescue_type, "rescue_type_show" to o.rescue_type_show,
        "status" to o.status, "status_show" to statusShow(o), "is_comment" to o.is_comment,
        "is_refund" to o.is_refund, "is_shop" to (shop(o.shop_id)?.get("shop_type")?.asInt == 1),
        "create_time" to o.create_time, "update_time" to o.update_time, "order_info" to detail(o))

    /** The caller's order named by the param order_id (or the path's id); fails when it is not theirs. */
    private fun mine(req: Request): Order {
        val uid = req.userId()
        shopsAct()
        val o = order(req.int("id", req.int("order_id")))
        if (o == null || o.user_id != uid) throw Fail("订单不存在")
        return o
    }

    fun register(r: Router) {
        val seed = Seed.load("order") ?: return
        seed.getAsJsonArray("shops").forEach { shops += it.asJsonObject }
        val start = System.currentTimeMillis()
        for (e in seed.getAsJsonArray("orders")) {
            val o = Gson().fromJson(e, Order::class.java)
            val ago = e.asJsonObject["days_ago"]?.asInt ?: 0
            o.create_time = now() - ago * 86400
            o.update_time = o.create_time + 1800
            if (o.is_pay == 1) { o.pay_time = o.update_time; o.pay_no = "P" + o.order_no.removePrefix("RL") + o.pay_time }
            o.since = start
            orders += o
            if (o.status >= 2) quote(o)
        }

        // order_status: 0 all, 1 to pay (1-3), 2 in service (4), 3 to confirm (5), 4 to evaluate, 5 refunds
        r.any("order/order/querylist") { req ->
            val uid = req.userId()
            shopsAct()
            val type = req.int("order_type")
            val limit = req.int("limit", 10)
            val list = orders.filter { o ->
                !o.deleted && o.user_id == uid && (type == 0 || o.order_type == type) && when (req.int("order_status")) {
                    1 -> o.status in 1..3; 2 -> o.status == 4; 3 -> o.status == 5
                    4 -> o.status == 6 && o.is_comment == 0; 5 -> o.status == 7; else -> true
                }
            }.sortedByDescending { it.create_time * 1000L + it.order_id }
            ok(list.drop((req.int("page", 1) - 1) * limit).take(limit).map { row(it) })
        }
        r.any("order/order") { req -> ok(detail(mine(req))) }
        r.any("order/order/cancelorder") { req ->
            val o = mine(req)
            if (o.status !in 1..3) return@any fail("该订单不能取消")
            move(o, 8)
            ok()
        }
        r.any("order/order/deleteorder") { req ->
            mine(req).deleted = true
            ok()
        }
        r.any("order/order/confirmorder/{id}") { req ->
            val o = mine(req)
            if (o.status != 5) return@any fail("服务尚未完成")
            move(o, 6)
            ok()
        }
        r.any("order/order/evaluate/{id}") { req ->
            val o = mine(req)
            if (o.status != 6 || o.is_comment != 0) return@any fail("该订单不能评价")
            val content = req.str("content")?.trim() ?: ""
            if (content.isEmpty()) return@any fail("请输入评论内容")
            val images = req.str("images")?.split(',')?.filter { it.isNotEmpty() } ?: emptyList()
            evaluations += Evaluation(o.order_id, o.shop_id, o.user_id, content, images, now())
            o.is_comment = 1
            o.update_time = now()
            ok()
        }
        r.any("order/shopcart/add") { req ->
            val o = mine(req)
            if (o.status != 4 && o.status != 5) return@any fail("该订单不能申请退款")
            val remark = req.str("remark")?.trim() ?: ""
            if (remark.isEmpty()) return@any fail("请输入退款原因")
            o.refund_remark = remark
            o.refund_from = o.status
            o.refund_images = req.str("images") ?: ""
            o.is_refund = 1
            move(o, 7)
            ok()
        }
        r.any("shop/shopinfo") { req ->
            val s = shop(req.int("shop_id")) ?: return@any fail("商户不存在")
            val j = s.deepCopy()
            j.addProperty("work_num", orders.count { it.shop_id == s["shop_id"].asInt && it.is_pay == 1 })
            ok(j)
        }
    }
}
