/*
 * Holds one order record and parses a JSON array string into a list of these records with Gson.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class OrderBean(
  val car_info: CarInfo,
  val create_time: Int,
  val is_comment: Int,
  val is_refund: Int,
  val is_shop: Boolean,
  val order_id: Int,
  val order_image: String,
  val order_info: OrderInfo,
  val order_title: String,
  val order_type: Int,
  val pay_price: String,
  val price: Double,
  val rescue_type: Int,
  val rescue_type_show: String,
  val status: Int,
  val status_show: String,
  val tab: Tab,
  val update_time: Int,
  val user_id: Int,
  val user_name: String
) {
    companion object{
      fun getData(result: String): List<OrderBean> {
        // The anonymous TypeToken subclass keeps the List<OrderBean> element type at runtime,
        // which a plain class literal would lose to erasure.
        val type = object : TypeToken<List<OrderBean>>() {}.type
        return Gson().fromJson(result, type)
      }
    }
}
