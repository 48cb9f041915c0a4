/*
 * Requests a message count for one type and hands the raw response string to the view through a
 * Handler callback.
 */
package com.example.riderslink.ui.message.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.message.view.IMessageView
import com.example.riderslink.util.MyOkGoUtil

class MessageCompl(val context: Context, val iMessageView: IMessageView) :
    IMessagePresenter {
    override fun getMessageCount(message_type: Int) {
        // The type becomes a path segment, so type 2 requests "${Api.MESSAGE_COUNT}/2".
        MyOkGoUtil.get(context,"${Api.MESSAGE_COUNT}/$message_type",object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Only what == 0 is forwarded; any other code never reaches the view.
                if (msg.what == 0){
                    iMessageView.getMessageCountResult(msg.obj as String)
                }
            }

        })
    }
}
