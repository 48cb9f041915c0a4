/*
 * Sends the comment requests behind a comment detail screen: paging the replies under one comment,
 * adding a reply and deleting a comment, for both articles and dynamics. Each method builds its
 * parameters, calls one MyOkGoUtil helper and passes an anonymous Handler. That Handler forwards
 * msg.obj, cast to String, to the matching ICommentDetailView callback only when msg.what is 0.
 * Any other code reaches the view not at all.
 */
package com.example.riderslink.ui.consult.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.base.Api
import com.example.riderslink.ui.consult.view.ICommentDetailView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class CommentDetailCompl (val context: Context, val iCommentDetailView: ICommentDetailView) :ICommentDetailPresenter{
    override fun getCommentList(url: String, comment_id: Int, page: Int) {
        val params=HttpParams()
        params.put("limit",10)
        params.put("page",page)
        // The context must really be an AppCompatActivity, or this cast throws. For example,
        // comment_id 7 and page 2 request url + "/7" with limit 10 and page 2.
        MyOkGoUtil.getJsonObjectData(context as AppCompatActivity,url+"/"+comment_id,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iCommentDetailView.getCommentListResult(msg.obj as String)
                    }
                }
            }

        })
    }

    override fun commentAdd(type: String,id: Int,comment_id: Int, content: String) {
        val params=HttpParams()
        params.put("comment_id",comment_id)
        params.put("content",content)
        var uri=""
        // The type chooses both the endpoint and the name of the id field. Only "article" and
        // "dynamic" are handled; any other type leaves uri empty and adds no id.
        when(type){
            "article"->{
                uri=Api.ARTICLE_COMMENT_ADD
                params.put("article_id",id)
            }
            "dynamic"->{
                uri=Api.DYNAMIC_COMMENT_ADD
                params.put("dynamic_id",id)
            }
        }
        // Handler() with no Looper argument binds to the calling thread's Looper, so these methods
        // must be called from a thread that has one, such as the main thread.
        MyOkGoUtil.post(context,uri,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iCommentDetailView.commentAddResult(msg.obj as String)
                    }
                }
            }

        })
    }

    override fun commentDel(type:String,comment_id: Int) {
        var uri=""
        when(type){
            "article"->{
                uri=Api.ARTICLE_COMMENT_DEL
            }
            "dynamic"->{
                uri=Api.DYNAMIC_COMMENT_DEl
            }
        }
        // For example, commentDel("dynamic", 42) requests Api.DYNAMIC_COMMENT_DEl + "/42".
        MyOkGoUtil.delete(context,uri+"/"+comment_id,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iCommentDetailView.commentDelResult(msg.obj as String)
                    }
                }
            }

        })
    }

}
