/*
 * Runs an AMap POI search for the trimmed text after every edit, limited to the city from the
 * intent. Each search swaps in a new PositionAdapter with the places found. An empty keyword
 * clears the list without searching. Every search is its own PoiSearch, whose listener shows
 * results only on success with a non-null result.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.example.riderslink.R
import com.example.riderslink.adapter.PositionAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.PositionBean

/**
 * Searches places in the given city as the keyword is typed. A tapped row goes back to the fragment
 * with "name", "latitude" and "longitude" (PositionAdapter).
 */
class RescueSearchActivity : BaseActivity() {

    companion object {
        /**
         * Started from the fragment, so that the fragment's onActivityResult gets the place.
         */
        fun startRescueSearchActivity(fragment: Fragment, city: String, requestCode: Int) {
            // fragment.activity is the host; the intent needs it only as a context.
            val intent = Intent(fragment.activity, RescueSearchActivity::class.java)
            intent.putExtra("city", city)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private var city = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rescue_search)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = "选择地址"
        // A missing extra becomes an empty string rather than null.
        city = intent.getStringExtra("city") ?: ""
        findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(this)
        findViewById<EditText>(R.id.rescue_search_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means spaces alone count as empty: "  " clears the list.
                search(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) {
            // Clearing is done by showing an empty list, not by removing the adapter.
            showPositions(listOf())
            return
        }
        val poiSearch = PoiSearch(this, PoiSearch.Query(keyword, "", city))
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                // On a failure code or a null result, the previous list stays on screen.
                if (code == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    // Each PoiItem becomes a PositionBean of title, snippet, latitude and
                    // longitude, in the order the search returned them.
                    showPositions(result.pois.map { PositionBean(it.title, it.snippet, it.latLonPoint.latitude, it.latLonPoint.longitude) })
                }
            }

            override fun onPoiItemSearched(item: PoiItem?, code: Int) {
            }
        })
        // Asynchronous: results arrive later in onPoiSearched.
        poiSearch.searchPOIAsyn()
    }

    private fun showPositions(list: List<PositionBean>) {
        // A new adapter on every call replaces whatever list was shown.
        findViewById<RecyclerView>(R.id.recyclerView_public).adapter = PositionAdapter(this, list)
    }
}
