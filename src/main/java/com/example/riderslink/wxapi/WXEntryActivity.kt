/*
 * Entry point that WeChat launches with the result of a SendAuth sign-in. onCreate and onNewIntent
 * hand the incoming intent to the WeChat API, which calls back onResp. A successful auth posts its
 * code to the server. The activity finishes once the server answers, or at once on a cancelled or
 * failed auth. The target class lives in a static field, so setIntoActivity must be called before
 * the sign-in starts.
 */
package com.example.riderslink.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.base.Api
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.WechatBean
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's answer to a sign-in request: the auth code is turned into the WeChat user
 * ([Api.WECHAT_OAUTH] → WechatBean), which goes back to the activity set with [setIntoActivity]
 * as the extra "wechatBean" (its onNewIntent reads it).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    companion object {
        /**
         * Kept static because WeChat starts a fresh instance of this activity. While it is null, a
         * successful sign-in delivers nothing and the activity just finishes.
         */
        private var intoActivity: Class<out Activity>? = null

        /** The activity that gets the WeChat user back. */
        fun setIntoActivity(activity: AppCompatActivity) {
            intoActivity = activity.javaClass
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID, false)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest WeChat callback before it is handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // Requests started from WeChat are not served; the activity closes at once.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == 0) {
            oauth(resp.code)
        } else {
            // errCode -2 is WeChat's user-cancel code. Every other failure, and any response that
            // is not an auth response, shows the generic failure toast.
            Toast.makeText(this, if (resp?.errCode == -2) "取消授权" else "授权失败", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun oauth(code: String) {
        val params = HttpParams()
        params.put("code", code)
        MyOkGoUtil.post(this, Api.WECHAT_OAUTH, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val into = intoActivity
                // Any non-zero what skips the hand-off: a network error, errorCode 9 or another
                // server error. MyOkGoUtil has already toasted a message where it had one.
                if (msg.what == 0 && into != null) {
                    val intent = Intent(this@WXEntryActivity, into)
                    intent.putExtra("wechatBean", WechatBean.getData(msg.obj as String))
                    // SINGLE_TOP with CLEAR_TOP removes activities above an existing instance of
                    // the target and delivers the intent to its onNewIntent instead of creating a
                    // copy.
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
                // finish runs on every server answer, so this screen never stays open after the
                // exchange.
                finish()
            }
        })
    }
}
