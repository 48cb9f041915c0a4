/*
 * Builds a rescue request form over an AMap map: it locates the device, lets the user pick one of
 * five rescue types, loads that type's option rows and submits the order. A type change in
 * rg_rescue sets rescue_type, shows only that type's panel and asks the presenter for options.
 * getOrderDataResult then clears and refills that type's title list, its parallel id list and its
 * selection. The location callback writes the coordinates, address and city that the submit step
 * later reads. Car and destination choices return through onActivityResult. Pressing release
 * validates the form, turns checked rows into ids, builds HttpParams and calls orderCreate;
 * orderCreateResult then opens the order list.
 */
package com.example.riderslink.ui.rescue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.MyLocationStyle
import com.example.riderslink.R
import com.example.riderslink.adapter.RescueOperateAdapter
import com.example.riderslink.bean.CarBean
import com.example.riderslink.bean.OrderCreateBean
import com.example.riderslink.bean.RescueOperateBean
import com.example.riderslink.ui.mine.CarManagerActivity
import com.example.riderslink.ui.mine.OrderActivity
import com.example.riderslink.ui.rescue.presenter.IRescueOperatePresenter
import com.example.riderslink.ui.rescue.presenter.RescueOperateCompl
import com.example.riderslink.ui.rescue.view.IRescueOperateView
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_rescue.*

