/*
 * View callbacks for channel detail, each handed a raw response string.
 */
package com.example.riderslink.ui.community.view

interface IChannelDetailView {

    fun getDynamicListResult(result:String)

    fun getChannelDetailResult(result:String)

    fun collectAddResult(result:String)

    fun collectDelResult(result:String)
}
