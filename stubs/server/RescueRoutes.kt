/**
 * Stand-in backend, rescue tab: the options of each rescue type (`order/order/querygoodsdetail`),
 * publishing a rescue order (`order/order/add`, stored in [OrderRoutes]' order store with status 1;
 * the seed shops that serve its type quote for it), the quotes of an order (`shop/pageshopinfo`),
 * paying a quote (`pay/orderpay`: the shop is chosen, status 3, and the WeChat or Alipay request is
 * made; the payment itself is the billing service's), the evaluations of an order's shop
 * (GET `order/order/evaluate`) and the user's tickets (`order/ticket/list`). Seed: rescue.json.
 */
package com.example.riderslink.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.security.MessageDigest
import kotlin.random.Random

class Ticket(val ticket_id: Int, val user_id: Int, val name: String, val price: String, val end_time: String)

object RescueRoutes {
    private var seed = JsonObject()
    val tickets = ArrayList<Ticket>()

    private fun goods(type: Int): JsonObject? = seed.getAsJsonObject("goods").getAsJsonObject(type.toString())

    /** The label of the option whose id was sent as [name], or a failure telling to choose it. */
    private fun option(req: Request, g: JsonObject, name: String, prompt: String): Pair<Int, String> {
        val id = req.int(name, -1)
        val e = g.getAsJsonObject(name).entrySet().firstOrNull { it.value.asInt == id } ?: throw Fail(prompt)
        return id to e.key
    }

