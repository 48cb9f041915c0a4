/*
 * Shows one rescue order, identified by the order_id extra. It asks a presenter for the order,
 * then fills the layout from the parsed OrderDetailBean in getOrderDetailResult. That method also
 * stores the shop id and payable price. The click handler later passes them, with the order id, to
 * the payment screen. The evaluation list is filled with eight placeholder entries, not with order
 * data.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.adapter.EvaluateAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.OrderDetailBean
import com.example.riderslink.ui.rescue.presenter.IRescueDetailPresenter
import com.example.riderslink.ui.rescue.presenter.RescueDetailCompl
import com.example.riderslink.ui.rescue.view.IRescueDetailView
import com.example.riderslink.util.AppUtils
import com.willy.ratingbar.ScaleRatingBar

class RescueDetailActivity : BaseActivity(), View.OnClickListener, IRescueDetailView {

    /**
     * This field and pay_price keep these defaults until a non-empty order result arrives, so a
     * pay click before that passes 0 and an empty string.
     */
    private var shop_id : Int = 0
    private var order_id : String = ""
    private var pay_price : String = ""

    companion object {
        /**
         * The only way shown to open this screen: the order id goes into the "order_id" extra that
         * onCreate reads back.
         */
        fun startRescueDetailActivity(activity: AppCompatActivity, order_id: String) {
            val intent = Intent(activity, RescueDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            activity.startActivity(intent)
        }
    }

    lateinit var iRescueDetailPresenter: IRescueDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The alternate theme applies only on API 21 and above, and only when AppUtils reports a
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppUtils.checkDeviceHasNavigationBar(this))
            setTheme(R.style.ActivityTheme)
        setContentView(R.layout.activity_rescue_detail)

        findViewById<ImageView>(R.id.rescue_detail_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The non-null assertion throws if the activity was started without the "order_id" extra,
        // so startRescueDetailActivity should be used.
        order_id = this.intent.extras?.getString("order_id")!!

        // The activity is passed as both constructor arguments. The order detail text is handled
        // by getOrderDetailResult below.
        iRescueDetailPresenter = RescueDetailCompl(this, this)
        iRescueDetailPresenter.getOrderDetail(order_id)

        // Eight empty strings give the adapter eight entries. None of them comes from the order.
        val list : List<String> = listOf("","","","","","","","")
        findViewById<RecyclerView>(R.id.recyclerview_rescue_detail_evaluate).adapter = EvaluateAdapter(this, list)
        findViewById<RecyclerView>(R.id.recyclerview_rescue_detail_evaluate).layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(R.id.rescue_detail_ticket).setOnClickListener(this)
        findViewById<TextView>(R.id.rescue_detail_evaluate).setOnClickListener(this)
        findViewById<TextView>(R.id.rescue_detail_pay).setOnClickListener(this)
     }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rescue_detail_ticket -> {
                TicketListActivity.startTicketListActivity(this)
            }

            R.id.rescue_detail_evaluate -> {
                EvaluateListActivity.startEvaluateListActivity(this, order_id)
            }

            R.id.rescue_detail_pay -> {
                // Sends the shop_id and pay_price stored by the last getOrderDetailResult call.
                RescuePayActivity.startRescuePayActivity(this, order_id, shop_id, pay_price)
            }
        }
    }

    override fun getOrderDetailResult(result: String) {
        // An empty result skips every update, leaving the layout's default texts and the field
        // defaults in place.
        if (result.length > 0) {
            val bean = OrderDetailBean.getData(result)

            findViewById<TextView>(R.id.rescue_detail_shopname).text = bean.shop_name
            findViewById<TextView>(R.id.rescue_detail_rescue_type).text = bean.rescue_type_show
            findViewById<TextView>(R.id.rescue_detail_price).text = bean.price.toString()
            findViewById<TextView>(R.id.rescue_detail_address).text = bean.address
            findViewById<TextView>(R.id.rescue_detail_shop_address).text = bean.shop_address
            // The four parts are joined with no separator between them.
            findViewById<TextView>(R.id.rescue_detail_car).text = bean.region_name + bean.region_no + bean.car_num + bean.car_brand_name
            findViewById<TextView>(R.id.rescue_detail_moblie).text = bean.mobile
            findViewById<TextView>(R.id.rescue_detail_remark).text = bean.remark

            // The price is shown both here and in the detail row above.
            findViewById<TextView>(R.id.rescue_detail_price_total).text = bean.price.toString()
            findViewById<TextView>(R.id.rescue_detail_price_pay).text = bean.pay_price
            pay_price = bean.pay_price
            // For example, a praise_rate of 98 shows the label on one line and "98%" on the next.
            findViewById<TextView>(R.id.rescue_detail_praise_rate).text = "好评率\n" + bean.praise_rate + "%"

            findViewById<TextView>(R.id.rescue_detail_shop_score).text = bean.shop_score.toString()
            findViewById<ScaleRatingBar>(R.id.rescue_detail_ratingBar).rating = bean.shop_score
            findViewById<TextView>(R.id.rescue_detail_status).text = bean.status_show

            shop_id = bean.shop_id

            // The rescue type decides how the two detail rows are labelled. Type 1 keeps the
            // layout's labels and fills both values. Type 3 relabels both rows. Types 2, 4 and 5
            // relabel the first row and hide the second row's label, value and marker image. Any
            // other value leaves both rows as the layout defines them.
            when (bean.rescue_type) {
                1 -> {
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient_value).text = bean.rescue_ambient_show
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene_value).text = bean.rescue_scene_show
                }

                2 -> {
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient).text = "备胎情况"
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient_value).text = bean.is_spare_tire_show
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene).visibility = View.GONE
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene_value).visibility = View.GONE
                    findViewById<ImageView>(R.id.rescue_detail_rescue_scene_point).visibility= View.GONE
                }

                3 -> {
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient).text = "汽油型号"
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene).text = "加油金额"
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient_value).text = bean.gasoline_no_show
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene_value).text = bean.gasoline_price.toString()
                }

                4 -> {
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient).text = "钥匙状态"
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient_value).text = bean.key_status_show
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene).visibility = View.GONE
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene_value).visibility = View.GONE
                    findViewById<ImageView>(R.id.rescue_detail_rescue_scene_point).visibility= View.GONE
                }

                5 -> {
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient).text = "故障原因"
                    findViewById<TextView>(R.id.rescue_detail_rescue_ambient_value).text = bean.failure_type_show
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene).visibility = View.GONE
                    findViewById<TextView>(R.id.rescue_detail_rescue_scene_value).visibility = View.GONE
                    findViewById<ImageView>(R.id.rescue_detail_rescue_scene_point).visibility= View.GONE
                }
            }
        }
    }
}
