/*
 * Describes one message as Gson reads it from a JSON array, matching each JSON key to the property
 * of the same name.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class MessageBean (
    val content: String,
    val is_read: Int,
    val message_id: Int,
    val message_title: String,
    val message_type: Int,
    val message_type_show: String,
    val pk: Int,
    val pk_status: Int,
    val pk_type: Int,
    val send_user_id: Int,
    val send_user_name: String,
    val sned_time: String,
    val status: Int,
    val time_show: String,
    val user_id: Int
){

    companion object{
        fun getListData(result: String): List<MessageBean> {
            // The TypeToken subclass keeps the element type at runtime, so Gson builds MessageBean
            // items rather than generic maps.
            return Gson().fromJson<List<MessageBean>>(
                result,
                object : TypeToken<List<MessageBean>>() {}.type)
        }
    }

}
