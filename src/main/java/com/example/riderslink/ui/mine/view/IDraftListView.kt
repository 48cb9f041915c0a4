/*
 * Draft list and draft delete results, each handed to the screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface IDraftListView {

    //获取草稿列表
    fun getDraftListResult(result: String)

    //删除草稿
    fun delDraftResult(result: String)

}
