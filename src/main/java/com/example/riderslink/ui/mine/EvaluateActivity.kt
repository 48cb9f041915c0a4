/*
 * Lets the user write a review of one order, attach pictures and publish it. The order id comes
 * from the launch intent, and the order detail returned through getOrderDetailResult fills the
 * header. On publish, each picked picture is uploaded first; uploadResult counts the returned URLs
 * down and, when the last one arrives, sends the text and URLs through addComplaint, whose result
 * shows a dialog that closes the screen. A numbered attempt ties each upload result to the publish
 * tap that started it.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.adapter.ImageUploadAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ImageBean
import com.example.riderslink.bean.OrderDetailBean
import com.example.riderslink.custom.CustomRoundAngleImageView
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.presenter.EvaluateCompl
import com.example.riderslink.ui.mine.view.IEvaluateView
import com.example.riderslink.util.FileUtil
import com.zhihu.matisse.Matisse

import java.io.File

import org.json.JSONObject

class EvaluateActivity:BaseActivity(),IEvaluateView{

    var order_id = 0
    lateinit var iEvaluatePresenter: IEvaluatePresenter
    /**
     * Kept so the Toast inside the anonymous click listener can use the activity, where this would
     * mean the listener.
     */
    private val activity = this

    companion object{
        /**
         * 跳转
         */
        fun startEvaluateActivity(activity:AppCompatActivity,order_id:Int){
            val intent = Intent(activity,EvaluateActivity::class.java)
            // The key must match the one read in onCreate; a missing extra yields order id 0
            // there.
            intent.putExtra("order_id",order_id)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)

        order_id = intent.getIntExtra("order_id",0)

        iEvaluatePresenter = EvaluateCompl(this,this)

        //返回键
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener (object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        var title = findViewById<TextView>(R.id.toolbar_title)
        title.setText("发表评价")

        var right = findViewById<TextView>(R.id.toolbar_right)
        right.visibility = View.VISIBLE
        right.setText("发布")

        //定义一个图片的list
        list_image.add(ImageBean(""))

        //图片的列表
        findViewById<RecyclerView>(R.id.recyclerview_evaluate).adapter = ImageUploadAdapter(this,list_image)
        //定义布局
        findViewById<RecyclerView>(R.id.recyclerview_evaluate).layoutManager = GridLayoutManager(this,3)

        loadingDialog.show()
        iEvaluatePresenter.getOrderDetail(order_id,1)

        findViewById<EditText>(R.id.editTextTextPersonName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Only shows the count against 80; the listener itself does not cut the text.
                    findViewById<TextView>(R.id.size).text = "${s.length}/80"
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        //保存
        findViewById<TextView>(R.id.toolbar_right).setOnClickListener(saveBtnOnClickListener)
    }

    //定义一个 图片的哪个队列 里面的list
    private var list_image = ArrayList<ImageBean>()
    /**
     * URLs returned by the uploads of the current attempt, cleared on each publish tap.
     */
    private var list_image_upload = ArrayList<String>()

    // onActivity 返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results for request code 0 that were not cancelled are handled.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK){
            var results: List<Uri> = Matisse.obtainResult(data)
            for (item in results){
                var file = FileUtil.getRealFilePath(this,item)
                //把 图片 路径 put 到list
                list_image.add(0, ImageBean(file))
                findViewById<RecyclerView>(R.id.recyclerview_evaluate).adapter?.notifyItemInserted(0)
            }
        }
    }

    /**
     * 获取订单详情
     */
    override fun getOrderDetailResult(result: String) {
        loadingDialog.dismiss()
        result?.let {
            // An empty result leaves the header unfilled; the loading dialog is already dismissed.
            if (it.length > 0){
                var bean = OrderDetailBean.getData(it)
                //图片
                Glide.with(this)
                    .asBitmap()
                    .load(bean.order_image)
                    .into(findViewById<CustomRoundAngleImageView>(R.id.customRoundAngleImageView2))

                //店家姓名
                findViewById<TextView>(R.id.shop_title).text = bean.shop_name
                //订单类型
                if (bean.shop_type == 1){
                    findViewById<TextView>(R.id.shptType).text = "商家"
                    findViewById<TextView>(R.id.shptType).setBackgroundResource(R.drawable.business)
                }else{
                    findViewById<TextView>(R.id.shptType).text = "个人"
                    findViewById<TextView>(R.id.shptType).setBackgroundResource(R.drawable.personal)
                }
                //修车服务
                findViewById<TextView>(R.id.service).text = bean.rescue_type_show+"服务"
            }
        }
    }

    /**
     * 图片上传
     */
    override fun uploadResult(result: String, attempt: Int) {
        // an upload of an earlier attempt (given up after an error or Back) is dropped
        if (result.length>0 && attempt == this.attempt){
            var json = JSONObject(result)
            //分析图片
            var image_url = json.optString("url")
            list_image_upload.add(image_url)
            imageSize-=1

            //最后一个图片上传成功
            if (imageSize == 0){
                iEvaluatePresenter?.let {
                    // The text is read again here, so edits made while uploading are what get
                    // sent.
                    var et = findViewById<EditText>(R.id.editTextTextPersonName)
                    it.addComplaint(order_id,et.text.toString(),list_image_upload,1)
                }
            }
        }
    }

    /**
     * 增加 评论 结果
     */
    override fun addComplaintResult(result: String) {
        //对话框
        loadingDialog.dismiss()
        val dialog = PromptDialog(this)
        // The dialog is shown before its buttons are set; with the left button hidden, only the
        // confirm button closes it and finishes the screen.
        dialog.show()
        dialog.hiddenLeftBtn()
        dialog.setRightBtnText("确定")
        dialog.setTitle("提交评论成功")
        dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
            override fun onClick() {
                dialog.dismiss()
                finish()
            }
        })
    }

    override fun onError() {
        // The list and counter are left as they are; the next publish tap clears them and starts a
        // new attempt.
        loadingDialog.dismiss()
    }

    //定义上传图片的数量 用来判断上传图片是否都完成了
    private var imageSize = 0
    //提交的次数 上传结果只算本次提交的
    private var attempt = 0

    /**
     * 保存按钮 点击事件
     */
    var saveBtnOnClickListener = object : View.OnClickListener{
        override fun onClick(p0: View?) {
            //获取内容管理者
            val et = findViewById<EditText>(R.id.editTextTextPersonName)
            //当内容长度大于0
            if (et.text.toString().length>0){
                loadingDialog.show()
                // a new attempt sends only the URLs of its own uploads
                list_image_upload.clear()
                // Raised before the uploads start, so every upload in this round carries the new
                // number and late results from older rounds fail the check in uploadResult.
                attempt++
                var flag = true//判断有无图片标识

                //有多少图片
                if (list_image.size>1){
                    flag = true
                }else{
                    flag = false
                }

                //有图片
                if (flag){
                    //定义上传数量
                    imageSize = list_image.size - 1
                    for (item in list_image){
                        //不是最后一个按钮图片
                        if (item.image_url.length > 0){
                            var file = File(item.image_url)
                            iEvaluatePresenter?.let {
                                // All uploads start at once; submission waits for uploadResult to
                                // count them down.
                                it.upload(file, attempt)
                            }
                        }
                    }
                }
                //无图片
                else{
                    iEvaluatePresenter?.let {
                        var et = findViewById<EditText>(R.id.editTextTextPersonName)
                        // The URL list was just cleared, so a review without pictures sends an
                        // empty list.
                        it.addComplaint(order_id,et.text.toString(),list_image_upload,1)
                    }
                }

            }else{
                Toast.makeText(activity,"请输入评论内容",Toast.LENGTH_SHORT).show()
            }

        }
    }


}
