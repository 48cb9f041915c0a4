package com.example.riderslink.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** The status bar: its colour, whether content is drawn under it, dark or light icons. */
object StatusBarUtil {

    /** Content drawn under a black bar of [alpha] (0-255). */
    fun setTranslucent(activity: Activity, alpha: Int = 112) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.argb(alpha, 0, 0, 0)
    }

    /** Content drawn under a fully transparent bar. */
    fun setTransparent(activity: Activity) = setTranslucent(activity, 0)

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }

    /** Dark icons and text on the bar when [dark] (for light bars). */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (dark) decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun setTextDark(activity: Activity, dark: Boolean) = setStatusBarDarkTheme(activity, dark)

    /** A solid bar of [color] darkened by [alpha] (0-255), content below it. */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        val keep = 1 - alpha / 255f
        setStatusBarColor(activity, Color.rgb((Color.red(color) * keep).toInt(), (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt()))
    }
}
