/*
 * Bind and unbind results for the WX and QQ accounts, each passed as a String.
 */
package com.example.riderslink.ui.mine.view

interface ISafeView {

    //绑定微信
    fun WXBindResult(result: String)

    //解绑微信
    fun unWXBindResult(result: String)

    //解绑QQ
    fun unQQBindResult(result: String)

    //绑定QQ
    fun QQBindResult(result: String)
}
