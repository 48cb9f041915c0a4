/*
 * Shows a dialog offering an app upgrade from Bugly's Beta module, filling version, size and
 * feature text from the UpgradeInfo. show builds the view through initView, which wires the button
 * to start the download and registers a download listener. Every progress, completion or failure
 * callback goes to updateBtn, which relabels the button and rebinds its action by the task's
 * status. The listener is unregistered when the dialog is dismissed.
 */
package com.example.riderslink.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.util.GeneralUtils
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.download.DownloadListener
import com.tencent.bugly.beta.download.DownloadTask
import org.jetbrains.anko.sdk27.coroutines.onClick

class UpdateDialog(var context: Context, var upgradeInfo: UpgradeInfo) {

    var dialog = Dialog(context)

    /**
     * Set only by initView, and updateBtn reads it, so updateBtn must not run before initView.
     */
    private lateinit var view:View

    fun show() {
        //设置窗口背景透明
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setContentView(initView())
        dialog.show()
        dialog.setOnDismissListener {
            Beta.unregisterDownloadListener()
        }
        // An upgradeType of 2 stops back presses and outside taps from dismissing the dialog; any
        // other value allows it.
        if (upgradeInfo.upgradeType == 2) {
            dialog.setCancelable(false)
        } else {
            dialog.setCancelable(true)
        }
    }

    @SuppressLint("SetTextI18n")
    fun initView(): View {

        view = LinearLayout.inflate(context, R.layout.dialog_update, null)

       view.findViewById<TextView>(R.id.updateBtn).onClick {
            //开始下载
            val task = Beta.startDownload()
            updateBtn(task)
        }
        view.findViewById<TextView>(R.id.version).text = "是否升级到V${upgradeInfo.versionName}版本"
        // Integer division truncates to whole mebibytes, e.g. 15728640 bytes shows 15M and
        // anything under 1048576 bytes shows 0M.
        view.findViewById<TextView>(R.id.size).text = "新版本大小：${upgradeInfo.fileSize / 1024 / 1024}M"
        view.findViewById<TextView>(R.id.content).text = upgradeInfo.newFeature

        Beta.registerDownloadListener(object : DownloadListener {

            override fun onReceive(task: DownloadTask) { //设置更新进度的回调
                updateBtn(task)
            }

            override fun onCompleted(task: DownloadTask) { //设置下载完成后的回调
                updateBtn(task)
            }

            override fun onFailed(task: DownloadTask?, code: Int, extMsg: String?) { //设置下载失败后的回调
                updateBtn(task!!)
            }
        })
        return view
    }


    /**
     * Statuses 1, 2, 3 and 5 replace the click listener, so the button's action follows the latest
     * status; 0 and 4 change only the text, and any other status changes nothing.
     */
    fun updateBtn(task: DownloadTask) {
        //更新按钮状态
        when (task.status) {
            0, 4 -> {
                view.findViewById<TextView>(R.id.updateBtn).text = "升级"
            }

            1 -> {
                view.findViewById<TextView>(R.id.updateBtn).text = "安装"
                view.findViewById<TextView>(R.id.updateBtn).onClick { Beta.startDownload() }
            }

            2 -> {
                // The percent is saved over total bytes, e.g. 512 of 2048 gives 25.0 before
                // formatting; calling updateBtn after stop or download relabels the button at
                // once.
                view.findViewById<TextView>(R.id.updateBtn).text = "暂停(${GeneralUtils.doubleToString(task.savedLength * 1.0 / task.totalLength * 100,0)}%)"
                view.findViewById<TextView>(R.id.updateBtn).onClick {
                    task.stop()
                    updateBtn(task)
                }
            }

            3 -> {
                view.findViewById<TextView>(R.id.updateBtn).text = "继续下载(${GeneralUtils.doubleToString(task.savedLength * 1.0 / task.totalLength * 100,0)}%)"
                view.findViewById<TextView>(R.id.updateBtn).onClick {
                    task.download()
                    updateBtn(task)
                }
            }

            5 -> {
                view.findViewById<TextView>(R.id.updateBtn).text = "下载失败，重新下载"
                view.findViewById<TextView>(R.id.updateBtn).onClick {
                    task.download()
                    updateBtn(task)
                }
            }

            else -> {
            }
        }
    }
}
