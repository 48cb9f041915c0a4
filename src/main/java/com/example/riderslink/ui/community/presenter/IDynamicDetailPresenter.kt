/*
 * Presenter contract for dynamic detail: loading detail and comments, adding and deleting
 * comments, collects, and thumbs keyed by type and id.
 */
package com.example.riderslink.ui.community.presenter

interface IDynamicDetailPresenter {

    fun getDynamicDetail(dynamic_id: Int)

    fun getDynamicComment(dynamic_id: Int)

    fun commentAdd(dynamic_id: Int, comment_id: Int, content: String)

    fun commentDel(comment_id: Int)

    fun collectAdd(dynamic_id: Int)

    fun collectDel(dynamic_id: Int)

    fun thumbsAdd(type: Int, id: Int)

    fun thumbsDel(type: Int, id: Int)
}
