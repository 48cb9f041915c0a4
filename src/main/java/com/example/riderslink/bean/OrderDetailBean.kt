/*
 * Holds one order's details parsed from a JSON string and builds itself from that string through
 * its companion factory. The fields pair raw codes with text meant for display, and Gson fills
 * each property from the JSON key of the same name.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Property names follow the JSON keys exactly because Gson matches by field name. A missing key
 * leaves its field null or zero despite the non-null types, since Gson sets fields by reflection.
 */
data class OrderDetailBean(
    val car_brand_name: String,
    val car_id: Int,
    val car_num: String,
    val car_type: Int,
    val coupon_price: String,
    val create_time: String,
    val discount_price: String,
    val failure_type: String,
    val failure_type_show: String,
    val gasoline_no: String, // 汽油号
    val gasoline_no_show: String, // 汽油号
    val gasoline_price: Double,
    val is_pay: Int,
    val is_spare_tire: Int,
    val is_spare_tire_show: String,
    val key_status: Int,
    val key_status_show: String,
    val latitude: String,
    val longitude: String,
    val mobile: String,
    val order_id: Int,
    val order_image: String,
    val order_no: String,
    val order_title: String,
    val pay_method: Int,
    val pay_no: String,
    val pay_price: String,
    val pay_time: Int,
    val price: Double,
    val region_name: String,
    val region_no: String,
    val remark: String,
    val rescue_ambient: String,
    val rescue_ambient_show: String,
    val rescue_scene: String,
    val rescue_scene_show: String,
    val rescue_type: Int,
    val rescue_type_show: String,
    val shop_address: String,
    val shop_id: Int,
    val shop_mobile: String,
    val shop_name: String,
    val status: Int,
    val status_show: String,
    val update_time: String,
    val user_coupon_id: Int,
    val user_id: Int,
    val shop_score: Int,
    val praise_rate: Int,
    val address: String,
    var shop_type: Int,
    var is_refund: Int,
    var dist_address: String,
    var dist_latitude: String,
    var dist_longitude: String,
) {
    companion object {
        fun getData(result: String): OrderDetailBean {
            // The anonymous TypeToken subclass captures the target type for Gson. Malformed JSON
            // makes Gson throw JsonSyntaxException, which is not caught here.
            return Gson().fromJson(result, object : TypeToken<OrderDetailBean>() {}.type)
        }
    }
}
