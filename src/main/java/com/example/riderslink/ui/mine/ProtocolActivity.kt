/*
 * Shows one of three text pages in a WebView, chosen by the integer extra type. onCreate reads the
 * type and starts a GET to the app_info endpoint in initData, then sets the title in initView.
 * When the reply has errorCode 0, loadInfo wraps the matching field in a minimal HTML page and
 * loads it. Any other errorCode toasts the server message, and a network failure toasts an error,
 * leaving the WebView empty.
 */
package com.example.riderslink.ui.mine

import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.widget.Toast

import com.android.volley.VolleyError
import com.example.riderslink.R
import com.example.riderslink.base.Api
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ProtocolBean
import com.example.riderslink.util.GeneralUtils
import com.example.riderslink.util.VolleyUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_protocol.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ProtocolActivity : BaseActivity() {
    private var type = 1
    override fun onCreate(p0: Bundle?) {
        super.onCreate(p0)
        setContentView(R.layout.activity_protocol)
        initData()
        initView()
    }
    private fun initData() {
        val intent = intent
        if (intent != null)
            // Defaults to 1 when the key is absent; type has to be set before initView and before
            // the reply reaches loadInfo, since both branch on it.
            type = intent.extras!!.getInt("type", 1)
        loadingDialog.show()
        VolleyUtils.get(Api.BASE_URL + "app_info", object : VolleyUtils.RequestResultListener {
            override fun onSuccess(result: String) {
                loadingDialog.dismiss()
                val bean = Gson().fromJson(result, ProtocolBean::class.java)
                if (bean.errorCode == 0) {
                    loadInfo(bean.data)
                }else{
                    Toast.makeText(this@ProtocolActivity, bean.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(error: VolleyError) {
                Toast.makeText(this@ProtocolActivity, "网络错误", Toast.LENGTH_SHORT).show()
                loadingDialog.dismiss()
            }

        })
    }
    fun initView() {
        when (type) {
            1 -> toolbar_title.text = "用户协议"
            2 -> toolbar_title.text = "隐私政策"
            3 -> toolbar_title.text = "关于我们"
        }
        toolbar.onClick {
            finish()
        }
    }
    fun loadInfo(data: ProtocolBean.Private) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Serve cached content when available and fall back to the network otherwise.
            webView.settings.cacheMode=WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webView.settings.javaScriptEnabled = true // 设置支持js
        // Type 1 shows protocal, 2 private and 3 function; any other type loads an empty document,
        // and initView sets no title for it either.
        webView.loadDataWithBaseURL(
            "",
            when (type) {
                1 -> "<html><head></head><body>" + GeneralUtils.HtmltoString(data.protocal) + "</body></html>"
                2 -> "<html><head></head><body>" + GeneralUtils.HtmltoString(data.private) + "</body></html>"
                3 -> "<html><head></head><body>" + GeneralUtils.HtmltoString(data.function) + "</body></html>"
                else -> ""
            },
            "text/html",
            "UTF-8",
            ""
        ) // 加载数据
    }
}
