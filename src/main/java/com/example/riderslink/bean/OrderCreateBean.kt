/*
 * Holds a created order's fields, all as strings, and parses one JSON object into an instance with
 * Gson.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class OrderCreateBean(
  val car_id: String,
  val create_time: String,
  val latitude: String,
  val longitude: String,
  val mobile: String,
  val order_id: String,
  val order_no: String,
  val remark: String,
  val rescue_ambient: String,
  val rescue_scene: String,
  val rescue_type: String,
  val update_time: String
): Serializable {
  companion object{
    fun getData(result: String): OrderCreateBean {
      // A non-generic type needs no TypeToken; OrderCreateBean::class.java would resolve to the
      // same type here.
      val type = object : TypeToken<OrderCreateBean>() {}.type
      return Gson().fromJson(result, type)
    }
  }
}
