/*
 * Collects a refund reason and optional photos for one order and submits a refund request. The
 * photo grid is backed by list_image, which starts with one blank ImageBean; picked photos are
 * inserted in front of it, so list_image.size - 1 is the number of photos. On submit, each photo
 * is uploaded through the refund-apply presenter, and uploadResult gathers the returned URLs. Once
 * there is one URL per photo, the apply presenter sends the refund; with no photos it is sent at
 * once. refundResult confirms success and then opens RefundDetailActivity.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.ImageUploadAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ImageBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.presenter.ApplyCompl
import com.example.riderslink.ui.mine.presenter.IApplyPresenter
import com.example.riderslink.ui.mine.presenter.IRefundApplyPresenter
import com.example.riderslink.ui.mine.presenter.RefundApplyCompl
import com.example.riderslink.ui.mine.view.IApplyView
import com.example.riderslink.ui.mine.view.IRefundApplyView
import com.example.riderslink.util.FileUtil
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_refund_apply.*
import org.json.JSONObject
import java.io.File

class RefundApplyActivity : BaseActivity(), IApplyView, IRefundApplyView {
    lateinit var iApplyPresenter: IApplyPresenter
    lateinit var iRefundApplyPresenter: IRefundApplyPresenter
    private val list_image = arrayListOf<ImageBean>()
    /**
     * URLs returned by the current submit's uploads, in the order the replies arrive rather than
     * in photo order.
     */
    private val list_image_upload = arrayListOf<String>()
    /**
     * Incremented on every submit and passed with each upload, so uploadResult can recognise and
     * drop replies from an earlier submit.
     */
    private var attempt = 0
    /**
     * Stays 0 when the launching intent carries no order_id extra.
     */
    var order_id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_apply)
        order_id = intent.getIntExtra("order_id", 0)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar_title.text = "申请退款"
        toolbar_right.visibility = View.VISIBLE
        // The blank entry is the grid's trailing slot; it is why the submit code filters out empty
        // paths and uploadResult compares against size - 1.
        list_image.add(ImageBean(""))
        recyclerview_refund_apply.adapter = ImageUploadAdapter(this, list_image)
        recyclerview_refund_apply.layoutManager = GridLayoutManager(this, 3)
        iApplyPresenter = ApplyCompl(this,this)
        iRefundApplyPresenter = RefundApplyCompl(this,this)
        editTextTextPersonName.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    textView113.text = "${s.length}/300"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        toolbar_right.setOnClickListener {
            // An empty reason blocks submission with a toast; text made only of spaces still
            // passes.
            if(editTextTextPersonName.text.length>0){
                // the photos are uploaded first; uploadResult sends the refund once all are up
                list_image_upload.clear()
                // Clearing the URL list and bumping attempt together start a fresh collection, so
                // a second tap uploads every photo again instead of mixing URLs from two submits.
                attempt++
                if (list_image.size > 1) list_image.filter { it.image_url.isNotEmpty() }.forEach { iRefundApplyPresenter.upload(File(it.image_url), attempt) }
                else iApplyPresenter.refund(1,order_id,editTextTextPersonName.text.toString(),list_image_upload)
            }else{
                Toast.makeText(this,"请输入退款原因",Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        fun startRefundApplyActivity(activity: AppCompatActivity, order_id: Int) {
            val intent = Intent(activity, RefundApplyActivity::class.java)
            intent.putExtra("order_id", order_id)
            activity.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with RESULT_OK is handled as a photo-picker result: each URI becomes a
        // file path inserted at index 0. Picking two photos into [blank] gives [second, first,
        // blank].
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val uris = Matisse.obtainResult(data)
            uris.forEach {
                val path = FileUtil.getRealFilePath(this, it)
                list_image.add(0, ImageBean(path))
                recyclerview_refund_apply.adapter?.notifyItemInserted(0)
            }
        }
    }

    override fun uploadResult(result: String, attempt: Int) {
        if (attempt != this.attempt) return  // an earlier submit's upload
        list_image_upload.add(JSONObject(result).optString("url"))
        // With two photos list_image.size is 3, so the refund goes out when this attempt's second
        // URL arrives.
        if (list_image_upload.size == list_image.size - 1) {
            iApplyPresenter.refund(1,order_id,editTextTextPersonName.text.toString(),list_image_upload)
        }
    }

    override fun refundResult(result: String) {
        val dialog = PromptDialog(this)
        dialog.show()
        dialog.setTitle("退款申请提交成功")
        dialog.hiddenLeftBtn()
        dialog.setRightBtnText("确定")
        dialog.setRightOnBtnClickListener(object :PromptDialog.OnBtnClickListener{
            override fun onClick() {
                dialog.dismiss()
                // Hides the keyboard if a view still holds focus, before opening the refund
                // details screen.
                val imm = this@RefundApplyActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive && currentFocus != null) {
                    imm.hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
                RefundDetailActivity.startRefundDetailActivity(this@RefundApplyActivity)
            }

        })
    }
}