import org.json.JSONObject

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class RescueOperateFragment : Fragment(), IRescueOperateView, View.OnClickListener {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    /**
     * The last successful fix, sent with the order. It stays 0.0 until the first fix arrives.
     */
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    /**
     * Filled only from the destination search result. Only type "1" sends them.
     */
    private var destinationLatitude: Double = 0.0
    private var destinationLongitude: Double = 0.0
    /**
     * Set by the locate button and never cleared here. Once the user has tapped it, every later
     * failed fix shows a toast; failures before that are silent.
     */
    private var isClickLocation = false
    private lateinit var iRescueOperatePresenter: IRescueOperatePresenter
    /**
     * 0 means no car chosen, and submit refuses while it is 0. It is set from the returned CarBean
     * in onActivityResult.
     */
    private var car_id = 0
    /**
     * Each of these holds the selected option id for one type, with 0 meaning none. They are reset
     * when that type's options reload and filled at submit from the checked rows.
     */
    private var rescue_scene = 0
    private var rescue_spare = 0
    private var rescue_gasno = 0
    private var rescue_gasprice = 0
    private var rescue_key = 0
    private var rescue_failure = 0

    /**
     * The ambient rows come from a plain array, so the chosen title itself is sent and there is no
     * id list.
     */
    private val list_ambient = mutableListOf<RescueOperateBean>()
    private val list_scene = mutableListOf<RescueOperateBean>()
    /**
     * Parallel to list_scene: row i's id is list_scene_id[i]. The submit scan relies on both lists
     * being built in the same loop. The other *_id lists follow the same rule.
     */
    private val list_scene_id = mutableListOf<Int>()
    private var rescue_ambient = ""

    private val list_spare = mutableListOf<RescueOperateBean>()
    private val list_spare_id = mutableListOf<Int>()

    private val list_gasno = mutableListOf<RescueOperateBean>()
    private val list_gasno_id = mutableListOf<Int>()

    private val list_gasprice = mutableListOf<RescueOperateBean>()
    private val list_gasprice_id = mutableListOf<Int>()

    private val list_key = mutableListOf<RescueOperateBean>()
    private val list_key_id = mutableListOf<Int>()

    private val list_failure = mutableListOf<RescueOperateBean>()
    private val list_failure_id = mutableListOf<Int>()

    /**
     * Holds "1" to "5", matching the radio buttons. Starting at "1" means the first options load
     * is for that type. The location callback and the options reply also branch on it.
     */
    private var rescue_type = "1"
    /**
     * Written by the location callback and sent as "address" with every type.
     */
    private var address = ""
    /**
     * Used as the initial value until a fix supplies the real city. It is passed to the search
     * screen.
     */
    private var city = "重庆市"
    private var destinationAddress = ""
    /**
     * Kept in a field so onDestroyView can release the client created in onViewCreated.
     */
    private var locationClient: AMapLocationClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rescue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MapView lifecycle calls are forwarded here and in onResume, onPause and
        // onSaveInstanceState. The saved bundle lets the map restore its state.
        mapview.onCreate(savedInstanceState)       // 此方法必须重写
        //高德地图
        //  创建地图实例
        val aMap = mapview.map
        //  实例化UiSettings类
        val mUiSettings = aMap.uiSettings
        //  通过设置false，隐藏缩放按钮
        mUiSettings.isZoomControlsEnabled = false
        //  通过设置false，隐藏定位按钮 说明：定位按钮默认位于右下角
        mUiSettings.isMyLocationButtonEnabled = false

        //  封装定位小蓝点样式
        val myLocationStyle = MyLocationStyle()
        //  连续定位、且将视角移动到地图中心点，定位点跟随设备移动。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW)
        //  将小蓝点属性设置给地图对象
        aMap.myLocationStyle = myLocationStyle
        //  显示定位层和默认定位图标
        aMap.isMyLocationEnabled = true
        //  设置地图放大级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f))

        //高德定位
        //初始化定位
        val mlocationClient: AMapLocationClient =
            AMapLocationClient(activity)
        // The local is captured by the listener and the locate button; the field exists only for
        // release.
        locationClient = mlocationClient
        //init定位参数
        val option: AMapLocationClientOption = AMapLocationClientOption()
        //设置定位回调监听
        mlocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                // errorCode 0 marks a successful fix; a null location or any other code goes to
                // the failure branch.
                if (amapLocation != null && amapLocation.errorCode == 0) {
                    //定位成功回调信息，设置相关消息
                    mLatitude = amapLocation.latitude //纬度
                    mLongitude = amapLocation.longitude//经度
                    address = amapLocation.address
                    city = amapLocation.city
                    rescue_city_tv.text = city
                    // For type "1" the position field holds the chosen destination, so the current
                    // address is not written into it. The other types show where the user is.
                    if (rescue_type != "1"){
                        rescue_position_et.text = amapLocation.address//地址
                    }

                } else {
                    if (isClickLocation) {
                        Toast.makeText(context,"定位失败", Toast.LENGTH_SHORT).show()
                    }

                }
                // Stopping after each callback makes every start a one-shot fix despite the 1000
                // ms interval. The locate button starts another.
                mlocationClient.stopLocation();//定位完成后停止定位
            }
        })
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔,单位毫秒
        option.setInterval(1000)
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(option)
        //启动定位
        mlocationClient.startLocation()
        // Manual re-locate. Setting the flag first makes a failure of this fix show a toast.
        current.setOnClickListener {
            isClickLocation = true
            mlocationClient.startLocation()
        }

        // Touching the field opens the search screen instead of editing text, and returning true
        // consumes every touch event. The chosen place comes back in onActivityResult under a
        // request code other than 0.
        rescue_position_et.setOnTouchListener{ v, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                RescueSearchActivity.startRescueSearchActivity(this, city,1)
            }
            true
        }

        initViewpager()

        //切换救援类型
        rg_rescue.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each branch sets rescue_type, makes only its own panel visible and configures
                // the position field before options reload below.
                R.id.rb_tc -> {
                    rescue_type = "1"
                    resuce_operate_tc_cl.visibility = View.VISIBLE
                    resuce_operate_ht_cl.visibility = View.GONE
                    resuce_operate_sy_cl.visibility = View.GONE
                    resuce_operate_ks_cl.visibility = View.GONE
                    resuce_operate_wx_cl.visibility = View.GONE
                    // Only type "1" enables the field. A disabled view does not pass touches to
                    // its OnTouchListener, so search opens only for this type.
                    rescue_position_et.isEnabled = true
                    rescue_position_et.hint = ""
                    // The hint shows the chosen destination once one exists; otherwise it shows
                    // the default prompt.
                    if (destinationAddress != "") {
                        rescue_position_et.hint = destinationAddress
                    }else{
                        rescue_position_et.hint = "请输入拖车目的位置(默认为救援商所在地)"
                    }

                }
                R.id.rb_ht -> {
                    rescue_type = "2"
                    resuce_operate_tc_cl.visibility = View.GONE
                    resuce_operate_ht_cl.visibility = View.VISIBLE
                    resuce_operate_sy_cl.visibility = View.GONE
                    resuce_operate_ks_cl.visibility = View.GONE
                    resuce_operate_wx_cl.visibility = View.GONE
                    // The field is disabled and its hint shows the current address, which is empty
                    // before the first fix. Types 3 to 5 do the same.
                    rescue_position_et.isEnabled = false
                    rescue_position_et.hint = address
                }
                R.id.rb_sy -> {
                    rescue_type = "3"
                    resuce_operate_tc_cl.visibility = View.GONE
                    resuce_operate_ht_cl.visibility = View.GONE
                    resuce_operate_sy_cl.visibility = View.VISIBLE
                    resuce_operate_ks_cl.visibility = View.GONE
                    resuce_operate_wx_cl.visibility = View.GONE
                    rescue_position_et.isEnabled = false
                    rescue_position_et.hint = address
                }

                R.id.rb_ks -> {
                    rescue_type = "4"
                    resuce_operate_tc_cl.visibility = View.GONE
                    resuce_operate_ht_cl.visibility = View.GONE
                    resuce_operate_sy_cl.visibility = View.GONE
                    resuce_operate_ks_cl.visibility = View.VISIBLE
                    resuce_operate_wx_cl.visibility = View.GONE
                    rescue_position_et.isEnabled = false
                    rescue_position_et.hint = address
                }
                R.id.rb_wx -> {
                    rescue_type = "5"
                    resuce_operate_tc_cl.visibility = View.GONE
                    resuce_operate_ht_cl.visibility = View.GONE
                    resuce_operate_sy_cl.visibility = View.GONE
                    resuce_operate_ks_cl.visibility = View.GONE
                    resuce_operate_wx_cl.visibility = View.VISIBLE
                    rescue_position_et.isEnabled = false
                    rescue_position_et.hint = address
                }
            }
            // The reply is routed by rescue_type in getOrderDataResult, so it fills the panel of
            // the type current when it arrives.
            iRescueOperatePresenter.getOrderData(rescue_type)
        }

        // Toggles the collapsible area and swaps the arrow icon. Any visibility other than VISIBLE
        // or GONE leaves it unchanged.
        resuce_expand.setOnClickListener {
            when (rescue_ns.visibility) {
                View.VISIBLE -> {
                    resuce_expand.setImageResource(R.drawable.icon_arrow_up)
                    rescue_ns.visibility = View.GONE
                }
                View.GONE -> {
                    resuce_expand.setImageResource(R.drawable.icon_arrow_down)
                    rescue_ns.visibility = View.VISIBLE
                }
            }
        }

        // The radio listener above reads this lateinit presenter, so it must be assigned before
        // any type change is handled. The first load fetches options for the default type "1".
        iRescueOperatePresenter = RescueOperateCompl(requireActivity(), this)
        iRescueOperatePresenter.getOrderData(rescue_type)

        var displayMetrics:DisplayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
        displayMetrics.heightPixels

        // Both clicks are handled in onClick by view id.
        rescue_release.setOnClickListener(this)
        rescue_tv_car.setOnClickListener(this)
    }

    fun scrollViewHeight(scrollView: NestedScrollView): Int {
        var scrollViewHeight = 0
        for (i in 0 until scrollView.childCount) {
            val scrollChild: View = scrollView.getChildAt(i)
            scrollViewHeight += scrollChild.height //累加scrollView中控件的高度
        }
        return scrollViewHeight
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()// 此方法必须重写
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the location client together with the view whose widgets its listener updates.
        locationClient?.onDestroy()//视图销毁时释放定位
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()// 此方法必须重写
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)// 此方法必须重写
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RescueOperateFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RescueOperateFragment().apply {
                // Arguments survive fragment recreation and are read back in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * An empty reply changes nothing. Otherwise only the branch for the current rescue_type runs:
     * it clears that type's lists and selection, then rebuilds rows and adapters from the JSON.
     */
    override fun getOrderDataResult(result: String) {
        if (result.isNotEmpty()) {
            var data = JSONObject(result)
            when (rescue_type) {
                "1" -> {
                    list_ambient.clear()
                    list_scene.clear()
                    list_scene_id.clear()
                    rescue_ambient = ""
                    rescue_scene = 0
                    // rescue_ambient is an array of plain titles, and every row starts unchecked.
                    val array_ambient = data.optJSONArray("rescue_ambient")
                    for (i in 0 until array_ambient.length()) {
                        val title = array_ambient.getString(i)
                        list_ambient.add(RescueOperateBean(title, false))
                    }

                    resuce_operate_tc_recycleview_ambient.adapter =
                        RescueOperateAdapter(requireActivity(), list_ambient)
                    resuce_operate_tc_recycleview_ambient.layoutManager =
                        LinearLayoutManager(requireActivity()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    // Each entry from RescueOperateBean.getData yields a title (the key) and an id
                    // (the value) added at the same index. For example, entries (A,3),(B,5) give
                    // rows [A,B] and ids [3,5].
                    val objcet_scene = data.optJSONObject("rescue_scene")
                    for ((key,value) in RescueOperateBean.getData(objcet_scene.toString())) {
                        list_scene.add(RescueOperateBean(key, false))
                        list_scene_id.add(value)
                    }

                    resuce_operate_tc_recycleview_scene.adapter =
                        RescueOperateAdapter(requireActivity(), list_scene)
                    resuce_operate_tc_recycleview_scene.layoutManager =
                        LinearLayoutManager(requireActivity()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }


                    resuce_operate_tc_cl.visibility = View.VISIBLE

                }

                "2" -> {
                    // Type "2" follows the same pattern: clear, reset the selection to 0, then
                    // rebuild from "is_spare_tire".
                    list_spare.clear()
                    list_spare_id.clear()
                    rescue_spare = 0
                    val objcet_spare = data.optJSONObject("is_spare_tire")
                    for ((key,value) in RescueOperateBean.getData(objcet_spare.toString())) {
                        list_spare.add(RescueOperateBean(key, false))
                        list_spare_id.add(value)
                    }

                    resuce_operate_ht_recycleview.adapter =
                        RescueOperateAdapter(requireActivity(), list_spare)
                    resuce_operate_ht_recycleview.layoutManager =
                        LinearLayoutManager(requireActivity()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    resuce_operate_ht_cl.visibility = View.VISIBLE
                }

                "3" -> {
                    // Type "3" has two independent groups, fuel grade and amount, each with its
                    // own rows, ids and selection.
                    list_gasno.clear()
                    list_gasno_id.clear()
                    list_gasprice.clear()
                    list_gasprice_id.clear()
                    rescue_gasno = 0
                    rescue_gasprice = 0
                    val objcet_gasno = data.optJSONObject("gasoline_no")
                    for ((key,value) in RescueOperateBean.getData(objcet_gasno.toString())) {
                        list_gasno.add(RescueOperateBean(key, false))
                        list_gasno_id.add(value)
                    }

                    resuce_operate_sy_recycleview_oil.adapter =
                        RescueOperateAdapter(requireActivity(), list_gasno)
                    resuce_operate_sy_recycleview_oil.layoutManager =
                        LinearLayoutManager(requireActivity()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    // The amount group is built exactly like the grade group above, from
                    // "gasoline_price".
                    val objcet_gasprice = data.optJSONObject("gasoline_price")
                    for ((key,value) in RescueOperateBean.getData(objcet_gasprice.toString())) {
                        list_gasprice.add(RescueOperateBean(key,false))
                        list_gasprice_id.add(value)
                    }

                    resuce_operate_sy_recycleview_cash.adapter = RescueOperateAdapter(requireActivity(),list_gasprice)
                    resuce_operate_sy_recycleview_cash.layoutManager = LinearLayoutManager(requireActivity()).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }

                    resuce_operate_sy_cl.visibility = View.VISIBLE

                }

                "4" -> {
                    // Types "4" and "5" follow the single-group pattern with "key_status" and
                    // "failure_type".
                    list_key.clear()
                    list_key_id.clear()
                    rescue_key = 0
                    val objcet_key = data.optJSONObject("key_status")
                    for ((key,value) in RescueOperateBean.getData(objcet_key.toString())) {
                        list_key.add(RescueOperateBean(key, false))
                        list_key_id.add(value)
                    }

                    resuce_operate_ks_recycleview.adapter =
                        RescueOperateAdapter(requireActivity(), list_key)
                    resuce_operate_ks_recycleview.layoutManager =
                        LinearLayoutManager(requireActivity()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    resuce_operate_ks_cl.visibility = View.VISIBLE
                }

                "5" -> {
                    list_failure.clear()
                    list_failure_id.clear()
                    rescue_failure = 0
                    val objcet_failure = data.optJSONObject("failure_type")
                    for ((key,value) in RescueOperateBean.getData(objcet_failure.toString())) {
                        list_failure.add(RescueOperateBean(key, false))
                        list_failure_id.add(value)
                    }

                    resuce_operate_wx_recycleview.adapter =
                        RescueOperateAdapter(requireActivity(), list_failure)
                    resuce_operate_wx_recycleview.layoutManager =
                        LinearLayoutManager(requireActivity()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    resuce_operate_wx_cl.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Request code 0 carries the car picker's result; any other code is treated as the destination
     * search result. Cancelled results leave the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The label concatenates brand, region name, region number and car number with no
                // separators.
                val carBean = data?.extras?.getSerializable("car") as CarBean
                car_id = carBean.car_id
                rescue_tv_car.text =
                    carBean.brand_name + carBean.region_name + carBean.region_no + carBean.car_num
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // The stored name and coordinates are used at submit. Only type "1" sends them.
                destinationAddress = data!!.getExtras()!!.getString("name")!!
                destinationLatitude = data!!.extras!!.getDouble("latitude")
                destinationLongitude = data!!.extras!!.getDouble("longitude")
                rescue_position_et.setText(destinationAddress)
            }
        }

    }

    /**
     * On a non-empty reply it opens OrderActivity with 0. An empty reply leaves the form open.
     */
    override fun orderCreateResult(result: String) {
        if (result.isNotEmpty()){
            OrderCreateBean.getData(result)
            OrderActivity.startOrderActivity(activity as AppCompatActivity,0)
        }
    }

    private fun initViewpager() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rescue_tv_car ->{
                CarManagerActivity.startCarManagerActivityForResult(this)
            }

            R.id.rescue_release ->{
                // The common checks run in order: remark, phone, car, address. The first one that
                // fails shows a toast and stops the submit.
                if (rescue_et_remark.text.toString().isEmpty()){
                    Toast.makeText(activity, "请输入留言", Toast.LENGTH_SHORT).show()
                    return
                }

                if (rescue_et_phone.text.toString().isEmpty()){
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }

                if (car_id == 0){
                    Toast.makeText(activity, "请选择待救车辆", Toast.LENGTH_SHORT).show()
                    return
                }

                // Empty until a location fix has given an address.
                if (address.isEmpty()){
                    Toast.makeText(activity, "请定位当前位置", Toast.LENGTH_SHORT).show()
                    return
                }

                val params = HttpParams()

                when(rescue_type){
                    "1" ->{
                        // Every checked row overwrites the previous value, so if several are
                        // checked the last one wins.
                        for (data in list_ambient){
                            if (data.isCheck){
                                rescue_ambient = data.title
                            }
                        }

                        // A checked row i maps to list_scene_id[i]. For example, with rows
                        // [A,B,C], ids [3,5,8] and B checked, rescue_scene becomes 5.
                        for (data in 0 until list_scene.size){
                            if (list_scene[data].isCheck){
                                rescue_scene = list_scene_id[data]
                            }
                        }

                        if (rescue_ambient.isEmpty()){
                            Toast.makeText(activity, "请选择救援环境", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // 0 doubles as "nothing chosen", so an option whose id is 0 cannot be
                        // submitted.
                        if (rescue_scene == 0){
                            Toast.makeText(activity, "请选择救援场景", Toast.LENGTH_SHORT).show()
                            return
                        }

                        params.put("rescue_ambient",rescue_ambient)
                        params.put("rescue_scene",rescue_scene)
                        // The destination fields are sent only after a place has been chosen;
                        // otherwise the server gets no dist_* keys.
                        if (destinationAddress.isNotEmpty()) {
                            params.put("dist_address", destinationAddress)
                            params.put("dist_latitude", destinationLatitude)
                            params.put("dist_longitude", destinationLongitude)
                        }
                    }
                    "2" ->{
                        // Types "2" to "5" repeat the scan, overwrite and zero check with their
                        // own lists, then add one or two ids under the JSON key they were loaded
                        // from.
                        for (data in 0 until list_spare.size){
                            if (list_spare[data].isCheck){
                                rescue_spare = list_spare_id[data]
                            }
                        }

                        if (rescue_spare == 0){
                            Toast.makeText(activity, "请选择备胎情况", Toast.LENGTH_SHORT).show()
                            return
                        }

                        params.put("is_spare_tire",rescue_spare)
                    }
                    "3" ->{
                        for (data in 0 until list_gasno.size){
                            if (list_gasno[data].isCheck){
                                rescue_gasno = list_gasno_id[data]
                            }
                        }

                        for (data in 0 until list_gasprice.size){
                            if (list_gasprice[data].isCheck){
                                rescue_gasprice = list_gasprice_id[data]
                            }
                        }

                        if (rescue_gasno == 0){
                            Toast.makeText(activity, "请选择油品型号", Toast.LENGTH_SHORT).show()
                            return
                        }

                        if (rescue_gasprice == 0){
                            Toast.makeText(activity, "请选择加油金额", Toast.LENGTH_SHORT).show()
                            return
                        }

                        params.put("gasoline_no",rescue_gasno)
                        params.put("gasoline_price",rescue_gasprice)
                    }
                    "4" ->{
                        for (data in 0 until list_key.size){
                            if (list_key[data].isCheck){
                                rescue_key = list_key_id[data]
                            }
                        }

                        if (rescue_key == 0){
                            Toast.makeText(activity, "请选择钥匙状态", Toast.LENGTH_SHORT).show()
                            return
                        }

                        params.put("key_status",rescue_key)
                    }
                    "5" ->{
                        for (data in 0 until list_failure.size){
                            if (list_failure[data].isCheck){
                                rescue_failure = list_failure_id[data]
                            }
                        }

                        if (rescue_failure == 0){
                            Toast.makeText(activity, "请选择故障类型", Toast.LENGTH_SHORT).show()
                            return
                        }

                        params.put("failure_type",rescue_failure)
                    }
                }
                // These keys are added for every type after the type-specific ones, with fixed
                // shop_id and price values.
                params.put("address",address)
                params.put("shop_id", 0)
                params.put("price", 10)
                // The presenter receives longitude before latitude, both from the last successful
                // fix.
                iRescueOperatePresenter.orderCreate(params,car_id,rescue_et_phone.text.toString(),rescue_et_remark.text.toString(),rescue_type,mLongitude,mLatitude)
            }
        }
    }
}
