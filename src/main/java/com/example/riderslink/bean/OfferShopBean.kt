/*
 * Holds one shop record read by Gson from a JSON array, each key mapped to the same-named
 * property; price and times stay strings as sent, while distance is parsed as a Double.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class OfferShopBean(
    val address: String,
    val create_time: String,
    val main_do: String,
    val mobile: String,
    val order_id: Int,
    val order_type: Int,
    val price: String,
    val score: Int,
    val shop_id: Int,
    val shop_name: String,
    val status: Int,
    val stop_car_num: Int,
    val top_image: String,
    val update_time: String,
    val work_num: Int,
    val es_arrive_time: String,
    val distance: Double,
    val unit: String
){

    companion object{
        /**
         * Returns one OfferShopBean per JSON array element, in array order.
         */
        fun getListData(result: String): List<OfferShopBean> {
            return Gson().fromJson<List<OfferShopBean>>(
                result,
                object : TypeToken<List<OfferShopBean>>() {}.type)
        }
    }

}
