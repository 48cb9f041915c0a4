/*
 * Shows the image at the given URL, loaded with Glide, in a full-width dialog on a black
 * background. A tap on the image, on its container or outside the window closes it.
 */
package com.example.riderslink.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.example.riderslink.R

class ShowBigDialog(context: Context, var url: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_big)
        window?.setBackgroundDrawableResource(android.R.color.black)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Glide loads asynchronously, so the dialog can appear empty until the image arrives.
        Glide.with(context).load(url).into(findViewById<ImageView>(R.id.imageBox))
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        findViewById<LinearLayout>(R.id.box).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.imageBox).setOnClickListener { dismiss() }
    }
}
