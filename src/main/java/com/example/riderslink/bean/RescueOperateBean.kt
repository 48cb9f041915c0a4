/*
 * Rescue operation option with a mutable check flag; the companion parses a JSON object into a
 * String-to-Int map.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 机车救援操作
 */
data class RescueOperateBean(
    val title: String,
    var isCheck: Boolean
) {
    companion object {
        fun getData(result: String): Map<String, Int> {
            return Gson().fromJson(result, object : TypeToken<Map<String, Int>>(){}.type)
        }
    }
}
