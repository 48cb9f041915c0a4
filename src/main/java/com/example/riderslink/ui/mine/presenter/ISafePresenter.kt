/*
 * Contract for binding or unbinding an account on a third-party platform.
 */
package com.example.riderslink.ui.mine.presenter

interface ISafePresenter {
    fun bind(platform:String,openid:String,nickname:String,avatar:String)
    fun unBind(platform:String)
}
