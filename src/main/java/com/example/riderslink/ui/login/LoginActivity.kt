/*
 * Runs the login screen, which offers phone-and-password, phone-and-SMS-code, QQ and WeChat
 * sign-in. Clicks check the input fields and the agreement checkbox, then call the ILoginPresenter
 * built in onCreate. The presenter answers through loginResult, loginCodeResult, sendCodeResult
 * and thirdResult, and every success path saves login info through SharedPreferencesUtil and opens
 * MainActivity in a fresh task. Sending a code stores code_id for the later code login and starts
 * a Timer whose ticks pass through handler to run a 30-second countdown on the send button. A
 * WeChat sign-in comes back through onNewIntent carrying a WechatBean.
 */
package com.example.riderslink.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.LoginBean
import com.example.riderslink.bean.ThirdBean
import com.example.riderslink.bean.WechatBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.MainActivity
import com.example.riderslink.ui.login.presenter.ILoginPresenter
import com.example.riderslink.ui.login.presenter.LoginCompl
import com.example.riderslink.ui.login.view.ILoginView
import com.example.riderslink.ui.mine.ProtocolActivity
import com.example.riderslink.wxapi.WXEntryActivity
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

/**
 *  登录
 */
class LoginActivity : BaseActivity(), View.OnClickListener, ILoginView {

    /*
    0 Pwd
    1 Code
     */
    private var type = 0

    /**
     * True while the password is shown as plain text; only the eye icon's listener flips it.
     */
    private var isEyes = false

    /**
     * handler lowers this by one on each tick and puts it back to 30 when it reaches 0.
     */
    private var second = 30 //30秒倒计时
    /**
     * Set by sendCodeResult and passed to loginCode; it stays empty until a code has been
     * requested.
     */
    private var code_id =""

    /**
     * Made again on each successful code send, and cancelled when the countdown ends or in
     * onDestroy.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    lateinit var iLoginPresenter: ILoginPresenter

    /*第三方登录*/
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Both arguments are this activity, acting as Context and as ILoginView; it must be
        // assigned before any listener below can use it.
        iLoginPresenter = LoginCompl(this, this)

        btn_login_login.setOnClickListener(this)
        btn_login_register.setOnClickListener(this)
        login_back_iv.setOnClickListener(this)

        tv_login_type.setOnClickListener(this)
        tv_login_forgetpwd.setOnClickListener(this)
        tv_login_sendsms.setOnClickListener(this)
        login_qq.setOnClickListener(this)
        login_wechat.setOnClickListener(this)

        //用戶协议
        textView15.onClick {
            // The two agreement links open the same ProtocolActivity and differ only in the "type"
            // extra, 1 here and 2 below.
            startActivity(Intent(this@LoginActivity, ProtocolActivity::class.java).putExtra("type",1))
        }
        textView17.onClick {
            startActivity(Intent(this@LoginActivity, ProtocolActivity::class.java).putExtra("type",2))
        }

        //第三方登录
        regToWx()

        //密码可视化
        iv_login_pwd_eye.setOnClickListener {
            // Switches between PasswordTransformationMethod (masked) and
            // HideReturnsTransformationMethod (readable), and keeps the icon in step with isEyes.
            if (isEyes) {
                isEyes = false
                et_login_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_login_pwd_eye.setImageResource(R.drawable.icon_eyes_off)
                et_login_pwd.setSelection(et_login_pwd.text.length) // 设置密码显示时，Cursor位于最后
                et_login_pwd.requestFocus()
            } else {
                isEyes = true
                et_login_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_login_pwd_eye.setImageResource(R.drawable.icon_eyes_on)
                et_login_pwd.setSelection(et_login_pwd.text.length) // 设置密码显示时，Cursor位于最后
                et_login_pwd.requestFocus()
            }
        }

