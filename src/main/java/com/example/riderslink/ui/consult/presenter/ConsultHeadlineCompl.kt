/*
 * Loads the headline tab's paged article list and its banner. Both methods send a GET through
 * MyOkGoUtil with a Handler bound to the calling thread's Looper. They deliver msg.obj as a String
 * to IConsultHeadlineView only when msg.what is 0.
 */
package com.example.riderslink.ui.consult.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class ConsultHeadlineCompl(val context: Context, val iConsultHeadlineView: IConsultHeadlineView) : IConsultHeadlinePresenter {

    override fun getArticleList(category_id: String, page: Int) {
        val params=HttpParams()
        params.put("page",page)
        params.put("limit",10)
        // For example, category "3" and page 2 request Api.ARTICLE_LIST + "/3" with page 2 and
        // limit 10. The page number passes through unchanged.
        MyOkGoUtil.getData(context, Api.ARTICLE_LIST+"/"+category_id,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultHeadlineView.getArticleListResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun getArticleBanner() {
        MyOkGoUtil.get(context,Api.ARTICLE_BANNER,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultHeadlineView.getArticleBannerResult(msg.obj as String)
                    }

                }
            }
        })
    }


}
