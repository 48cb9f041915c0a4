/*
 * Sends the requests for one channel screen through MyOkGoUtil and hands each raw response string
 * to the view. These requests load the channel detail and the channel's dynamic list, and add or
 * remove the channel from collections. Each method builds its request and passes an anonymous
 * Handler. That Handler forwards msg.obj to the matching view callback only when msg.what is 0,
 * and drops every other code with no callback. The only state is the context and view fixed in the
 * constructor, so calls can come in any order and several can be in flight at once.
 */
package com.example.riderslink.ui.community.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.community.view.IChannelDetailView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class ChannelDetailCompl : IChannelDetailPresenter {

    val context: Context
    val iChannelDetailView: IChannelDetailView
    constructor(context: Context,iChannelDetailView: IChannelDetailView){
        this.context = context
        this.iChannelDetailView = iChannelDetailView
    }
    //获取频道详情
    override fun getChannelDetail(channel_id: Int) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread. The view callback then runs on that same
        // thread.
        MyOkGoUtil.getJsonObject(context, Api.CHANNEL_DETAIL + "/" + channel_id, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        // The cast throws ClassCastException if a success message carries anything
                        // other than a String.
                        val s: String = msg.obj as String
                        iChannelDetailView.getChannelDetailResult(s)
                    }
                }
            }
        })
    }

    //获取频道下动态列表
    override fun getDynamicList(channel_id: Int,is_hot: Int, page: Int) {
        val params = HttpParams()
        params.put("page", page)
        // The limit is fixed at 10, so only page and is_hot change from call to call.
        params.put("limit", 10)
        params.put("is_hot", is_hot)
        MyOkGoUtil.getData(context, Api.DYNAMIC_LIST + "/" + channel_id, params,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        0 -> {
                            val s: String = msg.obj as String
                            iChannelDetailView.getDynamicListResult(s)
                        }
                    }
                }
            })
    }

    //添加频道收藏
    override  fun collectAdd(channel_id: Int) {
        val params = HttpParams()
        params.put("pk_id", channel_id)
        // collectAdd and collectDel send the same pk_id and pk_type pair and differ only in the
        // endpoint.
        params.put("pk_type", 2)
        MyOkGoUtil.post(context, Api.USER_COLLECT_ADD, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        val s: String = msg.obj as String
                        iChannelDetailView.collectAddResult(s)
                    }
                }
            }
        })
    }

    //取消频道收藏
    override  fun collectDel(channel_id: Int) {
        val params = HttpParams()
        params.put("pk_id", channel_id)
        params.put("pk_type", 2)
        MyOkGoUtil.post(context, Api.USER_COLLECT_DEL, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        val s: String = msg.obj as String
                        iChannelDetailView.collectDelResult(s)
                    }
                }
            }
        })
    }
}
