/*
 * Contract implemented by BindPhoneCompl for sending a code and binding a phone.
 */
package com.example.riderslink.ui.login.presenter

interface IBindPhonePresenter {
    fun bindPhone(phone: String, code_id: String, code: String, third_id: Int)
    fun sendCode(phone: String, type: Int)
}
