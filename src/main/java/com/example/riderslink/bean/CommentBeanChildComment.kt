package com.example.riderslink.bean

/**
 * Property names must equal the JSON keys Gson matches; up_comment accepts any JSON type.
 */
data class CommentBeanChildComment(val content: String,
                                   val time_show: String,
                                   val up_comment: Any,
                                   val user_id: Int,
                                   val user_name: String,
                                   val father_content: String,
                                   val father_name: String,
                                   val comment_id: Int)
