/*
 * Shows search groups, each with a title, a "use" label and a nested three-column grid of results
 * built by SearchResultAdapter, which also receives the search EditText. Tapping a group's label
 * asks the presenter to reload hot keywords. For the group at position 0, the stored keyword is
 * cleared first, before the reload.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.SearchResultBean
import com.example.riderslink.ui.consult.presenter.ISearchPresenter
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil

class SearchAdapter(
    val context: Context,
    val list: List<SearchResultBean>,
    val et_search: EditText,
    val iSearchPresenter: ISearchPresenter
) : RecyclerView.Adapter<SearchAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return SearchAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search, p0, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        // The adapter position is passed in at bind time and kept by the click listener, which
        // uses it to decide whether the saved keyword is cleared.
        p0.bindData(context, list.get(p1), et_search, p1, iSearchPresenter)
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(
            context: Context,
            searchResultBean: SearchResultBean,
            et_search: EditText,
            position: Int,
            iSearchPresenter: ISearchPresenter
        ) {
            view.findViewById<TextView>(R.id.item_search_title).text = searchResultBean.title
            view.findViewById<TextView>(R.id.item_search_use).text = searchResultBean.use
            view.findViewById<TextView>(R.id.item_search_use).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (position == 0) {//第一组时清空保存的关键词
                        SharedPreferencesUtil.setKeyWord(context, "")
                    }
                    // This runs for every group, after the clear when there is one.
                    iSearchPresenter.getHotKey()
                }

            })
            // A new result adapter and a GridLayoutManager with 3 spans are made on each bind, so
            // a recycled row shows only the current group's data.
            view.findViewById<RecyclerView>(R.id.item_search_recycleview)
                .setAdapter(SearchResultAdapter(context, searchResultBean.data, et_search))
            view.findViewById<RecyclerView>(R.id.item_search_recycleview)
                .setLayoutManager(GridLayoutManager(context, 3))

        }
    }

}
