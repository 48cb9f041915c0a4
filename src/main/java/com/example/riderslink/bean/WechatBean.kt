/*
 * Turns a JSON string into a record of a third-party login (tokens, profile fields, timestamps)
 * using Gson, and marks it Serializable so the whole object can go through Java serialization.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class WechatBean(
    val access_token: String,
    val avatar: String,
    val create_time: String,//2018-08-28 12:01:43，
    val expire_time: Any,//Fri Aug 31 13:52:30 CST 2018，
    val expires_in: Int,//1535694750，
    val login_time: Any,//Thu Aug 30 13:52:30 CST 2018，
    val nickname: String,
    val openid: String,
    val platform: String,//wx，
    val refresh_token: String,
    val third_id: Int,//2，
    val unionid: String,
    val update_time: String,//2018-08-30 13:27:58，
    val user_id: Int//1
):Serializable{
    companion object {
        fun getData(result: String): WechatBean {
            return Gson().fromJson<WechatBean>(result, object : TypeToken<WechatBean>() {}.type)
        }
    }
}
