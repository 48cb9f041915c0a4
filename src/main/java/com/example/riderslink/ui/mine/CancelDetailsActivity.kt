/*
 * Displays a cancel-details layout whose only wired action, the back control, finishes the
 * activity.
 */
package com.example.riderslink.ui.mine

import android.os.Bundle
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import kotlinx.android.synthetic.main.activit_cancel_details.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CancelDetailsActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activit_cancel_details)

        // Finishing returns to whichever screen sits below this one in the back stack.
        order_detail_back.onClick {
            finish()
        }
    }


}
