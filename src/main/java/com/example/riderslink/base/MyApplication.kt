/*
 * Sets up app-wide services once per process. It stores the application context in a companion
 * field, starts JPush, adds a Logger adapter, configures Bugly upgrades and builds the API base
 * URL. The companion also holds the current activity and a lazily built Volley queue that depends
 * on the stored context. Upgrade results reach the user as dialogs on whichever activity
 * nowActivity holds when Bugly calls back.
 */
package com.example.riderslink.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Environment
import android.util.Log

import androidx.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.android.volley.toolbox.Volley
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.dialog.UpdateDialog
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.upgrade.UpgradeListener

class MyApplication : Application() {


    companion object {
        /**
         * Holds the activity that upgrade dialogs are shown on; while it is null, the upgrade
         * listener shows nothing.
         */
        var nowActivity: Activity? = null
        var thisContext: Context? = null

        // 延迟创建的全局请求队列
        val requestQueue by lazy {
            Volley.newRequestQueue(thisContext)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that anything later that reads thisContext, such as requestQueue, gets
        // the application.
        thisContext = this
        //极光推送
        JPushInterface.setDebugMode(true) // 设置开启日志,when release , should comment this line 发布时请关闭日志
        JPushInterface.init(this)
        //Log 打印
        Logger.addLogAdapter(AndroidLogAdapter())
        //腾讯Bugly升级
        initBugly()
        // the host is a setting (system property riderslink.host), so a run can point the app at this machine
        Api.BASE_URL = System.getProperty("riderslink.host", "https://api.riders.example") + "/api/v1/"


        Log.i("appdebug", Api.BASE_URL)


    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }


    /**
     * 配置Bugly
     */
    fun initBugly() {
        Beta.autoInit = true //自动初始化开关
        Beta.autoCheckUpgrade = false //自动检查更新开关
        Beta.upgradeCheckPeriod = 1000 //更新检查周期设置
        Beta.initDelay = 1000 //设置启动延时初始化
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) //设置apk下载路径
        Beta.upgradeListener = object : UpgradeListener {
            override fun onUpgrade(ratio: Int, info: UpgradeInfo?, isManual: Boolean, isSilence: Boolean) {
                info?.also {
                    nowActivity?.also {
                        UpdateDialog(it, info).show()
                    }
                } ?: run {
                    // 没有可用更新时提示已是最新版
                    nowActivity?.also {
                        PromptDialog(it).showDialog().apply {
                            hiddenLeftBtn()
                            setTitle("当前已是最新版")
                        }
                    }
                }

            }
        }
        Bugly.init(applicationContext, Constant.BUGLY_APPID, true) //true为debug模式
    }

}
