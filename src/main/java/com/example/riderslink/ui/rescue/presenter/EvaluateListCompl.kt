/*
 * Presenter that fetches one page of an order's evaluations and forwards the raw data string to
 * the view. MyOkGoUtil sends the fields as a GET query and answers on the Handler. Only what == 0
 * is passed on, so a network failure, a server errorCode or a logged-out token leaves the view
 * without a call.
 */
package com.example.riderslink.ui.rescue.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.rescue.view.IEvaluateListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * The evaluations of the shop of an order (GET on the evaluate path), filtered by list_type.
 */
class EvaluateListCompl(val context: Context, val iEvaluateListView: IEvaluateListView) : IEvaluateListPresenter {
    override fun getEvaluateList(order_id: String, order_type: String, list_type: Int, page: Int) {
        val params = HttpParams()
        params.put("order_id", order_id)
        params.put("order_type", order_type)
        params.put("list_type", list_type)
        params.put("page", page)
        // Handler() binds to the calling thread's Looper, so getEvaluateList must run on a Looper
        // thread such as the main thread; the OkHttp callback then delivers its Message there.
        MyOkGoUtil.getData(context, Api.ORDER_COMMENT, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iEvaluateListView.getEvaluateListResult(msg.obj as String)
                }
            }
        })
    }
}
