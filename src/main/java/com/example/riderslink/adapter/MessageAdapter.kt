/*
 * Binds a fixed list of message beans to rows inflated from item_message, one row per bean in list
 * order. Each bind looks up the row's views and fills them from the bean at that position.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.MessageBean

/**
 * The messages of one type; a dot marks those that were unread.
 */
class MessageAdapter(val context: Context, val list: List<MessageBean>) :
    RecyclerView.Adapter<MessageAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, p0, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        val bean = list[p1]
        p0.view.findViewById<TextView>(R.id.item_message_title).text = bean.message_title
        p0.view.findViewById<TextView>(R.id.item_message_time).text = bean.time_show
        p0.view.findViewById<TextView>(R.id.item_message_content).text = bean.content
        // Only an is_read of 0 shows the dot. Any other value, e.g. 1, hides it with GONE, so the
        // row keeps no room for it.
        p0.view.findViewById<View>(R.id.item_message_unread).visibility = if (bean.is_read == 0) View.VISIBLE else View.GONE
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
