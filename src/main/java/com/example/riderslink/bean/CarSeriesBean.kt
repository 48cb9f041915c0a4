/*
 * Models one maker's car series record and turns server JSON text into it with Gson; the companion
 * parsers keep no state and build a new Gson on each call.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 厂家系列
 */

data class CarSeriesBean(
    //品牌id
    val brand_id: String,
    //车企名字
    val car_company: String,
    //车企id
    val car_company_id: String,
    //品牌拼音首字母
    val first_initial: String,
    //品牌最高中国参考价
    val higher_price: String,
    val id: Int,
    //品牌图片
    val image: String,
    //品牌最低中国参考价
    val lower_price: String,
    //厂商代号
    val series_id: String,
    //品牌名字
    val series_name: String,
    //更新时间
    val update_time: String
) {
    companion object {
        /**
         * Parses a JSON array of series objects; the anonymous TypeToken subclass keeps the
         * generic element type, which erasure would otherwise drop.
         */
        fun getListData(result: String): ArrayList<CarSeriesBean> {
            return Gson().fromJson(
                result,
                object : TypeToken<List<CarSeriesBean>>() {}.type
            )
        }

        fun getData(result: String): CarSeriesBean {
            return Gson().fromJson(
                result,
                object : TypeToken<CarSeriesBean>() {}.type
            )
        }
    }
}
