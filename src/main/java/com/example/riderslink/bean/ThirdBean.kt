/*
 * Holds a token, its expiry time text and binding flags, all read from a JSON string by Gson.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class ThirdBean(
    val expires_time: String,
    val is_bind_mobile: Int,
    val third_id: Int,
    val token: String
){
    companion object{
        fun getData(result: String): ThirdBean {
            // The anonymous TypeToken subclass hands Gson the full target type.
            return Gson().fromJson<ThirdBean>(result, object : TypeToken<ThirdBean>() {}.type)
        }
    }
}
