/*
 * Presenter contract for loading paged dynamic lists and the channel list.
 */
package com.example.riderslink.ui.community.presenter

interface ICommunityRecommendPresenter {

    fun getDynamicList(page: Int, is_hot: Int)

    fun getChannelList()
}
