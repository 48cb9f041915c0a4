package com.example.riderslink.ui.rescue

import com.example.riderslink.dialog.PromptDialog

/**
 * Runs the caller's action, then dismisses the dialog.
 */
class DialogButtonListener constructor(private val dialog: PromptDialog, private val title : String, private val listener: PromptDialog.OnBtnClickListener?) : PromptDialog.OnBtnClickListener {

    override fun onClick() {
        // A null listener only dismisses.
        listener?.onClick()
        dialog.dismiss()
    }
}
