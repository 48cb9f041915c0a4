/*
 * Runs the login screen's network calls: each method packs its fields into HttpParams, posts them
 * through MyOkGoUtil and forwards the server's reply string to the ILoginView when the message's
 * what is 0. Password login, code login and code sending all share one lazily built LoadingDialog.
 * It is shown before the post and dismissed when the handler gets any message, so overlapping
 * calls show and dismiss the same dialog. Third-party login posts without touching the dialog.
 */
package com.example.riderslink.ui.login.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AppCompatActivity

import cn.jpush.android.api.JPushInterface

import com.example.riderslink.base.Api
import com.example.riderslink.dialog.LoadingDialog
import com.example.riderslink.ui.login.view.ILoginView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class LoginCompl(val context: Context, val iLoginView: ILoginView) : ILoginPresenter {
    /**
     * Built on the first show(), not at construction, so a presenter that only ever calls third()
     * never creates a dialog.
     */
    val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(context)
    }

    override fun login(username: String, password: String) {
        val params = HttpParams().apply {
            put("account", username)
            put("password", password)
            // The JPush registration id is read from the push SDK at call time and sent with the
            // credentials, not passed in by the caller.
            put("registration_id", JPushInterface.getRegistrationID(context))
        }
        loadingDialog.show()
        // context is cast to AppCompatActivity here and in loginCode, so those two calls throw
        // ClassCastException unless the presenter was built with such an activity.
        MyOkGoUtil.post(context as AppCompatActivity, Api.LOGIN, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The dialog is dismissed before what is checked, so it closes for every message,
                // not only for success.
                loadingDialog.dismiss()
                if (msg.what == 0) {
                    iLoginView.loginResult(msg.obj as String)
                }
            }
        })
    }

    override fun loginCode(mobile: String, code: String, code_id: String) {
        val params = HttpParams().apply {
            put("mobile", mobile)
            put("code", code)
            put("code_id", code_id)
        }
        loadingDialog.show()
        MyOkGoUtil.post(context as AppCompatActivity, Api.LOGIN_CODE, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                loadingDialog.dismiss()
                if (msg.what == 0) {
                    iLoginView.loginCodeResult(msg.obj as String)
                }
            }
        })
    }

    override fun sendCode(phone: String, type: Int) {
        val params = HttpParams().apply {
            put("mobile", phone)
            put("type", type)
        }
        loadingDialog.show()
        MyOkGoUtil.post(context, Api.SEND_CODE, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                loadingDialog.dismiss()
                if (msg.what == 0) {
                    iLoginView.sendCodeResult(msg.obj as String)
                }
            }
        })
    }

    /**
     * No loading dialog is shown here. The reply reaches thirdResult only when what is 0.
     */
    override fun third(platform: String, nickname: String, avatar: String, openid: String, unionid: String) {
        val params = HttpParams().apply {
            put("platform", platform)
            put("nickname", nickname)
            put("avatar", avatar)
            put("openid", openid)
            put("unionid", unionid)
        }
        MyOkGoUtil.post(context, Api.THIRD_LOGIN, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iLoginView.thirdResult(msg.obj as String)
                }
            }
        })
    }
}
