/*
 * Vehicle record with car_num, car_color, user_id, region fields and an optional nested BrandBean,
 * plus Gson helpers that parse one car or an array of cars from JSON. The primary constructor
 * takes every field, while the shorter one fills the last three with defaults. Both this class and
 * BrandBean are Serializable, so a car can be serialized with its brand included.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

//车辆
data class CarBean(
    val brand_id: Int,
    val brand_name: String,
    val car_id: Int,
    val car_num: String,
    val car_type: Int,
    val create_time: String,
    val status: Int,
    val update_time: String,
    val user_id: Int,
    val car_color: String,
    val region_id: Int,
    val region_no: String,
    val region_name: String,
    val series_id: Int,
    var brand: BrandBean?,
    var is_default: Int
) : Serializable {

    /**
     * Passes series_id as 0, brand as null and is_default as 0 to the primary constructor.
     */
    constructor(
        brand_id: Int,
        brand_name: String,
        car_id: Int,
        car_num: String,
        car_type: Int,
        create_time: String,
        status: Int,
        update_time: String,
        user_id: Int,
        car_color: String,
        region_id: Int,
        region_no: String,
        region_name: String
    ) : this(
        brand_id,
        brand_name,
        car_id,
        car_num,
        car_type, create_time, status, update_time, user_id, car_color, region_id, region_no, region_name, 0,
        null,
        0
    )

    companion object {
        // Gson builds an ArrayList when asked for a List type, so the result fits the ArrayList
        // return type.
        fun getListData(result: String): ArrayList<CarBean> {
            val listType = object : TypeToken<List<CarBean>>() {}.type//获取类型
            return Gson().fromJson(result, listType)
        }
        fun getData(result: String): CarBean {
            val listType = object : TypeToken<CarBean>() {}.type//获取类型
            return Gson().fromJson(result, listType)
        }
    }
}
