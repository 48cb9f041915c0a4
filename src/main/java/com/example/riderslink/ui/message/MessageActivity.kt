/*
 * Two presenters share this screen: the count presenter fills the type grid and the list presenter
 * fills the messages. message_type holds the chosen type, 0 until one is chosen, and the type
 * adapter reads it for its colours. The first count answer picks the first type. Every list answer
 * asks for the counts again; that answer rebuilds the grid and picks again only while message_type
 * is still 0.
 */
package com.example.riderslink.ui.message

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.MessageAdapter
import com.example.riderslink.adapter.MessageTypeAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.MessageBean
import com.example.riderslink.bean.MessageCountBean
import com.example.riderslink.ui.message.presenter.IMessageListPresenter
import com.example.riderslink.ui.message.presenter.IMessagePresenter
import com.example.riderslink.ui.message.presenter.MessageCompl
import com.example.riderslink.ui.message.presenter.MessageListCompl
import com.example.riderslink.ui.message.view.IMessageListView
import com.example.riderslink.ui.message.view.IMessageView

import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息中心: the message types with their unread counts (type 0 asks for every type), and the
 * messages of the chosen type below; the first type is chosen at the start.
 */
class MessageActivity : BaseActivity(), IMessageView, IMessageListView {

    lateinit var iMessagePresenter: IMessagePresenter
    lateinit var iMessageListPresenter: IMessageListPresenter
    // Read by MessageTypeAdapter to colour the chosen type.
    var message_type = 0

    companion object {
        fun startMessageActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, MessageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text = "消息中心"
        // Four type cells a row.
        message_type_rv.layoutManager = GridLayoutManager(this, 4)
        message_rv.layoutManager = LinearLayoutManager(this)

        iMessagePresenter = MessageCompl(this, this)
        iMessageListPresenter = MessageListCompl(this, this)
        iMessagePresenter.getMessageCount(0)
    }

    /** Shows the messages of [bean]'s type. */
    fun selectType(bean: MessageCountBean) {
        // The bean's type is converted with toInt, so the adapter can compare it directly as an
        // Int.
        message_type = bean.message_type.toInt()
        iMessageListPresenter.getMessageList(1, message_type, bean.pk_status)
    }

    override fun getMessageCountResult(result: String) {
        if (result.isNotEmpty()) {
            val list = MessageCountBean.getListData(result)
            // A fresh adapter each time, so new counts and the current choice show at once.
            message_type_rv.adapter = MessageTypeAdapter(this, list, this)
            // Only an answer that arrives before any choice selects a type. Later answers keep the
            // user's choice.
            if (message_type == 0 && list.isNotEmpty()) {
                selectType(list[0])
            }
        }
    }

    override fun getMessageListResult(result: String) {
        // An empty result is treated as an empty list without parsing.
        val list = if (result.isEmpty()) listOf() else MessageBean.getListData(result)
        if (list.isEmpty()) {
            // EmptyAdapter gets a one-item list in place of messages.
            message_rv.adapter = EmptyAdapter(this, listOf(""))
        } else {
            message_rv.adapter = MessageAdapter(this, list)
        }
        // listed messages are read now: the counts change
        iMessagePresenter.getMessageCount(0)
    }
}
