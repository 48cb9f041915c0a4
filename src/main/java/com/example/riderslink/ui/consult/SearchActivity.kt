package com.example.riderslink.ui.consult

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.HeadlineAdapter
import com.example.riderslink.adapter.SearchAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.BannerBean
import com.example.riderslink.bean.SearchResultBean
import com.example.riderslink.ui.consult.presenter.ISearchPresenter
import com.example.riderslink.ui.consult.presenter.SearchCompl
import com.example.riderslink.ui.consult.view.ISearchView
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), ISearchView {

    lateinit var iSearchPresenter: ISearchPresenter
    private var keyword =""
    // Distinct keywords typed so far (the stored history, read back in getHotKeyResult). The whole
    // set is saved as JSON on every non-empty change.
    private var set_keyWord= HashSet<String>()
    // The history entry that the text being typed added ("" when it was there before); the next
    // edit of that text replaces it, so only the finished word stays.
    private var typed= ""
    // Page requested for every search. It is never changed here, so it stays 1.
    var page=1

    companion object {
        fun startSearchActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, SearchActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        iSearchPresenter= SearchCompl(this,this)
        iSearchPresenter.getHotKey()

        search_cancel.setOnClickListener {
            finish()
        }

        search_activity_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                // Runs after every edit, so each non-empty intermediate text, such as "a" then
                // "ab", is searched and, in place of the one before it, kept in the history set.
                keyword=s.toString()
                // Empty text, including after the clear button, shows the history list instead of
                // results.
                if(keyword.isEmpty()){
                    typed=""
                    iSearchPresenter.getHotKey()
                    search_recycleview_history.visibility= View.VISIBLE
                    recyclerView_public.visibility= View.GONE
                }else{
                    set_keyWord.remove(typed)
                    typed=if(set_keyWord.add(keyword)) keyword else ""
                    SharedPreferencesUtil.setKeyWord(this@SearchActivity,Gson().toJson(set_keyWord))
                    search_recycleview_history.visibility= View.GONE
                    recyclerView_public.visibility= View.VISIBLE
                    iSearchPresenter.getSearchList(keyword,page)
                }
            }
        })

        search_activity_iv.setOnClickListener {
            // Clearing fires afterTextChanged with empty text, which switches back to the history
            // list.
            search_activity_et.text.clear()
        }

    }

    override fun getSearchListResult(result: String) {
        if(result.isNotEmpty()){
            var list_result=BannerBean.getData(result)
            if(!list_result.isNullOrEmpty()){
                recyclerView_public.adapter=HeadlineAdapter(this, list_result,"1")
                recyclerView_public.layoutManager= LinearLayoutManager(this)
                recyclerView_public.isNestedScrollingEnabled=false
            }else{
                // A single blank item shows the empty-state row in place of earlier results.
                recyclerView_public.adapter=EmptyAdapter(this, listOf(""))
                recyclerView_public.layoutManager= LinearLayoutManager(this)
            }

        }
    }

    /**
     * The history panel: the stored keywords (清空 clears them) and the server's hot keys.
     */
    override fun getHotKeyResult(result: String) {
        if(result.isNotEmpty()){
            val history = SharedPreferencesUtil.getKeyWord(this)
            set_keyWord = if (history.isEmpty()) HashSet() else Gson().fromJson(history, object : TypeToken<HashSet<String>>() {}.type)
            val hotKeys: MutableList<String> = Gson().fromJson(result, object : TypeToken<ArrayList<String>>() {}.type)
            val groups = listOf(SearchResultBean("历史搜索", set_keyWord.toMutableList(), "清空"), SearchResultBean("热门搜索", hotKeys, "刷新"))
            search_recycleview_history.adapter = SearchAdapter(this, groups, search_activity_et, iSearchPresenter)
            search_recycleview_history.layoutManager = LinearLayoutManager(this)
        }
    }
}
