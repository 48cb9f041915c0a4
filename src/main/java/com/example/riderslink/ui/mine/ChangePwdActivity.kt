/*
 * Changes the password after SMS verification. The code button sends the phone number to the
 * presenter. sendCodeResult stores the returned code_id, disables the button and starts a Timer
 * that posts message 0 every second to a main-thread handler, which counts down from 30 and
 * re-enables the button at zero. Submit checks four fields and passes the old password, new
 * password, code and stored code_id to changePwd. changePwdResult then toasts and closes.
 */
package com.example.riderslink.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.ui.mine.presenter.ChangePwdCompl
import com.example.riderslink.ui.mine.presenter.IChangePwdPresenter
import com.example.riderslink.ui.mine.view.IChangePwdView

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_change_pwd.*

import org.json.JSONObject

class ChangePwdActivity : BaseActivity(),IChangePwdView {
    lateinit var iChangePwdPresenter: IChangePwdPresenter
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Holds the seconds left in the countdown; it is reset to 30 at zero so the next code request
     * starts from the full wait.
     */
    private var second = 30
    /**
     * Stays at its initial value until a code request succeeds; submit sends whatever it holds.
     */
    private var code_id = ""


    companion object {
        fun startChangePwdActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, ChangePwdActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Handler() with no Looper binds to the creating thread's looper, here the main one, so
     * TimerTask ticks from the timer thread reach the views on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The first tick fires at once, so the label shows 29 immediately; the 30th tick
            // brings second to 0 and restores the button.
            if (msg.what == 0) {
                second--
                if (second == 0) {
                    if (timer != null) {
                        timer?.cancel()
                    }
                    if (timerTask != null) {
                        timerTask?.cancel()
                    }
                    tv_changepwd_code.text = "获取验证码"
                    tv_changepwd_code.isClickable = true
                    second = 30
                } else {
                    tv_changepwd_code.text = "(" + second + ")秒后重新获取"
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        toolbar_title.text= "修改密码"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        iChangePwdPresenter = ChangePwdCompl(this,this)
        tv_changepwd_code.setOnClickListener {
            if (et_changepwd_phone.text.isEmpty()){
                Toast.makeText(this@ChangePwdActivity,"请输入手机号",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            iChangePwdPresenter.sendCode(et_changepwd_phone.text.toString(),4)
        }
        btn_changepwd.setOnClickListener {
            closeKeyboard()
            if (et_changepwd_phone.text.isEmpty()){
                Toast.makeText(this@ChangePwdActivity,"请输入手机号",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_changepwd_code.text.isEmpty()){
                Toast.makeText(this@ChangePwdActivity,"请输入验证码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_changepwd_old.text.isEmpty()){
                Toast.makeText(this@ChangePwdActivity,"请输入原密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_changepwd_new.text.isEmpty()){
                Toast.makeText(this@ChangePwdActivity,"请输入新密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The phone number is only checked for being non-empty; it is not passed to changePwd.
            iChangePwdPresenter.changePwd(et_changepwd_old.text.toString(),et_changepwd_new.text.toString(),et_changepwd_code.text.toString(),code_id)
        }

    }
    private fun closeKeyboard() {
        // peekDecorView may return null before the window has a decor, in which case no keyboard
        // is hidden.
        val view = window.peekDecorView()
        if (null != view) {
            val inputmanger = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun sendCodeResult(result: String) {
        if (result.isNotEmpty()){
            // JSONObject throws on malformed text; optString returns an empty string rather than
            // throwing when code_id is missing.
            code_id = JSONObject(result).optString("code_id")
            tv_changepwd_code.isClickable = false
            // a tap before the first code came back brings a second result: its countdown replaces the first
            timer?.cancel()
            timer = Timer() //获取短信后后30秒之内再次获取短信
            timerTask = object : TimerTask() {
                override fun run() { //发送一个空消息
                    handler.sendEmptyMessage(0)
                }
            }
            // Delay 0 and period 1000 ms give one tick per second, starting immediately.
            timer?.schedule(timerTask, 0, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Timer stops its tasks from posting further ticks once the activity is
        // destroyed.
        timer?.cancel()
    }

    override fun changePwdResult(result: String) {
        // The result string is not read; reaching this callback is shown as success and the screen
        // closes.
        Toast.makeText(this@ChangePwdActivity,"密码修改成功!",Toast.LENGTH_SHORT).show()
        finish()
    }
}
