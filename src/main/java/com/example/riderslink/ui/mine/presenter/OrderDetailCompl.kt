/*
 * Loads one order's detail, sending order_type and order_id as request parameters. It gives the
 * raw response string to IOrderDetailView only on code 0, and other codes produce no callback. The
 * Handler binds to the calling thread's Looper.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IOrderDetailView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class OrderDetailCompl(val context: Context,val iOrderDetailView: IOrderDetailView):IOrderDetailPresenter {
    override fun getOrderDetail(order_id: Int, order_type: Int) {
        val params = HttpParams()
        params.put("order_type",order_type)
        params.put("order_id",order_id)
        MyOkGoUtil.getJsonObjectData(context,Api.ORDER_DETAIL,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iOrderDetailView.getOrderDetailResult(msg.obj as String)
                }
            }
        })
    }


}
