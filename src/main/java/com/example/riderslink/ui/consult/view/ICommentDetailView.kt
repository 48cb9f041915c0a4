/*
 * Receives comment list, add and delete answers as raw payload strings.
 */
package com.example.riderslink.ui.consult.view

interface ICommentDetailView {
    fun getCommentListResult(result: String)
    fun commentAddResult(result: String)
    fun commentDelResult(result: String)
}
