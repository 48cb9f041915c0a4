/*
 * Saves a dynamic, uploads single images and loads an existing dynamic by id, returning each raw
 * response to the view. Unlike the other presenters here, every non-zero msg.what calls onError,
 * so the view hears about failures as well as successes. Each request casts the context to
 * AppCompatActivity, so building this with any other Context makes the first call throw
 * ClassCastException.
 */
package com.example.riderslink.ui.community.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.base.Api
import com.example.riderslink.ui.community.view.IDynamicAddView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

import java.io.File

class DynamicAddCompl : IDynamicAddPresenter {
    val context: Context

    val iDynamicAddView: IDynamicAddView
    constructor(context: Context,iDynamicAddView: IDynamicAddView){
        this.context = context
        this.iDynamicAddView = iDynamicAddView
    }
    //新增动态
    override fun addDynamic(channel_id: Int,isTop:Int,title:String, content: String,list_image: ArrayList<String>,is_draft: Int,dynamic_id:Int) {

        val params = HttpParams()
        params.put("channel_id", channel_id)
        params.put("is_top", isTop)
        params.put("title", title)
        params.put("content",content)
        params.put("is_draft", is_draft)
        params.put("dynamic_id", dynamic_id)
        // Images are sent as one comma-joined string, and empty entries are skipped. For example,
        // ["a.jpg", "", "b.jpg"] builds "a.jpg,b.jpg," and the trim below turns it into
        // "a.jpg,b.jpg". When the list is empty, the images field is not sent at all.
        if(list_image.isNotEmpty()){
            val buffer = StringBuffer()
            for (i in list_image){
                if (i.length>0){
                    buffer.append("$i,")
                }
            }
            var s = buffer.toString()
            // drop the trailing comma, if any
            val i = maxOf(s.length-1, 0)
            s = s.substring(0,i)
            params.put("images",s)
        }
        MyOkGoUtil.post(context as AppCompatActivity,Api.DYNAMIC_ADD,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        val s: String = msg.obj as String
                        iDynamicAddView.addDynamicResult(s)
                    }
                    else -> {
                        iDynamicAddView.onError()
                    }
                }
            }
        })
    }

    //上传图片
    override fun upload(image: File, attempt: Int) {
        val params=HttpParams()
        params.put("image",image)
        MyOkGoUtil.post(context as AppCompatActivity,Api.UPLOAD,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        val s: String = msg.obj as String
                        iDynamicAddView.uploadResult(s, attempt)
                    }

                    else -> {
                        iDynamicAddView.onError()
                    }
                }
            }
        })
    }

    //获取动态
    override fun getDynamic(dynamic_id: Int) {
        MyOkGoUtil.getJsonObject(context as AppCompatActivity,Api.DYNAMIC_DETAIL+"/"+dynamic_id,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    0 ->{
                        val s: String = msg.obj as String
                        iDynamicAddView.getDynamicResult(s)
                    }

                    else -> {
                        iDynamicAddView.onError()
                    }
                }
            }
        })
    }


}
