/*
 * Fills each grid cell from the ShareItemBean at its position. Taps are forwarded through an
 * optional listener that the owner sets after construction.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.bean.ShareItemBean

/** The share sheet's grid: each item's icon over its name; a tap goes to the listener. */
class ShareRecyclerAdapter(val context: Context, val list: List<ShareItemBean>) :
    RecyclerView.Adapter<ShareRecyclerAdapter.MyViewHolder>() {

    interface OnItemClickListener {
        fun onClick(shareItemBean: ShareItemBean, position: Int)
    }

    /**
     * Null until setOnItemClickListener is called, so taps before that do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.view.findViewById<ImageView>(R.id.item_share_icon).setImageResource(list[position].icon)
        holder.view.findViewById<TextView>(R.id.item_share_name).text = list[position].name
        // The lambda captures the bind-time position and reads the bean from list when tapped, so
        // the listener gets both. The listener itself is looked up at tap time, so one set after
        // binding still receives taps.
        holder.view.setOnClickListener { onItemClickListener?.onClick(list[position], position) }
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
