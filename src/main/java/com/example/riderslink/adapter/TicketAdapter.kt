/*
 * Binds ticket beans to rows inflated from item_ticket, one row per bean.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.TicketBean

/**
 * Each row shows the price after a ￥ sign, the name, and the end time after 有效期至. Rows have no
 * click handling.
 */
class TicketAdapter(val context: Context, val list: List<TicketBean>) : RecyclerView.Adapter<TicketAdapter.MyViewHolder>() {

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ticket, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // price is a String, so it is joined as is: a price of "9.9" shows as ￥9.9.
        holder.view.findViewById<TextView>(R.id.item_ticket_price).text = "￥" + list[position].price
        holder.view.findViewById<TextView>(R.id.item_ticket_name).text = list[position].name
        holder.view.findViewById<TextView>(R.id.item_ticket_time).text = "有效期至" + list[position].end_time
    }
}
