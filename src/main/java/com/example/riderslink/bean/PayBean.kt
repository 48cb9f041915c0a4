/*
 * Payment request data; appid and partnerid default from Constant, the other four fields are
 * required.
 */
package com.example.riderslink.bean

import com.example.riderslink.base.Constant

data class PayBean(
    val appid: String = Constant.WECHAT_APP_ID,
    val partnerid: String = Constant.WECHAT_PAY_ID,
    val prepayid: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
) {
}
