/*
 * Pays for a rescue order with WeChat Pay or Alipay and reports the outcome.
 * startRescuePayActivity passes the order id, shop id and price, and remembers the calling screen.
 * The pay button sends order_id, pay_type and shop_id to the presenter, whose reply reaches
 * payResult. For WeChat the reply becomes a PayReq sent through the WeChat API, and onNewIntent
 * reads a boolean "payResult" extra. For Alipay, PayTask runs on a new thread and posts its result
 * map to mHandler. Both paths end in showMsgDialog, where success opens the order detail and
 * closes this screen and the previous one.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.WechatPayBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.OrderDetailActivity
import com.example.riderslink.ui.rescue.presenter.IRescuePayPresenter
import com.example.riderslink.ui.rescue.presenter.RescuePayCompl
import com.example.riderslink.ui.rescue.view.IRescuePayView
import com.example.riderslink.util.AppUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class RescuePayActivity : BaseActivity(), IRescuePayView {
    /**
     * Used inside the dialog listener, where this refers to the anonymous listener.
     */
    var activity: RescuePayActivity = this
    /**
     * The latest outcome; showMsgDialog reads it for the button text and the action.
     */
    var pay_result: Boolean = false
    private var shop_id: Int = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private val ALiPAY_RESULT: Int = 1

    private var order_id: String = ""
    private var pay_type = 1//1微信，2支付宝

    lateinit var iRescuePayPresenter: IRescuePayPresenter

    /**
     * Created during construction on the main thread, so messages are handled there. It receives
     * the Alipay result map from the worker thread, logs each entry and tells the outcome
     * (resultStatus "9000" is paid).
     */
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == ALiPAY_RESULT) {
                val payResult = msg.obj as Map<*, *>
                for ((i, str) in payResult) {
                    Log.i("paylog", "$i  $str")
                }
                pay_result = payResult["resultStatus"] == "9000"
                showMsgDialog(if (pay_result) "支付成功" else "支付失败，请重试")
            }
        }
    }

    companion object {
        /**
         * Set on every launch. After a successful payment it is finished along with this screen.
         * Held weakly, so a closed screen is not kept.
         */
        var preActivity: WeakReference<AppCompatActivity>? = null
        fun startRescuePayActivity(activity: AppCompatActivity, order_id: String, shop_id: Int, pay_price: String) {
            val intent = Intent(activity, RescuePayActivity::class.java)
            preActivity = WeakReference(activity)
            intent.putExtra("order_id", order_id)
            intent.putExtra("shop_id", shop_id)
            intent.putExtra("price", pay_price)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The alternative theme is applied only on devices with a navigation bar, before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtils.checkDeviceHasNavigationBar(this)) {
                setTheme(R.style.ActivityTheme)
            }
        }
        setContentView(R.layout.activity_rescue_pay)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = "订单支付"

        iRescuePayPresenter = RescuePayCompl(this, this)

        // !! throws if the intent has no extras. A missing "shop_id" key with extras present gives
        // 0.
        order_id = intent?.extras?.getString("order_id")!!
        shop_id = intent?.extras?.getInt("shop_id")!!
        val pay_price = intent?.extras?.getString("price")
        // The price string is shown exactly as passed in, with no formatting.
        findViewById<TextView>(R.id.btn_rescue_pay).text = "立即支付¥$pay_price"
        findViewById<TextView>(R.id.rescue_pay_tv_price).text = pay_price

        findViewById<TextView>(R.id.btn_rescue_pay).setOnClickListener {
            // Each tap requests a new payment using the pay_type selected at that moment.
            iRescuePayPresenter.pay(order_id, pay_type, shop_id)
        }

        // Any other checked id leaves pay_type unchanged.
        findViewById<RadioGroup>(R.id.rg_rescue_pay).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_rescue_pay_wechat -> pay_type = 1
                R.id.rb_rescue_pay_alipay -> pay_type = 2
            }
        }
    }

    override fun payResult(result: String) {
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        // An empty reply does nothing.
        if (result.length > 0) {
            when (pay_type) {
                1 -> {
                    // The PayReq fields are copied one-to-one from the server's response; the
                    // numeric timestamp is converted to a string.
                    val wechatPayBean = WechatPayBean.getData(result)
                    val req = PayReq()
                    val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID, true)
                    // The app id is registered with the API before the request is sent.
                    msgApi.registerApp(Constant.WECHAT_APP_ID)
                    req.apply {
                        appId = wechatPayBean.appid
                        partnerId = wechatPayBean.partnerid
                        prepayId = wechatPayBean.prepayid
                        nonceStr = wechatPayBean.noncestr
                        timeStamp = wechatPayBean.timestamp.toString()
                        packageValue = wechatPayBean.`package`
                        sign = wechatPayBean.sign
                    }
                    msgApi.sendReq(req)
                }
                2 -> {
                    // payV2 blocks until the Alipay flow finishes, so it runs on a new thread. The
                    // result map goes to mHandler, which handles it on the main thread.
                    val runnable = Runnable {
                        val alipay = PayTask(this)
                        // The right-hand result is still the method parameter (the server's order
                        // string), because the new val is not in scope in its own initializer.
                        val result = alipay.payV2(result, true)
                        val msg = Message()
                        msg.what = ALiPAY_RESULT
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val thread = Thread(runnable)
                    thread.start()
                }
            }
        }
    }

    override fun wechatQueryResult(result: String) {
    }


    /**
     * A missing "payResult" extra is treated as a failure.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            pay_result = intent.getBooleanExtra("payResult", false)
            if (pay_result) {
                showMsgDialog("支付成功")
            } else {
                showMsgDialog("支付失败，请重试")
            }
        }
    }

    //支付结果提示
    fun showMsgDialog(msg: String) {
        // The left button is hidden, and the right button's text and action depend on pay_result.
        val promptDialog = PromptDialog(this)

        promptDialog.show()
        promptDialog.hiddenLeftBtn()
        promptDialog.setTitle(msg)
        if (pay_result) {
            promptDialog.setRightBtnText("查看订单")
        } else {
            promptDialog.setRightBtnText("确定")
        }
        promptDialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
            override fun onClick() {
                // pay_result is read when the button is tapped. On success it opens the order
                // detail and finishes this screen and the starting screen if it is still alive;
                // otherwise it just closes the dialog.
                if (pay_result) {
                    OrderDetailActivity.startOrderDetailActivity(activity, order_id.toInt())
                    finish()
                    preActivity?.get()?.finish()
                } else {
                    promptDialog.dismiss()
                }
            }
        })
    }
}
