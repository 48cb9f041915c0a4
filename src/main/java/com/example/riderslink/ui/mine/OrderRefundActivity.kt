/*
 * Shows a paged, pull-to-refresh list of orders and reloads it after an order is cancelled,
 * deleted or confirmed. The loaded orders live in list_data and the current page in page.
 * onCreate, the refresh and loadMore callbacks and the dialog confirm all ask the presenter for a
 * page. The presenter answers through getOrderListResult, which appends the parsed orders and then
 * either notifies the existing adapter or installs a new one. Refresh and the dialog confirm both
 * reset page to 1 and clear list_data first, so the reply takes the first-page branch and the
 * adapter is rebuilt.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.OrderAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.OrderBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.presenter.IOrderPresenter
import com.example.riderslink.ui.mine.presenter.OrderCompl
import com.example.riderslink.ui.mine.view.IOrderView
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import kotlinx.android.synthetic.main.activity_order_refund.*

class OrderRefundActivity : BaseActivity(), IOrderView {
    // Orders accumulated across pages; OrderAdapter is handed this same list, so it is changed in
    // place and never reassigned.
    private var list_data = arrayListOf<OrderBean>()
    private var page = 1
    private lateinit var iOrderPresenter: IOrderPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_refund)
        toolbar.setNavigationOnClickListener { finish() }

        toolbar_title.text = "退款/售后"
        iOrderPresenter = OrderCompl(this, this)
        iOrderPresenter.getOrderList(page,0,5)
        pullToRefreshLayout_public.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                page = 1
                list_data.clear()
                // Without this notify, the adapter would keep showing rows that no longer exist
                // until the reply arrives.
                recyclerView_public.adapter?.notifyDataSetChanged()
                iOrderPresenter.getOrderList(page,0,5)
            }

            override fun loadMore() {
                // getOrderListResult undoes this increment when the page comes back empty, so
                // repeated pulls past the end keep asking for the same next page.
                page++
                iOrderPresenter.getOrderList(page,0,5)
            }
        })
    }

    companion object {
        fun startOrderRefundActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, OrderRefundActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getOrderListResult(result: String) {
        // Both are stopped because this one callback answers refresh and load-more requests alike.
        pullToRefreshLayout_public.finishRefresh()
        pullToRefreshLayout_public.finishLoadMore()
        // An empty reply string is ignored, leaving the list, page and adapter as they were.
        if (result.length > 0) {
            val data = OrderBean.getData(result)

            if (data.isNotEmpty()) {
                for (bean in data) {
                    list_data.add(bean)
                }
            } else {
                if (page > 1)
                    page--
            }
            if (list_data.isNotEmpty()) {
                if (page != 1) {
                    // Only the new rows are announced: with 10 rows before and 5 arriving,
                    // list_data.size is 15, so the range starts at 10 with length 5.
                    recyclerView_public.adapter?.notifyItemRangeInserted(
                        list_data.size - data.size,
                        data.size
                    )
                } else {
                    recyclerView_public.adapter =
                        OrderAdapter(this, list_data, 7, iOrderPresenter)
                    recyclerView_public.layoutManager = LinearLayoutManager(this)
                }
            } else {
                // A one-element list gives EmptyAdapter a single row to draw when there are no
                // orders.
                recyclerView_public.adapter = EmptyAdapter(this, listOf(""))
                recyclerView_public.layoutManager = LinearLayoutManager(this)
            }
        }

    }

    override fun orderCancelResult(result: String) {
        showDialog("订单已取消")
    }

    override fun orderDeleteResult(result: String) {
        showDialog("订单删除成功")
    }

    override fun orderSureResult(result: String) {
        showDialog("订单已确认")
    }

    // Whatever the action was, confirming the dialog restarts the list from page 1 so the changed
    // order shows its new state.
    private fun showDialog(message: String) {
        val dialog = PromptDialog(this)
        dialog.show()
        dialog.hiddenLeftBtn()
        dialog.setTitle(message)
        dialog.setRightOnBtnClickListener {
            dialog.dismiss()
            page = 1
            list_data.clear()
            recyclerView_public.adapter?.notifyDataSetChanged()
            iOrderPresenter.getOrderList(page,0,5)
        }
    }

}
