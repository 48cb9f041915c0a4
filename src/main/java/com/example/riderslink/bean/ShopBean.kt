/*
 * Holds one shop record read from JSON, with a companion helper that parses a JSON array string
 * into a list of these records through Gson reflection.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class ShopBean (
    val address: String,
    val arrive_min_time: String,
    val create_time: String,
    val distance: Double,
    val latitude: String,
    val longitude: String,
    val main_do: String,
    val mobile: String,
    val rescue_price: String,
    val score: Int,
    val score_tag: String,
    val shop_id: Int,
    val shop_name: String,
    val sort: Int,
    val status: Int,
    val tag: Any,
    val unit: String,
    val update_time: String
) {
    companion object {
        fun getListData(result: String): List<ShopBean> {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic List<ShopBean> type that erasure
            // would drop, so Gson builds ShopBean elements.
            val listTypeToken = object : TypeToken<List<ShopBean>>() {}.type
            return gson.fromJson(result, listTypeToken)
        }
    }
}
