/*
 * Lists DraftBean drafts with a title, a last-edit time and an optional rounded cover image. Each
 * bean's is_Show flag switches its row between two behaviours. When it is set, a check icon is
 * shown and a tap flips is_Check and rebinds that row. When it is clear, the icon is hidden and a
 * tap opens DynamicAddActivity to edit the draft. Both flags live on the beans, so whoever owns
 * the list drives selection mode by setting is_Show and reads the choice from is_Check.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.riderslink.R
import com.example.riderslink.bean.DraftBean
import com.example.riderslink.ui.community.DynamicAddActivity
import com.example.riderslink.util.RoundTransform

class DraftAdapter(val context: Context, val list: List<DraftBean>) :
    RecyclerView.Adapter<DraftAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_draft, p0, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        // The holder's adapter position is read at bind time, and the click listener keeps it for
        // notifyItemChanged.
        p0.bindData(context, list[p1], this, p0.adapterPosition);
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(
            context: Context,
            draftBean: DraftBean, draftAdapter: DraftAdapter, position: Int
        ) {
            if (draftBean.is_Show) {
                view.findViewById<ImageView>(R.id.item_draft_check).visibility = View.VISIBLE
            } else if (!draftBean.is_Show) {
                view.findViewById<ImageView>(R.id.item_draft_check).visibility = View.GONE
            }
            if (draftBean.is_Check) {
                // The icon follows is_Check even while it is hidden, so turning is_Show on later
                // only needs a rebind to show the right state.
                view.findViewById<ImageView>(R.id.item_draft_check)
                    .setImageResource(R.drawable.icon_circle_on)
            } else if (!draftBean.is_Check) {
                view.findViewById<ImageView>(R.id.item_draft_check)
                    .setImageResource(R.drawable.icon_circle_off)
            }
            view.setOnClickListener {
                if (draftBean.is_Show) {
                    if (draftBean.is_Check) {
                        draftBean.is_Check = false
                    } else if (!draftBean.is_Check) {
                        draftBean.is_Check = true
                    }
                    draftAdapter.notifyItemChanged(position)
                } else if (!draftBean.is_Show) {
                    // The cast requires the adapter's context to be an AppCompatActivity. The
                    // draft bean itself is handed over together with the mode value 1.
                    DynamicAddActivity.startDynamicAddActivityEdit(
                        context as AppCompatActivity,
                        1,
                        draftBean
                    )
                }
            }
            // top_image must be non-null here. An empty string hides the image view instead of
            // loading anything, so a recycled row shows no earlier draft's cover.
            if (draftBean.top_image!!.isNotEmpty()) {
                val requestOptions =
                    RequestOptions().centerCrop().transform(RoundTransform(context, 5))
                view.findViewById<ImageView>(R.id.item_draft_image).visibility = View.VISIBLE
                Glide.with(context).load(draftBean.top_image).apply(requestOptions)
                    .into(view.findViewById(R.id.item_draft_image))
            } else if (draftBean.top_image!!.isEmpty()) {
                view.findViewById<ImageView>(R.id.item_draft_image).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.item_draft_title).text = draftBean.title
            // Puts a fixed label and a middle dot before the preformatted edit_time_show text.
            view.findViewById<TextView>(R.id.item_draft_time).text =
                "最后编辑 · ${draftBean.edit_time_show}"
        }
    }
}
