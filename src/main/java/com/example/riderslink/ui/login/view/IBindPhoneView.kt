/*
 * Receives the bind answer and the sent-code answer as raw strings.
 */
package com.example.riderslink.ui.login.view

interface IBindPhoneView {
    fun bindPhone(result: String)
    fun sendCodeResult(result: String)
}
