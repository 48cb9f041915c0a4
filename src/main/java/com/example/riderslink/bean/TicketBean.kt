/*
 * Gson maps each JSON object in an array onto TicketBean by matching its keys to the property
 * names, such as end_time.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 优惠券
 */
data class TicketBean(
    val ticket_id: Int,
    val name: String,
    val price: String,
    val end_time: String
) {
    companion object {
        fun getListData(result: String): List<TicketBean> {
            return Gson().fromJson(result, object : TypeToken<List<TicketBean>>() {}.type)
        }
    }
}
