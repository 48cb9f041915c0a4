/*
 * Lets the user enter or edit a vehicle (plate letter and number, region, brand and series, model
 * and colour) and sends it through the presenter. onCreate reads the "type" and "carBean" extras,
 * asks the presenter for brands and regions, and pre-fills the form from carBean. The presenter
 * answers through the get...Result callbacks, which build the brand spinner and the region grid.
 * Plate input uses an on-screen pad in recyclerview_car_number: showLetter sets the region letter
 * and showNumber builds carNum, which the six boxes mirror. The submit button checks the shared
 * fields and calls addCar or editCar; either success returns RESULT_OK and closes the screen.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.adapter.CarRegionAdapter
import com.example.riderslink.adapter.CarTextAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.BrandBean
import com.example.riderslink.bean.CarBean
import com.example.riderslink.bean.RegionBean
import com.example.riderslink.ui.mine.presenter.CarAddCompl
import com.example.riderslink.ui.mine.presenter.ICarAddPresenter
import com.example.riderslink.ui.mine.view.ICarAddView
import com.example.riderslink.util.AppUtils


import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as the presenter's view and as the one item-selected listener for every spinner, so
 * onItemSelected tells the spinners apart by view id.
 */
class CarAddActivity : BaseActivity(),ICarAddView,AdapterView.OnItemSelectedListener{
    /**
     * Chosen from the "type" extra; only "add" and "edit" lead to a presenter call on submit.
     */
    lateinit var type: String
    lateinit var iCarAddPresenter: ICarAddPresenter
    private var carBean: CarBean? = null
    /**
     * region_id, brand_id and model_id use 0 for "nothing chosen", which the submit checks rely on
     * for brand and model.
     */
    private var region_id: Int = 0
    private var brand_id: Int = 0
    private var model_id: Int = 0
    /**
     * The six plate boxes in order; showNumber writes carNum[i] into box i.
     */
    private var numViewList: ArrayList<TextView> = ArrayList()
    /**
     * Plate characters typed so far, at most six; submit requires at least five.
     */
    private var carNum: String = ""

    /**
     * Index-aligned with list_brand_name, so a spinner position maps straight to a brand id; slot
     * 0 holds the placeholder.
     */
    val list_brand_id : ArrayList<Int> = ArrayList()
    val list_brand_name : ArrayList<String> = ArrayList()

    val list_region_id: ArrayList<Int> = ArrayList()
    val list_region_name: ArrayList<String> = ArrayList()

    /**
     * Model ids equal their positions, and id 0 pairs with the placeholder name, so picking the
     * first row leaves model_id at 0 and submit rejects it.
     */
    val list_model_id = listOf(0,1,2,3,4,5,6,7)
    val list_model_name = listOf("请选择车型","小型轿车","中型轿车","大型轿车","SUV","MVP","皮卡","其他")

    /**
     * The first entry is a placeholder that submit compares against by exact text.
     */
    val list_color = listOf("请选择颜色","白色","黑色","银色","红色","蓝色","绿色","黄色","其他")

    val list_number = listOf("A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z")

    private var region_no = ""

    private var series_id: String = ""

    private var color: String = ""

    companion object {
        /**
         * Opens the screen without waiting for a result; both starters put the same two extras
         * that onCreate requires.
         */
        fun startAddCarActivity(activity: AppCompatActivity, type: String, carBean: CarBean) {
            val intent = Intent(activity, CarAddActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("carBean", carBean)
            activity.startActivity(intent)
        }

        /**
         * Request code 0 lets the caller pick up the RESULT_OK set after a successful add or edit.
         */
        fun startAddCarActivityForResult(activity: AppCompatActivity, type: String, carBean: CarBean) {
            val intent = Intent(activity, CarAddActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("carBean", carBean)
            activity.startActivityForResult(intent, 0)
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must change before setContentView inflates the layout, or it would not apply
        // to these views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtils.checkDeviceHasNavigationBar(this)) {
                setTheme(R.style.ActivityTheme)
            }
        }
        setContentView(R.layout.activity_car_add)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener{
            finish()
        }
        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text = "添加爱车"

        // Throws if the extra is missing, so the screen must be opened with a type.
        type = this.intent.extras?.getString("type")!!

        carBean = this.intent.extras!!.getSerializable("carBean") as CarBean

        // The brand and region requests answer later through getCarBrandResult and
        // getCarRegionResult, which fill the brand spinner and region grid.
        iCarAddPresenter = CarAddCompl(this, this)
        //获取车品牌列表
        iCarAddPresenter.getCarBrand()
        //获取用户所在城市列表
        iCarAddPresenter.getCarRegion()

        val spinner_car_add_model = findViewById<Spinner>(R.id.spinner_car_add_model)
        val modelAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list_model_name)
        spinner_car_add_model.adapter = modelAdapter

        val spinner_car_add_color = findViewById<Spinner>(R.id.spinner_car_add_color)
        val colorAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list_color)
        spinner_car_add_color.adapter = colorAdapter

