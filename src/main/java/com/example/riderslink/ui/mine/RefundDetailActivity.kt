/*
 * Shows the refund detail screen, a fixed layout with no logic of its own, opened through the
 * companion starter.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity

class RefundDetailActivity : BaseActivity() {
    companion object{
        fun  startRefundDetailActivity(activity: AppCompatActivity){
            val intent=Intent(activity, RefundDetailActivity::class.java)
            activity.startActivity(intent)
            // The calling activity is finished after the launch, so Back from here does not return
            // to it.
            activity.finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_detail)

    }
}
