/*
 * Binds the count beans to grid cells. Each bean's type, converted with toInt, is compared against
 * the activity's message_type to pick the colour. A tap hands the bean to the activity, which
 * changes message_type and loads that type's list. The adapter then redraws every cell so the
 * colours follow the new choice.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.MessageCountBean
import com.example.riderslink.ui.message.MessageActivity

/**
 * The message types of the message centre, each with its unread count; a tap shows that type's
 * messages. The chosen type is orange.
 */
class MessageTypeAdapter(val context: Context, val list: List<MessageCountBean>, val activity: MessageActivity) :
    RecyclerView.Adapter<MessageTypeAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_type, p0, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        val bean = list[p1]
        val name = p0.view.findViewById<TextView>(R.id.item_message_type_name)
        name.text = bean.message_type_show
        name.setTextColor(if (bean.message_type.toInt() == activity.message_type) Color.parseColor("#F08519") else Color.parseColor("#333333"))
        val count = p0.view.findViewById<TextView>(R.id.item_message_type_count)
        count.text = bean.count.toString()
        // INVISIBLE rather than GONE keeps the count's space, so cells with and without unread
        // messages stay the same size. A count of 0 hides it.
        count.visibility = if (bean.count > 0) View.VISIBLE else View.INVISIBLE
        p0.view.setOnClickListener {
            activity.selectType(bean)
            notifyDataSetChanged()
        }
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
