/*
 * Drives the order list screen: it loads paged orders and cancels, deletes or confirms single
 * orders, passing each raw response string to an IOrderView. Every callback acts only on code 0,
 * so on any other code the view receives nothing and must not wait for a reply. The Handlers bind
 * to the calling thread's Looper, so calls belong on a thread with one, such as the main thread.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IOrderView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class OrderCompl(val context: Context,val iOrderView: IOrderView):IOrderPresenter {

    override fun getOrderList(page: Int, order_type: Int, status: Int) {
        val params = HttpParams()
        params.put("page",page)
        params.put("order_type",order_type)
        params.put("order_status",status)
        // The page size is fixed at 10, and the status argument is sent under the key
        // order_status.
        params.put("limit",10)
        MyOkGoUtil.getData(context,Api.ORDER_LIST,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iOrderView.getOrderListResult(msg.obj as String)
                }
            }
        })
    }

    override fun orderCancel(order_id: String) {
        val params = HttpParams()
        params.put("order_id",order_id)
        params.put("order_type",1)
        // The order id and order_type 1 reach the server in the query string: order "A7" gives
        // ORDER_CANCEL + "?order_id=A7&order_type=1".
        MyOkGoUtil.getJsonObject(context,Api.ORDER_CANCEL+"?order_id=$order_id&order_type=1",object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iOrderView.orderCancelResult(msg.obj as String)
                }
            }
        })
    }

    override fun orderDelete(order_id: String) {
        val params = HttpParams()
        params.put("order_id",order_id)
        params.put("order_type",1)
        // This uses the same query-string form as orderCancel, with ORDER_DELETE as the base.
        MyOkGoUtil.getJsonObject(context,Api.ORDER_DELETE+"?order_id=$order_id&order_type=1",object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iOrderView.orderDeleteResult(msg.obj as String)
                }
            }
        })
    }

    override fun orderSure(order_id: String) {
        val params = HttpParams()
        params.put("order_type",1)
        // Here the order id is a path segment, while order_type 1 goes in the POST body.
        MyOkGoUtil.post(context,Api.ORDER_COMPLETE+"/$order_id",params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what==0){
                    iOrderView.orderSureResult(msg.obj as String)
                }
            }
        })
    }


}
