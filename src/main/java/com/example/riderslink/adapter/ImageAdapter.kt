/*
 * Shows a list of image URLs as rounded thumbnails. Tapping any thumbnail opens ShowImageActivity
 * with the whole list and the tapped index, so the viewer can start on that picture.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.ui.consult.ShowImageActivity

class ImageAdapter(val context: Context,val list: List<String>) : RecyclerView.Adapter<ImageAdapter.MyViewHolder>() {

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view){

        fun bindData(url: String,context: Context){

            // An empty URL skips the Glide load.
            if (url.length>0){
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(view.findViewById<CustomRoundAngleImageView>(R.id.item_image_iv))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.bindData(list[position],context)

        holder.view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(context,ShowImageActivity::class.java)
                // The position is captured when the row is bound, and the viewer uses it as the
                // starting index.
                intent.putExtra("position",position)
                // The cast needs the list to be an ArrayList at runtime. Any other List
                // implementation throws ClassCastException on tap.
                intent.putStringArrayListExtra("imageList",list as ArrayList<String>)
                context.startActivity(intent)
            }

        })
    }
}
