/*
 * Holds one count entry with its message type, read by Gson from a JSON array whose keys match the
 * property names exactly.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class MessageCountBean(
    val count: Int,
    val message_type: String,
    val message_type_show: String,
    val pk_status: Int
){

    companion object{
        fun getListData(result: String): List<MessageCountBean> {
            return Gson().fromJson<List<MessageCountBean>>(
                result,
                object : TypeToken<List<MessageCountBean>>() {}.type)
        }
    }

}
