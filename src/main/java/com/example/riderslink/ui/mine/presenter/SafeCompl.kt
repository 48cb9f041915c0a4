/*
 * Binds and unbinds third-party accounts on the security screen by posting the platform name to
 * the server, and for binding also the openid, nickname and avatar. Each callback acts only on
 * code 0. It routes the raw response string to the QQ or WeChat view method chosen by the platform
 * string.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.ISafeView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class SafeCompl(val context: Context,val safeView: ISafeView):ISafePresenter {


    override fun unBind(platform: String) {
        val params = HttpParams()
        params.put("platform",platform)
        MyOkGoUtil.post(context,Api.UNBIND,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    // Only "qq" and "wechat" are routed, matched case-sensitively. Any other
                    // platform still sends the request, but the view never hears back.
                    when(platform){
                        "qq"->safeView.unQQBindResult(msg.obj as String)
                        "wechat"->safeView.unWXBindResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun bind(platform: String, openid: String, nickname: String, avatar: String) {
        val params = HttpParams()
        params.put("platform",platform)
        params.put("openid",openid)
        params.put("nickname",nickname)
        params.put("avatar",avatar)
        // The same platform string both goes to the server and picks the callback, so callers must
        // pass "qq" or "wechat".
        MyOkGoUtil.post(context,Api.BIND,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0) {
                    when (platform) {
                        "qq" -> {
                            safeView.QQBindResult(msg.obj as String)
                        }
                        "wechat" -> {
                            safeView.WXBindResult(msg.obj as String)
                        }
                    }
                }
            }
        })
    }
}
