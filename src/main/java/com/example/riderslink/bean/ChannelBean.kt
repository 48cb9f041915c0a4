/*
 * Parses channel JSON with Gson into one ChannelBean or an ArrayList of them; is_mine and isCheck
 * stay mutable.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 频道
 */
data class ChannelBean(
    val channel_id: Int,
    val dynamic: Int,
    val is_recommend: Int,
    var is_mine: Int = 0,// 是否已关注
    val logo: String,
    val name: String,
    val pid: Int,
    val popularity: Int,// 活跃度
    var isCheck: Boolean = false,// 是否选中
    val description: String,
    val is_collection: Int,
) {
    companion object {
        fun getListData(result: String): ArrayList<ChannelBean> {
            // The anonymous TypeToken keeps the ArrayList element type, so each entry becomes a
            // ChannelBean rather than a map.
            return Gson().fromJson(result, object : TypeToken<ArrayList<ChannelBean>>() {}.type)
        }

        fun getData(result: String): ChannelBean {
            return Gson().fromJson(result, object : TypeToken<ChannelBean>() {}.type)
        }
    }
}
