/*
 * Handles the network reply to a rescue-order request sent by the rescue fragment. Both outcomes
 * first dismiss the fragment's loading dialog. A transport error shows a toast. A reply is parsed
 * as a BaseBean, and its error code decides which prompt dialog the fragment shows.
 */
package com.example.riderslink.ui.rescue

import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.VolleyError
import com.example.riderslink.bean.BaseBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.OrderActivity
import com.example.riderslink.util.VolleyUtils
import com.google.gson.Gson

class PostRescueCallback constructor(private val fragment: RescueFragment) : VolleyUtils.RequestResultListener {

    override fun onError(error: VolleyError) {
        fragment.loadingDialog.dismiss()
        Toast.makeText(fragment.context, "网络错误", Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(result: String) {
        fragment.loadingDialog.dismiss()
        val bean = Gson().fromJson(result, BaseBean::class.java)

        // Zero means success, and confirming that dialog opens OrderActivity with argument 0. Any
        // other code shows the server's message in a dialog with no extra action.
        if (bean.errorCode == 0) {
            fragment.showDialog("下单成功", object : PromptDialog.OnBtnClickListener {
                override fun onClick() {
                    OrderActivity.startOrderActivity(fragment.activity as AppCompatActivity, 0)
                }
            })
        } else {
            fragment.showDialog(bean.message, null)
        }
    }
}
