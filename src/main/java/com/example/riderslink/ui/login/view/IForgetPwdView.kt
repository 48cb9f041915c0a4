/*
 * Receives the check and reset answers as raw payload strings.
 */
package com.example.riderslink.ui.login.view

interface IForgetPwdView {
    fun checkResult(result: String)
    fun resetResult(result: String)
}
