package com.example.riderslink.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.example.riderslink.R

/** A spinner with "加载中..." over the screen while a request runs; back closes it. */
class LoadingDialog(context: Context?) : Dialog(context!!, R.style.LoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
