/*
 * Fetches the category list for the consult screen with one GET and no parameters.
 */
package com.example.riderslink.ui.consult.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.util.MyOkGoUtil

/**
 * Loads the article categories. The view gets the raw response string on what == 0, onError
 * otherwise.
 */
class ConsultCompl(val context: Context, val iConsultView: IConsultView) : IConsultPresenter {
    override fun getCategoryList() {
        // The Handler binds to the calling thread's Looper, so getCategoryList must run on a
        // thread that has one.
        MyOkGoUtil.get(context,Api.ARTICLE_CATEGORY,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultView.getCategoryListResult(msg.obj as String)
                    }
                    else -> iConsultView.onError()
                }
            }
        })
    }



}
