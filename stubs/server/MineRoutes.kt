/**
 * Stand-in backend, the Mine tab: car plate regions, brands (with initials and logos) and their
 * series, each user's cars (add, edit, delete, the default one), feedback, a user's collections
 * (articles and posts of ConsultRoutes/CommunityRoutes), and the profile's car, fans (followers:
 * collections of pk_type 3), likes on their posts and whether the caller follows them.
 * Seeded from mine.json.
 *
 * Car types (car_type) 1 小型轿车, 2 中型轿车, 3 大型轿车, 4 SUV, 5 MVP, 6 皮卡, 7 其他.
 */
package com.example.riderslink.stubserver

import java.time.LocalDateTime

object MineRoutes {
    class Region(val region_id: Int, val region_name: String, val local: String)
    class Brand(val brand_id: Int, val brand_name: String, val first_initial: String, val brand_logo: String)
    class Series(val series_id: Int, val brand_id: Int, val series_name: String, val car_company: String,
                 val lower_price: String, val higher_price: String, val image: String)

    class Car(val car_id: Int, val user_id: Int, var region_id: Int, var region_no: String, var car_num: String,
              var brand_id: Int, var series_id: Int, var car_type: Int, var car_color: String, var is_default: Int,
              val create_time: String, var update_time: String)

    class Suggest(val user_id: Int?, val suggest: String, val contract: String, val pics: List<String>, val time: String)

    val regions = ArrayList<Region>()
    val brands = ArrayList<Brand>()
    val series = ArrayList<Series>()
    val cars = ArrayList<Car>()
    val suggests = ArrayList<Suggest>()

    private fun now() = LocalDateTime.now().withNano(0).toString().replace('T', ' ')

    private fun brand(id: Int) = brands.firstOrNull { it.brand_id == id }
    private fun brandBean(b: Brand?) = mapOf("brand_id" to (b?.brand_id ?: 0), "brand_name" to (b?.brand_name ?: ""), "brand_logo" to (b?.brand_logo ?: ""))

    /** A car as CarBean (also read as the profile's UserBean.Car). */
    fun carBean(c: Car): Map<String, Any?> {
        val b = brand(c.brand_id)
        val region = regions.firstOrNull { it.region_id == c.region_id }
        return linkedMapOf("car_id" to c.car_id, "user_id" to c.user_id, "brand_id" to c.brand_id,
            "brand_name" to (b?.brand_name ?: ""), "series_id" to c.series_id,
            "series_name" to (series.firstOrNull { it.series_id == c.series_id }?.series_name ?: ""),
            "car_num" to c.car_num, "car_type" to c.car_type, "car_color" to c.car_color,
            "region_id" to c.region_id, "region_no" to c.region_no, "region_name" to (region?.region_name ?: ""),
            "region" to mapOf("region_id" to c.region_id, "region_name" to (region?.region_name ?: "")),
            "brand" to brandBean(b), "is_default" to c.is_default, "status" to 1,
            "create_time" to c.create_time, "update_time" to c.update_time)
    }

    /** The car fields of an add or edit, checked; fills [c]. */
    private fun fill(req: Request, c: Car) {
        val region = regions.firstOrNull { it.region_id == req.int("region_id") } ?: throw Fail("请选择车牌所在地")
        val no = req.str("region_no")?.trim()?.uppercase() ?: ""
        val num = req.str("car_num")?.trim()?.uppercase() ?: ""
        if (!Regex("[A-Z]").matches(no) || !Regex("[A-Z0-9]{5,6}").matches(num)) throw Fail("请输入正确车牌号")
        val b = brand(req.int("brand_id")) ?: throw Fail("请选择品牌")
        val s = series.firstOrNull { it.series_id == req.int("series_id") && it.brand_id == b.brand_id } ?: throw Fail("请选择车系")
        val type = req.int("car_type")
        if (type !in 1..7) throw Fail("请选择车型")
        val color = req.str("car_color")?.trim() ?: ""
        if (color.isEmpty()) throw Fail("请选择颜色")
        if (cars.any { it !== c && it.user_id == c.user_id && it.region_id == region.region_id && it.region_no == no && it.car_num == num })
            throw Fail("该车辆已添加")
        c.region_id = region.region_id; c.region_no = no; c.car_num = num
        c.brand_id = b.brand_id; c.series_id = s.series_id; c.car_type = type; c.car_color = color
        c.update_time = now()
    }

    private fun myCar(req: Request): Car {
        val uid = req.userId()
        return cars.firstOrNull { it.car_id == req.int("id") && it.user_id == uid } ?: throw Fail("车辆不存在")
    }

