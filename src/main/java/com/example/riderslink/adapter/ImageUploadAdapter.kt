/*
 * Manages the images picked for upload. Each entry with an empty image_url is drawn as an "add"
 * tile, and every other entry shows its picture with a delete button. Tapping the add tile opens
 * the Matisse picker for the remaining slots, and its result is delivered to the hosting activity.
 * Deleting removes the entry from the shared list in place and notifies the adapter, so the list
 * passed in is edited directly.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.ImageBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

class ImageUploadAdapter(val context: Context,val list: ArrayList<ImageBean>) : RecyclerView.Adapter<ImageUploadAdapter.MyViewHolder>() {


  /**
   * The holder is a nested class, not inner, so the adapter is passed to bindData explicitly for
   * removal notifications.
   */
  class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view){

        fun bindData(imageBean: ImageBean,context: Context,position: Int,list: ArrayList<ImageBean>,imageUploadAdapter: ImageUploadAdapter){

            // A non-empty URL hides the add tile and shows the picture. An empty one does the
            // reverse, so one layout serves both kinds of entry.
            if (imageBean.image_url.length > 0){
                view.findViewById<ConstraintLayout>(R.id.item_image_upload_cl_add).visibility = View.GONE
                view.findViewById<ConstraintLayout>(R.id.item_image_upload_cl).visibility = View.VISIBLE
                Glide.with(context)
                    .asBitmap()
                    .load(imageBean.image_url)
                    .into(view.findViewById<CustomRoundAngleImageView>(R.id.item_image_upload_customRoundAngleImageView))
            }else{
                view.findViewById<ConstraintLayout>(R.id.item_image_upload_cl_add).visibility = View.VISIBLE
                view.findViewById<ConstraintLayout>(R.id.item_image_upload_cl).visibility = View.GONE
            }

            view.findViewById<ConstraintLayout>(R.id.item_image_upload_cl_add).setOnClickListener {
                // The picker limit is 6 minus the list size, counting every entry. With 2 entries
                // it allows 4 picks, and at 6 or more entries the picker does not open.
                if (list.size<6){
                    // The context must be an AppCompatActivity, and the picked images come back to
                    // its activity result with request code 0.
                    Matisse.from(context as AppCompatActivity)
                        .choose(MimeType.ofImage())
                        .maxSelectable(6-list.size)
                        .countable(true)
                        .imageEngine(GlideEngine())
                        .forResult(0)
                }else{
                    Toast.makeText(context,"最多添加五张图片",Toast.LENGTH_SHORT).show()
                }
            }

            view.findViewById<ImageView>(R.id.item_image_upload_del).setOnClickListener {
                // the bound position goes stale once earlier items are removed
                val currentPosition = adapterPosition
                // The holder reports NO_POSITION while it is being removed or before layout
                // catches up, and the tap is then ignored.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    list.removeAt(currentPosition)
                    // notifyItemRemoved shifts the rows below without rebinding them, which is why
                    // their click handlers read adapterPosition on each tap.
                    imageUploadAdapter.notifyItemRemoved(currentPosition)
                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_upload,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position passed in is holder.adapterPosition at bind time. The delete handler reads
        // it again when tapped.
        holder.bindData(list[position],context,holder.adapterPosition,list,this)
    }
}
