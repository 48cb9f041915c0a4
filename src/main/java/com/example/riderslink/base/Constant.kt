/*
 * Holds fixed app identifiers and the share link as read-only values for the app.
 */
package com.example.riderslink.base

object Constant {
    val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"       //微信的appid
    val WECHAT_PAY_ID = "YOUR_WECHAT_PAY_ID"       //微信支付的id
    val BUGLY_APPID = "YOUR_BUGLY_APP_ID"

    val SHARE_URL = "https://www.pgyer.com/YOUR_APP_SHORTCUT"          //share链接
}
