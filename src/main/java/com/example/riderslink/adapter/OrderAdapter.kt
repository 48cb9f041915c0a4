/*
 * Renders each OrderBean as one item_order row in a RecyclerView and adds action buttons that
 * depend on the bean's own status code. The adapter holds the list, a list-wide status value and
 * the presenter, and passes all three with each bean to the holder's bindData on every bind.
 * bindData fills the fixed fields, resets the visibility that a recycled row may still carry, and
 * then builds a row of clickable TextViews through initTextView. Each button either opens another
 * activity with the order id or shows a confirmation dialog whose confirm button calls the
 * presenter's delete, cancel or confirm method.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.OrderBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.EvaluateActivity
import com.example.riderslink.ui.mine.OrderDetailActivity
import com.example.riderslink.ui.mine.RefundApplyActivity
import com.example.riderslink.ui.mine.presenter.IOrderPresenter
import com.example.riderslink.ui.rescue.RescueListActivity
import com.example.riderslink.ui.rescue.RescueDetailActivity
import com.example.riderslink.util.GeneralUtils

class OrderAdapter(
    val context: Context,
    val list: MutableList<OrderBean>,
    val status: Int,
    val iOrderPresenter: IOrderPresenter
    ) : RecyclerView.Adapter<OrderAdapter.MyViewHolder>() {

    /**
     * Codes are matched against OrderBean.status in bindData and are not declared in numeric
     * order: 4 is served and 5 is confirmed. Code 8 has no constant and is matched by a literal
     * branch.
     */
    companion object {
        val STATUS_OFFER = 1//等待商户报价
        val STATUS_SHOP = 2//商家已报价
        val STATUS_PAY = 3//等待我方支付
        val STATUS_CONFIRMED = 5//物品已送达
        val STATUS_SERVED = 4//已接单
        val STATUS_COMMENT = 6//待评价
        val STATUS_REFUND = 7//退款


    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The layout
     * must contain every id that bindData looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //实例化
        val view =
            LayoutInflater.from(parent.context).inflate(com.example.riderslink.R.layout.item_order, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Reads list.size on each call, so changes to the mutable list appear only after the
        // adapter is notified.
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Every holder receives the same presenter and status value, and the bean is taken by
        // position from the shared list.
        holder.bindData(list[position], context, status,iOrderPresenter)
    }

    /**
     * Views are looked up with findViewById on each bind rather than cached. All per-row state
     * therefore lives in the views and must be overwritten or reset by bindData.
     */
    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        //初始化textview
        private fun initTextView(
            context: Context,
            str: String,
            background: Int,
            str_color: String,
            onClickListener: View.OnClickListener
        ) {
            // Builds one action button and appends it to item_order_ll. Buttons appear in call
            // order, so the order of initTextView calls in bindData is the on-screen order.
            val textView = TextView(context)
            textView.text = str
            textView.setBackgroundResource(background)
            // The evaluate label gets 30 px of horizontal padding instead of 20. Every other label
            // uses 20 px on all sides.
            if (str != "评价") {
                textView.setPadding(20, 20, 20, 20)
            } else {
                textView.setPadding(30, 20, 30, 20)
            }
            // parseColor accepts #RRGGBB or #AARRGGBB strings; the callers pass #999999 or
            // #F08519.
            textView.setTextColor(Color.parseColor(str_color));
            textView.setOnClickListener(onClickListener)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.layoutParams = layoutParams
            // Margins are set through the same params object, which gives 10 px on the left and
            // right of every button.
            val params = textView.layoutParams as LinearLayout.LayoutParams
            params.setMargins(10, 0, 10, 0)
            textView.layoutParams = params

            val order_ll: LinearLayout = view.findViewById(com.example.riderslink.R.id.item_order_ll)
            order_ll.addView(textView)
        }

        fun bindData(
            orderBean: OrderBean,
            context: Context,
            status: Int,
            iOrderPresenter: IOrderPresenter
        ) {
            // Glide loads the image asynchronously into the rounded view, with the request tied to
            // the given context.
            Glide.with(context).asBitmap().load(orderBean.order_image)
                .into(view.findViewById<CustomRoundAngleImageView>(com.example.riderslink.R.id.item_order_avatar))
            val orderShopName: TextView = view.findViewById(com.example.riderslink.R.id.item_order_shopname)
            orderShopName.setText(orderBean.order_title)

            val orderPrice: TextView = view.findViewById(com.example.riderslink.R.id.item_order_price)
            // The price is prefixed with the yen sign, so a price of 80 shows as ¥80. pay_price
            // below is concatenated the same way.
            orderPrice.setText("¥" + orderBean.price.toString())

            val orderPayPrice: TextView = view.findViewById(com.example.riderslink.R.id.item_order_payprice)
            orderPayPrice.setText("¥" + orderBean.pay_price)

            val orderRescueType: TextView = view.findViewById(com.example.riderslink.R.id.item_order_rescue_type)
            orderRescueType.setText(orderBean.rescue_type_show)

            val orderStatus: TextView = view.findViewById(com.example.riderslink.R.id.item_order_status)
            orderStatus.setText(orderBean.status_show)

            val orderAddress: TextView = view.findViewById(com.example.riderslink.R.id.item_order_address)
            orderAddress.setText(orderBean.order_info.address)

            val orderRemark: TextView = view.findViewById(com.example.riderslink.R.id.item_order_remarks)
            orderRemark.setText(orderBean.order_info.remark)
            //删除订单
            val delOrder:ImageView = view.findViewById(com.example.riderslink.R.id.item_order_del)
            // The delete icon is wired for every status and asks for confirmation before the
            // presenter is called.
            delOrder.setOnClickListener {
                delDialog(orderBean.order_id.toString(),iOrderPresenter)
            }
            //是否支付了
            val payPrice_box:LinearLayout = view.findViewById(com.example.riderslink.R.id.item_order_payprice_box)
            // Only is_pay equal to 1 shows the paid-amount row. A value of 0, or any other value,
            // collapses it with GONE.
            payPrice_box.visibility = if(orderBean.order_info.is_pay == 1) LinearLayout.VISIBLE else LinearLayout.GONE

            //身份
            if(orderBean.is_shop){
                val orderShopType: TextView = view.findViewById(com.example.riderslink.R.id.item_order_shoptype)
                orderShopType.setText("商家")
                view.findViewById<TextView>(R.id.item_order_shoptype).setBackgroundResource(R.drawable.business)
            }else if(!orderBean.is_shop){
                val orderShopType: TextView = view.findViewById(com.example.riderslink.R.id.item_order_shoptype)
                orderShopType.setText("个人")
                view.findViewById<TextView>(R.id.item_order_shoptype).setBackgroundResource(R.drawable.personal)
            }

            val order_ll: LinearLayout = view.findViewById(com.example.riderslink.R.id.item_order_ll)
            // Clears the buttons left over from this row's previous bind; without this, buttons
            // from earlier orders would pile up.
            order_ll.removeAllViews()
            // The view-order button comes first for every status, including codes that no branch
            // below matches.
            initTextView(context, "查看订单", R.drawable.bg_btn_grey_stroke, "#999999") {
                OrderDetailActivity.startOrderDetailActivity(context as AppCompatActivity,
                    orderBean.order_id
                )
            }
            // These are the defaults for every row. Statuses 1 and 2 override them below, and
            // because they are reset on each bind, a row reused from a status-1 order does not
            // keep its address showing.
            view.findViewById<LinearLayout>(R.id.address_box).visibility = LinearLayout.GONE
            view.findViewById<LinearLayout>(R.id.remarks_box).visibility = LinearLayout.GONE
            view.findViewById<TextView>(R.id.item_order_shoptype).visibility = TextView.VISIBLE
            view.findViewById<LinearLayout>(R.id.item_order_price_box).visibility = LinearLayout.VISIBLE

            // A status outside 1 to 8 matches no branch, which leaves only the view-order button
            // and the status_show text set above.
            when (orderBean.status) {
                STATUS_OFFER -> {
                    initTextView(context, "取消订单", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        cancelDialog(orderBean.order_id.toString(),iOrderPresenter)
                    }
                    view.findViewById<LinearLayout>(R.id.address_box).visibility = LinearLayout.VISIBLE
                    view.findViewById<LinearLayout>(R.id.remarks_box).visibility = LinearLayout.VISIBLE

                    // INVISIBLE keeps the type tag's space in the layout, while GONE on the price
                    // box removes that box's space.
                    view.findViewById<TextView>(R.id.item_order_shoptype).visibility = TextView.INVISIBLE
                    view.findViewById<LinearLayout>(R.id.item_order_price_box).visibility = LinearLayout.GONE
                }
                // Worked example: status 2 gives three buttons in this order: view order, choose
                // merchant, cancel. It also shows the address and remarks, hides the price box and
                // relabels the status.
                STATUS_SHOP -> {
                    initTextView(context, "选择商户", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        RescueListActivity.startRescueListActivity(context as AppCompatActivity,
                            orderBean.order_id.toString()
                        )
                    }
                    initTextView(context, "取消订单", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        cancelDialog(orderBean.order_id.toString(),iOrderPresenter)
                    }
                    view.findViewById<LinearLayout>(R.id.address_box).visibility = LinearLayout.VISIBLE
                    view.findViewById<LinearLayout>(R.id.remarks_box).visibility = LinearLayout.VISIBLE

                    view.findViewById<TextView>(R.id.item_order_shoptype).visibility = TextView.INVISIBLE
                    view.findViewById<LinearLayout>(R.id.item_order_price_box).visibility = LinearLayout.GONE
                    // This overrides status_show for this bind only; the assignment near the top
                    // restores it on the next bind.
                    view.findViewById<TextView>(R.id.item_order_status).setText("商家已报价")
                }
                STATUS_PAY -> {
                    // The pay button only opens the rescue detail screen with the id as a string.
                    // No payment call is made here.
                    initTextView(context, "立即支付", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        RescueDetailActivity.startRescueDetailActivity(context as AppCompatActivity, orderBean.order_id.toString())
                    }
                    initTextView(context, "取消订单", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        cancelDialog(orderBean.order_id.toString(),iOrderPresenter)
                    }
                }
                STATUS_SERVED -> {
                    // Served orders offer only a refund request besides viewing.
                    initTextView(context, "申请退款", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        RefundApplyActivity.startRefundApplyActivity(context as AppCompatActivity,
                            orderBean.order_id
                        )
                    }
                }
                STATUS_CONFIRMED -> {
                    // Confirmation comes first and goes through a dialog, while the refund button
                    // opens its screen directly.
                    initTextView(context, "确认完成", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        sureOrderDialog(orderBean.order_id.toString(),iOrderPresenter)
                    }
                    initTextView(context, "申请退款", R.drawable.bg_btn_orange_stroke, "#F08519") {
                        RefundApplyActivity.startRefundApplyActivity(context as AppCompatActivity,
                            orderBean.order_id
                        )
                    }
                }
                STATUS_COMMENT -> {
                    // Only is_comment equal to 0 adds the evaluate button and relabels the status.
                    // Any other value leaves status_show and the view-order button alone.
                    if (orderBean.is_comment == 0) {
                        view.findViewById<TextView>(R.id.item_order_status).setText("待评价")
                        initTextView(context, "评价", R.drawable.bg_btn_orange_stroke, "#F08519") {
                            EvaluateActivity.startEvaluateActivity(context as AppCompatActivity,
                                orderBean.order_id
                            )
                        }
                    }
                }
                STATUS_REFUND -> {
                    val is_refund = orderBean.is_refund
                    // An is_refund of 1 means in progress and 2 means refused, which adds a
                    // contact-service button that dials through GeneralUtils.callPhone. Any other
                    // value, including 0, is labelled as refunded.
                    if (is_refund == 1) {
                        view.findViewById<TextView>(R.id.item_order_status).setText("退款中")
                    } else if (is_refund == 2) {
                        view.findViewById<TextView>(R.id.item_order_status).setText("拒绝退款")
                        initTextView(context, "联系客服", R.drawable.bg_btn_orange_stroke, "#F08519") {
                            GeneralUtils.callPhone(context, "12345678901")
                        }
                    } else {
                        view.findViewById<TextView>(R.id.item_order_status).setText("已退款")
                    }
                }
                8->{
                    // Code 8 only relabels the status and adds no button beyond view order.
                    view.findViewById<TextView>(R.id.item_order_status).setText("取消订单")
                }
            }

        }

        fun delDialog(order_id: String, iOrderPresenter: IOrderPresenter) {
            // Each dialog sets its title after show. The left button only dismisses, and the right
            // button dismisses before passing the id string to the presenter.
            val dialog = PromptDialog(view.context)
            dialog.show()
            dialog.setTitle("确定删除订单吗？")
            dialog.setLeftOnBtnClickListener { dialog.dismiss() }
            dialog.setRightOnBtnClickListener {
                dialog.dismiss()
                iOrderPresenter.orderDelete(order_id)
            }
        }
        fun cancelDialog(order_id: String, iOrderPresenter: IOrderPresenter) {
            // This dialog has the same flow as delDialog but calls orderCancel, and it is reached
            // from statuses 1, 2 and 3.
            val dialog = PromptDialog(view.context)
            dialog.show()
            dialog.setTitle("确定取消订单吗？")
            dialog.setLeftOnBtnClickListener { dialog.dismiss() }
            dialog.setRightOnBtnClickListener {
                dialog.dismiss()
                iOrderPresenter.orderCancel(order_id)
            }
        }
        fun sureOrderDialog(order_id: String, iOrderPresenter: IOrderPresenter) {
            // This dialog is reached only from status 5, and confirming calls orderSure with the
            // order id.
            val dialog = PromptDialog(view.context)
            dialog.show()
            dialog.setTitle("确定订单已经完成了吗？")
            dialog.setLeftOnBtnClickListener { dialog.dismiss() }
            dialog.setRightOnBtnClickListener {
                dialog.dismiss()
                iOrderPresenter.orderSure(order_id)
            }
        }
    }

}
