/*
 * Declares the one call that loads the article categories.
 */
package com.example.riderslink.ui.consult.presenter

interface IConsultPresenter {
    fun getCategoryList()
}
