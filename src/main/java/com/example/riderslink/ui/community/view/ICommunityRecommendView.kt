/*
 * View callbacks receiving dynamic list and channel list responses as raw strings.
 */
package com.example.riderslink.ui.community.view

interface ICommunityRecommendView {

    fun getDynamicListResult(result:String)

    fun getChannelListResult(result:String)
}
