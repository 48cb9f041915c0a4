/*
 * Shows one item_communityhot row per string in list, inflated against the parent's context. Only
 * the list's size affects the rows: bindData reads neither argument and gives each row a click
 * listener whose body is empty.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R

class CommunityHotAdapter(val context: Context, val list: List<String>) :
    RecyclerView.Adapter<CommunityHotAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_communityhot, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Passes the adapter's stored context rather than the holder view's own context.
        holder.bindData(list[position], context)
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(str: String, context: Context) {
            view.apply {
                setOnClickListener { }
            }
        }
    }
}
