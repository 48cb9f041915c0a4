/*
 * Lists ComplaintBean entries as checkbox rows and allows a single choice among them. The beans'
 * isCheck flags hold the selection. A row click rewrites those flags across the whole list, then
 * asks the adapter to rebind every row so each checkbox mirrors its bean again.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.bean.ComplaintBean

class ComplaintAdapter(val context: Context, val list: List<ComplaintBean>) :
    RecyclerView.Adapter<ComplaintAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_complaint, p0, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        p0.bindData(context, list[p1], list, this)
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(
            context: Context,
            complaintBean: ComplaintBean, list: List<ComplaintBean>, complaintAdapter: ComplaintAdapter
        ) {
            // Both branches set the box explicitly because holders are recycled, so a box left
            // checked by an earlier bean has to be cleared.
            if (complaintBean.isCheck) {
                view.findViewById<CheckBox>(R.id.item_complaint_cb).isChecked = true
            } else if (!complaintBean.isCheck) {
                view.findViewById<CheckBox>(R.id.item_complaint_cb).isChecked = false
            }
            view.findViewById<CheckBox>(R.id.item_complaint_cb).text = complaintBean.name
            view.setOnClickListener {
                // Clearing every flag and then setting this one gives single choice. With three
                // beans and a tap on the second, the flags become false, true, false, and
                // notifying the range from 0 to size rebinds all three rows.
                for (i in list) {
                    i.isCheck = false
                }
                complaintBean.isCheck = true
                complaintAdapter.notifyItemRangeChanged(0, list.size)
            }
        }
    }
}
