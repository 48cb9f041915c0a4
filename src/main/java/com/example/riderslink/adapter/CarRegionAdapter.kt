/*
 * Shows each RegionBean's region_name as a row in a RecyclerView and reports a tapped row to a
 * registered listener. It then hides the RecyclerView passed into the constructor, which makes the
 * list act as a pick-once dropdown.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.bean.RegionBean

class CarRegionAdapter(val context: Context, val list: List<RegionBean>, val tv_region: TextView, val recyclerView: RecyclerView, var region_id: Int) : RecyclerView.Adapter<CarRegionAdapter.MyViewHolder>() {

    /**
     * Stays null until setItemOnClickListener is called, so a tap before that reports nothing but
     * still hides the list.
     */
    private var itemOnClickListener: ItemOnClickListener ?= null
    fun setItemOnClickListener(listener: ItemOnClickListener) { itemOnClickListener = listener }

    interface ItemOnClickListener {
        fun onClick(regionBean: RegionBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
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

        fun bindData(context: Context, regionBean: RegionBean) {
            view.findViewById<TextView>(R.id.item_region_name).text = regionBean.region_name

            // The listener runs before the list is hidden, so it receives the region while the
            // dropdown is still visible.
            view.setOnClickListener {
                itemOnClickListener?.onClick(regionBean)

                recyclerView.visibility = View.GONE
            }
        }
    }
}
