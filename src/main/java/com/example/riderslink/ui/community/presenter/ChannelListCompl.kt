/*
 * Requests one page of the channel list with filters the caller picks and passes the raw response
 * string to the view. Only msg.what 0 reaches the view, and other codes are ignored.
 */
package com.example.riderslink.ui.community.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.community.view.IChannelListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class ChannelListCompl : IChannelListPresenter {
    val context: Context
    val iChannelListView: IChannelListView
    constructor(context: Context,iChannelListView: IChannelListView){
        this.context = context
        this.iChannelListView = iChannelListView
    }
    override fun getChannelList(channel_id: Int,page: Int,is_me: Int,is_recommend: Int) {
        val params=HttpParams()
        params.put("channel_id",channel_id)
        params.put("page",page)
        // The page size is fixed at 10 here, and CommunityRecommendCompl calls the same endpoint
        // with the same limit.
        params.put("limit",10)
        params.put("is_me",is_me)
        params.put("is_recommend",is_recommend)
        MyOkGoUtil.getData(context,Api.CHANNEL_LIST,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        val s: String = msg.obj as String
                        iChannelListView.getChannelListResult(s)
                    }
                }
            }
        })
    }
}
