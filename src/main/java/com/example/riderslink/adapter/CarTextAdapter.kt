/*
 * Shows a list of strings as rows and treats two exact values as controls. "back" is shown as an
 * arrow and reports an empty string to the listener. "close" is shown as a cross and hides the
 * constructor-supplied RecyclerView. Any other string is shown as-is and reported to the listener
 * on tap. The caller controls which controls appear by putting those words in the list.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R

class CarTextAdapter(val context: Context, val list: List<String>, val recyclerView: RecyclerView) : RecyclerView.Adapter<CarTextAdapter.MyViewHolder>() {

    /**
     * Stays null until setItemOnClickListener is called, so taps on "back" or ordinary rows do
     * nothing before then; "close" still works because it does not use the listener.
     */
    private var itemOnClickListener: ItemOnClickListener?= null
    fun setItemOnClickListener(listener: ItemOnClickListener) { itemOnClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Reuses the region row layout, which is why every branch below writes to
        // item_region_name.
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false)
        return MyViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(context, list[position])
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(context: Context, str: String) {
            // The match is exact and case-sensitive, so "Back" would be shown as an ordinary row.
            when(str) {
                "back" -> {
                    view.findViewById<TextView>(R.id.item_region_name).text = "←"
                    view.setOnClickListener {
                        // The empty string is the only signal for back, so the listener must test
                        // for "" before treating the value as a real choice.
                        itemOnClickListener?.onClick("")
                    }
                }
                "close" -> {
                    view.findViewById<TextView>(R.id.item_region_name).text = "×"
                    view.setOnClickListener {
                        recyclerView.visibility = View.GONE
                    }
                }
                else -> {
                    view.findViewById<TextView>(R.id.item_region_name).text = str
                    view.setOnClickListener {
                        view.findViewById<TextView>(R.id.item_region_name).text = str
                        itemOnClickListener?.onClick(str)
                    }
                }
            }
        }
    }

    interface ItemOnClickListener {
        fun onClick(str: String)
    }
}
