/*
 * Presenter for publishing rescue orders: getOrderData fetches, by GET, the choices for one rescue
 * type, and orderCreate posts the order. Both fix order_type to 1. Both forward only what == 0
 * results, on the calling thread's Looper. Other outcomes end with MyOkGoUtil's toast, or silently
 * for what 9.
 */
package com.example.riderslink.ui.rescue.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.rescue.view.IRescueOperateView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * Rescue orders: the options of a rescue type and publishing an order. Only success reaches the view.
 */
class RescueOperateCompl(val context: Context, val iRescueOperateView: IRescueOperateView) : IRescueOperatePresenter {
    override fun getOrderData(rescue_type: String) {
        val params = HttpParams()
        params.put("order_type", 1)
        params.put("rescue_type", rescue_type)
        MyOkGoUtil.getData(context, Api.ORDER_DATA, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iRescueOperateView.getOrderDataResult(msg.obj as String)
                }
            }
        })
    }

    /**
     * The fields are added to the caller's own params object, which may already hold other fields
     * or files. That object is mutated, so reusing it for a second order carries these fields
     * along.
     */
    override fun orderCreate(params: HttpParams, car_id: Int, mobile: String, remark: String, rescue_type: String, longitude: Double, latitude: Double) {
        params.put("order_type", 1)
        params.put("car_id", car_id)
        params.put("mobile", mobile)
        params.put("remark", remark)
        params.put("rescue_type", rescue_type)
        params.put("longitude", longitude)
        params.put("latitude", latitude)
        // post sends a plain form, or multipart as soon as params holds any File. Files the caller
        // attached go as parts named by their keys, with the file name as filename.
        MyOkGoUtil.post(context, Api.ORDER_CREATE, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iRescueOperateView.orderCreateResult(msg.obj as String)
                }
            }
        })
    }
}
