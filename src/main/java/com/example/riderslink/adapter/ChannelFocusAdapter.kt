/*
 * Shows a list of channels as rows with a hashtag title, a follower count and a rounded logo, and
 * opens the channel's detail screen on tap. onCreateViewHolder inflates item_channelfocus, and
 * onBindViewHolder hands the bean at that position and the adapter's context to bindData, which
 * fills the row.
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
 * The context has to be an AppCompatActivity, because the row click handler casts it. The list is
 * read by position, and its size is the item count.
 */
class ChannelFocusAdapter(
    val context: Context,
    val list : List<ChannelBean>
    ) : RecyclerView.Adapter<ChannelFocusAdapter.MyViewHolder>(){
    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * 绑定数据
         */
        fun bindData(channelBean: ChannelBean, context: Context) {
            view.findViewById<TextView>(R.id.item_channelfocus_title)
                .run {
                    // A channel named Moto shows as #Moto.
                    text = "#" + channelBean.name
                }

            view.findViewById<TextView>(R.id.item_channelfocus_focus)
                .run {
                    text = "${channelBean.popularity}人关注"
                }

            // Glide ties the load to this context and decodes the logo as a bitmap into the
            // rounded image view.
            Glide
                .with(context)
                .asBitmap()
                .load(channelBean.logo)
                .into(
                    view.findViewById<CustomRoundAngleImageView>(R.id.item_channelfocus_customRoundAngleImageView)
                )

            // The listener is replaced on every bind, so a recycled row opens the channel it
            // currently shows rather than an earlier one.
            view.setOnClickListener {
                ChannelDetailActivity.startChannelDetailActivity(context as AppCompatActivity, channelBean.channel_id)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view :View = LayoutInflater.from(parent.context).inflate(R.layout.item_channelfocus, parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position], context)
    }
}
