/*
 * Collects a phone number and SMS code and passes them to the presenter, along with the third_id
 * from the intent and the code_id from the code answer. A code request starts a 30-second
 * countdown on the code button. The countdown is driven by a Timer whose ticks are posted to a
 * Handler, so the text changes on the main thread. A successful bind stores the answer as the
 * login and restarts MainActivity as the only task.
 */
package com.example.riderslink.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.ui.MainActivity
import com.example.riderslink.ui.login.presenter.BindPhoneCompl
import com.example.riderslink.ui.login.presenter.IBindPhonePresenter
import com.example.riderslink.ui.login.view.IBindPhoneView
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.json.JSONObject

/**
 * 绑定手机: after a QQ/WeChat sign-in whose account has no phone yet; binding logs in.
 */
class BindPhoneActivity : BaseActivity(), View.OnClickListener, IBindPhoneView {

    lateinit var iBindPhonePresenter: IBindPhonePresenter
    /**
     * Defaults to 0 when the intent has no third_id.
     */
    private var third_id = 0
    /**
     * Set from the latest code answer. Until a code is sent, bindPhone sends it empty.
     */
    private var code_id = ""

    /**
     * Seconds left, reset to 30 when the countdown ends.
     */
    private var second = 30
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    companion object {
        fun startBindPhoneActivity(activity: AppCompatActivity, third_id: Int) {
            activity.startActivity(Intent(activity, BindPhoneActivity::class.java).putExtra("third_id", third_id))
        }
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Each tick lowers second first, so the first tick, fired at once, shows (29). The
                // 30th tick reaches 0 and restores the button.
                second -= 1
                if (second == 0) {
                    timer?.cancel()
                    timerTask?.cancel()
                    tv_bind_phone_code.text = "获取验证码"
                    tv_bind_phone_code.isClickable = true
                    second = 30
                } else {
                    tv_bind_phone_code.text = "(" + second + ")秒后重新获取"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text = "绑定手机号"
        third_id = intent.getIntExtra("third_id", 0)

        tv_bind_phone_code.setOnClickListener(this)
        btn_bind_phone.setOnClickListener(this)
        iBindPhonePresenter = BindPhoneCompl(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so none reach the handler after the views are gone.
        timer?.cancel()
        timerTask?.cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bind_phone_code -> {
                if (et_bind_phone_phone.text.toString().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                iBindPhonePresenter.sendCode(et_bind_phone_phone.text.toString(), 5)
            }
            R.id.btn_bind_phone -> {
                if (et_bind_phone_phone.text.toString().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                if (et_bind_phone_code.text.toString().isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only emptiness is checked before sending.
                iBindPhonePresenter.bindPhone(et_bind_phone_phone.text.toString(), code_id, et_bind_phone_code.text.toString(), third_id)
            }
        }
    }

    /** The answer is the login ({expires_time, token}), kept as LoginActivity keeps its own. */
    override fun bindPhone(result: String) {
        if (result.isNotEmpty()) {
            SharedPreferencesUtil.setLoginInfo(this, result)
            val intent = Intent(this, MainActivity::class.java)
            // Clearing the task drops this screen and the ones under it, so back does not return
            // to the sign-in flow.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun sendCodeResult(result: String) {
        if (result.isNotEmpty()) {
            // optString gives an empty string when the answer has no code_id.
            code_id = JSONObject(result).optString("code_id")
            tv_bind_phone_code.isClickable = false
            // Cancelling any running timer first keeps two countdowns from lowering second
            // together.
            timer?.cancel()
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(0)
                }
            }
            // Starts with no delay, then ticks every 1000 ms.
            timer?.schedule(timerTask, 0, 1000)
        }
    }
}
