/*
 * Lists saved drafts and deletes one by its dynamic_id, forwarding each successful result String
 * to IDraftListView. The list is a plain GET with no parameters. Deletion is a POST that carries
 * the id as a form parameter, not as a path segment. Failed messages are dropped.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IDraftListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class DraftListCompl(val context: Context,val iDraftListView: IDraftListView):IDraftListPresenter {
    override fun getDraftList() {
        MyOkGoUtil.get(context, Api.DYNAMIC_DRAFT_LIST,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iDraftListView.getDraftListResult(msg.obj as String)
                }

            }
        })
    }

    override fun delDraft(dynamic_id: Int) {
        val params=HttpParams()
        // Unlike CarManagerCompl's delete, the id travels in the POST body.
        params.put("dynamic_id",dynamic_id)
        MyOkGoUtil.post(context,Api.DRAFT_DEL,params,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iDraftListView.delDraftResult(msg.obj as String)
                }

            }
        })
    }
}
