/*
 * Lets the user file a complaint or feedback about the item given by the id and type extras: pick
 * a category from a server-loaded grid, type up to 300 characters and attach images. Submitting
 * first uploads every picked image through the presenter, tagging each upload with the current
 * attempt number. uploadResult collects the returned URLs and, once the last one arrives, sends
 * the complaint with them. With no images, the complaint goes out at once with an empty URL list.
 * The presenter answers through getCategoryListResult, uploadResult and addComplaintResult, and
 * addComplaintResult closes the screen.
 */
package com.example.riderslink.ui.consult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.ComplaintAdapter
import com.example.riderslink.adapter.ImageUploadAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ComplaintBean
import com.example.riderslink.bean.ImageBean
import com.example.riderslink.ui.consult.presenter.IReportPresenter
import com.example.riderslink.ui.consult.presenter.ReportCompl
import com.example.riderslink.ui.consult.view.IReportView
import com.example.riderslink.util.FileUtil
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.android.synthetic.main.activity_report.*

import org.json.JSONObject

class ReportActivity :BaseActivity(), IReportView {

    companion object {
        /**
         * Both ints travel as the extras "id" and "type", which onCreate reads back.
         */
        fun startReportActivity(activity: AppCompatActivity,id :Int,type : Int) {
            val intent = Intent(activity, ReportActivity::class.java).apply {
                putExtra("id", id)
                putExtra("type", type)
            }
            activity.startActivity(intent)
        }
    }

    private var list=ArrayList<ComplaintBean>()
    /**
     * Number of uploads of the current attempt still awaited; the complaint is sent when it drops
     * to zero.
     */
    private var imageSize= 0
    /**
     * Counts the submits; an upload's answer counts only for the submit that started it.
     */
    private var attempt= 0
    private var category_id=0
    private var id=0
    private var type=0
    private val list_image = ArrayList<ImageBean>()
    private val list_image_upload = ArrayList<String>()
    lateinit var iReportPresenter : IReportPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text="反馈/举报"
        toolbar_right.visibility = View.VISIBLE
        // Needs the extras set by startReportActivity; a missing key reads as 0.
        id=intent.extras?.getInt("id")!!
        type=intent.extras?.getInt("type")!!

        iReportPresenter= ReportCompl(this,this)
        iReportPresenter.getComplaintList()

        // This entry with an empty path stays last because picked images are inserted at index 0,
        // and the upload loop skips it through isNotEmpty.
        list_image.add(ImageBean("",true))
        recyclerview_report_image.adapter= ImageUploadAdapter(this,list_image)
        recyclerview_report_image.layoutManager= GridLayoutManager(this,3)

        toolbar_right.setOnClickListener {
            // The last checked category wins, and 0 means none has been chosen yet.
            for(bean in list){
                if(bean.isCheck){
                    category_id=bean.category_id
                }
            }
            if(category_id==0){
                Toast.makeText(this,"请选择投诉类型",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if(list_image.size>1){
                // The placeholder is excluded: with two picked images the list holds three
                // entries, so imageSize is 2 and addComplaint runs after the second matching URL
                // arrives.
                imageSize=list_image.size-1
                // a new submit (after a failed one) collects its URLs anew
                list_image_upload.clear()
                attempt++
                for(bean in list_image){
                    if(bean.image_url.isNotEmpty()){
                        iReportPresenter.upload(File(bean.image_url), attempt)
                    }
                }
            }else{
                iReportPresenter.addComplaint(
                    category_id,report_et_content.text.toString(),id,list_image_upload,type
                )
            }

        }

        report_et_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // s:变化后的所有字符
                // start:字符开始输入的位置
                if(s!=null){
                    // 超过300个字符时去掉最后一个字符
                    if (s.length > 300) {
                        // setText(char[], start, len) keeps all but the last character and fires
                        // this watcher again, so a paste that reaches 305 characters is trimmed
                        // one character at a time down to 300.
                        report_et_content.setText(s.toString().toCharArray(),0,s.length-1)
                        report_et_content.setSelection(report_et_content.text.length)
                        report_et_content.requestFocus()
                    }
                    textView113.text=report_et_content.text.length.toString()+"/300"
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK is handled; any other result leaves the image list
        // unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val result = Matisse.obtainResult(data)
            for (item in result) {
                val path = FileUtil.getRealFilePath(this, item)
                list_image.add(0, ImageBean(path,true))
                recyclerview_report_image.adapter?.notifyItemInserted(0)
            }
        }
    }

    override fun getCategoryListResult(result: String) {
        if(result.isNotEmpty()){
            // ComplaintAdapter gets this same list object, whose isCheck flags the submit handler
            // reads.
            list=ComplaintBean.getListData(result)
            recyclerView_report.adapter= ComplaintAdapter(this,list)
            recyclerView_report.layoutManager= GridLayoutManager(this,2)
        }
    }

    override fun addComplaintResult(result: String) {
        Toast.makeText(this,"举报反馈提交成功",Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun uploadResult(result: String, attempt: Int) {
        // Answers from an older attempt, or empty ones, are dropped without decrementing
        // imageSize, so an empty answer leaves the complaint unsent until the user submits again.
        if(result.isNotEmpty() && attempt==this.attempt){
            val jsonObject = JSONObject(result)
            val url = jsonObject.optString("url")
            list_image_upload.add(url)
            imageSize--
            if(imageSize==0){
                iReportPresenter.addComplaint(
                    category_id,report_et_content.text.toString(),id,list_image_upload,type
                )
            }
        }
    }
}
