/*
 * A shop detail screen. onCreate reads the shopId extra and starts the detail request before
 * setting up the toolbar. getShopInfo shows the inherited loading dialog, sends a GET through
 * VolleyUtils with shop_id as a query parameter, and dismisses the dialog on both success and
 * error. A successful body is parsed with Gson into ShopDetailBean: errorCode 0 hands its data to
 * loadShopInfo, which fills the title, image and text fields and binds the phone icon, while any
 * other code shows the server's message.
 */
package com.example.riderslink.ui.mine

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.riderslink.R
import com.example.riderslink.base.Api
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ShopDetailBean
import com.example.riderslink.util.GeneralUtils
import com.example.riderslink.util.RoundTransform
import com.example.riderslink.util.VolleyUtils
import com.google.gson.Gson

import org.jetbrains.anko.sdk27.coroutines.onClick

class ShopActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activit_shop)
        initData()
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text=""
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }
    /**
     * Holds the id that getShopInfo puts into the request URL; initData assigns it before the
     * request is built.
     */
    var shop_id =0
    fun initData() {
        // Requires extras on the launching intent: null extras make the !! throw, while extras
        // without a shopId key give 0 from getInt.
        shop_id=intent?.extras?.getInt("shopId")!!
        getShopInfo()
    }

    fun getShopInfo() {
        loadingDialog.show()
        // For example, a shop_id of 12 requests Api.SHOP_DETAILS with ?shop_id=12 appended.
        VolleyUtils.get(Api.SHOP_DETAILS+"?shop_id=$shop_id",object:VolleyUtils.RequestResultListener{
            override fun onSuccess(result: String) {
                val shopDetailBean=Gson().fromJson(result, ShopDetailBean::class.java)
                loadingDialog.dismiss()
                if(shopDetailBean.errorCode ==0){
                    Log.i("appdebug",shopDetailBean.toString())
                    loadShopInfo(shopDetailBean.data)
                }else{
                    Toast.makeText(this@ShopActivity,shopDetailBean.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(error: VolleyError) {
                loadingDialog.dismiss()
                Toast.makeText(this@ShopActivity,"网络错误", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun loadShopInfo(shop: ShopDetailBean.Shop) {
        findViewById<TextView>(R.id.toolbar_title).text=shop.shop_name
        // The image is centre-cropped and then passed through RoundTransform with the argument 5
        // before Glide loads it into shopIcon.
        val options: RequestOptions = RequestOptions()
            .centerCrop().transform(RoundTransform(this, 5))
        Glide.with(this)
            .load(shop.top_image)
            .apply(options)
            .into(findViewById<ImageView>(R.id.shopIcon))
        findViewById<TextView>(R.id.shop_name).text=shop.shop_name
        // score is converted to Double before GeneralUtils.formatDiscount formats it, and work_num
        // is shown through string interpolation.
        findViewById<TextView>(R.id.synthesis).text= GeneralUtils.formatDiscount(shop.score.toDouble())
        findViewById<TextView>(R.id.order_num).text="${shop.work_num}"
        findViewById<TextView>(R.id.shop_address).text=shop.address
        // The click listener captures this shop object, so calling uses the mobile number from the
        // response that was just loaded.
        findViewById<ImageView>(R.id.callPhone).onClick {
            GeneralUtils.callPhone(this@ShopActivity,shop.mobile)
        }
    }


}
