package com.example.riderslink.bean

/**
 *车辆信息
 * @param brand_id Int 车牌号码id
 * @param brand_name String 车牌号
 * @param car_id Int 车id
 * @param car_num String 车牌号编号
 * @param car_type Int 车辆类型ID
 * @param create_time Int 创建时间
 * @param region Region 地区
 * @param region_id Int 地区id
 * @param region_no String 地区编号
 * @param status Int 状态
 * @param update_time Int 修改时间
 * @param user_id Int 用户ID
 */

data class CarInfo(

    val brand_id : Int,
    val brand_name : String,
    val car_id : Int,
    val car_num : String,
    val car_type : Int,
    val create_time : Int,
    val region : Region,
    val region_id : Int,
    val region_no : String,
    val status : Int,
    val update_time : Int,
    val user_id : Int
)
