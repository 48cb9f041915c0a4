/*
 * Sends the phone-binding and verification-code requests as form posts through MyOkGoUtil, and
 * hands the server's reply string back to the IBindPhoneView given at construction. Each call
 * builds its own HttpParams and Handler, so the two methods share no state in this class and need
 * no fixed call order here.
 */
package com.example.riderslink.ui.login.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.login.view.IBindPhoneView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * 绑定手机
 */
class BindPhoneCompl(val context: Context, val iBindPhoneView: IBindPhoneView) : IBindPhonePresenter {
    override fun bindPhone(phone: String, code_id: String, code: String, third_id: Int) {
        val params = HttpParams().apply {
            put("mobile", phone)
            put("code_id", code_id)
            put("code", code)
            put("third_id", third_id)
        }
        // Handler() binds to the calling thread's Looper, so it must be created on a thread that
        // has one, and the callback runs on that thread. Only a message with what 0 reaches the
        // view, and its obj must be a String or the cast throws.
        MyOkGoUtil.post(context, Api.BIND_PHONE, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iBindPhoneView.bindPhone(msg.obj as String)
                }
            }
        })
    }

    override fun sendCode(phone: String, type: Int) {
        val params = HttpParams().apply {
            put("mobile", phone)
            put("type", type)
        }
        MyOkGoUtil.post(context, Api.SEND_CODE, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iBindPhoneView.sendCodeResult(msg.obj as String)
                }
            }
        })
    }
}
