/*
 * Shows a row of channel titles in which the tapped title is marked selected, and fills a separate
 * child RecyclerView with the sub-channels of the selected one. A tap clears every bean's isCheck
 * flag, sets the flag on the tapped bean, and rebinds all rows. Binding a checked row asks the
 * presenter for that channel's list. The result arrives in getChannelListResult, which parses it
 * and installs a new ChannelChildAdapter on the child list. The selection state lives only in the
 * beans' isCheck fields.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.ui.community.ChannelListActivity
import com.example.riderslink.ui.community.presenter.ChannelListCompl
import com.example.riderslink.ui.community.presenter.IChannelListPresenter
import com.example.riderslink.ui.community.view.IChannelListView

class ChannelTitleAdapter(
    val context: ChannelListActivity,
    val list : List<ChannelBean>,
    val recyclerView_channel_list_child : RecyclerView,
    val isBack : Boolean
    ) : RecyclerView.Adapter<ChannelTitleAdapter.MyViewHolder>(), IChannelListView{
    /**
     * The presenter is given this adapter as its IChannelListView, the interface that declares
     * getChannelListResult.
     */
    private var iChannelListPresenter : IChannelListPresenter?
    init {
        iChannelListPresenter = ChannelListCompl(context, this)
    }
    /**
     * Declared inner so that bindData can reach iChannelListPresenter and the outer adapter's
     * fields.
     */
    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * 绑定数据
         */
        fun bindData(channelBean: ChannelBean,
                     context: Context,
                     list : List<ChannelBean>,
                     channelTitleAdapter: ChannelTitleAdapter) {
            // 选中状态
            if (channelBean.isCheck) {
                // 获取子频道列表
                iChannelListPresenter?.getChannelList(
                    channelBean.channel_id,
                    1,
                    channelBean.is_mine,
                    channelBean.is_recommend
                )

                view.findViewById<View>(R.id.item_channeltitle_status)
                    .run {
                        visibility = View.VISIBLE
                    }

                view.findViewById<TextView>(R.id.item_channeltitle_name)
                    .run {
                        setTextColor(ContextCompat.getColor(context, R.color.colorF08519))
                    }
            } else if (!channelBean.isCheck) {
                view.findViewById<View>(R.id.item_channeltitle_status)
                    .run {
                        visibility = View.INVISIBLE
                    }

                view.findViewById<TextView>(R.id.item_channeltitle_name)
                    .run {
                        setTextColor(ContextCompat.getColor(context, R.color.color999999))
                    }
            }
            view.findViewById<TextView>(R.id.item_channeltitle_name)
                .run {
                    text = channelBean.name
                }

            // For example, with three titles and the third one tapped, the flags become false,
            // false, true. Rows 0 to 2 then rebind, and only the third shows the indicator and the
            // orange name.
            view.setOnClickListener {
                for (channelBean1 in list) {
                    channelBean1.isCheck = false
                }

                channelBean.isCheck = true
                channelTitleAdapter.notifyItemRangeChanged(0, list.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view :View = LayoutInflater.from(parent.context).inflate(R.layout.item_channeltitle, parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position], context, list, this)
    }

    override fun getChannelListResult(result: String) {
        // An empty result is ignored, so the child list keeps whatever adapter it already had.
        if (result.length > 0) {
            // 获取频道列表
            val listData: List<ChannelBean> = ChannelBean.getListData(result)
            // Each non-empty result installs a fresh adapter and layout manager, replacing the old
            // ones, and passes isBack through unchanged.
            recyclerView_channel_list_child
                .run {
                    adapter = ChannelChildAdapter(this@ChannelTitleAdapter.context, listData, isBack)
                    layoutManager = LinearLayoutManager(this@ChannelTitleAdapter.context)
                }

        }
    }
}
