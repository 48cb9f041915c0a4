/*
 * Holds one article's details read from a JSON object. Gson fills it by matching each key to the
 * property with the same snake_case name, so renaming a property stops its key being read.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class ArticleDetailBean(
    val article_id: Int,
    val author: String,
    val category_id: Int,
    val category_name: String,
    val collection: Int,
    val content: String,
    val create_time: String,
    val is_hot: Int,
    val is_video: Int,
    val name: String,
    val share: Int,
    val synopsis: String,
    val talk: Int,
    val thumbs: Int,
    val is_thumbs: Int,
    val title_picture: String,
    val update_time: String,
    val view: Int,
    val is_collection: Int,
    val from: String
){
    companion object{
        /**
         * Expects a single JSON object, not an array.
         */
        fun getData(result:String):ArticleDetailBean{
            return Gson().fromJson(
                result,
                object : TypeToken<ArticleDetailBean>() {}.type
            )
        }
    }
}
