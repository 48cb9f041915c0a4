/*
 * Binds a list of strings into a RecyclerView, one text row per string, with rows inflated from
 * the Context given to the constructor rather than from the parent view's context.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R

/**
 * Each row inflates item_evaluate and shows its string of list; the row count follows the size of list.
 */
class EvaluateAdapter(val context: Context,val list: List<String>) : RecyclerView.Adapter<EvaluateAdapter.MyViewHolder>() {

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // it to RecyclerView to attach the view itself.
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluate,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The TextView is looked up on every bind because the holder caches no child views.
        holder.view.findViewById<TextView>(R.id.item_evaluate_content).text = list[position]
    }
}
