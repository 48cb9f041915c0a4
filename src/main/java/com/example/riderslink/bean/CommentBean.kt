package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 评论
 */
data class CommentBean(
    val dynamic_id: Int,
    val article_id: Int,
    val avatar: String,
    val child_comment: List<ChildComment>,
    val comment_count: Int,
    val comment_id: Int,
    val content: String,
    val create_time: String,
    val is_delete: Int,
    val pid: Int,
    val source_id: Int,
    var thumbs: Int,
    val time_show: String,
    val user_id: Int,
    val user_name: String,
    var is_thumbs: Int// 是否点赞
) {
    companion object {
        /**
         * Nested child_comment arrays are read into ChildComment lists from the field's
         * declared type. A missing key leaves a field null or zero despite its non-null type.
         */
        fun getDataList(result: String): List<CommentBean> {
            return Gson().fromJson(result, object : TypeToken<List<CommentBean>>() {}.type)
        }
    }

    /**
     * Property names must equal the JSON keys Gson matches; up_comment accepts any JSON type.
     */
    data class ChildComment(val content: String,
                            val time_show: String,
                            val up_comment: Any,
                            val user_id: Int,
                            val user_name: String,
                            val father_content: String,
                            val father_name: String,
                            val comment_id: Int)
}
