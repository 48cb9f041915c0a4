/*
 * Holds one parent comment and its replies, read from a JSON response string. getData parses the
 * whole string with Gson in one pass, filling father_comment and the child_comment list together.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class CommentDetailBean(val child_comment: List<CommentBean.ChildComment>,
                             val father_comment: FatherComment){
    companion object{
        fun getData(result: String): CommentDetailBean = Gson().fromJson(result, object : TypeToken<CommentDetailBean>() {}.type)
    }

    /**
     * Property names copy the JSON keys in snake_case, because Gson matches fields to keys by name
     * here.
     */
    data class FatherComment(val comment_id: Int,
                             val content: String,
                             val create_time: String,
                             val pid: Int,
                             val source_id: Int,
                             val thumbs: Int,
                             val time_show: String,
                             val user_id: Int,
                             val user_name: String)
}
