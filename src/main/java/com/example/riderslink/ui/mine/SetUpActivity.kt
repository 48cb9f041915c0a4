/*
 * A settings screen opened through startSetUpActivity. onCreate registers the activity as the
 * single click listener for each settings row and the exit button, and fills in the current cache
 * size and version name. onClick chooses a branch by view id. Cache clearing and logout both go
 * through a PromptDialog whose right button performs the action and whose left button only closes
 * it. The safety and profile-edit rows open only when the stored login info string is non-empty,
 * and logout sets that string to empty, so after logout those rows show a toast instead.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.util.DataCleanManager
import com.example.riderslink.util.GeneralUtils
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.tencent.bugly.beta.Beta

class SetUpActivity :BaseActivity(),View.OnClickListener{
    companion object {
        /**
         * Starts the screen with a plain intent; no extras are passed here or read by this
         * activity.
         */
        fun startSetUpActivity(activity: AppCompatActivity) {
            val starter = Intent(activity, SetUpActivity::class.java)
            activity.startActivity(starter)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up)
        val toolbar :Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener    { finish()  }
        val titleTV :TextView = findViewById(R.id.toolbar_title)
        titleTV.setText("设置")
        val cacheTV :LinearLayout =findViewById(R.id.ll_setup_cache)
        cacheTV.setOnClickListener(this)
        val feedBackTV :LinearLayout =findViewById(R.id.ll_setup_feedback)
        feedBackTV.setOnClickListener(this)
        val aboutMTV :LinearLayout =findViewById(R.id.ll_setup_about)
        aboutMTV.setOnClickListener(this)
        val versionTV :LinearLayout =findViewById<LinearLayout>(R.id.ll_setup_version)
        versionTV.setOnClickListener(this)

        var exitTV :TextView =findViewById(R.id.btn_setup_exit)
        exitTV.setOnClickListener(this)
        var editLL :LinearLayout =findViewById(R.id.ll_setup_edit)
        editLL.setOnClickListener(this)
        var safeLL :LinearLayout =findViewById(R.id.ll_setup_safe)
        safeLL.setOnClickListener(this)
        // The cache size is read once here and never recalculated; only a successful clear below
        // replaces it, with a completion message rather than a new size.
        var cacheSizeTV : TextView =findViewById(R.id.tv_setup_cache)
        cacheSizeTV.setText(DataCleanManager.getTotalCacheSize(this))
        var versionSize : TextView =findViewById(R.id.version)
        versionSize.setText(GeneralUtils.getVersionName(this))
    }
    /**
     * Because v is nullable, a null view gives a null id and no branch matches; clicks from ids
     * not listed here are ignored the same way.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_setup_cache ->{
                // The dialog is shown first and then given its texts and listeners; the right
                // button does the clearing and the left button only dismisses.
                val dialog = PromptDialog(this)
                dialog.show()
                dialog.setRightBtnText("确定")
                dialog.setLeftBtnText("取消")
                dialog.setTitle("是否清楚缓存？")
                dialog.setLeftOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                    override fun onClick() {
                        dialog.dismiss()
                    }
                })
                dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                    override fun onClick() {
                        // The label changes only when clearAllCache returns true; on false the old
                        // size text stays, and the dialog closes either way.
                        if( DataCleanManager.clearAllCache(this@SetUpActivity)){
                            findViewById<TextView>(R.id.tv_setup_cache).text="清理完成"
                        }
                        dialog.dismiss()
                    }
                })
            }
            R.id.ll_setup_safe ->{
                // Login is judged only by whether the stored login info string is non-empty; the
                // edit row below uses the same check.
                if(SharedPreferencesUtil.getLoginInfo(this).isNotEmpty()){
                    SafeActivity.startSafeActivity(this)
                }else{
                    Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ll_setup_about ->{
                AboutActivity.startAboutActivity(this)
            }
            R.id.ll_setup_edit ->{
                if(SharedPreferencesUtil.getLoginInfo(this).isNotEmpty()){
                    UserInfoEditActivity.startUserInfoEditActivity(this)
                }else{
                    Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ll_setup_feedback ->{
                FeedbackActivity.startFeedbackActivity(this)
            }
            R.id.ll_setup_version ->{
                // The toast text for the already-latest case is assigned on Beta before every
                // manual check.
                Beta.strToastYourAreTheLatestVersion = "已经是最新版"
                Beta.checkAppUpgrade(true,false)
            }
            R.id.btn_setup_exit ->{ //退出登录
                val dialog = PromptDialog(this)
                dialog.show()
                dialog.setRightBtnText("确定")
                dialog.setLeftBtnText("取消")
                dialog.setTitle("确定退出账号吗？")
                dialog.setLeftOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                    override fun onClick() {
                        dialog.dismiss()
                    }
                })
                dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                    override fun onClick() {
                        // Both stored strings are set to empty, which is exactly the state the
                        // isNotEmpty checks above treat as logged out; the activity finishes and
                        // then the dialog is dismissed.
                        SharedPreferencesUtil.setUserInfo(this@SetUpActivity,"")
                        SharedPreferencesUtil.setLoginInfo(this@SetUpActivity,"")
                        finish()
                        dialog.dismiss()
                    }
                })
            }
        }
    }
}
