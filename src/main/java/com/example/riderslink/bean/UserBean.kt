package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class UserBean(
    val account: String,
    val avatar: String,
    val dynamic_avatar: String,
    val dynamic_name: String,
    val mobile: String,
    val name: String,
    val user_id: Int,
    val is_collection: Int,
    val car: UserBeanCar?,
    val fans: Int,
    var is_qq: Int,
    var is_wechat: Int,
    val thumbs: Int
){
    companion object{
        fun getData(result: String): UserBean {
            // Malformed JSON throws; empty input makes fromJson return null, which fails this
            // non-null declaration with an exception.
            val userBean: UserBean = Gson().fromJson<UserBean>(result, object : TypeToken<UserBean>() {}.type)
            return userBean
        }
    }
}
