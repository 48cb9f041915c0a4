/*
 * Declares paged comment loading, adding and deleting, keyed by a type string.
 */
package com.example.riderslink.ui.consult.presenter

interface ICommentDetailPresenter {
    fun getCommentList(uri:String,comment_id:Int,page:Int)
    fun commentAdd(type:String,id:Int,comment_id: Int,content:String)
    fun commentDel(type:String,comment_id: Int)
}
