/*
 * Receives WeChat's payment callback in onCreate or onNewIntent and lets the WeChat API dispatch
 * it to onResp. onResp forwards a single boolean to RescuePayActivity and then finishes. Cancelled
 * and failed payments both arrive as false.
 */
package com.example.riderslink.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.example.riderslink.base.Constant
import com.example.riderslink.ui.rescue.RescuePayActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat answers a payment here. The outcome goes back to the waiting RescuePayActivity (singleTop,
 * so through its onNewIntent) as "payResult": true only when WeChat reports success (errCode 0).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored and, unlike in WXEntryActivity, do not finish this
     * activity.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        val intent = Intent(this, RescuePayActivity::class.java)
        // A null response also yields false, since a null errCode never equals 0.
        intent.putExtra("payResult", resp?.errCode == 0)
        // CLEAR_TOP removes activities stacked above an existing RescuePayActivity, so the result
        // reaches that instance rather than a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
