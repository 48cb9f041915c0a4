/*
 * Backs the order evaluation screen. getOrderDetail loads one order, upload sends a single image
 * file, and addComplaint posts the text plus a comma-joined image list. Each callback reports what
 * == 0 with the String in msg.obj; any other code calls onError, so the view hears back once per
 * request.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.IEvaluatePresenter
import com.example.riderslink.ui.mine.view.IEvaluateView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

import java.io.File
import java.util.ArrayList

class EvaluateCompl(val context: Context, val iEvaluateView: IEvaluateView):IEvaluatePresenter {
    override fun getOrderDetail(order_id: Int, order_type: Int) {
        val params=HttpParams()
        params.put("order_type",order_type)
        params.put("order_id",order_id)
        // Order type and id are both sent as query parameters through getJsonObjectData, not in
        // the path.
        MyOkGoUtil.getJsonObjectData(context, Api.ORDER_DETAIL,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iEvaluateView.getOrderDetailResult(msg.obj as String)
                }else{
                    iEvaluateView.onError()
                }
            }
        })

    }

    /**
     * attempt is not sent to the server; it comes back unchanged in uploadResult so the view can
     * match each result to its request.
     */
    override fun upload(image: File, attempt: Int) {

        val params=HttpParams()
        params.put("image",image)
        // The cast needs context to be an AppCompatActivity; any other Context throws
        // ClassCastException before a request is made.
        MyOkGoUtil.post(context as AppCompatActivity, Api.UPLOAD,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iEvaluateView.uploadResult(msg.obj as String, attempt)

                }else{
                    iEvaluateView.onError()
                }

            }
        })
    }

    override fun addComplaint(order_id: Int, content: String, comment_image: ArrayList<String>, order_type: Int) {
        val params=HttpParams()
        params.put("order_type",order_type)
        params.put("content",content)
        // Empty strings are skipped, so ["a.jpg", "", "b.jpg"] builds "a.jpg,b.jpg," and then
        // sends images="a.jpg,b.jpg".
        if (comment_image.size > 0) {
            val buffer = StringBuffer()
            for (url in comment_image) {
                if (url.isNotEmpty()) {
                    buffer.append(url + ",")
                }
            }
            var imageStr = buffer.toString()
            // drop the trailing comma; skip when every entry was empty
            if (imageStr.isNotEmpty()) {
                imageStr = imageStr.substring(0, imageStr.length - 1)
                params.put("images", imageStr)
            }

        }
        // order_id goes into the path, while order_type and content are form parameters.
        MyOkGoUtil.post(context,  Api.ORDER_COMMENT+"/"+order_id,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iEvaluateView.addComplaintResult(msg.obj as String)
                }else{
                    iEvaluateView.onError()
                }

            }
        })
    }
}
