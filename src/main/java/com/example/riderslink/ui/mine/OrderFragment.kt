/*
 * Shows one tab of a paged order list and reloads it after order actions. param1 carries the tab's
 * state code, which is parsed to an Int on every getOrderList call. onResume, pull-to-refresh and
 * the prompt dialog clear list_data and request a page, and load-more asks for the next page.
 * Replies arrive in getOrderListResult, which appends the parsed orders and redraws the list.
 * Cancel, delete and confirm replies reset page to 1 and show a prompt whose button reloads the
 * list.
 */
package com.example.riderslink.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.OrderAdapter
import com.example.riderslink.bean.OrderBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.presenter.IOrderPresenter
import com.example.riderslink.ui.mine.presenter.OrderCompl
import com.example.riderslink.ui.mine.view.IOrderView
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [OrderFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OrderFragment : Fragment(), IOrderView {
    /**
     * Assigned in onViewCreated, which the lifecycle runs before the reads in onResume.
     */
    private lateinit var iOrderPresenter: IOrderPresenter

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds every page loaded so far. The same instance goes to OrderAdapter, so appending to it
     * and then notifying updates the rows.
     */
    private var list_data = ArrayList<OrderBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            OrderFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list_data.clear()


        // The fragment passes itself as the view, so the presenter's replies come back to the
        // result methods below.
        iOrderPresenter = OrderCompl(context = activity!!, iOrderView = this)
        view.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                // The list is cleared and notified before the request so the reply rebuilds the
                // list from page 1.
                page = 1
                list_data.clear()
                view.findViewById<RecyclerView>(R.id.recyclerView_public).adapter?.notifyDataSetChanged()
                //请求数据
                iOrderPresenter.getOrderList(page,0, param1!!.toInt())
            }

            // If the next page comes back empty, getOrderListResult steps page back again.
            override fun loadMore() {
                //请求加载更多的数据
                page++
                iOrderPresenter.getOrderList(page,0, param1!!.toInt())
            }

        })

    }

    /**
     * A resume starts again from page 1, since it clears the list.
     */
    private var page = 1;
    override fun onResume() {
        super.onResume()
        page = 1
        list_data.clear()
        view?.findViewById<RecyclerView>(R.id.recyclerView_public)?.adapter?.notifyDataSetChanged()
        iOrderPresenter.getOrderList(page,0, param1!!.toInt())
    }
    override fun getOrderListResult(result: String) {
        // a reply that arrives after the view is gone (tab swiped away) has nowhere to go
        if (view == null) return
        // Both are stopped because the reply does not say whether refresh or load-more started it.
        view!!.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public)?.finishRefresh()
        view!!.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public)?.finishLoadMore()
        // An empty reply changes nothing besides stopping the refresh and load-more indicators.
        if (result.isNotEmpty()) {
            val temp_list = OrderBean.getData(result)
            if (temp_list.isNotEmpty()) {
                for (data in temp_list) {
                    list_data.add(data)
                }
            } else {
                // This makes a repeat load-more ask for the same page again. For example, if page
                // 3 is empty, page goes back to 2 and the next loadMore requests 3.
                if (page > 1)
                    page--
            }
            if (list_data.isNotEmpty()) {
                // On later pages only the new rows are inserted. For example, with 10 rows and 5
                // new ones, list_data has 15 rows, so the insert starts at 10 with a count of 5.
                if (page != 1) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView_public).adapter?.notifyItemRangeInserted(
                        list_data.size - temp_list.size,
                        temp_list.size
                    )
                } else {
                    // Page 1 gets a fresh adapter built over list_data.
                    view!!.findViewById<RecyclerView>(R.id.recyclerView_public).adapter =
                        OrderAdapter(context = activity!!,list_data
                            ,param1!!.toInt(),iOrderPresenter)
                    view!!.findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(activity)
                }
            } else {
                // One placeholder item gives EmptyAdapter a single row to show.
                val list: MutableList<String> = mutableListOf()
                list.add("")
                view!!.findViewById<RecyclerView>(R.id.recyclerView_public).adapter = EmptyAdapter(context = activity!! ,list)
                view!!.findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(activity)
            }
        }
    }

    override fun orderCancelResult(result: String) {
        // Because page is reset, the dialog's button reloads from the first page after clearing
        // the list.
        page = 1
        showDialog("订单已取消")
    }

    override fun orderDeleteResult(result: String) {
        page = 1
        showDialog("订单删除成功")
    }

    override fun orderSureResult(result: String) {
        page = 1
        showDialog("订单已确认")
    }



    /**
     * Does nothing once the fragment is detached (no context). Only the right button is shown.
     * Pressing it clears the list and requests the current page.
     */
    fun showDialog(message:String){
        context?.let {
            val dialog = PromptDialog(it)
            dialog.show()
            dialog.hiddenLeftBtn()
            dialog.setTitle(message)
            dialog.setRightOnBtnClickListener {
                dialog.dismiss()
                list_data.clear()
                view?.findViewById<RecyclerView>(R.id.recyclerView_public)?.adapter?.notifyDataSetChanged()
                iOrderPresenter.getOrderList(page,0, param1!!.toInt())
            }
        }
    }
}
