/*
 * Posts the password-recovery requests through MyOkGoUtil and passes each raw reply string to the
 * IForgetPwdView given at construction. Each method builds its own parameters and Handler, so
 * nothing is shared between check and reset inside this class.
 */
package com.example.riderslink.ui.login.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.login.view.IForgetPwdView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * 忘记密码
 */
class ForgetPwdCompl(val context: Context, val iForgetPwdView: IForgetPwdView) : IForgetPwdPresenter {
    override fun check(phone: String, code: String, code_id: String) {
        val params = HttpParams().apply {
            put("mobile", phone)
            put("code_id", code_id)
            put("code", code)
        }
        // The Handler is bound to the calling thread's Looper, so the callback runs there. Any
        // what other than 0 is dropped without telling the view, and a non-String obj makes the
        // cast throw.
        MyOkGoUtil.post(context, Api.CHECK, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iForgetPwdView.checkResult(msg.obj as String)
                }
            }
        })
    }

    /**
     * Unlike check, this request carries no code or code_id, only rand_num with the mobile and the
     * new password.
     */
    override fun reset(rand_num: String, mobile: String, password: String) {
        val params = HttpParams().apply {
            put("rand_num", rand_num)
            put("mobile", mobile)
            put("password", password)
        }
        MyOkGoUtil.post(context, Api.RESET, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iForgetPwdView.resetResult(msg.obj as String)
                }
            }
        })
    }
}
