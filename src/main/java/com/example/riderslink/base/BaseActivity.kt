/*
 * Acts as a base for screens. It registers each activity with ActivityCollector in onCreate and
 * unregisters it in onDestroy. On creation it also applies a white status bar through the
 * overridable setStatusBar, and it hides the soft keyboard whenever the screen pauses. The loading
 * dialog is created lazily, so screens that never show it never build one.
 */
package com.example.riderslink.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.dialog.LoadingDialog
import com.example.riderslink.util.StatusBarUtil

open class BaseActivity : AppCompatActivity() {

    /**
     * Built on first access and tied to this activity as its context.
     */
    val loadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so the collector only tracks activities that
        // have not yet been destroyed.
        ActivityCollector.addActivity(this)
        setStatusBar()
    }

    override fun onPause() {
        super.onPause()
        // The keyboard can only be closed through a focused view's window token, so nothing is
        // done when no view has focus.
        if (currentFocus != null) {
            val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0) //强制关闭键盘
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    /**
     * @param activity 当前页
     * @param dark 是否使用亮色状态栏（深色图标）
     */
    private fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        val window = activity.window
        val decorView = window.decorView
        if (dark) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    // 设置状态栏颜色
    protected open fun setStatusBar() {
        // Runs during onCreate after registration. Subclasses override it to use different status
        // bar styling.
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"))
        StatusBarUtil.setStatusBarDarkTheme(this, true)
    }
}
