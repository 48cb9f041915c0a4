package com.example.riderslink

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * What a laid-out list does when it reuses the row of item [from] for item [to]: binds that row's
 * holder to [to], hands the row to [check], then binds it back to [from].
 */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.reuseRow(from: Int, to: Int, check: (View) -> Unit) {
    val holder = findViewHolderForAdapterPosition(from)!!
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    adapter.bindViewHolder(holder, to)
    check(holder.itemView)
    adapter.bindViewHolder(holder, from)
}
