/*
 * Declares the single paged channel list request that ChannelListCompl carries out.
 */
package com.example.riderslink.ui.community.presenter

interface IChannelListPresenter {
    fun getChannelList(channel_id: Int,page: Int,is_me: Int,is_recommend: Int)
}
