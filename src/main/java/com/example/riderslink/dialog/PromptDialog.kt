/*
 * Shows a modal prompt with a title and up to two buttons, and forwards button clicks to listeners
 * set by the caller. The layout is inflated and the buttons are wired in onCreate, which show
 * triggers. The text and visibility setters look views up in that layout, so they only work once
 * the dialog has been shown.
 */
package com.example.riderslink.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.example.riderslink.R

class PromptDialog(context: Context): Dialog(context) {

    fun interface OnBtnClickListener {
        fun onClick()
    }

    /**
     * Read at click time, so they may be set before or after showing. A button with no listener
     * does nothing when tapped.
     */
    private var leftOnBtnClickListener: OnBtnClickListener? = null
    private var rightOnBtnClickListener: OnBtnClickListener? = null
    fun setLeftOnBtnClickListener(listener: OnBtnClickListener) { leftOnBtnClickListener = listener }
    fun setRightOnBtnClickListener(listener: OnBtnClickListener) { rightOnBtnClickListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_prompt)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initListener()
    }

    fun showDialog(): PromptDialog {
        show()
        // Applied after show, so back presses and outside touches cannot close the dialog. The
        // buttons do not dismiss it themselves, so closing it is left to the caller or the
        // listeners.
        setCancelable(false)
        return this
    }

    fun hiddenLeftBtn() {
        findViewById<TextView>(R.id.btn1).visibility = View.GONE
    }

    fun hiddenRightBtn() {
        findViewById<TextView>(R.id.btn2).visibility = View.GONE
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.dialog_title).text = title
    }

    fun setLeftBtnText(str: String) {
        findViewById<TextView>(R.id.btn1).text = str
    }

    fun setRightBtnText(str: String) {
        findViewById<TextView>(R.id.btn2).text = str
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn1).setOnClickListener {
            leftOnBtnClickListener?.onClick()
        }
        findViewById<TextView>(R.id.btn2).setOnClickListener {
            rightOnBtnClickListener?.onClick()
        }
    }
}
