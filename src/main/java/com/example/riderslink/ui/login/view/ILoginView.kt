package com.example.riderslink.ui.login.view

/**
 * Results of LoginCompl, each the raw payload string.
 */
interface ILoginView {
    fun loginResult(result: String)
    fun loginCodeResult(result: String)
    fun sendCodeResult(result: String)
    fun thirdResult(result: String)
}
