package com.example.riderslink.bean

/**
 * 地点bean类
 */
data class PositionBean(
    val name: String, // 地点名称
    val address: String, // 地点信息
    val latitude: Double, // 纬度
    val longitude: Double // 经度
) {
}
