/*
 * Car brand entry with first_initial and update_time, parsed from JSON by Gson; unlike BrandBean,
 * brand_id is a String here and the class is not Serializable.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//车品牌
data class CarBrandBean(
    val brand_id: String,
    val brand_logo: String,
    val brand_name: String,
    val first_initial: String,
    val id: Int,
    val update_time: String
) {
    companion object {
        /**
         * Parses a JSON array of brands; Gson creates an ArrayList for the List type token.
         */
        fun getListData(result: String): ArrayList<CarBrandBean> {
            val listType = object : TypeToken<List<CarBrandBean>>() {}.type//获取类型
            return Gson().fromJson(result, listType)
        }
        fun getData(result: String): CarBrandBean {
            val listType = object : TypeToken<CarBrandBean>() {}.type//获取类型
            return Gson().fromJson(result, listType)
        }
    }
}
