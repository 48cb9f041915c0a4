/*
 * Presenter that posts order_id, pay_type and shop_id as a form and hands the server's data string
 * to the view. Any failure stops at MyOkGoUtil's toast and never reaches the view.
 */
package com.example.riderslink.ui.rescue.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.rescue.view.IRescuePayView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * Asks the server for the payment request of the chosen shop's quote; only success reaches the view.
 */
class RescuePayCompl(val context: Context, val iRescuePayView: IRescuePayView) : IRescuePayPresenter {
    override fun pay(order_id: String, pay_type: Int, shop_id: Int) {
        val params = HttpParams()
        params.put("order_id", order_id)
        params.put("pay_type", pay_type)
        params.put("shop_id", shop_id)
        // Only the server's answer is seen here. For WeChat, the payment's own outcome comes back
        // later through WXPayEntryActivity to RescuePayActivity.
        MyOkGoUtil.post(context, Api.ORDER_PAY, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iRescuePayView.payResult(msg.obj as String)
                }
            }
        })
    }
}
