/*
 * Parses a JSON object with Gson into a CheckBean pairing a mobile string with the integer
 * rand_num.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class CheckBean(
    val mobile: String,
    val rand_num: Int
) {
    companion object {
        fun getData(result: String): CheckBean {
            return Gson().fromJson(result, object : TypeToken<CheckBean>() {}.type)
        }
    }
}
