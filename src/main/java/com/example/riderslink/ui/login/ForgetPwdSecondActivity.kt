/*
 * Handles the second step of password recovery. It takes the phone and code passed from the first
 * step, checks that the new password and its confirmation are filled in and equal, and sends the
 * code, the phone and the password to the presenter's reset. When the presenter reports back, it
 * shows a success toast and closes.
 */
package com.example.riderslink.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.ui.login.presenter.ForgetPwdCompl
import com.example.riderslink.ui.login.presenter.IForgetPwdPresenter
import com.example.riderslink.ui.login.view.IForgetPwdView
import kotlinx.android.synthetic.main.activity_forget_pwd_second.*

/*
* 忘记密码
* */
class ForgetPwdSecondActivity : BaseActivity(), IForgetPwdView {

    companion object {
        fun startForgetPwdSecondActivity(activity: AppCompatActivity, phone: String, code: String) {
            val intent = Intent(activity, ForgetPwdSecondActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("code", code)
            activity.startActivity(intent)
            // Finishing the caller removes the verification step from the back stack.
            activity.finish()
        }
    }

    lateinit var iForgetPwdPresenter: IForgetPwdPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd_second)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        toolbar_title.text = "忘记密码"

        // The !! throws if the activity was started without these extras, so it must be launched
        // through the companion.
        val phone: String = intent.extras?.getString("phone")!!
        val code: String = intent.extras?.getString("code")!!

        btn_forgetpwdsecond.setOnClickListener {
            // Runs before validation, so the keyboard is hidden even when a check fails.
            closeKeyboard()

            if (et_forgetpwdsecond_newpwd.text.toString().length == 0) {
                Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (et_forgetpwdsecond_confirm.text.toString().length == 0) {
                Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (et_forgetpwdsecond_confirm.text.toString() != et_forgetpwdsecond_newpwd.text.toString()) {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The confirmation text equals the new password at this point.
            iForgetPwdPresenter.reset(code, phone, et_forgetpwdsecond_confirm.text.toString())
        }

        // The click listener reads the presenter only when clicked, after onCreate has assigned it
        // here.
        iForgetPwdPresenter = ForgetPwdCompl(this, this)
    }

    // 收起键盘
    private fun closeKeyboard() {
        // peekDecorView gives null if the window has no decor view yet; nothing is hidden then.
        val view: View? = window?.peekDecorView()
        if (view != null) {
            val inputmanger: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // The result content is ignored; any callback counts as success.
    override fun resetResult(result: String) {
        Toast.makeText(this, "密码重置成功!", Toast.LENGTH_SHORT).show()
        finish()
    }

    // Required by IForgetPwdView; unused on this screen.
    override fun checkResult(result: String) {
    }


}
