/*
 * Shows an about screen where three rows each open ProtocolActivity with a different "type" extra,
 * and the toolbar's navigation button closes the screen.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AboutActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text="关于我们"
        // Row-to-extra mapping is linearLayout7 to 1, linearLayout8 to 2 and linearLayout6 to 3.
        // The extra is the only difference between the three intents.
        linearLayout7.onClick {
            startActivity(Intent(this@AboutActivity,ProtocolActivity::class.java).putExtra("type",1))
        }
        linearLayout8.onClick {
            startActivity(Intent(this@AboutActivity,ProtocolActivity::class.java).putExtra("type",2))
        }
        linearLayout6.onClick {
            startActivity(Intent(this@AboutActivity,ProtocolActivity::class.java).putExtra("type",3))
        }
    }

    companion object {
         /**
          * Starts this screen from any AppCompatActivity without extras.
          */
         fun startAboutActivity(activity: AppCompatActivity){
            activity.startActivity(Intent(activity,AboutActivity::class.java))
        }
    }
}
