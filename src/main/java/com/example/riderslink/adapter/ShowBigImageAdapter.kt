/*
 * Gives a ViewPager one ImageView per URL string in list, loaded with Glide. Each page's view
 * itself is used as that page's key.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.example.riderslink.R

/**
 * The pages of the full-screen image viewer: one image a page; a tap on it is handed to the
 * listener.
 */
class ShowBigImageAdapter(val context: Context, val list: ArrayList<String>) : PagerAdapter() {

    interface OnItemClickListener {
        fun onClick(view: View, position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getCount(): Int = list.size

    /**
     * instantiateItem returns the ImageView as the key object, so a page matches its key only when
     * they are the same view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = LayoutInflater.from(context).inflate(R.layout.item_show_big_image, container, false) as ImageView
        Glide.with(context).load(list[position]).into(imageView)
        imageView.setOnClickListener { onItemClickListener?.onClick(it, position) }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the ImageView added in instantiateItem, so the cast holds and removing it
        // frees the page.
        container.removeView(`object` as View)
    }
}
