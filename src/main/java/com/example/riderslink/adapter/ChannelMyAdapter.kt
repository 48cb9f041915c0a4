/*
 * Renders channels as rows with a rounded logo, a name, a description, and a line with popularity
 * and post counts. Tapping a row opens the channel's detail screen. onCreateViewHolder inflates
 * item_channelchild, and onBindViewHolder passes the bean at that position, together with the
 * adapter's context, to bindData.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.ui.community.ChannelDetailActivity

/**
 * The context is used both for Glide and, cast to AppCompatActivity, to start the detail screen,
 * so it must be an activity of that type.
 */
class ChannelMyAdapter(
    val context: Context,
    val list : List<ChannelBean>
    ) : RecyclerView.Adapter<ChannelMyAdapter.MyViewHolder>(){
    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * 绑定数据
         */
        fun bindData(channelBean: ChannelBean, context: Context) {
            // 加载频道图标
            Glide
                .with(context)
                .asBitmap()
                .load(channelBean.logo)
                .into(
                    view
                        .findViewById<CustomRoundAngleImageView>(R.id.item_channelchild_iv)
                )

            // 设置频道title
            view.findViewById<TextView>(R.id.item_channelchild_title)
                .run {
                    text = channelBean.name
                }
            // 设置描述内容
            view.findViewById<TextView>(R.id.item_channelchild_content)
                .run {
                    text = channelBean.description
                }
            // 频道详细信息
            view.findViewById<TextView>(R.id.item_channelchild_data)
                .run {
                    // With popularity 120 and dynamic 8, the two labelled counts read 120 and 8,
                    // separated by three spaces.
                    text = "人气·${channelBean.popularity}   帖子·${channelBean.dynamic}"
                }

            // Set on every bind, so a recycled row always navigates to the channel_id of the bean
            // it now displays.
            view.setOnClickListener {
                ChannelDetailActivity.startChannelDetailActivity(context as AppCompatActivity, channelBean.channel_id)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view :View = LayoutInflater.from(parent.context).inflate(R.layout.item_channelchild, parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position], context)
    }
}
