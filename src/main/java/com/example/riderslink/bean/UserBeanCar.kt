package com.example.riderslink.bean

/**
 * Car record with nested region and brand; fields are non-null in Kotlin but nothing here checks
 * them.
 */
data class UserBeanCar (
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
