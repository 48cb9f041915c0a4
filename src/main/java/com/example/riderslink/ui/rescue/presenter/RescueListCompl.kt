/*
 * Presenter that fetches the shops' quotes for an order. It sends order_id, sort and order as a
 * GET query, and forwards the outcome to the view on the calling thread's Looper.
 */
package com.example.riderslink.ui.rescue.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.rescue.view.IRescueListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * The quotes of an order. A failure hands "" to the view, so its refresh still finishes.
 */
class RescueListCompl(val context: Context, val iRescueListView: IRescueListView) : IRescueListPresenter {
    override fun getOfferShopList(order_id: String, sort: Int, order: Int) {
        val params = HttpParams()
        params.put("order_id", order_id)
        params.put("sort", sort)
        params.put("order", order)
        MyOkGoUtil.getData(context, Api.ORDER_SHOP_LIST, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Every message reaches the view, what 9 for a missing or invalid token included.
                // On success a null data also arrives as "", so an empty string alone cannot tell
                // that apart from a failure.
                iRescueListView.getOfferShopListResult(if (msg.what == 0) msg.obj as String else "")
            }
        })
    }
}
