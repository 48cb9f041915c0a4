/*
 * Contract for loading user info, unread messages and the car list.
 */
package com.example.riderslink.ui.mine.presenter

interface IMinePresenter {

    fun getUserInfo() //获取用户信息

    fun getUnreadMessage()//获取消息

    fun getCarList()//获取车辆列表
}
