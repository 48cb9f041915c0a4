/*
 * Results of sending the code and of changing the password, each as a String.
 */
package com.example.riderslink.ui.mine.view

interface IChangePwdView {

    fun sendCodeResult(result: String)

    fun changePwdResult(result: String)

}
