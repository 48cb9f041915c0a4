/*
 * Receives each ConsultDetailCompl response as a raw string; onError is called only by the article
 * detail load.
 */
package com.example.riderslink.ui.consult.presenter

interface IConsultDetailView {
    fun getArticleDetailResult(result:String)
    fun getArticleListResult(result:String)
    fun getCommentListResult(result: String)
    fun thumbsAddResult(result: String)
    fun thumbsDelResult(result: String)
    fun commentAddResult(result: String)
    fun commentDelResult(result: String)
    fun collectAddResult(result: String)
    fun collectDelResult(result: String)
    fun onError()

}
