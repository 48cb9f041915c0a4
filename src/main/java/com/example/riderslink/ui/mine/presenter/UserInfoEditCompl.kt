/*
 * Presenter for the profile edit screen: each method sends one request through MyOkGoUtil and
 * forwards the reply to the matching IUserInfoEditView callback, keeping no state beyond the
 * constructor's context and view.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IUserInfoEditView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams
import java.io.File

class UserInfoEditCompl(val context: Context ,val iUserInfoEditView: IUserInfoEditView): IUserInfoEditPresenter {



    override fun editUserInfo(httpParams: HttpParams) {

        // The no-argument Handler binds to the calling thread's Looper, so call these methods from
        // a thread that has one, such as the main thread.
        MyOkGoUtil.post(context,Api.USER,httpParams,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Messages with any other what are dropped; msg.obj must be a String or the cast
                // throws.
                if(msg.what == 0){
                    iUserInfoEditView.editUserInfoResult(msg.obj as String)
                }
            }
        })

    }

    override fun upload(image: File) {

        var params = HttpParams().apply {
            put("image",image)
        }

        // Here context must be an AppCompatActivity, or this cast throws.
        MyOkGoUtil.post(context as AppCompatActivity,Api.UPLOAD,params,object : Handler() {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what == 0){
                    iUserInfoEditView.uploadResult(msg.obj as String)
                }
            }

        })

    }

    override fun getUserInfo() {

        MyOkGoUtil.getJsonObject(context ,Api.USER + "/0",object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what == 0){
                    iUserInfoEditView.getUserInfoResult(msg.obj as String)
                }
            }

        })

    }

}
