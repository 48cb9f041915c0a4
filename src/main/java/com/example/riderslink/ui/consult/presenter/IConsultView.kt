/*
 * Receives the category response as a string, or onError on failure.
 */
package com.example.riderslink.ui.consult.presenter

interface IConsultView {
    fun getCategoryListResult(result:String)
    fun onError()
}
