package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Backticks let the Kotlin keyword package be a property name, so Gson maps the JSON key package.
 */
data class WechatPayBean(
    val appid: String,//appId
    val noncestr: String,//随机字符串
    val `package`: String,//'Sign=WXPay', //扩展字段 固定为Sign=WXPay 重要
    val partnerid: String,//商户号
    val prepayid: String,//预支付 交易会话ID 重要
    val sign: String,//签名 重要
    val timestamp: Int//int值
){
    companion object {
        fun getData(result: String): WechatPayBean {
            return Gson().fromJson<WechatPayBean>(result, object : TypeToken<WechatPayBean>() {}.type)
        }
    }
}
