/*
 * Loads a dynamic and its comments, likes and unlikes, adds and deletes comments, and collects or
 * uncollects the dynamic. Each method sends one request through MyOkGoUtil with an anonymous
 * Handler. The Handler casts msg.obj to String and passes it to the matching view callback only
 * when msg.what is 0. Failures produce no callback, so the view cannot tell a failed request from
 * one still pending. The presenter keeps no state beyond the context and view, and it does not
 * reload comments after commentAdd or commentDel.
 */
package com.example.riderslink.ui.community.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.community.view.IDynamicDetailView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class DynamicDetailCompl : IDynamicDetailPresenter {
    val context: Context

    val iDynamicDetailView: IDynamicDetailView
    constructor(context: Context,iDynamicDetailView: IDynamicDetailView){
        this.context = context
        this.iDynamicDetailView = iDynamicDetailView
    }

    //获取动态详情
    override fun getDynamicDetail(dynamic_id: Int) {
        // Handlers created here bind to the calling thread's Looper, so every method must be
        // called from a Looper thread, and its result comes back on that thread.
        MyOkGoUtil.getJsonObject(context,Api.DYNAMIC_DETAIL+"/"+dynamic_id,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.getDynamicDetailResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //获取动态评论
    override fun getDynamicComment(dynamic_id: Int) {
        // Comments are fetched with MyOkGoUtil.get and no parameters, so no page or limit is sent,
        // unlike the list requests elsewhere in this package.
        MyOkGoUtil.get(context,Api.DYNAMIC_COMMENT+"/"+dynamic_id,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.getDynamicCommentResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //点赞
    override fun thumbsAdd(type: Int, id: Int) {
        val params= HttpParams()
        // type and id go to the server unchanged as pk_type and pk_id, so the caller decides both
        // values. thumbsDel sends the same two fields.
        params.put("pk_type",type)
        params.put("pk_id",id)
        MyOkGoUtil.post(context,Api.USER_THUMBS_ADD,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.thumbsAddResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //取消点赞
    override fun thumbsDel(type: Int, id: Int) {
        val params= HttpParams()
        params.put("pk_type",type)
        params.put("pk_id",id)
        MyOkGoUtil.post(context,Api.USER_THUMBS_DEL,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.thumbsDelResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //新增评论
    override fun commentAdd(dynamic_id: Int, comment_id: Int, content: String) {
        val params = HttpParams()
        // comment_id is always sent alongside dynamic_id, so callers must pass a value for it on
        // every new comment.
        params.put("comment_id", comment_id)
        params.put("dynamic_id", dynamic_id)
        params.put("content", content)
        MyOkGoUtil.post(context,Api.DYNAMIC_COMMENT_ADD,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.commentAddResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //删除评论
    override fun commentDel(comment_id: Int) {
        // The comment id goes in the path and the request uses MyOkGoUtil.delete, so no body
        // parameters are built.
        MyOkGoUtil.delete(context,Api.DYNAMIC_COMMENT_DEl+"/"+comment_id,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.commentDelResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //收藏动态
    override fun collectAdd(dynamic_id: Int) {
        val params= HttpParams()
        params.put("pk_id",dynamic_id)
        // The collect endpoints are shared with ChannelDetailCompl, which sends the same pk_id
        // field with pk_type 2. Here pk_type is 4 for both adding and removing.
        params.put("pk_type",4)
        MyOkGoUtil.post(context,Api.USER_COLLECT_ADD,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.collectAddResult(msg.obj as String)
                    }
                }
            }
        })
    }

    //取消收藏动态
    override fun collectDel(dynamic_id: Int) {
        val params= HttpParams()
        params.put("pk_id",dynamic_id)
        params.put("pk_type",4)
        MyOkGoUtil.post(context,Api.USER_COLLECT_DEL,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        iDynamicDetailView.collectDelResult(msg.obj as String)
                    }
                }
            }
        })
    }
}
