/*
 * Shows the details of one order on screen. onCreate reads the order id passed by
 * startOrderDetailActivity and hands it to an OrderDetailCompl presenter, which is built with this
 * activity as both context and view. It also wires the back, copy, cancel-details and shop
 * buttons. The detail arrives as a string in getOrderDetailResult, which parses it with
 * OrderDetailBean.getData and fills the text views. It then shows, hides or relabels sections by
 * order status, shop type and rescue type. The order_no and shop_id fields are filled only by that
 * callback, so the copy and shop handlers use whatever the last loaded detail held.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.OrderDetailBean
import com.example.riderslink.ui.mine.presenter.IOrderDetailPresenter
import com.example.riderslink.ui.mine.presenter.OrderDetailCompl
import com.example.riderslink.ui.mine.view.IOrderDetailView
import com.example.riderslink.util.StatusBarUtil
import com.example.riderslink.util.TimeUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class OrderDetailActivity : BaseActivity(),IOrderDetailView {
    private lateinit var iOrderDetailPresenter : IOrderDetailPresenter
    /**
     * Set from the parsed detail in getOrderDetailResult; the copy button puts this value on the
     * clipboard, so it holds nothing until a result has been shown.
     */
    var order_no: String? = null
    /**
     * Starts at 0 and is replaced by the parsed shop id; the shop_info click passes it to
     * ShopActivity as the "shopId" extra.
     */
    var shop_id: Int = 0

    companion object {
        /**
         * Launch helper; the "order_id" key written here is the one onCreate reads back, so any
         * other launcher must use the same key with an Int value.
         */
        fun startOrderDetailActivity(activity: AppCompatActivity, order_id:Int) {
            val intent = Intent(activity, OrderDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // The back arrow only closes this screen; it passes no result to the caller.
        findViewById<ImageView>(R.id.order_detail_back).setOnClickListener(View.OnClickListener { v: View? ->
            finish()
        })

        // Null only when the intent carries no extras at all; if extras exist but lack the key,
        // Bundle.getInt returns 0 instead.
        val order_id = intent.extras?.getInt("order_id")

        iOrderDetailPresenter = OrderDetailCompl(this,this)
        // The !! throws NullPointerException when the extras were null, so this screen must be
        // started with an order id; the second argument is passed as 1 unchanged.
        iOrderDetailPresenter.getOrderDetail(order_id!!, 1)

        findViewById<TextView>(R.id.order_detail_order_no_copy).setOnClickListener(View.OnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the bare order number kept in order_no, not the labelled text shown in
            // order_detail_order_no.
            val clip: ClipData = ClipData.newPlainText("Label", order_no)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        })
        //查看取消详情
        findViewById<TextView>(R.id.textView70).onClick {
            // Starts CancelDetailsActivity with no extras, so it receives no order id from here.
            startActivity(Intent(this@OrderDetailActivity,CancelDetailsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.shop_info).onClick {
            startActivity(
                Intent(this@OrderDetailActivity,ShopActivity::class.java).putExtra(
                    "shopId",shop_id
                ))
        }
    }


    /**
     * Makes the status bar translucent through StatusBarUtil, overriding the BaseActivity hook.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucent(this)
    }

    /**
     * Implements the IOrderDetailView callback that delivers the detail; an empty result leaves
     * every view as the layout defined it.
     */
    override fun getOrderDetailResult(result: String) {
        if (result.isNotEmpty()){
            val orderDetail =  OrderDetailBean.getData(result)
            // Multiplying by 1.0 gives a Double, so an integer score of 4 displays as "4.0"; the
            // same value is also written to evaluation below.
            findViewById<TextView>(R.id.order_detail_score).text = (orderDetail.shop_score * 1.0).toString()
            findViewById<TextView>(R.id.favorable).text = "${orderDetail.praise_rate}%"
            shop_id = orderDetail.shop_id
            findViewById<TextView>(R.id.evaluation).text = (orderDetail.shop_score * 1.0).toString()
            findViewById<TextView>(R.id.order_detail_shopname).text = orderDetail.shop_name
            findViewById<TextView>(R.id.order_detail_rescue_type).text = orderDetail.rescue_type_show
            findViewById<TextView>(R.id.order_detail_price).text = orderDetail.price.toString()
            findViewById<TextView>(R.id.order_detail_address).text = orderDetail.address
            findViewById<TextView>(R.id.order_detail_shop_address).text = orderDetail.shop_address
            // The four parts are joined with no separator, so the values "A", "12", "345" and "X"
            // show as "A12345X".
            findViewById<TextView>(R.id.order_detail_car).text = orderDetail.region_name + orderDetail.region_no + orderDetail.car_num + orderDetail.car_brand_name
            findViewById<TextView>(R.id.order_detail_moblie).text = orderDetail.mobile
            findViewById<TextView>(R.id.order_detail_remark).text = orderDetail.remark
            findViewById<TextView>(R.id.order_detail_price_total).text = orderDetail.price.toString()
            findViewById<TextView>(R.id.order_detail_coupon_price).text = orderDetail.coupon_price
            findViewById<TextView>(R.id.order_detail_discount_price).text = orderDetail.pay_price
            findViewById<TextView>(R.id.order_detail_order_no).text = "订单编号：" + orderDetail.order_no
            findViewById<TextView>(R.id.order_detail_pay_no).text = "交易编号：" + orderDetail.pay_no
            order_no = orderDetail.order_no
            // Each timestamp gets its own TimeUtils instance; pay_time is converted with toString
            // before formatting, while create_time is passed as it is.
            findViewById<TextView>(R.id.order_detail_create_time).text = "创建时间：" + TimeUtils().stringForTime(orderDetail.create_time)
            findViewById<TextView>(R.id.order_detail_update_time).text = "付款时间：" + TimeUtils().stringForTime(orderDetail.pay_time.toString())
            findViewById<TextView>(R.id.order_detail_status).text =  orderDetail.status_show

            // Status decides which sections show. Statuses 1 and 2 hide the shop, price and pay
            // boxes, plus textView67 and order_detail_price. Status 3 shows the shop and price
            // boxes but keeps pay info hidden. Statuses 4 to 6 show all three boxes and leave
            // textView67 and order_detail_price as they were. A status outside 1 to 8 changes no
            // visibility.
            when(orderDetail.status){
                1-> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.GONE
                    findViewById<TextView>(R.id.textView67).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_price).visibility = View.GONE
                }
                2-> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.GONE
                    findViewById<TextView>(R.id.textView67).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_price).visibility = View.GONE
                }
                3 -> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.GONE
                    findViewById<TextView>(R.id.textView67).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_price).visibility = View.GONE
                }
                4 -> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.VISIBLE
                }
                5 -> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.VISIBLE
                }
                6 -> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.VISIBLE
                }
                7 -> {
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.VISIBLE

                    // For status 7 the status_show text set above is replaced by one of three
                    // fixed labels. is_refund values 3 and 2 each get their own label, and any
                    // other value, including 0 or 1, gets the third.
                    if (orderDetail.is_refund == 3) {
                        findViewById<TextView>(R.id.order_detail_status).text = "已退款"
                    } else if (orderDetail.is_refund == 2){
                        findViewById<TextView>(R.id.order_detail_status).text = "拒绝退款"
                    }else{
                        findViewById<TextView>(R.id.order_detail_status).text = "退款中"
                    }
                }
                8-> {
                    // Status 8 also replaces status_show with a fixed label, whatever the server
                    // sent.
                    findViewById<TextView>(R.id.order_detail_status).text = "取消订单"
                    findViewById<LinearLayout>(R.id.shop_box).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.price_box).visibility = View.VISIBLE
                    // payInfoBox is made visible only when is_pay is 1; otherwise it keeps its
                    // layout visibility.
                    if (orderDetail.is_pay == 1){
                        findViewById<LinearLayout>(R.id.payInfoBox).visibility = View.VISIBLE
                    }
                }
            }

            // Only shop_type 1 gets the "商家" label and the business background; every other value,
            // including 0, falls to the personal one.
            if (orderDetail.shop_type == 1){
                findViewById<TextView>(R.id.shptType).text = "商家"
                findViewById<TextView>(R.id.shptType).setBackgroundResource(R.drawable.business)
            }else{
                findViewById<TextView>(R.id.shptType).text = "个人"
                findViewById<TextView>(R.id.shptType).setBackgroundResource(R.drawable.personal)
            }

            // Rescue type picks the labels and values for the two info rows. Types 2, 4 and 5
            // relabel the first row and hide the whole second row, point icon included. Type 3
            // relabels both rows. Type 1 keeps the layout labels, and any other value leaves both
            // rows untouched.
            when (orderDetail.rescue_type){
                1-> {
                    findViewById<TextView>(R.id.order_detail_rescue_ambient_value).text = orderDetail.rescue_ambient_show
                    findViewById<TextView>(R.id.order_detail_rescue_scene_value).text = orderDetail.rescue_scene_show
                    // This overwrites the shop address set earlier in this method, so it must stay
                    // after that assignment; an empty dist_address keeps the shop address.
                    if (orderDetail.dist_address.isNotEmpty()){
                        findViewById<TextView>(R.id.order_detail_shop_address).text = orderDetail.dist_address
                    }
                }
                2-> {
                    findViewById<TextView>(R.id.order_detail_rescue_ambient).text = "备胎情况"
                    findViewById<TextView>(R.id.order_detail_rescue_ambient_value).text = orderDetail.is_spare_tire_show
                    findViewById<ImageView>(R.id.order_detail_rescue_scene_point).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_rescue_scene).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_rescue_scene_value).visibility = View.GONE
                }

                3-> {
                    findViewById<TextView>(R.id.order_detail_rescue_ambient).text = "汽油型号"
                    findViewById<TextView>(R.id.order_detail_rescue_scene).text = "加油金额"
                    findViewById<TextView>(R.id.order_detail_rescue_ambient_value).text = orderDetail.gasoline_no_show
                    // gasoline_price is shown through toString with no currency or rounding
                    // applied, unlike the preformatted _show fields used by the other rows.
                    findViewById<TextView>(R.id.order_detail_rescue_scene_value).text = orderDetail.gasoline_price.toString()
                }

                4-> {
                    findViewById<TextView>(R.id.order_detail_rescue_ambient).text = "钥匙状态"
                    findViewById<TextView>(R.id.order_detail_rescue_ambient_value).text = orderDetail.key_status_show
                    findViewById<ImageView>(R.id.order_detail_rescue_scene_point).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_rescue_scene).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_rescue_scene_value).visibility = View.GONE
                }

                5-> {
                    findViewById<TextView>(R.id.order_detail_rescue_ambient).text = "故障原因"
                    findViewById<TextView>(R.id.order_detail_rescue_ambient_value).text = orderDetail.failure_type_show
                    findViewById<ImageView>(R.id.order_detail_rescue_scene_point).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_rescue_scene).visibility = View.GONE
                    findViewById<TextView>(R.id.order_detail_rescue_scene_value).visibility = View.GONE
                }

            }
        }
    }
}
