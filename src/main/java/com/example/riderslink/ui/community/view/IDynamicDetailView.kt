/*
 * View callbacks for a dynamic's detail screen, one named after each IDynamicDetailPresenter
 * action, each given a raw response string.
 */
package com.example.riderslink.ui.community.view

interface IDynamicDetailView {

    fun getDynamicDetailResult(result: String)

    fun getDynamicCommentResult(result: String)

    fun commentAddResult(result: String)

    fun commentDelResult(result: String)

    fun collectAddResult(result: String)

    fun collectDelResult(result: String)

    fun thumbsAddResult(result: String)

    fun thumbsDelResult(result: String)
}
