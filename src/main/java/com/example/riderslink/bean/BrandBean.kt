/*
 * Brand record with id, name and logo, plus a helper that parses a JSON array of brands with Gson;
 * it is Serializable, so it can travel inside CarBean's brand field.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

//品牌
data class BrandBean(val brand_id: Int,val brand_name: String, val brand_logo: String
) : Serializable {
    companion object {
        fun getListData(result: String): List<BrandBean> {
            // The anonymous TypeToken subclass keeps the List element type for Gson.
            val listType = object : TypeToken<List<BrandBean>>() {}.type//获取类型
            return Gson().fromJson(result, listType)
        }
    }
}
