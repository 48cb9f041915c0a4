/*
 * Drives an article detail screen: loading the article, related articles and comments, and
 * toggling likes, favourites and the user's own comments. Each method sends one request through
 * MyOkGoUtil with an anonymous Handler bound to the calling thread's Looper. When msg.what is 0,
 * the Handler hands msg.obj, cast to String, to one IConsultDetailView callback. Only
 * getArticleDetail also reports other codes, through onError. In every other method a non-zero
 * code produces no callback, so the view gets no signal for it.
 */
package com.example.riderslink.ui.consult.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class ConsultDetailCompl(val context: Context, val iConsultDetailView: IConsultDetailView) : IConsultDetailPresenter {
    override fun getCommentList(article_id: String) {
        // The article id goes into the path: for example, "15" requests Api.ARTICLE_COMMENT +
        // "/15".
        MyOkGoUtil.get(context,Api.ARTICLE_COMMENT+"/"+article_id,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.getCommentListResult(msg.obj as String)
                    }
                }
            }

        })
    }

    override fun thumbsAdd(type: Int, id: Int) {
        // Add and remove send the same pk_type/pk_id pair to two endpoints, so a toggle must pass
        // the same type and id both times.
        val params=HttpParams()
        params.put("pk_type",type)
        params.put("pk_id",id)
        MyOkGoUtil.post(context,Api.USER_THUMBS_ADD,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.thumbsAddResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun thumbsDel(type: Int, id: Int) {
        val params=HttpParams()
        params.put("pk_type",type)
        params.put("pk_id",id)
        MyOkGoUtil.post(context,Api.USER_THUMBS_DEL,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.thumbsDelResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun commentAdd(article_id: Int, comment_id: Int, content: String) {
        // The content goes out as given; this method does no check for empty text.
        val params=HttpParams()
        params.put("comment_id",comment_id)
        params.put("article_id",article_id)
        params.put("content",content)
        MyOkGoUtil.post(context,Api.ARTICLE_COMMENT_ADD,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.commentAddResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun commentDel(comment_id: Int) {
        // Deletion uses the getJsonObject helper, not a separate delete call, with the comment id
        // in the path.
        MyOkGoUtil.getJsonObject(context,Api.ARTICLE_COMMENT_DEL+"/"+comment_id,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.commentDelResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun collectAdd(article_id: Int) {
        // pk_type is fixed at 1 here, so both collect methods only ever send that type together
        // with the article id.
        val params=HttpParams()
        params.put("pk_id",article_id)
        params.put("pk_type",1)
        MyOkGoUtil.post(context,Api.USER_COLLECT_ADD,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.collectAddResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun collectDel(article_id: Int) {
        val params=HttpParams()
        params.put("pk_id",article_id)
        params.put("pk_type",1)
        MyOkGoUtil.post(context,Api.USER_COLLECT_DEL,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.collectDelResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun getArticleList(category_id: String, article_id: String) {
        // Always asks for page 1 with limit 10. The category id goes into the path, and the
        // current article id goes as a parameter.
        val params=HttpParams()
        params.put("page",1)
        params.put("limit",10)
        params.put("article_id",article_id)
        MyOkGoUtil.getData(context,Api.ARTICLE_LIST+"/"+category_id,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.getArticleListResult(msg.obj as String)
                    }
                }
            }
        })

    }

    override fun getArticleDetail(article_id: String) {
        MyOkGoUtil.getJsonObject(context,Api.ARTICLE_DETAILS+"/"+article_id,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 -> {
                        iConsultDetailView.getArticleDetailResult(msg.obj as String)
                    }
                    else->{
                        iConsultDetailView.onError()
                    }
                }
            }
        })
    }

}
