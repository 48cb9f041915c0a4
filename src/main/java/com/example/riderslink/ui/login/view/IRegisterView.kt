/*
 * Receives the register and sent-code answers as raw payload strings.
 */
package com.example.riderslink.ui.login.view

interface IRegisterView {
    fun registerResult(result: String)
    fun sendCodeResult(result: String)
}
