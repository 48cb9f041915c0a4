/*
 * Contract implemented by RegisterCompl for registration and sending a verification code.
 */
package com.example.riderslink.ui.login.presenter

interface IRegisterPresenter {
    fun register(phone: String, code_id: String, code: String, pwd: String)
    fun sendCode(phone: String, type: Int)
}