    fun register(r: Router) {
        val seed = Seed.load("mine") ?: return
        seed.getAsJsonArray("regions").forEach { val o = it.asJsonObject
            regions += Region(o["region_id"].asInt, o["region_name"].asString, o["local"].asString) }
        seed.getAsJsonArray("brands").forEach { val o = it.asJsonObject
            brands += Brand(o["brand_id"].asInt, o["brand_name"].asString, o["first_initial"].asString, o["brand_logo"].asString) }
        seed.getAsJsonArray("series").forEach { val o = it.asJsonObject
            series += Series(o["series_id"].asInt, o["brand_id"].asInt, o["series_name"].asString, o["car_company"].asString,
                o["lower_price"].asString, o["higher_price"].asString, o["image"].asString) }
        seed.getAsJsonArray("cars").forEach { val o = it.asJsonObject
            cars += Car(o["car_id"].asInt, o["user_id"].asInt, o["region_id"].asInt, o["region_no"].asString, o["car_num"].asString,
                o["brand_id"].asInt, o["series_id"].asInt, o["car_type"].asInt, o["car_color"].asString, o["is_default"].asInt, now(), now()) }

        // the profile shows the default car, followers and likes
        AccountRoutes.profileExtras += { u, viewer, m ->
            m["car"] = cars.firstOrNull { it.user_id == u.user_id && it.is_default == 1 }?.let { carBean(it) }
            m["fans"] = ConsultRoutes.collectCount(3, u.user_id)
            m["is_collection"] = ConsultRoutes.collected(viewer, 3, u.user_id)
            m["thumbs"] = CommunityRoutes.posts.filter { it.user_id == u.user_id && it.is_draft == 0 }.sumOf { ConsultRoutes.thumbCount(3, it.dynamic_id) }
        }

        r.get("car/region") { ok(regions) }
        // by initial; page and limit when given (the add form asks for all)
        r.get("car/brand") { req ->
            val list = brands.sortedBy { it.first_initial }.map { b ->
                linkedMapOf("id" to b.brand_id, "brand_id" to b.brand_id, "brand_name" to b.brand_name,
                    "first_initial" to b.first_initial, "brand_logo" to b.brand_logo, "update_time" to "")
            }
            val limit = req.int("limit", list.size.coerceAtLeast(1)).coerceAtLeast(1)
            ok(list.drop((req.int("page", 1).coerceAtLeast(1) - 1) * limit).take(limit))
        }
        r.get("car/series/{brand_id}") { req ->
            val b = brand(req.int("brand_id")) ?: return@get fail("品牌不存在")
            val list = series.filter { it.brand_id == b.brand_id }.map { s ->
                linkedMapOf("id" to s.series_id, "series_id" to s.series_id, "brand_id" to s.brand_id, "series_name" to s.series_name,
                    "car_company" to s.car_company, "car_company_id" to s.car_company, "first_initial" to b.first_initial,
                    "lower_price" to s.lower_price, "higher_price" to s.higher_price, "image" to s.image, "update_time" to "")
            }
            val limit = req.int("limit", 10).coerceAtLeast(1)
            ok(list.drop((req.int("page", 1).coerceAtLeast(1) - 1) * limit).take(limit))
        }
        r.get("car/add") { req -> val uid = req.userId(); ok(cars.filter { it.user_id == uid }.map { carBean(it) }) }
        r.post("car/add") { req ->
            val uid = req.userId()
            val c = Car((cars.maxOfOrNull { it.car_id } ?: 0) + 1, uid, 0, "", "", 0, 0, 0, "",
                if (cars.none { it.user_id == uid }) 1 else 0, now(), now())
            fill(req, c)
            cars += c
            ok(carBean(c))
        }
        r.put("car/add/{id}") { req -> val c = myCar(req); fill(req, c); ok(carBean(c)) }
        r.delete("car/add/{id}") { req ->
            val c = myCar(req)
            cars -= c
            // another car takes over as the default
            if (c.is_default == 1) cars.firstOrNull { it.user_id == c.user_id }?.is_default = 1
            ok()
        }
        r.get("car/default/{id}") { req ->
            val c = myCar(req)
            cars.filter { it.user_id == c.user_id }.forEach { it.is_default = if (it === c) 1 else 0 }
            ok(carBean(c))
        }

        // type 1 articles, 4 posts; newest collection first, each entry holding the collected item
        r.post("user/collect/list") { req ->
            val uid = req.userId()
            val ids = ConsultRoutes.collections(uid, req.int("type"))
            val rows: List<Any> = when (req.int("type")) {
                1 -> ids.mapNotNull { id -> ConsultRoutes.articles.firstOrNull { it.article_id == id } }.map { mapOf("article" to ConsultRoutes.brief(it)) }
                4 -> ids.mapNotNull { id -> CommunityRoutes.posts.firstOrNull { it.dynamic_id == id && it.is_draft == 0 } }.map { p ->
                    val bean = CommunityRoutes.postBean(p, uid)
                    val author = AccountRoutes.user(p.user_id)
                    mapOf("dynamic" to bean + mapOf("create_time" to p.create_time.atZone(java.time.ZoneId.systemDefault()).toEpochSecond().toString(),
                            "user" to mapOf("avatar" to (author?.avatar ?: ""), "name" to (author?.name ?: ""))),
                        "images" to p.images.map { mapOf("picture_url" to it) },
                        "chan" to mapOf("channel" to mapOf("name" to (CommunityRoutes.channel(p.channel_id)?.name ?: ""))))
                }
                else -> return@post fail("参数错误")
            }
            val limit = req.int("limit", 10).coerceAtLeast(1)
            ok(mapOf("data" to rows.drop((req.int("page", 1).coerceAtLeast(1) - 1) * limit).take(limit)))
        }
        r.post("user/suggest") { req ->
            val text = req.str("suggest")?.trim() ?: ""
            val contract = req.str("contract")?.trim() ?: ""
            if (text.isEmpty()) return@post fail("请输入反馈内容")
            if (contract.isEmpty()) return@post fail("请输入联系方式")
            val pics = req.str("suggest_pic")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
            suggests += Suggest(req.uid, text, contract, pics, now())
            StubServer.log("feedback from ${req.uid ?: "guest"} ($contract): $text" + (if (pics.isEmpty()) "" else " pics=$pics"))
            ok()
        }
    }
}
