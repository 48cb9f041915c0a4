/*
 * Shows share targets in a dialog at the bottom of the screen, five per row, and passes the tapped
 * item and its position to a caller-set listener. onCreate inflates the layout, then builds the
 * grid and adapter from the list given at construction. It then pins the window to the bottom at
 * full width.
 */
package com.example.riderslink.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.adapter.ShareRecyclerAdapter
import com.example.riderslink.bean.ShareItemBean

class ShareDialog(context: Context, var list: List<ShareItemBean>): Dialog(context) {

    interface OnClickItemListener {
        fun onClick(shareItemBean: ShareItemBean, position: Int)
    }

    /**
     * Read when an item is tapped, so it can be set any time before then. If it is unset, taps do
     * nothing.
     */
    private var onClickItemListener: ShareDialog.OnClickItemListener? = null
    fun setOnClickItemListener(listener: ShareDialog.OnClickItemListener) { onClickItemListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_dialog)
        initView()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        // Full width with a height set by the content, so the grid's rows sit at the bottom edge.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initView() {
        // Five columns, e.g. seven items fill one row and two cells of the next.
        findViewById<RecyclerView>(R.id.share_recycler).layoutManager = GridLayoutManager(context, 5)
        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        // The list is handed to the adapter once here, so reassigning list afterwards does not
        // reach the adapter.
        val shareRecyclerAdapter = ShareRecyclerAdapter(context, list)
        findViewById<RecyclerView>(R.id.share_recycler).adapter = shareRecyclerAdapter
        // Clicks are only relayed, so the dialog stays open after a pick unless the listener
        // dismisses it.
        shareRecyclerAdapter.setOnItemClickListener(object : ShareRecyclerAdapter.OnItemClickListener {
            override fun onClick(shareItemBean: ShareItemBean, position: Int) {
                onClickItemListener?.onClick(shareItemBean, position)
            }
        })
    }
}
