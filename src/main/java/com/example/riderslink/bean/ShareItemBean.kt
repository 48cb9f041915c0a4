package com.example.riderslink.bean

/**
 * 分享item类
 */
data class ShareItemBean(
    var icon: Int,
    var name: String
) {
}