    /** The caller's car [id] (CarBean fields), or null when it is not theirs. */
    private fun car(uid: Int, id: Int): JsonObject? = MineRoutes.cars.firstOrNull { it.car_id == id && it.user_id == uid }
        ?.let { Gson().toJsonTree(MineRoutes.carBean(it)).asJsonObject }

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    fun register(r: Router) {
        seed = Seed.load("rescue") ?: return
        seed.getAsJsonArray("tickets").forEach { tickets += Gson().fromJson(it, Ticket::class.java) }
        seed.getAsJsonArray("evaluations").forEach {
            val o = it.asJsonObject
            OrderRoutes.evaluations += Evaluation(o["order_id"].asInt, o["shop_id"].asInt, o["user_id"].asInt, o["content"].asString,
                o.getAsJsonArray("images").map { i -> i.asString }, OrderRoutes.now() - o["days_ago"].asInt * 86400)
        }

        r.any("order/order/querygoodsdetail") { req ->
            val type = req.int("rescue_type")
            val g = goods(type)?.deepCopy() ?: return@any fail("救援类型错误")
            g.addProperty("rescue_type", type.toString())
            ok(g)
        }

        r.any("order/order/add") { req ->
            val uid = req.userId()
            val type = req.int("rescue_type")
            val g = goods(type) ?: return@any fail("救援类型错误")
            val o = Order(user_id = uid, order_type = req.int("order_type", 1), rescue_type = type,
                rescue_type_show = seed.getAsJsonObject("types")[type.toString()].asString)
            o.address = req.str("address")?.trim() ?: ""
            if (o.address.isEmpty()) return@any fail("请定位当前位置")
            o.latitude = req.str("latitude") ?: "0"
            o.longitude = req.str("longitude") ?: "0"
            o.mobile = req.str("mobile")?.trim() ?: ""
            if (!Regex("1\\d{10}").matches(o.mobile)) return@any fail("请输入正确的手机号")
            o.remark = req.str("remark")?.trim() ?: ""
            if (o.remark.isEmpty()) return@any fail("请输入留言")
            val car = car(uid, req.int("car_id")) ?: return@any fail("请选择待救车辆")
            o.car_id = car["car_id"].asInt
            o.car_num = car["car_num"].asString
            o.car_type = car["car_type"].asInt
            o.car_brand_name = car["brand_name"].asString
            o.region_name = car["region_name"].asString
            o.region_no = car["region_no"].asString
            when (type) {
                1 -> {
                    val titles = g.getAsJsonArray("rescue_ambient").map { it.asString }
                    o.rescue_ambient_show = req.str("rescue_ambient") ?: ""
                    if (o.rescue_ambient_show !in titles) return@any fail("请选择救援环境")
                    o.rescue_ambient = (titles.indexOf(o.rescue_ambient_show) + 1).toString()
                    option(req, g, "rescue_scene", "请选择救援场景").let { o.rescue_scene = it.first.toString(); o.rescue_scene_show = it.second }
                    o.dist_address = req.str("dist_address") ?: ""
                    o.dist_latitude = req.str("dist_latitude") ?: ""
                    o.dist_longitude = req.str("dist_longitude") ?: ""
                }
                2 -> option(req, g, "is_spare_tire", "请选择备胎情况").let { o.is_spare_tire = it.first; o.is_spare_tire_show = it.second }
                3 -> {
                    option(req, g, "gasoline_no", "请选择油品型号").let { o.gasoline_no = it.first.toString(); o.gasoline_no_show = it.second }
                    o.gasoline_price = option(req, g, "gasoline_price", "请选择加油金额").first.toDouble()
                }
                4 -> option(req, g, "key_status", "请选择钥匙状态").let { o.key_status = it.first; o.key_status_show = it.second }
                5 -> option(req, g, "failure_type", "请选择故障类型").let { o.failure_type = it.first.toString(); o.failure_type_show = it.second }
            }
            OrderRoutes.add(o)
            StubServer.log("order ${o.order_id} published: ${o.rescue_type_show} at ${o.address}")
            ok(mapOf("order_id" to o.order_id, "order_no" to o.order_no, "car_id" to o.car_id, "mobile" to o.mobile,
                "remark" to o.remark, "rescue_type" to o.rescue_type, "rescue_ambient" to o.rescue_ambient,
                "rescue_scene" to o.rescue_scene, "latitude" to o.latitude, "longitude" to o.longitude,
                "create_time" to o.create_time, "update_time" to o.update_time))
        }

        // the quotes of the caller's order, as OfferShopBean rows; sort 1 as quoted, 2 nearest, 3 best
        // rated, 4 cheapest first; order 2 the other way round
        r.any("shop/pageshopinfo") { req ->
            val uid = req.userId()
            val o = OrderRoutes.order(req.int("order_id"))
            if (o == null || o.user_id != uid) return@any fail("订单不存在")
            val rows = OrderRoutes.offers.filter { it.order_id == o.order_id }.mapNotNull { q ->
                OrderRoutes.shop(q.shop_id)?.deepCopy()?.apply {
                    addProperty("order_id", q.order_id); addProperty("order_type", o.order_type)
                    addProperty("price", q.price); addProperty("es_arrive_time", q.es_arrive_time)
                    addProperty("distance", q.distance); addProperty("unit", q.unit); addProperty("create_time", q.create_time.toString())
                    addProperty("work_num", OrderRoutes.orders.count { it.shop_id == q.shop_id && it.is_pay == 1 })
                }
            }
            val sorted = when (req.int("sort", 1)) {
                2 -> rows.sortedBy { it["distance"].asDouble }
                3 -> rows.sortedByDescending { it["score"].asInt }
                4 -> rows.sortedBy { it["price"].asString.toDouble() }
                else -> rows
            }
            ok(if (req.int("order", 1) == 2) sorted.reversed() else sorted)
        }

        // choosing a quote and asking the billing service to pay it: 1 WeChat (PayReq fields), 2 Alipay (order string)
        r.any("pay/orderpay") { req ->
            val uid = req.userId()
            val o = OrderRoutes.order(req.int("order_id"))
            if (o == null || o.user_id != uid) return@any fail("订单不存在")
            if (o.status != 2 && o.status != 3) return@any fail("该订单不能支付")
            val q = OrderRoutes.offers.firstOrNull { it.order_id == o.order_id && it.shop_id == req.int("shop_id") }
                ?: return@any fail("该商户没有报价")
            val pay = seed.getAsJsonObject("pay")
            o.shop_id = q.shop_id
            o.price = q.price.toDouble()
            o.pay_price = q.price
            if (o.status == 2) OrderRoutes.move(o, 3)
            val now = OrderRoutes.now()
            when (req.int("pay_type")) {
                1 -> {
                    val m = sortedMapOf<String, Any>("appid" to pay["wechat_appid"].asString, "noncestr" to md5(Random.nextLong().toString()).take(16),
                        "package" to "Sign=WXPay", "partnerid" to pay["wechat_partnerid"].asString,
                        "prepayid" to "wx" + o.order_no + now, "timestamp" to now)
                    // The sign here is the uppercase MD5 of the sorted key=value pairs alone,
                    // whereas WeChat Pay's own APP signature appends "&key=" and the merchant's
                    // API key before hashing.
                    m["sign"] = md5(m.entries.joinToString("&") { "${it.key}=${it.value}" }).uppercase()
                    ok(m)
                }
                2 -> {
                    val biz = "{\"out_trade_no\":\"${o.order_no}\",\"total_amount\":\"${o.pay_price}\",\"subject\":\"${o.rescue_type_show}救援\"}"
                    val info = "app_id=${pay["alipay_appid"].asString}&biz_content=$biz&charset=utf-8&method=alipay.trade.app.pay&timestamp=$now"
                    // The sign here is a plain MD5 of the order text, with no sign_type and no
                    // URL-encoding, whereas Alipay signs an app pay order string with the
                    // merchant's RSA key and URL-encodes its values.
                    ok(info + "&sign=" + md5(info))
                }
                else -> fail("请选择支付方式")
            }
        }

        // the evaluations of the shop of the caller's order; list_type 0 all, 1 last 7 days, 2 good
        // (the order was not refunded), 3 follow-ups (a user's later evaluation of the same shop), 4 with images
        r.any("order/order/evaluate") { req ->
            val uid = req.userId()
            val o = OrderRoutes.order(req.int("order_id"))
            if (o == null || o.user_id != uid) return@any fail("订单不存在")
            val all = OrderRoutes.evaluations.filter { it.shop_id == o.shop_id && o.shop_id != 0 }.sortedByDescending { it.create_time }
            val list = all.filter { e ->
                when (req.int("list_type")) {
                    1 -> e.create_time > OrderRoutes.now() - 7 * 86400
                    2 -> (OrderRoutes.orders.firstOrNull { it.order_id == e.order_id }?.is_refund ?: 0) == 0
                    3 -> all.any { it.user_id == e.user_id && it.create_time < e.create_time }
                    4 -> e.images.isNotEmpty()
                    else -> true
                }
            }
            ok(list.drop((req.int("page", 1) - 1) * 10).take(10).map { e ->
                val u = AccountRoutes.user(e.user_id)
                mapOf("user_name" to (u?.name ?: ""), "avatar" to (u?.avatar ?: ""), "content" to e.content,
                    "images" to e.images, "create_time" to e.create_time)
            })
        }

        // the caller's tickets that have not expired
        r.any("order/ticket/list") { req ->
            val uid = req.userId()
            val today = java.time.LocalDate.now().toString()
            ok(tickets.filter { it.user_id == uid && it.end_time >= today })
        }
    }
}
