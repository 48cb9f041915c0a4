/*
 * Holds one order record as a flat set of immutable values. Being a data class, it gets equality,
 * hashing, copy and toString from every property. No field is nullable or has a default, so
 * whatever builds it must supply all of them.
 */
package com.example.riderslink.bean

/**
 * Amounts use mixed types: price and gasoline_price are Double, while pay_price, coupon_price and
 * discount_price are String and need converting before arithmetic. Flags such as is_pay are Int,
 * not Boolean.
 */
data class OrderInfo(
    val address: String,
    val car_brand_name: String,
    val car_id: Int,
    val car_num: String,
    val car_type: Int,
    val coupon_price: String,
    val create_time: Int,
    val discount_price: String,
    val failure_type: String,
    val gasoline_no: String,
    val gasoline_price: Double,
    val is_comment: Int,
    val is_finish: Int,
    val is_pay: Int,
    val is_refund: Int,
    val is_spare_tire: Int,
    val key_status: Int,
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
    val price_status: Int,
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
    val update_time: Int,
    val user_coupon_id: Int,
    val user_id: Int
)
