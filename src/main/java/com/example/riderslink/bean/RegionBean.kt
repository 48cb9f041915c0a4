/*
 * Region record with a local field, plus a Gson helper that turns a JSON array string into a list.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 地区
 */
data class RegionBean(
    val local: String,
    val region_id: Int,
    val region_name: String
) {
    companion object {
        fun getListData(result: String): List<RegionBean> {
            return Gson().fromJson(result, object : TypeToken<List<RegionBean>>(){}.type)
        }
    }
}
