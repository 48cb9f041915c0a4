/*
 * Runs the registration screen, where the user enters a phone number, a password and an SMS code.
 * Every button click goes through onClick, which checks the inputs and hands requests to the
 * presenter. The presenter calls back sendCodeResult, which stores code_id and starts a one-second
 * Timer. Each tick posts a message to handler, which counts down and updates the code button on
 * the thread the handler was created on. A registration request is sent only after a code has been
 * requested and the agreement box is ticked, and registerResult closes the screen.
 */
package com.example.riderslink.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.login.presenter.IRegisterPresenter
import com.example.riderslink.ui.login.presenter.RegisterCompl
import com.example.riderslink.ui.login.view.IRegisterView
import com.example.riderslink.util.GeneralUtils

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

class RegisterActivity : BaseActivity(), View.OnClickListener, IRegisterView {

    lateinit var iRegisterPresenter: IRegisterPresenter
    private var isEyes = false
    /**
     * Set as soon as a code request is issued, before any response arrives, so register only knows
     * the code button was pressed once.
     */
    private var isSendCode = false

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Seconds left before the code button is re-enabled; put back to 30 when it reaches zero so
     * the next request starts a full cycle.
     */
    private var second = 30

    /**
     * Stays empty until sendCodeResult reads it from the response; it is then passed to register
     * along with the typed code.
     */
    private var code_id = ""

    companion object {
        fun startRegisterActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, RegisterActivity::class.java))
        }
    }

    /**
     * Timer ticks run on the timer's own thread, so they reach this handler as messages and the
     * code button label is changed here.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0x00) {
                // The first tick fires with no delay, so the label shows 29 at once, and the 30th
                // tick, about 29 seconds later, brings the count to 0.
                second -= 1
                if (second == 0x00) {//时间为0时，提示可以进行下一步操作
                    timer?.cancel()
                    timerTask?.cancel()
                    tv_register_code.text = "获取验证码"
                    tv_register_code.isClickable = true
                    second = 30
                } else//否则时间继续吧倒计时
                {
                    tv_register_code.text = "(" + second.toString() + ")" + "秒后重新获取"
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        tv_register_code.setOnClickListener(this)
        iv_register_back.setOnClickListener(this)
        tv_register_back.setOnClickListener(this)
        btn_register_register.setOnClickListener(this)
        iv_register_pwd_eyes.setOnClickListener(this)

        iRegisterPresenter = RegisterCompl(this, this)
        // A tag of true means the user agreed, so the box starts out agreed; each click flips the
        // tag and swaps the image to match it.
        checkImg.setTag(true)
        checkImg.onClick {
            val tag = checkImg.getTag() as Boolean
            if (!tag) {
                checkImg.setTag(true)
                checkImg.setBackgroundResource(R.mipmap.choose)
            } else {
                checkImg.setTag(false)
                checkImg.setBackgroundResource(R.mipmap.no_choose)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //页面关闭时还在倒计时，因无法操作timer,所以需要取消
        timer?.cancel()
        timerTask?.cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_register_back, R.id.tv_register_back -> {
                finish()
            }
            R.id.tv_register_code -> {//获取验证码
                // Only a completely empty field is rejected; input made only of spaces passes on
                // to the presenter.
                if ("".equals(et_register_phone.text.toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                isSendCode = true
                iRegisterPresenter.sendCode(et_register_phone.text.toString(), 1)
            }

            R.id.iv_register_pwd_eyes -> {
                if (isEyes) {//隐藏密码
                    isEyes = false
                    et_register_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    et_register_pwd.setSelection(et_register_pwd.text.length)
                    et_register_pwd.requestFocus()
                    iv_register_pwd_eyes.setImageResource(R.drawable.icon_eyes_off)
                } else {//显示密码
                    isEyes = true
                    et_register_pwd.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    iv_register_pwd_eyes.setImageResource(R.drawable.icon_eyes_on)
                    et_register_pwd.setSelection(et_register_pwd.text.length)
                    et_register_pwd.requestFocus()
                }
            }

            R.id.btn_register_register -> {//注册
                GeneralUtils.hintKeyBoard(this)

                if ("".equals(et_register_phone.text.toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                } else if ("".equals(et_register_pwd.text.toString())) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                    return
                } else if ("".equals(et_register_code.text.toString())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                // This runs after the field checks, so a user who typed a code without requesting
                // one is still stopped here.
                if (!isSendCode) {
                    Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show()
                    return
                }

                // If the agreement box is cleared, a one-button dialog is shown and no request is
                // sent.
                if (!(checkImg.getTag() as Boolean)) {
                    val dialog = PromptDialog(this).showDialog()
                    dialog.setTitle("请先同意用户协议和隐私政策")
                    dialog.hiddenLeftBtn()
                    dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                        override fun onClick() {
                            dialog.dismiss()
                        }
                    })
                    return
                }

                iRegisterPresenter.register(
                    et_register_phone.text.toString(),
                    code_id, et_register_code.text.toString(), et_register_pwd.text.toString()
                )
            }
        }
    }

    override fun registerResult(result: String) {
        Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun sendCodeResult(result: String) {
        // An empty response is ignored, so the button stays clickable and no countdown starts.
        if (result.length > 0) {
            val data = JSONObject(result)
            code_id = data.optString("code_id")
            // Blocks further code requests until the handler's countdown reaches zero and turns
            // clicks back on.
            tv_register_code.isClickable = false


            // Cancelling the old timer first stops an earlier countdown from ticking alongside the
            // new one and lowering second twice per second.
            timer?.cancel()
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(0x00)
                }
            }
            timer?.schedule(timerTask, 0, 1000)  //立即开始，每隔1000ms执行一次run方法


        }

    }


}
