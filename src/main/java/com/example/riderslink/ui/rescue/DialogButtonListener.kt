package com.example.riderslink.ui.rescue

import com.example.riderslink.dialog.PromptDialog

import kotlin.jvm.internal.Ref

/**
 * Runs the caller's action, then dismisses the dialog. ObjectRef lets the dialog be assigned after
 * this listener is built.
 */
class DialogButtonListener constructor(private val dialog: Ref.ObjectRef<PromptDialog>, private val title : String, private val listener: PromptDialog.OnBtnClickListener?) : PromptDialog.OnBtnClickListener {

    override fun onClick() {
        // A null listener only dismisses.
        listener?.onClick()
        dialog.element.dismiss()
    }
}
