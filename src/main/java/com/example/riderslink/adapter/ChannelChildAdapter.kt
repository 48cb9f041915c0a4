/*
 * Lists channels for ChannelListActivity. Each row shows the channel logo (loaded with Glide), its
 * name, its description and a stats line. The isBack flag from the constructor decides what a tap
 * does. When it is true, the tapped channel's id and name are returned to the caller and the
 * activity finishes. When it is false, the channel's detail screen opens instead.
 */
package com.example.riderslink.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.ui.community.ChannelDetailActivity
import com.example.riderslink.ui.community.ChannelListActivity

/**
 * Typing context as ChannelListActivity lets the click handler call setResult and finish without a
 * cast.
 */
class ChannelChildAdapter(val context: ChannelListActivity, val list: List<ChannelBean>, val isBack: Boolean) : RecyclerView.Adapter<ChannelChildAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The row is inflated from the parent's context, while Glide and the click handler use the
        // activity passed to the constructor.
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_channelchild, parent,false)
        return MyViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position], context)
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(channelBean: ChannelBean, context: ChannelListActivity) {
            Glide.with(context).asBitmap().load(channelBean.logo).into(view.findViewById<CustomRoundAngleImageView>(R.id.item_channelchild_iv))

            view.findViewById<TextView>(R.id.item_channelchild_title).text = channelBean.name

            view.findViewById<TextView>(R.id.item_channelchild_content).text = channelBean.description

            // The labels read popularity and posts; for example, popularity 120 and dynamic 8
            // produce "人气·120   帖子·8".
            view.findViewById<TextView>(R.id.item_channelchild_data).text = "人气·" + channelBean.popularity + "   帖子·" + channelBean.dynamic

            view.setOnClickListener {
                if (isBack) {
                    // Hand the chosen channel back to the caller instead of opening it
                    val intent = Intent()
                    intent.putExtra("channel_id", channelBean.channel_id)
                    intent.putExtra("channel_name", channelBean.name)
                    val resultCode = Activity.RESULT_OK
                    context.setResult(resultCode, intent)
                    context.finish()
                } else {
                    // This branch leaves ChannelListActivity open, so the user can go back to the
                    // list from the detail screen.
                    ChannelDetailActivity.startChannelDetailActivity(context, channelBean.channel_id)
                }
            }
        }
    }
}
