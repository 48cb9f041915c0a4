/*
 * Models a response holding a status, a message, an error code and one nested Shop record; neither
 * class has behaviour beyond data-class members.
 */
package com.example.riderslink.bean

/**
 * Properties are var, so equals and hashCode follow current values; changing one changes the hash.
 */
data class ShopDetailBean(
    var status: Int,
    var message: String,
    var errorCode: Int,
    var data: Shop
) {
    /**
     * Only tag is nullable and has a default, so it is the one argument a constructor call may
     * omit.
     */
    data class Shop(
        val shop_id: Int,
        val shop_type: Int,
        val shop_user_id: Long,
        val shop_name: String,
        val address: String,
        val mobile: String,
        val standby_mobile: String,
        val main_do: String,
        val tag: Any?=null,
        val score_tag: String,
        val longitude: String,
        val latitude: String,
        val score: Int,
        val create_time: String,
        val update_time: String,
        val sort: Int,
        val status: Int,
        val rescue_price: String,
        val arrive_min_time: String,
        val top_image: String,
        val shop_images: String,
        val person_card_id: String,
        val person_card_front: String,
        val person_card_back: String,
        val person_name: String,
        val stop_car_num: Int,
        val work_num: Int,
        val car_license: String,
        val driver_license: String,
        val car_image: String,
        val audit_status: Int,
        val shop_user_name: String
    ) {
    }


}
