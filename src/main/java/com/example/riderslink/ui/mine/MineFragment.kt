/*
 * Shows the rider's account page: login state, avatar, a card for the user's car, and shortcuts to
 * orders, refunds, messages, settings and car management. onViewCreated routes every tappable view
 * to the single onClick dispatcher and creates the presenter. Each time the page resumes, onResume
 * checks the stored login string. If it is present, the presenter is asked for user info and
 * unread messages; if not, the page is reset to its logged-out look. The presenter answers through
 * getUserInfoResult and getCarListResult, which switch between the car-list card and the add-car
 * card and fill in profile and car details; user_id, set from the user info, is later passed on
 * when opening the user info screen.
 */
package com.example.riderslink.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.CarBean
import com.example.riderslink.bean.UserBean
import com.example.riderslink.custom.CircleImageView
import com.example.riderslink.ui.login.LoginActivity
import com.example.riderslink.ui.message.MessageActivity
import com.example.riderslink.ui.mine.presenter.IMinePresenter
import com.example.riderslink.ui.mine.presenter.MineCompl
import com.example.riderslink.ui.mine.view.IMineView
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil

/**
 * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads them
 * back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MineFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MineFragment : Fragment(),View.OnClickListener, IMineView {
    /**
     * Assigned in onViewCreated, which runs before onResume, so the presenter calls in onResume
     * find it set; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var iMinePresenter:IMinePresenter
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Stays 0 until getUserInfoResult parses a non-empty response.
     */
    private var user_id:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent when the fragment is built without newInstance, in which case both
        // params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view registered here is handled by the one onClick below, which branches on the
        // view id.
        requireView().findViewById<TextView>(R.id.tv_mine_userinfo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mine_set_up).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_allorder).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_pay).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_confirmed).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_served).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_comment).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_login_tv).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cardView_mine_caradd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_car_manager).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mine_message).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_refund).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView19).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView38).setOnClickListener(this)
        // activity!! throws if the fragment is not attached to an activity at this point.
        iMinePresenter = MineCompl(activity!!,this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_mine_refund -> { //退款
                // Each branch casts the host to AppCompatActivity, so hosting this fragment in any
                // other activity type throws ClassCastException on the first tap.
                OrderRefundActivity.startOrderRefundActivity(activity as AppCompatActivity)
            }
            R.id.mine_message -> { //消息
                MessageActivity.startMessageActivity(activity as AppCompatActivity)
            }
            R.id.tv_mine_car_manager -> //车辆管理
            {
                CarManagerActivity.startCarManagerActivity(activity as AppCompatActivity)

            }
            R.id.cardView_mine_caradd -> { //添加车辆
                // A non-empty stored login string counts as logged in; an empty one shows the
                // toast instead of opening the add-car screen.
                if (SharedPreferencesUtil.getLoginInfo(activity!!).length>0){
                    // The "add" mode and a CarBean filled with zeros and empty strings give the
                    // add-car screen a blank car to start from.
                    CarAddActivity.startAddCarActivity(
                        activity as AppCompatActivity,
                        "add",
                        CarBean(0, "", 0, "", 0, "",0,"",0,"",0,"","")
                    )
                }else{
                    Toast.makeText(activity!!,"请先登录",Toast.LENGTH_SHORT).show()
                }

            }
            R.id.mine_login_tv -> //登录
            {
                LoginActivity.startLoginActivity(activity as AppCompatActivity)
            }
            R.id.tv_mine_comment -> //评价
            {
                // Each order shortcut passes its own int (0 for all orders, 1 to 4 for the
                // labelled states), so the one OrderActivity entry point serves all five.
                OrderActivity.startOrderActivity(
                    activity as AppCompatActivity,
                    4
                )
            }
            R.id.tv_mine_served -> //已出行
            {
                OrderActivity.startOrderActivity(
                    activity as AppCompatActivity,
                    3
                )
            }
            R.id.tv_mine_confirmed -> //待出行
            {
                OrderActivity.startOrderActivity(
                    activity as AppCompatActivity,
                    2
                )
            }
            R.id.tv_mine_pay -> //待支付
            {
                OrderActivity.startOrderActivity(
                    activity as AppCompatActivity,1
                )
            }
            R.id.tv_mine_allorder -> //全部订单
            {
                OrderActivity.startOrderActivity(
                    activity as AppCompatActivity,
                    0
                )
            }
            R.id.mine_set_up -> //设置
            {
                SetUpActivity.startSetUpActivity(
                    activity as AppCompatActivity
                )
            }
            // textView19 opens the same screen as tv_mine_car_manager, and textView38 the same
            // all-orders view as tv_mine_allorder.
            R.id.textView19 -> {
                CarManagerActivity.startCarManagerActivity(activity as AppCompatActivity)
            }
            R.id.textView38 -> {
                OrderActivity.startOrderActivity(activity as AppCompatActivity,0)
            }
            R.id.tv_mine_userinfo -> // 用户信息
            {
                // When logged out this tap does nothing and shows no toast; when logged in but
                // before user info has loaded, user_id is still 0.
                if (SharedPreferencesUtil.getLoginInfo(activity!!).length>0){
                    UserInfoActivity.startUserInfoActivity(activity as AppCompatActivity, user_id)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from login or settings refreshes the page without
        // recreating it.
        if (SharedPreferencesUtil.getLoginInfo(activity!!).length>0){
            iMinePresenter.getUserInfo()
            iMinePresenter.getUnreadMessage()
        }else{
            // The logged-out reset must undo what getUserInfoResult sets: it shows the add-car
            // card, makes the login text tappable again and puts back the default avatar.
            requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mine_login_tv).isClickable = true
            requireView().findViewById<TextView>(R.id.mine_login_tv).text = "登录"
            Glide.with(activity!!).asBitmap().load(R.drawable.icon_avatar).into(requireView().findViewById<CircleImageView>(
                R.id.mine_circleImageView))
        }
    }

    /**
     * A non-empty result shows the car-list card and hides the add-car card; an empty result does
     * the reverse.
     */
    override fun getCarListResult(result: String) {
        if (result.length > 0) {
            requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility = View.GONE
        }else{
            requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility = View.VISIBLE
        }
    }

    override fun getUserInfoResult(result: String) {
        if (result.length>0){
            // The raw response string is saved to shared preferences before it is parsed.
            SharedPreferencesUtil.setUserInfo(activity!!,result)
            val userBean = UserBean.getData(result)
            user_id = userBean.user_id
            requireView().findViewById<TextView>(R.id.mine_login_tv).text = userBean.name
            // Once a name is shown, the login text stops being tappable, so it no longer opens
            // LoginActivity; the logged-out reset turns this back on.
            requireView().findViewById<TextView>(R.id.mine_login_tv).isClickable = false
            Glide.with(activity!!).asBitmap().load(userBean.avatar).into(requireView().findViewById<CircleImageView>(
                R.id.mine_circleImageView))
            // The brand logo is loaded only when a car is present, which also keeps the car!!
            // dereference from failing.
            if(userBean.car !=null){
                Glide.with(activity!!).asBitmap().load(userBean.car!!.brand.brand_logo).into(requireView().findViewById<ImageView>(
                    R.id.imageView8))
            }
             // These two lines show the car-list card whatever the car state; the branch below
             // then keeps that state when a car exists or switches back to the add-car card when
             // car is null.
             requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility =
                View.VISIBLE
             requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility = View.GONE
            if (userBean.car !=null){
                requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility =
                View.VISIBLE
                requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility = View.GONE
                val userBeanCar = userBean.car!!
                requireView().findViewById<TextView>(R.id.mine_car_name).text = userBeanCar.series_name
                // car_type picks the label, e.g. 4 gives "SUV"; a value outside 1 to 7 matches no
                // branch and leaves the previous text in place.
                when(userBeanCar.car_type){
                    1-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "小型轿车"
                    2-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "中型轿车"
                    3-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "大型轿车"
                    4-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "SUV"
                    5-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "MVP"
                    6-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "皮卡"
                    7-> requireView().findViewById<TextView>(R.id.mine_car_type).text = "其他"
                }
                // The plate text joins region name, region_no and car_num with no separator, e.g.
                // "X", "A" and "12345" become "XA12345".
                requireView().findViewById<TextView>(R.id.textView36).text = userBeanCar.region.region_name+userBeanCar.region_no+userBeanCar.car_num
            }
            else{
                requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility = View.GONE
            }

        }else{
            // An empty user info response gets the same logged-out reset as onResume applies when
            // no login string is stored.
            requireView().findViewById<CardView>(R.id.cardView_mine_carlist).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cardView_mine_caradd).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mine_login_tv).isClickable = true
            requireView().findViewById<TextView>(R.id.mine_login_tv).text = "登录"
            Glide.with(activity!!).asBitmap().load(R.drawable.icon_avatar).into(requireView().findViewById<CircleImageView>(
                R.id.mine_circleImageView))

        }
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MineFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MineFragment().apply {
                // Keeping the params in arguments rather than constructor fields lets the
                // framework restore them when it recreates the fragment, and onCreate reads them
                // from there.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
