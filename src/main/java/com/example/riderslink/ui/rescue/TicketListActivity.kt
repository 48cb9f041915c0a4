/*
 * Requests the ticket list once in onCreate through MyOkGoUtil. When msg.what is 0 it parses the
 * payload with TicketBean.getListData. It then shows a TicketAdapter, or an EmptyAdapter when no
 * tickets come back.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.TicketAdapter
import com.example.riderslink.base.Api
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.TicketBean
import com.example.riderslink.util.MyOkGoUtil

/**
 * The user's tickets that can still be used.
 */
class TicketListActivity : BaseActivity() {

    companion object {
        fun startTicketListActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, TicketListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_list)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = "优惠券"
        // Kept in a local so the handler can set its adapter later.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_public)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The answer comes back on this Handler. Message codes other than 0 leave the list without
        // an adapter.
        MyOkGoUtil.get(this, Api.TICKET_LIST, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    val list = TicketBean.getListData(msg.obj as String)
                    // this@TicketListActivity is needed because a plain this here is the Handler.
                    recyclerView.adapter = if (list.isNotEmpty()) TicketAdapter(this@TicketListActivity, list) else EmptyAdapter(this@TicketListActivity, listOf(""))
                }
            }
        })
    }
}
