/*
 * Drives a rescue-order screen where the user picks one of five rescue types on a radio group.
 * Each choice swaps a type-specific layout into viewList, fetches that type's option lists from
 * the server and re-shows the stored address and car. An AMap location client and map supply the
 * current city, address and coordinates, while search and car-picker activities return a picked
 * place, a tow destination or a car through onActivityResult. Fields such as rescueType, address,
 * mLatitude/mLongitude, userSelectCar and the per-type option lists are shared state: the loaders
 * fill them and postRescue reads them to validate and post the order.
 */
package com.example.riderslink.ui.rescue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.android.volley.VolleyError
import com.example.riderslink.R
import com.example.riderslink.adapter.RescueOperateAdapter
import com.example.riderslink.base.Api
import com.example.riderslink.bean.CarBean
import com.example.riderslink.bean.CreateOrderData
import com.example.riderslink.bean.Data
import com.example.riderslink.bean.RescueOperateBean
import com.example.riderslink.dialog.LoadingDialog
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.CarManagerActivity
import com.example.riderslink.util.VolleyUtils
import com.google.gson.Gson
import java.util.HashMap
import org.jetbrains.anko.sdk27.coroutines.onClick

//救援碎片，选择救援类型并发布救援订单
class RescueFragment : Fragment() {
    /**
     * Once the locate button has been tapped this stays true for the rest of the fragment's life,
     * so every later failed fix shows a toast, while failures before the first tap stay silent.
     */
    private var isClickLocation = false //是否点击了地图定位按钮


    //标记是否是第一次显示碎片
    private var isFirstShow = false

    //当前定位点纬度
    var mLatitude = 0.0

    //当前定位点经度
    var mLongitude = 0.0

    //显示当前救援类型选项的布局，包含在viewList中
    var showView: View? = null

    //标识救援类型：1-拖车、2-换胎、3-送油、4-开锁、5-维修
    private var rescueType = 1

    //如果是拖车服务，用户是否需要拖往其他目的地
    private var userSelectAddress = ""
    /**
     * Destination coordinates from a TC_REQUEST_CODE search result; they stay 0.0 until then and
     * postRescue sends them only when userSelectAddress is non-empty.
     */
    private var userSelectLatitude = 0.0
    private var userSelectLongitude = 0.0

    //拖车服务时选择目的地的请求码
    private val TC_REQUEST_CODE = 1

    //拖车服务时选择当前位置的请求码
    private val TC_REQUEST_NOW_CODE = 3

    //除拖车外其它服务选择地址的请求码
    private val OTHER_REQUEST_CODE = 2

    //当前用户所在城市
    private var city = ""

    //当前详细地址
    var address = ""

    //当前选择的车
    private var userSelectCar: CarBean? = null

    //定位客户端，视图销毁时释放
    private var locationClient: AMapLocationClient? = null

