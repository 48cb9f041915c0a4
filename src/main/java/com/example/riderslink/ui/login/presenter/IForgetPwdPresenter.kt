/*
 * Contract implemented by ForgetPwdCompl for a code check and a password reset request.
 */
package com.example.riderslink.ui.login.presenter

interface IForgetPwdPresenter {
    fun check(phone: String, code: String, code_id: String)
    fun reset(rand_num: String, mobile: String, password: String)
}
