/*
 * Drives the first step of password recovery. It asks the register presenter to send a
 * verification code to the entered phone, then sends the phone, the typed code and the server's
 * code_id to the forget-password presenter for checking. After a send succeeds, a Timer ticks once
 * a second and posts messages to a main-thread Handler, which counts the code button down from 30
 * and re-enables it at zero. The fields second, code_id and timer carry state between these
 * callbacks. A successful check opens the second step with the returned mobile and rand_num.
 */
package com.example.riderslink.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.CheckBean
import com.example.riderslink.ui.login.presenter.ForgetPwdCompl
import com.example.riderslink.ui.login.presenter.IForgetPwdPresenter
import com.example.riderslink.ui.login.presenter.IRegisterPresenter
import com.example.riderslink.ui.login.presenter.RegisterCompl
import com.example.riderslink.ui.login.view.IForgetPwdView
import com.example.riderslink.ui.login.view.IRegisterView
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_forget_pwd_first.*
import org.json.JSONObject

/*
* 校验手机号
* */
class ForgetPwdFirstActivity : BaseActivity(), View.OnClickListener, IRegisterView, IForgetPwdView {

    /**
     * Opens this screen from any AppCompatActivity, with no extras.
     */
    companion object {
        fun startForgetPwdFirstActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, ForgetPwdFirstActivity::class.java)
            activity.startActivity(intent)
        }
    }

    lateinit var iRegisterPresenter: IRegisterPresenter
    lateinit var iForgetPwdPresenter: IForgetPwdPresenter

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Seconds left in the countdown; set back to 30 when it reaches zero so the next send starts
     * fresh.
     */
    private var second: Int = 30
    /**
     * Empty until sendCodeResult stores the id from a send response; check sends whatever value is
     * here.
     */
    private var code_id: String = ""

    @SuppressLint("SetTextI18n")
    private val handler: Handler = object : Handler() {

        // The Timer thread cannot touch views, so it posts what 0 here; the no-argument Handler
        // binds to the looper of the thread that builds this activity, the main thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 0) {
                // For example, second goes from 30 to 29 on the first tick and shows "(29)"; after
                // 30 ticks it hits 0 and the button is restored.
                second--
                if (second == 0) {
                    // Cancelling both stops further ticks from arriving after the button is reset.
                    timer?.cancel()
                    timerTask?.cancel()
                    tv_forgetpwdfirst_code.text = "获取验证码"
                    tv_forgetpwdfirst_code.setClickable(true)
                    second = 30
                } else {
                    tv_forgetpwdfirst_code.text = "(" + second + ")秒后重新获取"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd_first)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        toolbar_title.text = "忘记密码"

        tv_forgetpwdfirst_code.setOnClickListener(this)
        btn_forgetpwdfirst_next.setOnClickListener(this)

        // Both presenters take this activity as context and as the callback view.
        iRegisterPresenter = RegisterCompl(this, this)
        iForgetPwdPresenter = ForgetPwdCompl(this, this)
    }

    @SuppressLint("SetTextI18n")
    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks so the handler does not keep updating views of a destroyed activity.
        timer?.cancel()
        timerTask?.cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_forgetpwdfirst_code -> {
                if (et_forgetpwdfirst_phone.text.toString().length == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                // The response arrives in sendCodeResult.
                iRegisterPresenter.sendCode(et_forgetpwdfirst_phone.text.toString(), 3)
            }
            R.id.btn_forgetpwdfirst_next -> {
                if (et_forgetpwdfirst_phone.text.toString().length == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                if (et_forgetpwdfirst_code.text.toString().length == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                // code_id is still empty if no send succeeded on this screen.
                iForgetPwdPresenter.check(
                    et_forgetpwdfirst_phone.text.toString(),
                    et_forgetpwdfirst_code.text.toString(), code_id
                )
            }
        }
    }

    override fun sendCodeResult(result: String) {
        // An empty result changes nothing, so the button stays clickable; malformed JSON makes the
        // JSONObject constructor throw.
        if (result.isNotEmpty()) {
            val data = JSONObject(result)
            code_id = data.optString("code_id")

            // 倒计时
            tv_forgetpwdfirst_code.setClickable(false)

            // Any earlier timer is cancelled first so two timers never decrement second together.
            timer?.cancel()
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(0)
                }
            }
            // Delay 0 gives an immediate first tick, then one every 1000 ms.
            timer?.schedule(timerTask, 0, 1000)
        }
    }

    override fun checkResult(result: String) {
        if (result.isNotEmpty()) {
            // The parsed mobile and rand_num become the phone and code extras of the next step.
            val data: CheckBean = CheckBean.getData(result)
            ForgetPwdSecondActivity.startForgetPwdSecondActivity(
                this,
                data.mobile,
                data.rand_num.toString()
            )
        }
    }

    /**
     * Required by IRegisterView; unused on this screen.
     */
    override fun registerResult(result: String) {
    }

    /**
     * Required by IForgetPwdView; unused on this screen.
     */
    override fun resetResult(result: String) {
    }


}
