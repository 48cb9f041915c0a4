/*
 * Holds a login token and its expiry time as text, parsed from JSON by Gson through the companion
 * getData.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class LoginBean(
    val expires_time:String,
    val token:String
) {
    companion object {

        fun getData(result: String): LoginBean {
            val type = object : TypeToken<LoginBean>() {}.type
            return Gson().fromJson(result, type)
        }
    }

}
