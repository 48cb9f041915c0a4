/*
 * User info and car list results, each handed to the screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface IMineView {

    //获取用户信息
    fun getUserInfoResult(result: String)

    fun getCarListResult(result: String)

}
