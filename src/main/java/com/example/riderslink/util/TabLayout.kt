package com.example.riderslink.util

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.riderslink.R

/**
 * The home screen's bottom bar: one item (icon over title, layout item_tab) per title. Set titles,
 * icons, colours and the listener first, then build(), which makes the items and highlights the first.
 */
class TabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var titles = arrayOf<String>()
    private var icons = arrayOf<Int>()
    private var selectIcons = arrayOf<Int>()
    private var color = Color.GRAY
    private var selectColor = Color.BLACK
    private var listener: OnTabSelectListener? = null

    interface OnTabSelectListener {
        fun onClick(position: Int)
    }

    fun setTitle(titles: Array<String>) {
        this.titles = titles
    }

    fun setIcon(icons: Array<Int>) {
        this.icons = icons
    }

    fun setSelectIcon(selectIcons: Array<Int>) {
        this.selectIcons = selectIcons
    }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setSelectColor(selectColor: Int) {
        this.selectColor = selectColor
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    fun build() {
        removeAllViews()
        orientation = HORIZONTAL
        titles.forEachIndexed { position, title ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_tab, this, false)
            item.findViewById<TextView>(R.id.tab_title).text = title
            item.setOnClickListener {
                setSelectView(position)
                listener?.onClick(position)
            }
            addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        setSelectView(0)
    }

    /** Highlights the item at [position] (selected icon and colour) and resets the others. */
    fun setSelectView(position: Int) {
        for (i in 0 until childCount) {
            val on = i == position
            getChildAt(i).findViewById<ImageView>(R.id.tab_icon).setImageResource(if (on) selectIcons[i] else icons[i])
            getChildAt(i).findViewById<TextView>(R.id.tab_title).setTextColor(if (on) selectColor else color)
        }
    }
}
