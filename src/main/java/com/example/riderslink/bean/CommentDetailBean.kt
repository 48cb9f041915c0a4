package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class CommentDetailBean(val child_comment: List<CommentBeanChildComment>,
                             val father_comment: CommentDetailBeanFatherComment){
    companion object{
        /**
         * Missing keys leave non-null properties null; malformed JSON throws JsonSyntaxException.
         */
        fun getData(result: String): CommentDetailBean = Gson().fromJson(result, object : TypeToken<CommentDetailBean>() {}.type)
    }
}
