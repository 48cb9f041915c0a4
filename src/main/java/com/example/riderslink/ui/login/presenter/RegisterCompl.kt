/*
 * Posts registration and verification-code requests through MyOkGoUtil and forwards each raw reply
 * string to the IRegisterView given at construction. Every call makes its own parameters and
 * callback, so this class keeps no state between them and shows no progress UI.
 */
package com.example.riderslink.ui.login.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.login.view.IRegisterView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * 注册
 */
class RegisterCompl(val context: Context, val iRegisterView: IRegisterView) : IRegisterPresenter {
    override fun register(phone: String, code_id: String, code: String, pwd: String) {
        val params = HttpParams().apply {
            put("mobile", phone)
            put("code_id", code_id)
            put("code", code)
            put("password", pwd)
        }
        // Handler() uses the calling thread's Looper, so the result is delivered on that thread.
        // Messages whose what is not 0 are ignored, and a non-String obj makes the cast throw.
        MyOkGoUtil.post(context, Api.REGISTER, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iRegisterView.registerResult(msg.obj as String)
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
                    iRegisterView.sendCodeResult(msg.obj as String)
                }
            }
        })
    }
}
