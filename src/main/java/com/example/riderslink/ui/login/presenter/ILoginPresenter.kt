/*
 * Contract implemented by LoginCompl for password login, code login and third-party login, plus
 * sending a verification code.
 */
package com.example.riderslink.ui.login.presenter

interface ILoginPresenter {
    fun login(username: String, password: String)
    fun loginCode(mobile: String, code: String, code_id: String)
    fun sendCode(phone: String, type: Int)
    fun third(platform: String, nickname: String, avatar: String, openid: String, unionid: String)
}
