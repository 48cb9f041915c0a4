/*
 * Declares the channel detail requests that ChannelDetailCompl carries out, each answered through
 * the view rather than through a return value.
 */
package com.example.riderslink.ui.community.presenter

interface IChannelDetailPresenter {
    //获取频道详情
    fun getChannelDetail(channel_id: Int)
    //获取频道下动态列表
    fun getDynamicList(channel_id: Int,is_hot: Int, page: Int)
    //添加频道收藏
    fun collectAdd(channel_id: Int)
    //取消频道收藏
    fun collectDel(channel_id: Int)
}
