/*
 * Shows the account-security screen, where the user links or unlinks WeChat and QQ logins and
 * opens password change. The stored user record sets each icon's bound or unbound look and a
 * Boolean tag, and each click reads that tag to choose either unbinding through the presenter or a
 * new authorization. A WeChat result comes back as a new intent carrying the profile, and a QQ
 * result comes back in a ShareSDK listener; both are handed to the presenter's bind. The
 * presenter's result callbacks then flip the icon and tag and save the changed flag into the
 * stored user JSON.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.UserBean
import com.example.riderslink.bean.WechatBean
import com.example.riderslink.ui.mine.presenter.ISafePresenter
import com.example.riderslink.ui.mine.presenter.SafeCompl
import com.example.riderslink.ui.mine.view.ISafeView
import com.example.riderslink.wxapi.WXEntryActivity
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SafeActivity : BaseActivity(),ISafeView {

    private var api: IWXAPI?=null
    private lateinit var iSafePresenter: ISafePresenter
    var userBean: UserBean?=null

    companion object{
        fun  startSafeActivity(activity:AppCompatActivity){
            val intent=Intent(activity,SafeActivity::class.java)
            activity.startActivity(intent)

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe)
        iSafePresenter=SafeCompl(this, this)
        val toolbar:Toolbar= findViewById(R.id.toolbar)

        toolbar.setNavigationOnClickListener { finish() }
        val toolbar_title:TextView= findViewById(R.id.toolbar_title)
        toolbar_title.text="账号安全"
        val userInfoData = SharedPreferencesUtil.getUserInfo(this)
        userBean= UserBean.getData(userInfoData)
        // Only 1 and 0 set a look and tag; any other value, or no stored user, leaves the icon as
        // the layout defines it.
        val wechatBind = userBean?.is_wechat
        if(wechatBind==1){
            val safeWechat= findViewById<ImageView>(R.id.safe_wechat)
            safeWechat.background=resources.getDrawable(R.mipmap.bound)
            safeWechat.tag=true
        }else if(wechatBind==0){
            val safeWechat= findViewById<ImageView>(R.id.safe_wechat)
            safeWechat.background=resources.getDrawable(R.mipmap.unbound)
            safeWechat.tag=false
        }
        val qqBind = userBean?.is_qq
        if(qqBind==1){
            val safeqq= findViewById<ImageView>(R.id.safe_qq)
            safeqq.background=resources.getDrawable(R.mipmap.bound)
            safeqq.tag=true

        }else if(qqBind==0){
            val safeqq= findViewById<ImageView>(R.id.safe_qq)
            safeqq.background=resources.getDrawable(R.mipmap.unbound)
            safeqq.tag=false
        }
        val safeWechat=findViewById<ImageView>(R.id.safe_wechat)
        // The tag set above, or by a later bind or unbind result, picks the action: true unbinds
        // through the presenter, false starts WeChat authorization.
        safeWechat.setOnClickListener {
        if(it.tag as Boolean){
            iSafePresenter.unBind("wechat")
        }else
            bindWX()
        }

        val safeQQ=findViewById<ImageView>(R.id.safe_qq)
       // Same rule as WeChat: true unbinds QQ, false starts QQ authorization.
       safeQQ.setOnClickListener {
           if(it.tag as Boolean){
               iSafePresenter.unBind("qq")
           }else
           bindQQ()
       }

        val safeMobile= findViewById<TextView>(R.id.safe_mobile)
        // Shows the stored mobile number, or nothing if no user was stored.
        safeMobile.text=userBean?.mobile

        val safeChangePwd=findViewById<LinearLayout>(R.id.safe_changepwd)
        safeChangePwd.setOnClickListener {
            ChangePwdActivity.startChangePwdActivity(this)

        }


    }

    /**
     * Registers with the WeChat SDK and sends a login request for the user-info scope.
     * WXEntryActivity is given this activity before the request goes out, and the profile is then
     * expected back here through onNewIntent.
     */
    fun bindWX(){
        api=WXAPIFactory.createWXAPI(this,Constant.WECHAT_APP_ID,true)
        api?.registerApp(Constant.WECHAT_APP_ID)

        val req= SendAuth.Req()
        req.scope="snsapi_userinfo"
        req.state="wechat_sdk_demo_test"
        WXEntryActivity.setIntoActivity(this)
        api?.sendReq(req)

    }
    /**
     * Drops any QQ authorization that is still valid so the user must authorize again, then
     * installs the listener before showUser starts the request, because results arrive only
     * through that listener.
     */
    fun bindQQ(){
        val plat:Platform=ShareSDK.getPlatform(QQ.NAME)
        if(plat.isAuthValid){
            plat.removeAccount(true)
        }
        plat.setPlatformActionListener(object:PlatformActionListener{
            override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
                // Only the user-info action leads to a bind; other completed actions are ignored.
                if(action==Platform.ACTION_USER_INFOR){
                    val db:PlatformDb?=platform?.getDb()
                    if (db != null) {
                        // callback runs off the main thread; the presenter's UI work goes to the main one,
                        // with the user read now, before removeAccount below clears it
                        val (id, name, icon) = Triple(db.userId, db.userName, db.userIcon)
                        runOnUiThread { iSafePresenter.bind("qq", id, name, icon) }
                    }else
                        throw NullPointerException()

                    // The QQ authorization is removed again once the user fields have been copied,
                    // matching the removal before the request.
                    plat.removeAccount(true)
                }
            }

            // Cancel and error only show a toast; the icon, its tag and the stored user stay
            // unchanged.
            override fun onCancel(platform: Platform?, action: Int) {
                runOnUiThread { Toast.makeText(this@SafeActivity, "取消授权", Toast.LENGTH_SHORT).show() }
            }

            override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                runOnUiThread { Toast.makeText(this@SafeActivity, "授权失败", Toast.LENGTH_SHORT).show() }
            }

        })
        plat.showUser(null)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Every new intent is treated as a WeChat authorization result. Its openid, nickname and
        // avatar go to the presenter as the bound id, name and icon.
        val wechatBean = intent?.getSerializableExtra("wechatBean") as WechatBean
        iSafePresenter.bind("wechat",wechatBean.openid,wechatBean.nickname,wechatBean.avatar)

    }

    /**
     * Runs after the presenter unbinds WeChat: it resets the icon and tag, then writes is_wechat 0
     * into the stored user JSON, so reopening the screen shows WeChat unbound.
     */
    override fun unWXBindResult(result: String) {
        val safeWechat= findViewById<ImageView>(R.id.safe_wechat)
        safeWechat.background=resources.getDrawable(R.mipmap.unbound)
        safeWechat.tag=false
        Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show()
        userBean?.is_wechat = 0
        val userInfo = Gson().toJson(userBean)
        SharedPreferencesUtil.setUserInfo(this,userInfo)

    }

    /**
     * Same steps for QQ: unbound look, tag false, and is_qq 0 saved.
     */
    override fun unQQBindResult(result: String) {
        val safeqq= findViewById<ImageView>(R.id.safe_qq)
        safeqq.background=resources.getDrawable(R.mipmap.unbound)
        safeqq.tag=false
        Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show()
        userBean?.is_qq = 0
        val userInfo = Gson().toJson(userBean)
        SharedPreferencesUtil.setUserInfo(this,userInfo)

    }

    /**
     * Runs after a WeChat bind: sets the bound look and tag true so the next click unbinds, and
     * saves is_wechat 1.
     */
    override fun WXBindResult(result: String) {
        val safeWechat= findViewById<ImageView>(R.id.safe_wechat)
        safeWechat.background=resources.getDrawable(R.mipmap.bound)

        safeWechat.tag=true
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
        userBean?.is_wechat = 1
        val userInfo = Gson().toJson(userBean)
        SharedPreferencesUtil.setUserInfo(this,userInfo)
    }

    /**
     * Same steps for QQ, saving is_qq 1 so the next launch shows it bound.
     */
    override fun QQBindResult(result: String) {
        val safeqq= findViewById<ImageView>(R.id.safe_qq)
        safeqq.background=resources.getDrawable(R.mipmap.bound)
        safeqq.tag=true
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
        userBean?.is_qq = 1
        val userInfo = Gson().toJson(userBean)
        SharedPreferencesUtil.setUserInfo(this,userInfo)
    }


}