        //点击同意按钮
        checkImg.tag = true
        // The view's tag holds the agreement state as a Boolean, true by default. The QQ, WeChat
        // and login branches read it with an "as Boolean" cast, so it must only ever hold a
        // Boolean.
        checkImg.onClick {
            if(checkImg.tag as Boolean){
                checkImg.tag = false
                checkImg.setBackgroundResource(R.mipmap.no_choose)
            }else{
                checkImg.tag = true
                checkImg.setBackgroundResource(R.mipmap.choose)
            }
        }
    }

    /**
     * An empty result does nothing. A non-empty one is stored as it arrives. NEW_TASK together
     * with CLEAR_TASK empties the back stack, so Back from MainActivity does not return here.
     */
    override fun loginResult(result: String) {
        if (result.length>0){
            SharedPreferencesUtil.setLoginInfo(this, result)
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * Does the same as loginResult for the SMS-code login path.
     */
    override fun loginCodeResult(result: String) {
        if (result.length>0){
            SharedPreferencesUtil.setLoginInfo(this, result)
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * optString returns "" when "code_id" is missing, so a reply without it still starts the
     * countdown but leaves code_id empty.
     */
    override fun sendCodeResult(result: String) {
        if (result.length>0){
            val data = JSONObject(result)
            code_id = data.optString("code_id")
            //禁止多次点击
            tv_login_sendsms.isClickable = false
            //使用Timer和TimerTask 来实现倒计时,handler是用来网刷新UI的 会使用到
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so it only posts message 0 and
                    // lets handler change the views.
                    handler.sendEmptyMessage(0)
                }
            }
            // A zero delay makes the first tick fire at once, so the label shows 29 right away.
            timer?.schedule(timerTask, 0, 1000) //每1000ms刷新一次UI
        }
    }

    /**
     * is_bind_mobile 0 sends the user to bind a phone with third_id. A value of 1 logs in
     * directly. Any other value does nothing.
     */
    override fun thirdResult(result: String) {
        val data = ThirdBean.getData(result)
        when(data.is_bind_mobile){
            0->{
                BindPhoneActivity.startBindPhoneActivity(this, data.third_id)
            }
            1->{
                // Builds a login record from expires_time and token and stores it as JSON through
                // Gson.
                val bean = LoginBean(data.expires_time, data.token)
                SharedPreferencesUtil.setLoginInfo(this, Gson().toJson(bean))
                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * 关闭软键盘
     */
    private fun closeKeyboard(){
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        val  view: View? = window.peekDecorView()
        if (view != null) { //隐藏键盘
            val  imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.login_back_iv->finish()
            R.id.btn_login_register-> RegisterActivity.startRegisterActivity(this)   //注册账号
            R.id.tv_login_sendsms->{  //发送验证码
                // Only checks that the phone field is not empty before asking the presenter to
                // send a code.
                if (et_login_phone.text.toString().isEmpty()){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
               }else{
                    iLoginPresenter.sendCode(et_login_phone.text.toString(),2)
                }
            }

            R.id.login_qq->{ //qq登录
                // All three sign-in entries use the same gate: if the agreement is unticked, they
                // show a one-button dialog whose button only closes it.
                if(!(checkImg.tag as Boolean)) {
                    val dialog = PromptDialog(this).showDialog()
                    dialog.setTitle("请先同意用户协议和隐私政策")
                    dialog.hiddenLeftBtn()
                    dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                        override fun onClick() {
                            dialog.dismiss()
                        }
                    })
                } else{
                    // Clears any stored QQ authorization first, so each tap starts from an
                    // unauthorized state.
                    val plat = ShareSDK.getPlatform(QQ.NAME)
                    if(plat.isAuthValid){
                        plat.removeAccount(true);
                    }
                    plat.platformActionListener = object : PlatformActionListener {
                        override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                            // Only the user-info action is handled. The presenter call is moved
                            // onto the UI thread, and QQ passes an empty string where WeChat
                            // passes its unionid.
                            if(i==Platform.ACTION_USER_INFOR) { //获取用户信息
                                val db = platform?.db
                                if (db != null) {
                                    runOnUiThread {
                                        iLoginPresenter.third("qq",db.userName,db.userIcon,db.userId,"")
                                        // Removes the account again once its details have been
                                        // handed to the presenter.
                                        plat.removeAccount(true)
                                    }
                                }else{
                                    throw NullPointerException()
                                }
                            }
                        }

                        override fun onCancel(platform: Platform?, i: Int) {
                            runOnUiThread { Toast.makeText(this@LoginActivity, "取消授权", Toast.LENGTH_SHORT).show() }
                        }

                        override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                            runOnUiThread { Toast.makeText(this@LoginActivity, "授权失败", Toast.LENGTH_SHORT).show() }
                        }

                    }
                    // Starts authorization and the user-info fetch, whose result comes back in the
                    // listener above.
                    plat.showUser(null)
                }
                
            }
            R.id.login_wechat->{ //微信登录
                if(!(checkImg.tag as Boolean)) {
                    val dialog = PromptDialog(this).showDialog()
                    dialog.setTitle("请先同意用户协议和隐私政策")
                    dialog.hiddenLeftBtn()
                    dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                        override fun onClick() {
                            dialog.dismiss()
                        }
                    })
                } else{
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // Hands this activity to WXEntryActivity before the request is sent; the
                    // WeChat result is read back in onNewIntent.
                    WXEntryActivity.setIntoActivity(this)
                    // If api is null, no request goes out and nothing visible happens.
                    api?.sendReq(req)
                }

            }
            R.id.tv_login_forgetpwd->{  //忘记密碼
                ForgetPwdFirstActivity.startForgetPwdFirstActivity(this)
            }
            R.id.btn_login_login->{ //登陆
                // The keyboard is closed on every press, before any check runs.
                closeKeyboard()
                if (et_login_phone.text.toString().isEmpty()){
                    Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_LONG).show()
                }else{

                    //驗證是否同意
                    if(!(checkImg.tag as Boolean)) {
                        val dialog = PromptDialog(this).showDialog()
                        dialog.setTitle("请先同意用户协议和隐私政策")
                        dialog.hiddenLeftBtn()
                        dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                            override fun onClick() {
                                dialog.dismiss()
                            }
                        })
                        // Stops here, so no login request is made until the agreement is ticked.
                        return
                    }

                    // type picks which fields are required: 0 needs the password, and 1 needs the
                    // SMS code plus code_id from the last sendCodeResult.
                    when(type){
                        0->{ //密码登录
                            if (et_login_pwd.text.toString().isEmpty()){
                                Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show()
                            }else{
                                closeKeyboard()
                                iLoginPresenter.login(et_login_phone.text.toString(),et_login_pwd.text.toString())
                            }
                        }
                        1->{// 验证码登录
                            if (et_login_code.text.toString().isEmpty()){
                                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show()
                            }else{
                                iLoginPresenter.loginCode(et_login_phone.text.toString(), et_login_code.text.toString(), code_id)
                            }

                        }
                    }
                }
            }
            R.id.tv_login_type->{ //切换登录方式
                // Switches type and swaps which group is visible. INVISIBLE keeps the hidden
                // group's space in the layout, and the toggle label always names the other mode.
                when(type){
                    0->{
                        type =1
                        login_pwd_cl.visibility = View.INVISIBLE
                        login_code_cl.visibility = View.VISIBLE
                        tv_login_title.text = "验证码登录"
                        tv_login_type.text = "密码登录"
                    }
                    1->{
                        type =0
                        login_pwd_cl.visibility = View.VISIBLE
                        login_code_cl.visibility = View.INVISIBLE
                        tv_login_title.text = "登录"
                        tv_login_type.text = "验证码登录"
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Opens the login screen with no extras or flags.
         */
        fun startLoginActivity(activity: AppCompatActivity){
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }


    /**
     * Created while the activity is built on the main thread, so handleMessage runs there.
     * Example: second starts at 30, and the tick at 0 ms makes it 29. The 30th tick, about 29 s
     * later, brings it to 0, which cancels the timer, restores the label and clickability, and
     * resets second to 30.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what==0){
                second -= 1
                if (second==0) {//倒计时到0 取消
                    //结束Timer
                    timer?.cancel()
                    //停止Timer
                    timerTask?.cancel()
                    tv_login_sendsms.text = "获取验证码"
                    tv_login_sendsms.isClickable = true
                    second = 30
                }else{
                    tv_login_sendsms.text = "(" + second + ")秒后重新获取"
                }
            }
        }
    }

    private fun regToWx() {
        // Runs from onCreate, so api is ready before the WeChat button can be tapped.
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID, true)

        // 将应用的appId注册到微信
        api?.registerApp(Constant.WECHAT_APP_ID)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Expects the "wechatBean" extra and sends the WeChat nickname, avatar, openid and unionid
        // to the same presenter call the QQ path uses.
        val bean = intent?.getSerializableExtra("wechatBean") as WechatBean
        iLoginPresenter.third("wechat",bean.nickname,bean.avatar,bean.openid,bean.unionid)
    }

    //销毁页面停止使用Timer和TimerTask
    override fun onDestroy() {
        // Cancelling here stops the Timer from posting ticks after the activity is gone.
        super.onDestroy()
        timer?.cancel()
        timerTask?.cancel()
    }

}
