/*
 * Declares the headline presenter: a paged article list per category, and the banner.
 */
package com.example.riderslink.ui.consult.presenter

interface IConsultHeadlinePresenter {
    fun getArticleList(category_id:String,page:Int)
    fun getArticleBanner()
}
