/*
 * Callbacks that UserInfoEditCompl invokes with msg.obj when its Handler receives what 0, one per
 * request.
 */
package com.example.riderslink.ui.mine.view

interface IUserInfoEditView {

    //获取用户详情
    fun getUserInfoResult(result: String)

    //编辑用户信息
    fun editUserInfoResult(result: String)

    //上传头像
    fun uploadResult(result: String)

}