    //显示加载框
    val loadingDialog by lazy {
        // Built on first use with the context the fragment has at that moment, so the first show
        // must happen while the fragment is attached.
        LoadingDialog(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rescue2, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the inflated view, since every lookup in it goes through requireView().
        initView(savedInstanceState)
    }

    //生命周期  显示时
    override fun onResume() {
        super.onResume()
        // The first fetch runs only on the first resume of this instance; later resumes only
        // resume the map, and later fetches come from the rescue-type radio listener.
        if (!isFirstShow) {
            initData()
            isFirstShow = true
        }
        // The AMap MapView has to receive the host's onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy calls to manage its rendering, which is why each
        // lifecycle method here forwards one of them.
        requireView().findViewById<MapView>(R.id.mapview).onResume()
    }

    //销毁碎片的视图（onDestroy时视图已释放）
    override fun onDestroyView() {
        super.onDestroyView()
        // Optional lookups tolerate a view that is no longer there; the location client is
        // released here as well, and a recreated view gets a new one from initMapView.
        view?.findViewById<MapView>(R.id.mapview)?.onDestroy()
        locationClient?.onDestroy()
    }

    //暂停碎片
    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapview).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireView().findViewById<MapView>(R.id.mapview).onSaveInstanceState(outState)
    }

    //初始化View 在onViewCreated中调用
    fun initView(savedInstanceState: Bundle?) {
        //显示拖车服务布局
        showView = LinearLayout.inflate(context, R.layout.fragment_rescue_tc, null)
        // The towing layout matches the initial rescueType of 1, so the first getOrderData
        // response fills this layout.
        requireView().findViewById<LinearLayout>(R.id.viewList).addView(showView)
        // The MapView must get onCreate before initMapView reads its map object.
        requireView().findViewById<MapView>(R.id.mapview).onCreate(savedInstanceState)
        initMapView()
        /*当点击resuce_expand后，下面的说明部分会隐藏起来，并且expand控件会收缩成向上的箭头
          再次点击，反之
        */
        requireView().findViewById<ImageView>(R.id.resuce_expand).setOnClickListener {
            // The toggle only knows VISIBLE and GONE; if the section were INVISIBLE neither branch
            // would match and the click would do nothing.
            when (requireView().findViewById<LinearLayout>(R.id.rescue_ns).visibility) {
                View.VISIBLE -> {
                    requireView().findViewById<ImageView>(R.id.resuce_expand).setImageResource(R.drawable.icon_arrow_up)
                    requireView().findViewById<LinearLayout>(R.id.rescue_ns).visibility = View.GONE

                }
                View.GONE -> {
                    requireView().findViewById<ImageView>(R.id.resuce_expand)
                        .setImageResource(R.drawable.icon_arrow_down)
                    requireView().findViewById<LinearLayout>(R.id.rescue_ns).visibility = View.VISIBLE


                }
            }
        }
        /*
        当选中拖车按钮时，显示拖车布局和拖车部分的View，其它同理
        */
        requireView().findViewById<RadioGroup>(R.id.rg_rescue)
            .setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<LinearLayout>(R.id.viewList).removeAllViews()
                // Each radio id maps to one layout and one rescueType number; any id other than
                // the four listed falls through to the repair layout with type 5.
                when (checkedId) {
                    R.id.rb_tc -> {
                        showView = LinearLayout.inflate(context, R.layout.fragment_rescue_tc, null)
                        rescueType = 1
                    }
                    R.id.rb_ht -> {
                        showView = LinearLayout.inflate(context, R.layout.fragment_rescue_ht, null)
                        rescueType = 2
                    }
                    R.id.rb_sy -> {
                        showView = LinearLayout.inflate(context, R.layout.fragment_rescue_sy, null)
                        rescueType = 3
                    }
                    R.id.rb_ks -> {
                        showView = LinearLayout.inflate(context, R.layout.fragment_rescue_ks, null)
                        rescueType = 4
                    }
                    else -> {
                        showView = LinearLayout.inflate(context, R.layout.fragment_rescue_wx, null)
                        rescueType = 5
                    }
                }
                // The new layout starts empty: getOrderData fills its option rows asynchronously,
                // while showAddress and showCarInfo copy the address and car kept in fields right
                // away, so those survive a type switch.
                requireView().findViewById<LinearLayout>(R.id.viewList).addView(showView)
                getOrderData()
                showAddress()
                showCarInfo()


            }


        /*
        当点击发布按钮时调用
        */
        requireView().findViewById<TextView>(R.id.rescue_release).onClick {
            postRescue()
        }


    }

    //初始化MapView
    fun initMapView() {
        val mMapView = requireView().findViewById<MapView>(R.id.mapview)
        val map = mMapView.map
        val uiSettings = map.uiSettings
        //关闭地图自带缩放按钮和定位按钮
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        //设置定位样式，不显示小蓝点

        val myLocationStyle = MyLocationStyle()
        // LOCATION_TYPE_LOCATE with showMyLocation(false) keeps the location layer on without
        // drawing the marker; the camera is moved by the location client callback below.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLocationStyle.showMyLocation(false)
        map.setMyLocationStyle(myLocationStyle)
        map.isMyLocationEnabled = true

        // The camera listener is given this fragment as its argument.
        map.setOnCameraChangeListener(MapCameraListener(this))
        //定位
        val mlocationClient = AMapLocationClient(activity)
        // Kept in a field so onDestroyView can release it.
        locationClient = mlocationClient
        val option = AMapLocationClientOption()
        //设置定位回调监听
        mlocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                var success = false
                if (aMapLocation != null) {
                    // errorCode 0 marks a successful AMap fix; any other code, like a null result,
                    // leaves address, city and coordinates unchanged.
                    if (aMapLocation.errorCode == 0) {
                        success = true
                        //可在其中解析amapLocation获取相应内容。
                        mLatitude = aMapLocation.latitude//获取纬度
                        mLongitude = aMapLocation.longitude//获取经度
                        address = aMapLocation.address
                        city = aMapLocation.city//城市信息
                        requireView().findViewById<TextView>(R.id.rescue_city_tv).text = city
                        // Runs before the camera move so the active type layout shows the new
                        // address at once.
                        showAddress()
                        // Zoom level 16 centred on the fix; locationAddress uses the same level
                        // for picked places.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLatitude, mLongitude), 16f))//设置视角缩放等级
                    }
                }
                if (!success && isClickLocation) {
                    Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show()
                }
                // Stopping after every callback, success or failure, turns the continuous mode
                // into one fix per startLocation call; the current-position button below starts
                // the next one.
                mlocationClient.stopLocation()
            }
        })
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //不使用单次定位
        option.isOnceLocation = false
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        option.isOnceLocationLatest = true
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(option)
        mlocationClient.startLocation()
        // A tap both arms the failure toast and requests a fresh fix, which overwrites any address
        // picked earlier through the search activity.
        requireView().findViewById<ImageView>(R.id.current).setOnClickListener {
            isClickLocation = true
            mlocationClient.startLocation()
        }
    }


    private fun initData() {
        // Only the options fetch is needed at first show; address and car come later from location
        // and activity results.
        getOrderData()
    }

    //获取服务数据
    /*
   使用Volley从网络获取当前救援类型的选项数据，并按救援类型加载
   */
    fun getOrderData() {
        loadingDialog.show()
        // order_type is fixed at 1 and rescue_type is taken at send time; for example, after
        // choosing rb_sy the query is ?order_type=1&rescue_type=3.
        VolleyUtils.get(Api.ORDER_DATA + "?order_type=1&rescue_type=$rescueType",
            object : VolleyUtils.RequestResultListener {
                override fun onSuccess(result: String) {
                    loadingDialog.dismiss()
                    // The whole response is parsed into CreateOrderData; only errorCode, message
                    // and data are read from it.
                    val bean: CreateOrderData = Gson().fromJson<CreateOrderData>(
                        result, CreateOrderData::class.java
                    )
                    if (bean.errorCode == 0) {//成功后数据会放在data里，每种服务的显示数据情况也会有所不同
                        // The loader is chosen by rescueType as it stands when the response
                        // arrives; a value outside 1..5 loads nothing.
                        when (rescueType) {
                            1 -> {
                                loadTCData(bean.data)
                            }
                            2 -> {
                                loadHTData(bean.data)
                            }
                            3 -> {
                                loadSYData(bean.data)
                            }
                            4 -> {
                                loadKSData(bean.data)
                            }
                            5 -> {
                                loadWXData(bean.data)
                            }
                        }
                    } else {
                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show()
                    }
                }

                // The dialog is dismissed on both paths so a failed request does not leave it on
                // screen.
                override fun onError(error: VolleyError) {
                    loadingDialog.dismiss()
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show()
                }
            })
    }

    //拖车服务数据获取
    private val list_ambient: MutableList<RescueOperateBean> = ArrayList()
    /**
     * Titles of the scene options for the adapter; list_scene_id holds their ids at the same
     * indexes, which postRescue relies on when it maps a checked row to an id.
     */
    private val list_scene: MutableList<RescueOperateBean> = ArrayList()
    private val list_scene_id: MutableList<Int> = ArrayList()
    /**
     * The ambient choice is sent as the option title itself, while the scene and every other
     * choice is sent as an id; an empty string means none chosen.
     */
    private var rescue_ambient = ""
    /**
     * 0 means no scene chosen, and postRescue rejects the order while it stays 0.
     */
    private var rescue_scene = 0

    /*加载拖车服务的救援环境、救援场景选项，并设置地址和车辆的点击事件
    */
    private fun loadTCData(datas: Data) {
        // Clearing title and id lists together keeps their indexes aligned on a reload, and the
        // previous selections are reset with them.
        list_ambient.clear()
        list_scene.clear()
        list_scene_id.clear()
        rescue_ambient = ""
        rescue_scene = 0
        for (ambient in datas.rescue_ambient){
            val bean = RescueOperateBean(ambient, false)
            list_ambient.add(bean)
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_tc_recycleview_ambient)?.adapter =
            RescueOperateAdapter(activity!!, list_ambient)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_tc_recycleview_ambient)?.layoutManager =
            layoutManager

        var scene = datas.rescue_scene
        // getData turns the string form of the server value into entries; each key becomes an
        // option title and each value its id.
        val stringinteger = RescueOperateBean.getData(scene.toString())

        for (stringIntegerEntry in stringinteger.entries) {
            val key = stringIntegerEntry.key
            val value = stringIntegerEntry.value
            val bean = RescueOperateBean(key, false)
            list_scene.add(bean)
            list_scene_id.add(value)
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_tc_recycleview_scene)?.adapter =
            RescueOperateAdapter(activity!!, list_scene)
        val layoutManager1 = LinearLayoutManager(activity)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_tc_recycleview_scene)?.layoutManager =
            layoutManager1

        // Picking the own position needs the located city, because the search activity is started
        // with it; the result returns under TC_REQUEST_NOW_CODE and replaces the current address
        // and coordinates.
        showView?.findViewById<TextView>(R.id.my_address_tc)?.onClick {
            if (city.isEmpty()){
                Toast.makeText(context,"请先定位",Toast.LENGTH_SHORT).show()
            }
            else{
                RescueSearchActivity.startRescueSearchActivity(this@RescueFragment, city,TC_REQUEST_NOW_CODE)
            }

        }
        // The destination picker returns under TC_REQUEST_CODE and only sets userSelectAddress and
        // its coordinates.
        showView?.findViewById<TextView>(R.id.rescue_position_et_tc)?.onClick {
            if (city.isEmpty()){
                Toast.makeText(context,"请先定位",Toast.LENGTH_SHORT).show()
            }
            else{
                RescueSearchActivity.startRescueSearchActivity(this@RescueFragment, city,TC_REQUEST_CODE)
            }

        }

        showView?.findViewById<TextView>(R.id.rescue_tv_car_tc)?.onClick {
            // The car picker's result is handled in onActivityResult under request code 0.
            CarManagerActivity.startCarManagerActivityForResult(this@RescueFragment)
        }
    }

    //换胎服务数据获取
    private val list_spare: MutableList<RescueOperateBean> = ArrayList()
    private val list_spare_id: MutableList<Int> = ArrayList()
    private var rescue_spare = 0

    /**
     * Same pattern as loadTCData for the spare-tyre question: titles and ids go into parallel
     * lists, the selection resets to 0, and the address field opens the search with
     * OTHER_REQUEST_CODE.
     */
    private fun loadHTData(datas: Data) {
        list_spare.clear()
        list_spare_id.clear()
        rescue_spare = 0
        var spare = datas.is_spare_tire
        val stringinteger = RescueOperateBean.getData(spare.toString())

        for (stringIntegerEntry in stringinteger.entries) {
            val key = stringIntegerEntry.key
            val value = stringIntegerEntry.value
            val bean = RescueOperateBean(key, false)
            list_spare.add(bean)
            list_spare_id.add(value)
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_ht_recycleview)?.adapter =
            RescueOperateAdapter(activity!!, list_spare)
        val layoutManager1 = LinearLayoutManager(activity)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_ht_recycleview)?.layoutManager =
            layoutManager1

        showView?.findViewById<TextView>(R.id.rescue_position_et_ht)?.onClick {
            if (city.isEmpty()){
                Toast.makeText(context,"请先定位",Toast.LENGTH_SHORT).show()
            }
            else{
                RescueSearchActivity.startRescueSearchActivity(this@RescueFragment, city,OTHER_REQUEST_CODE)
            }
        }

        showView?.findViewById<TextView>(R.id.rescue_tv_car_ht)?.onClick {
            CarManagerActivity.startCarManagerActivityForResult(this@RescueFragment)
        }
    }

    //送油服务获取数据
    private val list_gasno: MutableList<RescueOperateBean> = ArrayList()
    private val list_gasno_id: MutableList<Int> = ArrayList()
    private var rescue_gasno = 0

    private val list_gasprice: MutableList<RescueOperateBean> = ArrayList()
    private val list_gasprice_id: MutableList<Int> = ArrayList()
    /**
     * Starts at -1 rather than 0, so for the amount an option id of 0 counts as a real choice; the
     * other selections use 0 as none.
     */
    private var rescue_gasprice = -1

    /**
     * Builds two option rows, fuel grade and amount, each with its own parallel id list, then
     * wires the address and car fields the same way as the other loaders.
     */
    private fun loadSYData(datas: Data) {
        list_gasno.clear()
        list_gasno_id.clear()
        list_gasprice.clear()
        list_gasprice_id.clear()
        rescue_gasno = 0
        rescue_gasprice = -1
        var gsno = datas.gasoline_no
        val stringintegerno = RescueOperateBean.getData(gsno.toString())
        for (stringIntegerEntry in stringintegerno.entries) {
            val key = stringIntegerEntry.key
            val value = stringIntegerEntry.value
            val bean = RescueOperateBean(key, false)
            list_gasno.add(bean)
            list_gasno_id.add(value)
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_sy_recycleview_oil)?.adapter =
            RescueOperateAdapter(activity!!, list_gasno)
        val layoutManager1 = LinearLayoutManager(activity)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_sy_recycleview_oil)?.layoutManager =
            layoutManager1

        var gsprice = datas.gasoline_price
        val stringintegerprice = RescueOperateBean.getData(gsprice.toString())
        for (stringIntegerEntry in stringintegerprice.entries) {
            val key = stringIntegerEntry.key
            val value = stringIntegerEntry.value
            val bean = RescueOperateBean(key, false)
            list_gasprice.add(bean)
            list_gasprice_id.add(value)
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_sy_recycleview_cash)?.adapter =
            RescueOperateAdapter(activity!!, list_gasprice)
        val layoutManager2 = LinearLayoutManager(activity)
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_sy_recycleview_cash)?.layoutManager =
            layoutManager2

        showView?.findViewById<TextView>(R.id.rescue_position_et_sy)?.onClick {
            if (city.isEmpty()){
                Toast.makeText(context,"请先定位",Toast.LENGTH_SHORT).show()
            }
            else{
                RescueSearchActivity.startRescueSearchActivity(this@RescueFragment, city,OTHER_REQUEST_CODE)
            }
        }
        showView?.findViewById<TextView>(R.id.rescue_tv_car_sy)?.onClick {
            CarManagerActivity.startCarManagerActivityForResult(this@RescueFragment)
        }
    }

    //开锁服务信息获取
    private val list_key: MutableList<RescueOperateBean> = ArrayList()
    private val list_key_id: MutableList<Int> = ArrayList()
    private var rescue_key = 0

    /**
     * Fills the key-status row from key_status with the same title/id pairing; the address field
     * here is wired before the adapter is set.
     */
    private fun loadKSData(datas: Data) {
        list_key.clear()
        list_key_id.clear()
        rescue_key = 0
        var key = datas.key_status
        val stringint = RescueOperateBean.getData(key.toString())
        for (stringIntegerEntry in stringint.entries) {
            val key = stringIntegerEntry.key
            val value = stringIntegerEntry.value
            val bean = RescueOperateBean(key, false)
            list_key.add(bean)
            list_key_id.add(value)
        }
        showView?.findViewById<TextView>(R.id.rescue_position_et_ks)?.onClick {
            if (city.isEmpty()){
                Toast.makeText(context,"请先定位",Toast.LENGTH_SHORT).show()
            }
            else{
                RescueSearchActivity.startRescueSearchActivity(this@RescueFragment, city,OTHER_REQUEST_CODE)
            }
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_ks_recycleview)?.adapter =
            RescueOperateAdapter(activity!!, list_key)
        val layoutManager1 = LinearLayoutManager(activity)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_ks_recycleview)?.layoutManager =
            layoutManager1
        showView?.findViewById<TextView>(R.id.rescue_tv_car_ks)?.onClick {
            CarManagerActivity.startCarManagerActivityForResult(this@RescueFragment)
        }
    }

    //维修服务数据获取
    private val list_failure: MutableList<RescueOperateBean> = ArrayList()
    private val list_failure_id: MutableList<Int> = ArrayList()
    private var rescue_failure = 0

    /**
     * Fills the failure-type row from failure_type with the same title/id pairing and the same
     * address and car handlers.
     */
    private fun loadWXData(datas: Data) {
        list_failure.clear()
        list_failure_id.clear()
        rescue_failure = 0
        var failure = datas.failure_type
        val stringintty = RescueOperateBean.getData(failure.toString())
        for (stringIntegerEntry in stringintty.entries) {
            val key = stringIntegerEntry.key
            val value = stringIntegerEntry.value
            val bean = RescueOperateBean(key, false)
            list_failure.add(bean)
            list_failure_id.add(value)
        }
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_wx_recycleview)?.adapter =
            RescueOperateAdapter(activity!!, list_failure)
        val layoutManager1 = LinearLayoutManager(activity)
        layoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        showView?.findViewById<RecyclerView>(R.id.resuce_operate_wx_recycleview)?.layoutManager =
            layoutManager1
        showView?.findViewById<TextView>(R.id.rescue_position_et_wx)?.onClick {
            if (city.isEmpty()){
                Toast.makeText(context,"请先定位",Toast.LENGTH_SHORT).show()
            }
            else{
                RescueSearchActivity.startRescueSearchActivity(this@RescueFragment, city,OTHER_REQUEST_CODE)
            }
        }
        showView?.findViewById<TextView>(R.id.rescue_tv_car_wx)?.onClick {
            CarManagerActivity.startCarManagerActivityForResult(this@RescueFragment)
        }
    }

    /*
    将当前地址显示到当前救援类型对应的控件上，地址为空时不显示。
    如果是拖车服务且用户选择了目的地，则同时显示目的地。
   */
    fun showAddress() {
        // Without a type layout there is nowhere to write, so nothing happens.
        if (showView == null) return
        if (address.length > 0) {
            //显示自己位置部分的显示
            when (rescueType) {
                1 -> {
                    // For towing the current position goes to my_address_tc, because
                    // rescue_position_et_tc holds the destination instead.
                    showView?.findViewById<TextView>(R.id.my_address_tc)?.text = address
                }
                2 -> {
                    showView?.findViewById<TextView>(R.id.rescue_position_et_ht)?.text = address
                }
                3 -> {
                    showView?.findViewById<TextView>(R.id.rescue_position_et_sy)?.text = address
                }
                4 -> {
                    showView?.findViewById<TextView>(R.id.rescue_position_et_ks)?.text = address
                }
                5 -> {
                    showView?.findViewById<TextView>(R.id.rescue_position_et_wx)?.text = address
                }
                else -> {
                }
            }
        }
        // The destination is shown only for towing; in other types a previously chosen destination
        // stays stored but is not displayed.
        if (rescueType == 1 && userSelectAddress.length > 0) {
            showView?.findViewById<TextView>(R.id.rescue_position_et_tc)?.text = userSelectAddress
        }
    }

    /*
    显示用户选择好的车辆信息。
     限制条件是选中车辆后不为空，且当前视图不为空。
    */
    private fun showCarInfo() {
        if (userSelectCar == null || showView == null) return
        // Brand and region name are separated by a space and the rest is joined directly;
        // brand_name "A", region_name "B", region_no "C" and car_num "123" give "A BC123".
        val carInfo =
            userSelectCar?.brand_name + " " + userSelectCar?.region_name + userSelectCar?.region_no + userSelectCar?.car_num
        when (rescueType) {
            1 -> showView?.findViewById<TextView>(R.id.rescue_tv_car_tc)?.text = carInfo
            2 -> showView?.findViewById<TextView>(R.id.rescue_tv_car_ht)?.text = carInfo
            3 -> showView?.findViewById<TextView>(R.id.rescue_tv_car_sy)?.text = carInfo
            4 -> showView?.findViewById<TextView>(R.id.rescue_tv_car_ks)?.text = carInfo
            5 -> showView?.findViewById<TextView>(R.id.rescue_tv_car_wx)?.text = carInfo
            else -> {
            }
        }
    }

    /*
    发布救援订单。
     其中hashMap中存放着请求需要提交的所有数据值。
    */
    fun postRescue() {
        val hashMap: HashMap<String, String> = HashMap<String, String>()
        // Checks run in a fixed order and the first missing input shows its toast and returns, so
        // no request is sent and the loading dialog is never shown.
        if (address.isEmpty()) {
            Toast.makeText(activity, "请定位当前位置", Toast.LENGTH_SHORT).show()
            return
        }

        if (userSelectCar == null) {
            Toast.makeText(activity, "请选择待救车辆", Toast.LENGTH_SHORT).show()
            return
        }
        if (requireView().findViewById<EditText>(R.id.rescue_et_remark).text.isEmpty()) {
            Toast.makeText(activity, "请输入留言", Toast.LENGTH_SHORT).show()
            return
        }
        if (requireView().findViewById<EditText>(R.id.rescue_et_phone).text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        when (rescueType) {
            1 -> {
                // Every checked row is visited and the last checked one wins; the ambient is taken
                // as the row title, the scene as the id at the same index of list_scene_id.
                for (i in 0 until list_ambient.size) {
                    if (list_ambient[i].isCheck) {
                        rescue_ambient = list_ambient[i].title
                    }
                }
                for (j in 0 until list_scene.size) {
                    if (list_scene[j].isCheck) {
                        rescue_scene = list_scene_id[j]
                    }
                }
                if (rescue_ambient.isEmpty()) {
                    Toast.makeText(activity, "请选择救援环境", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["rescue_ambient"] = rescue_ambient
                }
                if (rescue_scene == 0) {
                    Toast.makeText(activity, "请选择救援场景", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["rescue_scene"] = rescue_scene.toString()
                }
                // The destination fields are added only when a destination was picked, so a plain
                // towing order carries none of them.
                if (userSelectAddress.length > 0) {
                    hashMap["dist_address"] = userSelectAddress
                    hashMap["dist_latitude"] = userSelectLatitude.toString()
                    hashMap["dist_longitude"] = userSelectLongitude.toString()
                }
            }
            2 -> {
                // The checked row's index is looked up in list_spare_id to get the id that is
                // sent.
                for (a in 0 until list_spare.size) {
                    if (list_spare[a].isCheck) {
                        rescue_spare = list_spare_id[a]
                    }
                }
                if (rescue_spare == 0) {
                    Toast.makeText(activity, "请选择备胎情况", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["is_spare_tire"] = rescue_spare.toString()
                }
            }
            3 -> {
                for (b in 0 until list_gasno.size) {
                    if (list_gasno[b].isCheck) {
                        rescue_gasno = list_gasno_id[b]
                    }
                }
                for (c in 0 until list_gasprice.size) {
                    if (list_gasprice[c].isCheck) {
                        rescue_gasprice = list_gasprice_id[c]
                    }
                }
                // Grade and amount are both collected before either is checked, so the grade
                // message is shown first when both are missing.
                if (rescue_gasno == 0) {
                    Toast.makeText(activity, "请选择油品型号", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["gasoline_no"] = rescue_gasno.toString()
                }
                if (rescue_gasprice == -1) {
                    Toast.makeText(activity, "请选择加油金额", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["gasoline_price"] = rescue_gasprice.toString()
                }
            }
            4 -> {
                // The checked row's index selects the id from list_key_id.
                for (d in 0 until list_key.size) {
                    if (list_key[d].isCheck) {
                        rescue_key = list_key_id[d]
                    }
                }
                if (rescue_key == 0) {
                    Toast.makeText(activity, "请选择钥匙状态", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["key_status"] = rescue_key.toString()
                }
            }
            5 -> {
                // The checked row's index selects the id from list_failure_id.
                for (e in 0 until list_failure.size) {
                    if (list_failure[e].isCheck) {
                        rescue_failure = list_failure_id[e]
                    }
                }
                if (rescue_failure == 0) {
                    Toast.makeText(activity, "请选择故障类型", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    hashMap["failure_type"] = rescue_failure.toString()
                }
            }
        }
        // Fields shared by every type; shop_id and price are sent as 0 and order_type as 1, the
        // same order_type the options request used.
        hashMap["address"] = address //需要通过定位功能获取
        hashMap["shop_id"] = "0"
        hashMap["price"] = "0"
        // userSelectCar cannot be null here because the check above returned early in that case.
        hashMap["car_id"] = userSelectCar?.car_id.toString() //用户选中的车的id
        hashMap["mobile"] = requireView().findViewById<EditText>(R.id.rescue_et_phone).text.toString()
        hashMap["remark"] = requireView().findViewById<EditText>(R.id.rescue_et_remark).text.toString()
        hashMap["rescue_type"] = rescueType.toString()
        hashMap["longitude"] = mLongitude.toString() //需要通过定位功能获取
        hashMap["latitude"] = mLatitude.toString() //需要通过定位功能获取
        hashMap["order_type"] = "1"
        loadingDialog.show()
        // The loading dialog stays up until the callback, which receives this fragment.
        VolleyUtils.post(Api.ORDER_CREATE, hashMap, PostRescueCallback(this))
    }

    /*
    显示对话框的方法。
     包含显示的内容和点击监听事件
    */
    fun showDialog(title: String, listener: PromptDialog.OnBtnClickListener?) {
        // Without a context no dialog is created and the listener is never set up.
        if (context != null) {
            val promptDialog: PromptDialog = PromptDialog(context!!).showDialog()
            promptDialog.setTitle(title)
            // Only the right button remains; its click goes through DialogButtonListener together
            // with the dialog, the title and the caller's listener.
            promptDialog.hiddenLeftBtn()
            promptDialog.setRightOnBtnClickListener(DialogButtonListener(promptDialog, title, listener))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the current car unchanged.
        if (requestCode == 0) {
            // Request code 0 is taken as the car picker's result; the chosen car arrives as the
            // Serializable extra "car" and is then drawn into the current type layout.
            if (resultCode == Activity.RESULT_OK) {
                userSelectCar = data?.extras?.getSerializable("car") as CarBean
                showCarInfo()
            }
        } else if (requestCode == TC_REQUEST_CODE) {//检索服务返回了地址
            if (resultCode == Activity.RESULT_OK) {//页面返回结果 OK
                // Only the tow destination changes; the current address and coordinates stay as
                // they were.
                userSelectAddress = data?.extras?.getString("name")!!//地址名称
                userSelectLatitude = data?.extras?.getDouble("latitude")!! //地址经纬度
                userSelectLongitude = data?.extras?.getDouble("longitude")!!
                showAddress()
            }
        } else if (requestCode == OTHER_REQUEST_CODE||requestCode == TC_REQUEST_NOW_CODE) {//检索服务返回了地址
            if (resultCode == Activity.RESULT_OK) {//页面返回结果 OK
                // The picked place replaces the located address and coordinates, so postRescue
                // sends it as the rescue position, and the map is then moved to it.
                address = data?.extras?.getString("name")!! //显示用户选择的地址
                mLatitude = data?.extras?.getDouble("latitude")!!
                mLongitude = data?.extras?.getDouble("longitude")!!
                showAddress()
                locationAddress()
            }
        }
    }

    fun locationAddress() {
        // Recentres the map on mLatitude/mLongitude at zoom 16 without starting a new location
        // request.
        requireView().findViewById<MapView>(R.id.mapview).map
            .moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLatitude, mLongitude), 16f)) //设置视角缩放等级
    }
}
