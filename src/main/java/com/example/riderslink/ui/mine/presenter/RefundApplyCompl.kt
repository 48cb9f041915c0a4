/*
 * Uploads an image for a refund request and reports the raw response string to an
 * IRefundApplyView.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IRefundApplyView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams
import java.io.File

class RefundApplyCompl(val context: Context,val iRefundApplyView: IRefundApplyView):IRefundApplyPresenter {

    override fun orderRefund(order_id: String) {
    }

    override fun upload(image: File, attempt: Int) {
        val params = HttpParams()
        params.put("image", image)
        MyOkGoUtil.post(context, Api.UPLOAD, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                // attempt is passed into the callback unchanged so the view can tell which upload
                // a result answers. Non-zero codes give no callback.
                if (msg.what == 0) {
                    iRefundApplyView.uploadResult(msg.obj as String, attempt)
                }
            }
        })
    }
}
