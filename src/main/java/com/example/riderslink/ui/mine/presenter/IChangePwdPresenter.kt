/*
 * Contract for sending a verification code and then changing the password.
 */
package com.example.riderslink.ui.mine.presenter

interface IChangePwdPresenter {
    fun sendCode(phone:String,type:Int)//发送验证码
    fun changePwd(old:String,new:String,code:String,code_id:String)
}
