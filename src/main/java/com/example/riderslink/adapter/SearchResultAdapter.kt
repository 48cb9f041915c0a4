/*
 * Shows each string of data as one row and, on a tap, writes it into the given EditText. Data is
 * read at bind time, so changes to the list show only after the adapter is notified of them.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R

/**
 * The keywords of one search group; a tap puts the keyword into the search box, which searches it.
 */
class SearchResultAdapter(val context: Context, val data: MutableList<String>, val et_search: EditText) :
    RecyclerView.Adapter<SearchResultAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, p0, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        val keyword = data[p1]
        p0.view.findViewById<TextView>(R.id.item_search_result_tv).text = keyword
        p0.view.setOnClickListener {
            et_search.setText(keyword)
            // Puts the cursor after the last character so further typing appends. For a
            // four-letter keyword it sits at 4.
            et_search.setSelection(keyword.length)
        }
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
