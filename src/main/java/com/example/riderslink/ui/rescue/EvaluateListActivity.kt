/*
 * Lists evaluations for one order, opened through startEvaluateListActivity with an order_id
 * extra. onCreate shows placeholder rows, asks EvaluateListCompl for the list, and repeats the
 * request whenever the filter radio group changes; getEvaluateListResult then swaps in an adapter
 * built from the parsed contents.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.adapter.EvaluateAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.ui.rescue.presenter.EvaluateListCompl
import com.example.riderslink.ui.rescue.presenter.IEvaluateListPresenter
import com.example.riderslink.ui.rescue.view.IEvaluateListView
import org.json.JSONArray

class EvaluateListActivity :BaseActivity(),IEvaluateListView{

    companion object{
        /**
         * Puts the order_id extra that onCreate reads with !!, so launching the screen without it
         * crashes.
         */
        fun startEvaluateListActivity(activity: AppCompatActivity,order_id:String){
            var intent =Intent(activity,EvaluateListActivity::class.java)
            intent.putExtra("order_id",order_id)
            activity.startActivity(intent)
        }
    }

    lateinit var iEvaluateListPresenter: IEvaluateListPresenter

    var order_id :String = ""

    /**
     * Filter code sent with each request: 0 all, 1 new, 2 good, 3 add, 4 img, following the radio
     * IDs below.
     */
    var list_type = 0

    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate_list)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text = "用户评价"
        order_id = intent.extras?.getString("order_id")!!
        // Eight empty entries fill the list until the first response replaces the adapter.
        var list = listOf("","","","","","","","")

        findViewById<RecyclerView>(R.id.recyclerView_public).adapter = EvaluateAdapter(this,list)
        findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(this)
        iEvaluateListPresenter = EvaluateListCompl(this,this)
        iEvaluateListPresenter.getEvaluateList(order_id,"1",list_type,page)
        // An ID outside the five cases leaves list_type unchanged but still re-requests; page is
        // passed as it stands, starting at 1.
        findViewById<RadioGroup>(R.id.rg_evaluate_list).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_evaluate_list_all ->list_type = 0
                R.id.rb_evaluate_list_new ->list_type = 1
                R.id.rb_evaluate_list_good ->list_type = 2
                R.id.rb_evaluate_list_add ->list_type = 3
                R.id.rb_evaluate_list_img ->list_type = 4
            }
            iEvaluateListPresenter.getEvaluateList(order_id,"1",list_type,page)
        }
    }



    // Each row shows one evaluation's content.
    override fun getEvaluateListResult(result: String) {
        // Throws JSONException if result is not a JSON array.
        val array = JSONArray(result)
        // optString yields an empty string when content is missing, e.g. [{"content":"ok"},{}]
        // gives ["ok", ""].
        val list = (0 until array.length()).map { array.getJSONObject(it).optString("content") }
        // A new adapter replaces the old one on every response rather than updating it.
        findViewById<RecyclerView>(R.id.recyclerView_public).adapter = EvaluateAdapter(this, list)
    }

}
