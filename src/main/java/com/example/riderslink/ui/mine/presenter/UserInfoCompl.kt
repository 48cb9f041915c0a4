/*
 * Loads a user's profile page, their channels, posts, collected items and articles, and collects
 * or uncollects that user, passing each raw response string to an IUserInfoView. Every request
 * posts to an anonymous Handler bound to the calling thread's Looper, so calls belong on the main
 * thread. List requests use a page size of 10 and pass the page number through unchanged.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IUserInfoView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * Most requests here report non-zero codes through onError. The collect calls only act on code 0.
 */
class UserInfoCompl(val context: Context,val iUserInfoView: IUserInfoView):IUserInfoPresenter {

    override fun getUserInfo(user_id: Int) {
        // The user id is a path segment: user 42 requests Api.USER + "/42".
        MyOkGoUtil.getJsonObject(context,Api.USER+"/"+user_id,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    // msg.obj is cast to String, so a non-String payload with code 0 throws
                    // ClassCastException on the Looper thread.
                    0->iUserInfoView.getUserInfoResult(msg.obj as String)
                    // NOT_LOGGED_IN is matched before else, so a logged-out session yields an
                    // empty result string rather than onError.
                    MyOkGoUtil.NOT_LOGGED_IN->iUserInfoView.getUserInfoResult("")
                    else->iUserInfoView.onError()
                }
            }
        })
    }

    override fun getChannelList(page: Int) {
        val params = HttpParams()
        params.put("channel_id",0)
        params.put("page",page)
        params.put("limit",10)
        // These flags are fixed at channel_id 0, is_me 1 and is_recommend 0, and only page varies
        // between calls.
        params.put("is_me",1)
        params.put("is_recommend",0)
        MyOkGoUtil.getData(context,Api.CHANNEL_LIST,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0->iUserInfoView.getChannelListResult(msg.obj as String)
                    else->iUserInfoView.onError()
                }
            }
        })
    }

    override fun getDynamicList(page:Int, user_id: Int) {
        val params = HttpParams()
        params.put("page",page)
        params.put("limit",10)
        params.put("is_hot",0)
        params.put("is_me",1)
        // The posts of the profile shown; 0 is the caller's own.
        params.put("user_id",user_id)
        // The "/0" path suffix and is_hot 0 are fixed.
        MyOkGoUtil.getData(context,Api.DYNAMIC_LIST+"/0",params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iUserInfoView.getDynamicListResult(msg.obj as String)
                } else iUserInfoView.onError()
            }
        })
    }

    override fun collectAdd(user_id: Int) {
        val params = HttpParams()
        // pk_type is fixed at 3 with pk_id set to the user id. collectDel sends the same pair, so
        // both calls address one record.
        params.put("pk_id",user_id)
        params.put("pk_type",3)
        MyOkGoUtil.post(context,Api.USER_COLLECT_ADD,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iUserInfoView.collectAddResult(msg.obj as String)
                }
            }
        })
    }

    override fun collectDel(user_id: Int) {
        val params = HttpParams()
        params.put("pk_id",user_id)
        params.put("pk_type",3)
        MyOkGoUtil.post(context,Api.USER_COLLECT_DEL,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iUserInfoView.collectDelResult(msg.obj as String)
                }
            }
        })
    }

    override fun getCollectList(page: Int, type: Int) {
        val params = HttpParams()
        params.put("page",page)
        params.put("limit",10)
        params.put("type",type)
        // Unlike the other lists, the collect list goes by POST, and type is passed through as
        // given.
        MyOkGoUtil.post(context,Api.USER_COLLECT_LIST,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0->iUserInfoView.getCollectListResult(msg.obj as String)
                    else->iUserInfoView.onError()
                }
            }
        })
    }

    override fun getArticleList(page: Int) {
        val params = HttpParams()
        params.put("page",page)
        params.put("limit",10)
        // No user id is sent, unlike getDynamicList. is_collection is fixed at 1 and the path ends
        // in "/0".
        params.put("is_collection",1)
        MyOkGoUtil.getData(context,Api.ARTICLE_LIST+"/0",params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0->iUserInfoView.getArticleListResult(msg.obj as String)
                    else->iUserInfoView.onError()
                }
            }
        })
    }
}
