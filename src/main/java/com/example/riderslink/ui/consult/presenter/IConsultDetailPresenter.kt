/*
 * Declares the article detail presenter's loads, like and favourite toggles, and comment add and
 * delete, each reporting back through IConsultDetailView.
 */
package com.example.riderslink.ui.consult.presenter

interface IConsultDetailPresenter {
    fun getArticleList(category_id:String,article_id:String)
    fun getArticleDetail(article_id: String)
    fun getCommentList(article_id: String)
    fun thumbsAdd(type:Int,id:Int)
    fun thumbsDel(type:Int,id:Int)
    fun commentAdd(article_id:Int,comment_id: Int,content:String)
    fun commentDel(comment_id: Int)
    fun collectAdd(article_id: Int)
    fun collectDel(article_id: Int)
}
