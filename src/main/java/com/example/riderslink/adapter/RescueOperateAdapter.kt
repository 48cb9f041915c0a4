/*
 * Shows operation options as a single-choice row of buttons. The selection lives in each bean's
 * isCheck flag. A tap clears every flag in the shared list, sets the tapped one and has the
 * adapter rebind all rows, so each row's style follows the new flags.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.RescueOperateBean

class RescueOperateAdapter(val context: Context, val list: List<RescueOperateBean>) :
    RecyclerView.Adapter<RescueOperateAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rescue_operate, p0, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        // The holder gets the whole list and this adapter because its click handler changes other
        // beans and must start the rebind.
        p0.bindData(context, list.get(p1),list,this)
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(context: Context, rescueOperateBean: RescueOperateBean,list: List<RescueOperateBean>,rescueOperateAdapter:RescueOperateAdapter) {
            view.findViewById<TextView>(R.id.item_rescue_operate_tv).text = rescueOperateBean.title
            // Both branches set the color and the background, so a recycled row never keeps the
            // style of its previous bean. Checked rows get white text on orange, and the rest get
            // grey text on a grey outline.
            if (rescueOperateBean.isCheck) {
                view.findViewById<TextView>(R.id.item_rescue_operate_tv).setTextColor(ContextCompat.getColor(context, R.color.colorffffff))
                view.findViewById<TextView>(R.id.item_rescue_operate_tv).setBackgroundResource(R.drawable.bg_btn_orange)
            } else if (!rescueOperateBean.isCheck){
                view.findViewById<TextView>(R.id.item_rescue_operate_tv).setTextColor(ContextCompat.getColor(context, R.color.color999999))
                view.findViewById<TextView>(R.id.item_rescue_operate_tv).setBackgroundResource(R.drawable.bg_btn_grey_stroke)
            }

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    for (bean in list) {
                        if (bean.isCheck) {
                            bean.isCheck = false
                        }
                    }
                    rescueOperateBean.isCheck = true
                    // The range covers every row. With 4 options and row 0 checked, tapping row 2
                    // clears row 0, sets row 2 and rebinds rows 0 to 3.
                    rescueOperateAdapter.notifyItemRangeChanged(0, list.size)
                }
            })
        }
    }

}
