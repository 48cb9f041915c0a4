/*
 * Collects feedback text, a contact and optional picked images, then submits them through the
 * presenter. On submit with images, each picked image is uploaded with the current attempt number.
 * uploadResult collects the returned URLs and counts imageSize down, calling suggest once it
 * reaches zero. Without images, suggest is called directly. suggestResult dismisses the loading
 * dialog and shows a success prompt, while onError only dismisses it.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.ImageUploadAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ImageBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.presenter.FeedbackCompl
import com.example.riderslink.ui.mine.presenter.IFeedbackPresenter
import com.example.riderslink.ui.mine.view.IFeedbackView
import com.example.riderslink.util.FileUtil
import com.example.riderslink.util.GeneralUtils
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*

import org.json.JSONObject

class FeedbackActivity : BaseActivity(),IFeedbackView {



    /**
     * Uploads still awaited for the current attempt, e.g. three picked images plus the placeholder
     * give 4 items, so 3.
     */
    private var imageSize = 0
    /**
     * Counts the submits; an upload's answer counts only for the submit that started it.
     */
    private var attempt = 0
    /**
     * Backing list of the image grid adapter; picked images go in at index 0, so the placeholder
     * added in onCreate stays last.
     */
    private val list_image = ArrayList<ImageBean>()
    /**
     * URLs returned by uploads, passed to suggest; cleared at the start of each attempt with
     * images.
     */
    private val list_image_upload = ArrayList<String>()
    private lateinit var iFeedbackPresenter: IFeedbackPresenter
    companion object{
        fun startFeedbackActivity(activity: AppCompatActivity){
            val intent = Intent(activity, FeedbackActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text = "意见反馈"
        toolbar_right.visibility = View.VISIBLE
        toolbar_right.text = "提交"
        toolbar_right.setOnClickListener {
            GeneralUtils.hintKeyBoard(this)
            if (et_feedback_content.text.toString().isEmpty()){
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_feedback_contract.text.toString().isEmpty()){
                Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Stays shown until suggestResult or onError dismisses it.
            loadingDialog.show()

            // The last item is the "add image" placeholder, so only earlier items are uploaded
            if (list_image.size > 1){
                imageSize = list_image.size - 1
                list_image_upload.clear()
                // A new number makes uploadResult ignore answers to uploads from earlier submits.
                attempt++
                for (item in list_image){
                    // Skips the placeholder, whose image_url is empty.
                    if (item.image_url.isNotEmpty()){
                        iFeedbackPresenter.upload(File(item.image_url), attempt)
                    }
                }
            }
            else{
                iFeedbackPresenter.suggest(et_feedback_content.text.toString(),
                    et_feedback_contract.text.toString(),list_image_upload)
            }

        }
        // The empty-path item that the grid shows as the add-image slot.
        list_image.add(ImageBean(""))
        recyclerView_feedback.adapter = ImageUploadAdapter(this, list_image)
        recyclerView_feedback.layoutManager = GridLayoutManager(this, 3)

        iFeedbackPresenter = FeedbackCompl(this, this)

        // Caps the content at 300 characters and keeps the counter label current.
        et_feedback_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 300)
                    // setText fires this listener again with exactly 300 characters, which is not
                    // above the limit, so it does not loop; the counter then reads 300/300.
                    et_feedback_content.setText(s.subSequence(0, 300).toString())
                textView50.text = "${et_feedback_content.text.length}/300"
            }
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0 is the picker request code.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainResult(data)
            for (uri in mSelected) {
                val path = FileUtil .getRealFilePath(this, uri)
                Log.d("test", path)
                list_image.add(0, ImageBean(path))
                recyclerView_feedback.adapter?.notifyItemInserted(0)
            }

        }

    }

    override fun suggestResult(result: String) {
        loadingDialog.dismiss()
        showBox()
    }

    /**
     * The prompt hides its left button; its right button finishes the activity.
     */
    fun showBox(){
        val dialog = PromptDialog(this).showDialog()
        dialog.setTitle("反馈成功")
        dialog.hiddenLeftBtn()
        dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun uploadResult(result: String, attempt: Int) {
        // An empty result or an answer from a stale attempt neither adds a URL nor lowers
        // imageSize.
        if (result.isNotEmpty() && attempt == this.attempt){
            val json = JSONObject(result)
            // optString yields an empty string when the key is absent.
            val url = json.optString("url")
            list_image_upload.add(url)
            imageSize -= 1
            // Submit the feedback once every image has been uploaded
            if (imageSize == 0){
                iFeedbackPresenter.suggest(et_feedback_content.text.toString(),
                    et_feedback_contract.text.toString(),list_image_upload)
            }
        }
    }

    /**
     * Hides only the loading dialog; the image lists and attempt counter keep their values.
     */
    override fun onError() {
        loadingDialog.dismiss()
    }

}
