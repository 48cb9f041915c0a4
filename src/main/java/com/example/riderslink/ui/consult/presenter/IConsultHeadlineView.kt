/*
 * Receives the headline article list and banner responses as raw strings.
 */
package com.example.riderslink.ui.consult.presenter

interface IConsultHeadlineView {
    fun getArticleListResult(result:String)
    fun getArticleBannerResult(result: String)
}
