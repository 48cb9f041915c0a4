package com.example.riderslink

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A finger pulls [layout] (a PullToRefreshLayout) down (dy > 0: refresh) or up (dy < 0: load more). */
fun pull(layout: View, dy: Float) {
    val t = SystemClock.uptimeMillis()
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 4, MotionEvent.ACTION_MOVE to dy,
            MotionEvent.ACTION_UP to dy))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, 500f + y, 0))
}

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
