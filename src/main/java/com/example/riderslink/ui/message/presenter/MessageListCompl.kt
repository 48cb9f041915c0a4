/*
 * Requests one page of messages filtered by type and status, then forwards the raw response string
 * to the list view through a Handler callback.
 */
package com.example.riderslink.ui.message.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.message.view.IMessageListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class MessageListCompl(val context: Context, val iMessageListView: IMessageListView) :
    IMessageListPresenter {
    override fun getMessageList(page: Int, message_type: Int, pk_status: Int) {
        var params = HttpParams()
        params.put("page",page)
        // The page size is fixed at 10, so callers choose only the page number.
        params.put("limit",10)
        params.put("message_type",message_type)
        params.put("pk_status",pk_status)
        MyOkGoUtil.getData(context,Api.MESSAGE_LIST,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Results whose what is not 0 are dropped, so the view gets no callback for them.
                if (msg.what == 0){
                    iMessageListView.getMessageListResult(msg.obj as String)
                }
            }

        })
    }
}
