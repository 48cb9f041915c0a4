/*
 * Renders DynamicBean posts as feed rows. Each row shows the author's name and avatar, the time,
 * the title, a channel tag, the like, share and comment counts, and a nested three-column image
 * grid. Binding also wires two navigations: a row tap opens DynamicDetailActivity by dynamic_id,
 * and an avatar tap opens UserInfoActivity by user_id. Both calls cast the adapter's context, so
 * it must be an AppCompatActivity.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.DynamicBean
import com.example.riderslink.custom.CircleImageView
import com.example.riderslink.ui.community.DynamicDetailActivity
import com.example.riderslink.ui.mine.UserInfoActivity

class DynamicAdapter(val context: Context, val list: List<DynamicBean>) :
    RecyclerView.Adapter<DynamicAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position], context)
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(dynamicBean: DynamicBean, context: Context) {
            view.findViewById<TextView>(R.id.item_dynamic_name)
                .text = dynamicBean.user_name
            view.findViewById<TextView>(R.id.item_dynamic_data)
                .text = dynamicBean.create_time
            view.findViewById<TextView>(R.id.item_dynamic_content)
                .text = dynamicBean.title
            // The counts are numbers on the bean and are converted with toString before display.
            view.findViewById<TextView>(R.id.item_dynamic_like)
                .text = dynamicBean.thumbs.toString()
            view.findViewById<TextView>(R.id.item_dynamic_share)
                .text = dynamicBean.share.toString()
            view.findViewById<TextView>(R.id.item_dynamic_comment)
                .text = dynamicBean.talk.toString()
            // The channel name is shown as a hashtag, so a channel named Touring displays as
            // #Touring.
            view.findViewById<TextView>(R.id.item_dynamic_label)
                .text = "#" + dynamicBean.channel_name
            Glide.with(context).asBitmap().load(dynamicBean.avatar)
                .into(view.findViewById(R.id.item_dynamic_avatar))
            // An empty list still gets its (empty) grid, so a recycled row shows no other post's images.
            dynamicBean.images?.let {
                    // Posts with more than five images are cut to the first five, and the bean's
                    // own list is replaced, so later rebinds skip the cut. Seven images become
                    // five, which fill the three-column grid as one row of three and one row of
                    // two.
                    if (it.size > 5) {
                        dynamicBean.images = ArrayList(it.subList(0, 5))
                    }
                    view.findViewById<RecyclerView>(R.id.recyclerView_item_dynamic).apply {
                        // Each bind builds a fresh ImageAdapter and GridLayoutManager for the
                        // nested list.
                        adapter = ImageAdapter(context, dynamicBean.images!!)
                        layoutManager = GridLayoutManager(context, 3)
                    }
            }
            view.setOnClickListener {
                DynamicDetailActivity.startDynamicDetailActivity(
                    context as AppCompatActivity,
                    dynamicBean.dynamic_id
                )
            }
            //头像跳转
            view.findViewById<CircleImageView>(R.id.item_dynamic_avatar).setOnClickListener {
                // A tap on the avatar is taken by the avatar's own listener, so it opens the
                // author's profile instead of the post detail.
                UserInfoActivity.startUserInfoActivity(
                    context as AppCompatActivity,
                    dynamicBean.user_id
                )
            }
        }
    }
}
