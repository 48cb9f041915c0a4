/*
 * Each method builds its request through MyOkGoUtil and gets the answer on a Handler. Only
 * msg.what 0 is passed on, as the payload string, to the matching IReportView method; any other
 * what is dropped. The photo URLs that addComplaint sends come from separate upload calls, whose
 * answers arrive independently.
 */
package com.example.riderslink.ui.consult.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.consult.view.IReportView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams
import java.io.File
import java.util.ArrayList

/**
 * Report (举报) of an article (type 2) or a post (type 4): the reasons, the photo uploads and the
 * report itself.
 */
class ReportCompl(val context: Context, val iReportView: IReportView) : IReportPresenter {
    override fun getComplaintList() {
        MyOkGoUtil.get(context, Api.COMPLAINT_LIST, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        iReportView.getCategoryListResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun addComplaint(category_id: Int, content: String, article_id: Int, list_image: ArrayList<String>, type: Int) {
        val params = HttpParams()
        params.put("category_id", category_id)
        params.put("content", content)
        // The target's id goes out under the key id for either kind; type tells which kind it is.
        params.put("id", article_id)
        params.put("type", type)
        // the photo URLs as one field, "a,b"
        if (list_image.isNotEmpty()) {
            // Empty entries are dropped before joining, so ["a", "", "b"] sends "a,b". A list of
            // only empty strings sends an empty field.
            params.put("images", list_image.filter { it.isNotEmpty() }.joinToString(","))
        }
        MyOkGoUtil.post(context, Api.COMPLAINT_ADD, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        iReportView.addComplaintResult(msg.obj as String)
                    }
                }
            }
        })
    }

    /**
     * attempt is not sent. It only rides along to uploadResult so the view can tell which submit
     * an answer belongs to.
     */
    override fun upload(image: File?, attempt: Int) {
        val params = HttpParams()
        params.put("image", image)
        MyOkGoUtil.post(context, Api.UPLOAD, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        iReportView.uploadResult(msg.obj as String, attempt)
                    }
                }
            }
        })
    }
}
