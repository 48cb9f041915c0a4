/*
 * Fills a list with item_empty rows, one row per entry in list. The entries themselves are never
 * read.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R

class EmptyAdapter(val context: Context, val list: List<String>) :
    RecyclerView.Adapter<EmptyAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_empty, p0, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Nothing is bound, because every row shows the same static layout.
     */
    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
