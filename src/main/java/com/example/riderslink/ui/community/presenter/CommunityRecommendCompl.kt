/*
 * Loads a page of dynamics that is not tied to one channel, plus a fixed first page of the channel
 * list. Each result goes back raw to the view through getDynamicListResult or
 * getChannelListResult. Results arrive only for msg.what 0. The two requests are independent, so
 * they can be made in either order.
 */
package com.example.riderslink.ui.community.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.community.view.ICommunityRecommendView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class CommunityRecommendCompl : ICommunityRecommendPresenter {
    val context:Context
    val iCommunityRecommendView:ICommunityRecommendView
    constructor(context: Context,iCommunityRecommendView:ICommunityRecommendView){
        this.context = context
        this.iCommunityRecommendView = iCommunityRecommendView
    }
    //获取推荐动态
    override fun getDynamicList(page:Int,is_hot:Int) {
        val params=HttpParams()
        params.put("page",page)
        params.put("limit",10)
        params.put("is_hot",is_hot)
        // The path ends in channel id 0, so this hits the same endpoint that
        // ChannelDetailCompl.getDynamicList uses, with 0 in place of a real channel id.
        MyOkGoUtil.getData(context,Api.DYNAMIC_LIST+"/"+0,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        val s: String = msg.obj as String
                        iCommunityRecommendView.getDynamicListResult(s)
                    }
                }
            }
        })
    }

    //获取频道列表
    override  fun getChannelList() {
        val params=HttpParams()
        // These fixed values match a call to ChannelListCompl.getChannelList(0, 1, 1, 0): first
        // page, ten items, is_me 1 and is_recommend 0.
        params.put("channel_id",0)
        params.put("page",1)
        params.put("limit",10)
        params.put("is_me",1)
        params.put("is_recommend",0)
        MyOkGoUtil.getData(context,Api.CHANNEL_LIST,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        val s: String = msg.obj as String
                        iCommunityRecommendView.getChannelListResult(s)
                    }
                }
            }
        })
    }
}
