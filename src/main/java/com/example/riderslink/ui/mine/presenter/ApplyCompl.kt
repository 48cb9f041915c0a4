/*
 * Posts a refund request for an order and hands the raw reply string to the view, but only when
 * the handler receives a message whose what is 0.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IApplyView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class ApplyCompl(val context: Context, val iApplyView: IApplyView) : IApplyPresenter {


    override fun refund(order_type: Int, order_id: Int, remark: String, images: List<String>) {
        val params = HttpParams()
        params.put("order_type", order_type)
        params.put("order_id", order_id)
        params.put("remark", remark)
        // The list is sent as one comma-joined field, e.g. ["a.jpg","b.jpg"] becomes
        // "a.jpg,b.jpg"; the field is left out when the list is empty.
        if (images.isNotEmpty()) params.put("images", images.joinToString(","))

        MyOkGoUtil.post(context,Api.ORDER_REFUND,params,object: Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Messages with any other what value are dropped, so the view gets no callback for
                // them.
                if (msg.what == 0) {
                    iApplyView.refundResult(msg.obj as String)
                }
            }

        })
    }
}
