package com.example.riderslink.bean

/**
 * Gson fills these by field name, so renaming breaks parsing; absent numbers read 0, absent
 * strings null.
 */
data class CommentDetailBeanFatherComment(val comment_id: Int,
                                               val content: String,
                                               val create_time: String,
                                               val pid: Int,
                                               val source_id: Int,
                                               val thumbs: Int,
                                               val time_show: String,
                                               val user_id: Int,
                                               val user_name: String)
