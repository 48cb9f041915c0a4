/*
 * Holds one dynamic post as a Serializable record and parses JSON text into one record or a list
 * through Gson, building a new Gson instance on each call.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class DynamicBean(
    val channel_id: Int,
    var channel_name: String,
    val content: String,
    var create_time: String,
    val dynamic_id: Int,
    val identity: String,
    var images: List<String>,
    val is_hidden: Int,
    val is_topic: Int,
    val share: Int,
    val sort: Int,
    val talk: Int,
    val thumbs: Int,
    val is_thumbs: Int,
    val title: String,
    val user_id: Int,
    var user_name: String,
    var avatar: String,
    val is_collection: Int,
    val user_avatar: String
) : Serializable {


    companion object {

        fun getDataList(result: String): List<DynamicBean> {
            // The anonymous TypeToken subclass keeps the List element type that erasure would
            // otherwise lose, so Gson builds DynamicBean objects.
            val type = object : TypeToken<List<DynamicBean>>() {}.type
            return Gson().fromJson(result, type)

        }
        fun getData(result: String): DynamicBean {
            val type = object : TypeToken<DynamicBean>() {}.type
            return Gson().fromJson(result, type)
        }
    }

}
