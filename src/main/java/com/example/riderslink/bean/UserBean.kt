/*
 * Builds a user profile from JSON with Gson, including an optional nested car record that links to
 * region and brand objects. Only is_qq and is_wechat are var, so only those two can change after
 * parsing.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Gson sets fields by reflection without calling this constructor, so a non-null String can still
 * hold null when its key is absent.
 */
data class UserBean(
    val account: String,
    val avatar: String,
    val dynamic_avatar: String,
    val dynamic_name: String,
    val mobile: String,
    val name: String,
    val user_id: Int,
    val is_collection: Int,
    val car: Car?,
    val fans: Int,
    var is_qq: Int,
    var is_wechat: Int,
    val thumbs: Int
){
    companion object{
        fun getData(result: String): UserBean {
            // Malformed JSON throws; empty input makes fromJson return null, which fails this
            // non-null return type with an exception.
            return Gson().fromJson<UserBean>(result, object : TypeToken<UserBean>() {}.type)
        }
    }

    /**
     * The user's car field is nullable, so a user with no car object keeps car as null.
     */
    data class Car (
            val brand_id: Int,// 1，
            val brand_name: String,// 1234，
            val car_id: Int,// 1，
            val car_num: String,// 1，
            val car_type: Int,// 1，
            val create_time: String,// 1，
            val is_default: Int,// 1，
            val region_id: Int,// 1，
            val region_no: String,// 1，
            val series_id: Int,// 1，
            val series_name: String,// 1，
            val status: Int,// 1，
            val update_time: String,// 1，
            val user_id: Int,// 1，
            val region: Region,
            val brand: BrandBean//车品牌
    )
}
