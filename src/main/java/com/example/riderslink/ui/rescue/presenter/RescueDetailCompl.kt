/*
 * Presenter that requests one order's detail as a GET query with order_type fixed at 1, and passes
 * the data string to the view. Every outcome other than what == 0 is dropped here. MyOkGoUtil has
 * already toasted a network failure or a server message before that.
 */
package com.example.riderslink.ui.rescue.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.rescue.view.IRescueDetailView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * Loads a rescue order (order_type 1); only success reaches the view.
 */
class RescueDetailCompl(val context: Context, val iRescueDetailView: IRescueDetailView) : IRescueDetailPresenter {
    override fun getOrderDetail(order_id: String) {
        val params = HttpParams()
        params.put("order_type", 1)
        params.put("order_id", order_id)
        // getJsonObjectData sends the same GET as getData; a data object arrives already
        // serialized to a String, so the cast on msg.obj holds on success.
        MyOkGoUtil.getJsonObjectData(context, Api.ORDER_DETAIL, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iRescueDetailView.getOrderDetailResult(msg.obj as String)
                }
            }
        })
    }
}
