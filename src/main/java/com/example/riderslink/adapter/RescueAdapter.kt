/*
 * Shows the shops that offered a price for a rescue order and opens payment for the shop that is
 * tapped. Each bind fills the row's texts from an OfferShopBean and loads its top image with
 * Glide. It also sets a click listener that passes the order id, shop id and price to
 * RescuePayActivity.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.OfferShopBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.ui.rescue.RescuePayActivity

class RescueAdapter(val context: Context, val list: List<OfferShopBean>) :
    RecyclerView.Adapter<RescueAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rescue, p0, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        p0.bindData(context, list.get(p1))
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(context: Context, offerShopBean: OfferShopBean) {
            view.findViewById<TextView>(R.id.item_rescue_shopaddress).text = offerShopBean.address
            view.findViewById<TextView>(R.id.item_rescue_shopname).text = offerShopBean.shop_name
            view.findViewById<TextView>(R.id.item_rescue_shopscore).text = "评分:" + offerShopBean.score
            // An arrival time of exactly "0" gets the over-an-hour label. Any other value goes
            // between the prefix and suffix, so "15" shows as 预计15分钟到达.
            if (offerShopBean.es_arrive_time != "0") {
                view.findViewById<TextView>(R.id.item_rescue_shopmintime).text = "预计" + offerShopBean.es_arrive_time + "分钟到达"
            } else {
                view.findViewById<TextView>(R.id.item_rescue_shopmintime).text = "预计一个小时以上到达"
            }
            view.findViewById<TextView>(R.id.item_rescue_shopmaindo).text = offerShopBean.main_do
            // The price is joined as it is between the currency prefix and the per-visit suffix,
            // so a price of 50 shows as 商家本次报价:￥50/次.
            view.findViewById<TextView>(R.id.item_rescue_shopsprice).text = "商家本次报价:￥" + offerShopBean.price + "/次"
            // Distance and unit are joined with no separator, so distance 1.2 with unit km gives
            // 距离1.2km.
            view.findViewById<TextView>(R.id.item_rescue_shopdistance).text = "距离" + offerShopBean.distance + offerShopBean.unit
            // The avatar view must be a CustomRoundAngleImageView or the cast throws. The image is
            // loaded into it as a bitmap.
            Glide.with(context).asBitmap().load(offerShopBean.top_image)
                .into(view.findViewById(R.id.item_rescue_avatar) as CustomRoundAngleImageView)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The context must be an AppCompatActivity for this start helper, and the
                    // order id is turned into a string before it is passed.
                    RescuePayActivity.startRescuePayActivity(
                        context as AppCompatActivity, offerShopBean.order_id.toString(), offerShopBean.shop_id, offerShopBean.price
                    )
                }

            })

        }
    }

}
