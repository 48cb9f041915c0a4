/*
 * Fetches data for the account screen and hands raw response strings to an IMineView. Each call
 * posts its result to an anonymous Handler built with no Looper argument. Such a Handler binds to
 * the calling thread's Looper, so these methods must run on a thread that has one, such as the
 * main thread. Code 0 passes msg.obj on as a String, NOT_LOGGED_IN passes an empty string, and any
 * other code is dropped.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IMineView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class MineCompl(val context: Context, val iMineView: IMineView):IMinePresenter {

    override fun getCarList() {
        MyOkGoUtil.get(context,Api.CAR_ADD,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0-> iMineView.getCarListResult(msg.obj as String)
                    MyOkGoUtil.NOT_LOGGED_IN->{
                        // An empty string marks a logged-out user, so the view must check for ""
                        // before parsing the result.
                        iMineView.getCarListResult("")
                    }
                }
            }
        })
    }

    override fun getUserInfo() {
        MyOkGoUtil.getJsonObject(context,Api.USER,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0-> iMineView.getUserInfoResult(msg.obj as String)
                    MyOkGoUtil.NOT_LOGGED_IN->{
                        iMineView.getUserInfoResult("")
                    }
                }
            }
        })
    }

    override fun getUnreadMessage() {
        val params = HttpParams()
        params.put("message_type",0)
        // the unread count response is not handled
        MyOkGoUtil.post(context,Api.MESSAGE_COUNT,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        })
    }
}