        val spinner_car_add_region_no = findViewById<Spinner>(R.id.spinner_car_add_region_no)
        val regionNoAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list_number)
        spinner_car_add_region_no.adapter = regionNoAdapter

        spinner_car_add_model.onItemSelectedListener = this
        spinner_car_add_color.onItemSelectedListener = this
        spinner_car_add_region_no.onItemSelectedListener = this

        // This field holds the plate's region letter and is read again on submit.
        val et_car_add_region_no = findViewById<TextView>(R.id.et_car_add_region_no)
        et_car_add_region_no.text = carBean?.region_no
        val car_number = carBean!!.car_num
        // Splits a stored plate into one character per box, e.g. "AB123" fills boxes 1 to 5 with
        // A, B, 1, 2, 3 and leaves box 6 blank; a sixth character fills box 6 too.
        if(car_number.isNotEmpty()){
            if(car_number.length>=5){
                val et_car_add_region_num_1 = findViewById<TextView>(R.id.et_car_add_region_num_1)
                et_car_add_region_num_1.text = car_number.substring(0,1)
                val et_car_add_region_num_2 = findViewById<TextView>(R.id.et_car_add_region_num_2)
                et_car_add_region_num_2.text = car_number.substring(1,2)
                val et_car_add_region_num_3 = findViewById<TextView>(R.id.et_car_add_region_num_3)
                et_car_add_region_num_3.text = car_number.substring(2,3)
                val et_car_add_region_num_4 = findViewById<TextView>(R.id.et_car_add_region_num_4)
                et_car_add_region_num_4.text = car_number.substring(3,4)
                val et_car_add_region_num_5 = findViewById<TextView>(R.id.et_car_add_region_num_5)
                et_car_add_region_num_5.text = car_number.substring(4,5)
            }
            if(car_number.length==6){
                val et_car_add_region_num_6 = findViewById<TextView>(R.id.et_car_add_region_num_6)
                et_car_add_region_num_6.text = car_number.substring(5,6)
            }
            // Seeding carNum lets the number pad continue or delete from the existing plate
            // instead of starting empty.
            carNum = car_number
        }

        // Picks the spinner row whose text equals the stored colour; setSelection also triggers
        // onItemSelected, which writes the same value again.
        for((index, position) in list_color.withIndex()){
            if(position==carBean?.car_color) {
                color = position
                spinner_car_add_color.setSelection(index)
            }
        }
        // Model ids equal their indexes, so car_type 4 selects row 4 and sets model_id to 4.
        for((index, position) in list_model_id.withIndex()){
            if(position==carBean?.car_type) {
                model_id = position
                spinner_car_add_model.setSelection(index)
            }
        }

        for((index, position) in list_number.withIndex()){
            if(position==carBean?.region_no) {
                region_no = position
                spinner_car_add_region_no.setSelection(index)
            }
        }

        val tv_car_add_brand = findViewById<TextView>(R.id.tv_car_add_brand)
        tv_car_add_brand.setOnClickListener {
            // The chosen brand and series come back through onActivityResult.
            CarBrandListActivity.startCarBrandListActivity(this)
        }

        val tv_car_add_region_name = findViewById<TextView>(R.id.tv_car_add_region_name)
        // Shows the region grid and hides the plate pad, because both pads share the same area
        // below the form.
        tv_car_add_region_name.setOnClickListener {
            val recyclerview_car_add = findViewById<RecyclerView>(R.id.recyclerview_car_add)
            recyclerview_car_add.visibility = View.VISIBLE
            val recyclerview_car_number = findViewById<RecyclerView>(R.id.recyclerview_car_number)
            recyclerview_car_number.visibility = View.GONE
        }

        val btn_car_add = findViewById<TextView>(R.id.btn_car_add)
        btn_car_add.setOnClickListener {
            // Checks run in a fixed order and stop at the first failure, so the user sees only one
            // toast at a time.
            val region_no_txt_length = et_car_add_region_no.text.toString().length
            if(region_no_txt_length==0||carNum.length<5){
                Toast.makeText(this, "请输入正确车牌号", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if(series_id.isEmpty()){
                Toast.makeText(this, "请选择车系", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if(brand_id==0){
                Toast.makeText(this, "请选择品牌", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if(model_id==0){
                Toast.makeText(this, "请选择车型", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if(color=="请选择颜色"){
                Toast.makeText(this, "请选择颜色", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The text field's letter overrides any value the letter spinner stored, so the pad's
            // choice is the one sent.
            region_no = et_car_add_region_no.text.toString()
            when(type) {
                "add" -> {
                    iCarAddPresenter.addCar(carNum,brand_id,model_id,color,region_id.toString(),region_no,series_id)
                }
                "edit" -> {
                    // Editing reuses the car_id from the passed carBean; region_id is sent as a
                    // string in both calls.
                    iCarAddPresenter.editCar(carBean!!.car_id,carNum,brand_id,model_id,color,region_id.toString(),region_no,series_id)
                }
            }
        }

        numViewList.add(findViewById(R.id.et_car_add_region_num_1))
        numViewList.add(findViewById(R.id.et_car_add_region_num_2))
        numViewList.add(findViewById(R.id.et_car_add_region_num_3))
        numViewList.add(findViewById(R.id.et_car_add_region_num_4))
        numViewList.add(findViewById(R.id.et_car_add_region_num_5))
        numViewList.add(findViewById(R.id.et_car_add_region_num_6))

        // Every plate box opens the number pad; map is used only for this side effect.
        numViewList.map { et_car_view ->
            et_car_view.onClick { showNumber() }
        }
        et_car_add_region_no.onClick { showLetter() }
    }

    private fun closeKeyboard() { //关闭软键盘
        // peekDecorView returns null while no window decor exists yet, and then there is nothing
        // to hide the keyboard from.
        val view = window.peekDecorView()
        if (view != null) {
            val inputmanger = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /*
     * 接口返回信息方法
     */
    override fun getCarBrandResult(result: String) {
        // An empty response leaves the brand spinner without an adapter.
        if(result.isNotEmpty()) {
            // Placeholder at index 0 with id 0, so a brand_id of 0 means no brand was picked.
            list_brand_id.add(0)
            list_brand_name.add("请选择品牌")

            BrandBean.getListData(result).map { data ->
                list_brand_id.add(data.brand_id)
                list_brand_name.add(data.brand_name)
            }
            val spinner_car_add_brand = findViewById<Spinner>(R.id.spinner_car_add_brand)
            val brandAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list_brand_name)
            spinner_car_add_brand.adapter = brandAdapter
            spinner_car_add_brand.onItemSelectedListener = this
            // Preselects the stored brand by id once the list has arrived, since the list is not
            // available in onCreate.
            for((index, position) in list_brand_id.withIndex()){
                if(position==carBean?.brand_id) {
                    brand_id = position
                    spinner_car_add_brand.setSelection(index)
                }
            }
        }
    }

    /*
     * 接口返回信息方法
     */
    override fun addCarResult(result: String) {
        // Tells a caller that opened this screen for a result that the car list changed.
        setResult(RESULT_OK)
        finish()
    }

    /*
     * 接口返回信息方法
     */
    override fun editCarResult(result: String) {
        setResult(RESULT_OK)
        finish()
    }

    /*
     * 接口返回信息方法
     */
    override fun getCarRegionResult(result: String) {
        if(result.isNotEmpty()) {
            val listData = RegionBean.getListData(result)

            // When editing, region, series and brand label come from the stored car; when adding,
            // the first region in the response becomes the default.
            if(type=="edit") {
                val tv_car_add_region_name = findViewById<TextView>(R.id.tv_car_add_region_name)
                tv_car_add_region_name.text = carBean?.region_name
                val tv_car_add_brand = findViewById<TextView>(R.id.tv_car_add_brand)
                tv_car_add_brand.text = carBean?.brand_name
                region_id = carBean!!.region_id
                // series_id is set here as well as by the brand picker, so an edited car passes
                // the series check without being picked again.
                series_id = carBean?.series_id.toString()
            }
            else {
                val tv_car_add_region_name = findViewById<TextView>(R.id.tv_car_add_region_name)
                tv_car_add_region_name.text = listData[0].region_name
                region_id = listData[0].region_id
                val tv_car_add_brand = findViewById<TextView>(R.id.tv_car_add_brand)
                tv_car_add_brand.text = "请选择车辆品牌"
            }
            // The adapter receives the current region_id after the branch above has set it.
            val cityAdapter = CarRegionAdapter(this, listData,
                findViewById(R.id.tv_car_add_region_name), findViewById(R.id.recyclerview_car_add), region_id)
            cityAdapter.setItemOnClickListener(object : CarRegionAdapter.ItemOnClickListener {
                override fun onClick(zone: RegionBean) {
                    region_id = zone.region_id
                    val tv_car_add_region_name = findViewById<TextView>(R.id.tv_car_add_region_name)
                    tv_car_add_region_name.text = zone.region_name
                    // Picking a region moves straight on to the letter pad, then the letter moves
                    // on to the number pad.
                    showLetter()
                }
            })
            val recyclerview_car_add = findViewById<RecyclerView>(R.id.recyclerview_car_add)
            recyclerview_car_add.adapter = cityAdapter
            // Ten columns per row in the region grid.
            recyclerview_car_add.layoutManager = GridLayoutManager(this, 10)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 0; a successful result must carry series_id and brand_id, and
        // brand_id arrives as a string that is parsed to Int.
        if(requestCode==0){
            when(resultCode){
                RESULT_OK->{
                    series_id = data?.extras?.getString("series_id")!!
                    brand_id = data?.extras?.getString("brand_id")!!.toInt()
                    val brand_name = data?.extras?.getString("brand_name")
                    val series_name = data?.extras?.getString("series_name")
                    val tv_car_add_brand = findViewById<TextView>(R.id.tv_car_add_brand)
                    // The label shows brand and series names joined with no separator.
                    tv_car_add_brand.text = brand_name + series_name
                }
            }
        }
    }

    /*
     * Spinner监听方法
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // One shared callback for all spinners; each branch maps the position through the matching
        // index-aligned list.
        when(parent?.id){
            R.id.spinner_car_add_region_name ->{
                region_id = list_region_id[position]
            }
            R.id.spinner_car_add_brand ->{
                brand_id = list_brand_id[position]
            }
            R.id.spinner_car_add_model ->{
                model_id = list_model_id[position]
            }
            R.id.spinner_car_add_color ->{
                color = list_color[position]
            }
            R.id.spinner_car_add_region_no ->{
                region_no = list_number[position]
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    fun showLetter(){
        // Hides the region grid so the letter pad takes its place in the shared area.
        val recyclerview_car_add = findViewById<RecyclerView>(R.id.recyclerview_car_add)
        recyclerview_car_add.visibility = View.GONE
        val regionNameList: ArrayList<String> = ArrayList()
        // Keys A to Z, then "back" and "close": 28 keys in a 10-column grid, so three rows.
        for (num in 'A'.toInt()..'Z'.toInt()) {
            regionNameList.add(num.toChar().toString())
        }
        regionNameList.add("back")
        regionNameList.add("close")
        val cityAdapter = CarTextAdapter(this, regionNameList,findViewById(R.id.recyclerview_car_number))
        cityAdapter.setItemOnClickListener(object : CarTextAdapter.ItemOnClickListener {
            override fun onClick(zone: String) {
                val tv = findViewById<TextView>(R.id.et_car_add_region_no)
                tv.text = zone
                // An empty value replaces the letter and stays on the letter pad; any other value
                // opens the number pad next.
                if(zone!="") {
                    showNumber()
                }
            }
        })
        val recyclerview_car_number = findViewById<RecyclerView>(R.id.recyclerview_car_number)
        recyclerview_car_number.adapter = cityAdapter
        recyclerview_car_number.layoutManager = GridLayoutManager(this, 10)
        recyclerview_car_number.visibility = View.VISIBLE
    }
    fun showNumber(){
        val recyclerview_car_add = findViewById<RecyclerView>(R.id.recyclerview_car_add)
        recyclerview_car_add.visibility = View.GONE
        val regionNameList: ArrayList<String> = ArrayList()
        // Codes 48 to 57 give the digits 0 to 9, so the pad has 10 digits, 26 letters, "back" and
        // "close": 38 keys, four rows of ten.
        for (num in 48..57) {
            regionNameList.add(num.toChar().toString())
        }
        for (num in 'A'.toInt()..'Z'.toInt()) {
            regionNameList.add(num.toChar().toString())
        }
        regionNameList.add("back")
        regionNameList.add("close")
        val cityAdapter = CarTextAdapter(this, regionNameList,findViewById(R.id.recyclerview_car_number))
        cityAdapter.setItemOnClickListener(object : CarTextAdapter.ItemOnClickListener {
            override fun onClick(zone: String) {
                // A non-empty key is appended only while carNum is under six characters; an empty
                // string deletes the last one, e.g. "AB12" becomes "AB1".
                if(zone!=""&&carNum.length<6) {
                    carNum += zone
                } else if(carNum.isNotEmpty()&&zone==""){
                    carNum = carNum.substring(0, carNum.length-1)
                }
                // Once the sixth character is in, the pad hides itself.
                if(carNum.length>=6){
                    val recyclerview_car_number = findViewById<RecyclerView>(R.id.recyclerview_car_number)
                    recyclerview_car_number.visibility = View.GONE
                }
                // Redraws all six boxes from carNum, blanking those past its end so a deletion
                // clears the box.
                var i = 0
                numViewList.map { numView ->
                    if(i<carNum.length) {
                        numView.text = carNum[i].toString()
                    } else {
                        numView.text = ""
                    }
                    i++
                }
            }
        })
        val recyclerview_car_number = findViewById<RecyclerView>(R.id.recyclerview_car_number)
        recyclerview_car_number.adapter = cityAdapter
        recyclerview_car_number.layoutManager = GridLayoutManager(this, 10)
        recyclerview_car_number.visibility = View.VISIBLE
    }
}
