/*
 * Describes one category entry with a banner-show flag, and parses a JSON array of such entries
 * through a Gson TypeToken.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class CategoryBean(
    val category_id: Int,
    val is_banner_show: Int,
    val name: String
){
    companion object {
        fun getData(result: String): List<CategoryBean> {
            return Gson().fromJson(
                result,
                object : TypeToken<List<CategoryBean>>() {}.type
            )
        }
    }
}
