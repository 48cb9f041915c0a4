/*
 * Sends user feedback. suggest posts the text, the contract field and an optional comma-joined
 * image list to Api.USER_SUGGEST. upload posts one image file to Api.UPLOAD. Success (what == 0)
 * goes to the matching view method with the result String, and every other code calls onError.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IFeedbackView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

import java.io.File
import java.util.ArrayList

class FeedbackCompl(val context: Context,val iFeedbackView: IFeedbackView): IFeedbackPresenter {
    override fun suggest(content: String, contract: String, list_image: ArrayList<String>) {
        val params=HttpParams()
        params.put("suggest",content)
        params.put("contract",contract)

        // Blank entries are left out: ["", "x.png"] yields suggest_pic="x.png", and a list of only
        // blanks sends no suggest_pic at all.
        if (list_image.size > 0) {
            val buffer = StringBuffer()
            for (url in list_image) {
                if (url.isNotEmpty()) {
                    buffer.append(url + ",")
                }
            }
            var imageStr = buffer.toString()
            // drop the trailing comma; skip when every entry was empty
            if (imageStr.isNotEmpty()) {
                imageStr = imageStr.substring(0, imageStr.length - 1)
                params.put("suggest_pic", imageStr)
            }

        }

        // Handler() binds to the calling thread's Looper, so call this from the main thread.
        MyOkGoUtil.post(context,Api.USER_SUGGEST,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){

                    iFeedbackView.suggestResult(msg.obj as String)
                }else{
                    iFeedbackView.onError()
                }

            }
        })
    }

    /**
     * attempt is never sent; it comes back unchanged in uploadResult so each result matches its
     * request.
     */
    override fun upload(image: File, attempt: Int) {
        val params=HttpParams()
        params.put("image",image)
        // Throws ClassCastException unless context is an AppCompatActivity.
        MyOkGoUtil.post(context as AppCompatActivity, Api.UPLOAD,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iFeedbackView.uploadResult(msg.obj as String, attempt)

                }else{
                    iFeedbackView.onError()
                }

            }
        })
    }
}
