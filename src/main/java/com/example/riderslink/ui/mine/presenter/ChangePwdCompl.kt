/*
 * Runs the change-password flow. sendCode posts a mobile number and a code type to Api.SEND_CODE.
 * changePwd posts the old and new passwords together with a code and its code_id to
 * Api.USER_PASSWORD. Both send only successful messages (what == 0) to IChangePwdView as raw
 * Strings, and drop any other message.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.IChangePwdView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class ChangePwdCompl(val context: Context,val iChangePwdView: IChangePwdView): IChangePwdPresenter {


    override fun sendCode(phone: String,type: Int) {
        val params= HttpParams()
        params.put("mobile",phone )
        params.put("type",type)
        MyOkGoUtil.post(context, Api.SEND_CODE, params, object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iChangePwdView.sendCodeResult(msg.obj as String)
                }

            }
        })
    }

    /**
     * The code and code_id are sent as given; nothing here checks them against an earlier sendCode
     * call.
     */
    override fun changePwd(old: String, new: String, code: String, code_id: String) {
        val params= HttpParams()
        params.put("password",old)
        params.put("new_password",new)
        params.put("code",code)
        params.put("code_id",code_id)
        // A response that is not a success never reaches the view, so the screen gets no failure
        // callback from this presenter.
        MyOkGoUtil.post(context, Api.USER_PASSWORD, params, object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){

                    iChangePwdView.changePwdResult(msg.obj as String)
                }
            }
        })
    }
}
