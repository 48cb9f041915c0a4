/*
 * Runs a screen for composing a post (title, content, channel, top flag and images) that either
 * publishes it or saves it as a draft, with all server work done through IDynamicAddPresenter.
 * When opened for a draft, the draft is fetched and getDynamicResult fills the form and the image
 * list. On publish or save, onClick sends saved image URLs straight into list_image_upload and
 * asks the presenter to upload every other image; uploadResult counts the answers down in
 * imageSize and calls addDynamic once none remain. attempt, imageSize, is_draft and
 * list_image_upload are shared between onClick and the callbacks, so each submit resets them
 * before any upload starts.
 */
package com.example.riderslink.ui.community

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.example.riderslink.R
import com.example.riderslink.adapter.ImageUploadAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.DraftBean
import com.example.riderslink.bean.DraftDetailsBean
import com.example.riderslink.bean.ImageBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.community.presenter.DynamicAddCompl
import com.example.riderslink.ui.community.presenter.IDynamicAddPresenter
import com.example.riderslink.ui.community.view.IDynamicAddView
import com.example.riderslink.util.FileUtil
import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_dynamic_add.*
import org.json.JSONObject
import java.io.File

class DynamicAddActivity : BaseActivity(),View.OnClickListener,IDynamicAddView{
    /**
     * Backing list of the image grid. The adapter holds this same list, so inserts here must be
     * followed by a notify call.
     */
    private val list_image=ArrayList<ImageBean>()
    /**
     * URLs to send with the current submit; cleared at the start of each submit.
     */
    private val list_image_upload=ArrayList<String>()
    /**
     * Top flag sent to addDynamic: 1 or 0, set by the radio group.
     */
    private var isTop=0
    /**
     * Stays 0 unless the screen was opened with a draft, and is sent with every addDynamic call.
     */
    private var dynamic_id=0
    /**
     * 0 means no channel chosen: publish refuses it, save allows it.
     */
    private var channel_id=0
    /**
     * Number of images still waiting for an upload answer in the current submit.
     */
    private var imageSize=0
    // counts the submits; an upload's answer counts only for the submit that started it
    private var attempt=0
    private var page=1
    /**
     * 0 for publish, 1 for save; read again by addDynamicResult to pick the dialog title.
     */
    private var is_draft=0

    lateinit var iDynamicAddPresenter: IDynamicAddPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_add)
        iDynamicAddPresenter=DynamicAddCompl(this,this)
        // An empty-URL item sits at the end as the add-image slot. Real images are always inserted
        // before it so this item stays last.
        list_image.add(ImageBean("",true))

        recyclerview_dynamic_add.adapter=ImageUploadAdapter(this,list_image)
        recyclerview_dynamic_add.layoutManager=GridLayoutManager(this,3)

        // Type 1 is the edit path, where startDynamicAddActivityEdit has put a DraftBean under
        // "result". The loading dialog shown here is closed by getDynamicResult or onError.
        val type=intent.extras?.getInt("type")
        if(type==1){
            dynamic_id=(intent.extras?.getSerializable("result") as DraftBean).dynamic_id
            loadingDialog.show()
            iDynamicAddPresenter.getDynamic(dynamic_id)
        }

        iv_dynamic_add_cancel.setOnClickListener(this)
        iv_dynamic_add_commit.setOnClickListener(this)
        iv_dynamic_add_save.setOnClickListener(this)
        tv_dynamic_add_channel.setOnClickListener(this)

        rg_dynamic_add.setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.rb_dynamic_add_on->isTop=1
                R.id.rb_dynamic_add_off->isTop=0
            }
        }
        et_dynamic_add_content.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Shows the current length against 80; this watcher only displays the count.
                tv_dynamic_add_content.text="${p0?.length}/80"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picked file is put at index 0, so the placeholder stays last and a pick of A then B
        // ends as B, A, placeholder.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            val list = Matisse.obtainResult(data)
            for(i in list.indices){
                val filePath=FileUtil.getRealFilePath(this,list.get(i))
                list_image.add(0,ImageBean(filePath,false))
                recyclerview_dynamic_add?.adapter?.notifyItemInserted(0)
            }
        }
        // Result of the channel picker: its id and name.
        if(requestCode==1&&resultCode== RESULT_OK){
            channel_id=data?.extras?.getInt("channel_id")!!
            val channel_name=data?.extras?.getString("channel_name")
            tv_dynamic_add_channel.text=channel_name
        }
    }

    companion object{
        /**
         * Opens the screen with only a type, so the draft-loading path in onCreate is not taken
         * unless type is 1.
         */
        fun startDynamicAddActivity(activity: AppCompatActivity,type:Int){
            val intent= Intent(activity,DynamicAddActivity::class.java)
            intent.putExtra("type",type)
            activity.startActivity(intent)
        }

        fun startDynamicAddActivityEdit(activity: AppCompatActivity,type:Int,draftBean:DraftBean){
            val intent= Intent(activity,DynamicAddActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("result",draftBean)
            activity.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_dynamic_add_cancel->{
                finish()
            }
            R.id.iv_dynamic_add_commit->{
                is_draft=0

                // Publish requires a title, content and a chosen channel before anything is sent.
                if(et_dynamic_add_title.text.toString().length==0){
                    Toast.makeText(this,"请输入动态标题",Toast.LENGTH_LONG).show()
                    return
                }
                if(et_dynamic_add_content.text.toString().length==0){
                    Toast.makeText(this,"请输入动态内容",Toast.LENGTH_LONG).show()
                    return
                }
                if(channel_id==0){
                    Toast.makeText(this,"请选择投放的频道",Toast.LENGTH_LONG).show()
                    return
                }

                // Closed by addDynamicResult or onError.
                loadingDialog.show()
                list_image_upload.clear()
                // Raising attempt makes any upload answer still due from an earlier submit be
                // ignored by uploadResult.
                attempt++

                if(list_image.size>1){
                    // the last item is the add-image placeholder
                    imageSize=list_image.size-1
                    // The placeholder has an empty URL and is skipped. Example: a saved draft URL,
                    // a new local file and the placeholder give imageSize 2; the saved URL lowers
                    // it to 1, the file is uploaded, and uploadResult takes it to 0.
                    for ((index, value) in list_image.withIndex()) {
                        if(value.image_url.isNotEmpty()){
                            if(!list_image.get(index).isSave){
                                iDynamicAddPresenter.upload(File(value.image_url), attempt)
                            }else{
                                list_image_upload.add(list_image.get(index).image_url)
                                imageSize--
                            }
                        }
                    }
                    // If every image was already saved, nothing is pending, so the post is sent
                    // now rather than from uploadResult.
                    if(imageSize<=0) {
                        val title = et_dynamic_add_title.text.toString()
                        val content = et_dynamic_add_content.text.toString()
                        iDynamicAddPresenter.addDynamic(channel_id, isTop, title, content, list_image_upload,is_draft,dynamic_id)
                    }
                }else{
                    val title=et_dynamic_add_title.text.toString()
                    val content=et_dynamic_add_content.text.toString()
                    iDynamicAddPresenter.addDynamic(channel_id,isTop,title,content,list_image_upload,is_draft,dynamic_id)
                }
            }
            R.id.iv_dynamic_add_save->{
                // Same flow as publish, except a draft may be saved without a channel.
                is_draft=1

                if(et_dynamic_add_title.text.toString().length==0){
                    Toast.makeText(this,"请输入动态标题",Toast.LENGTH_LONG).show()
                    return
                }
                if(et_dynamic_add_content.text.toString().length==0){
                    Toast.makeText(this,"请输入动态内容",Toast.LENGTH_LONG).show()
                    return
                }

                loadingDialog.show()
                list_image_upload.clear()
                attempt++

                if(list_image.size>1){
                    imageSize=list_image.size-1
                    for ((index, value) in list_image.withIndex()) {
                        if(value.image_url.isNotEmpty()){
                            if(!list_image.get(index).isSave){
                                iDynamicAddPresenter.upload(File(value.image_url), attempt)
                            }else{
                                list_image_upload.add(list_image.get(index).image_url)
                                imageSize--
                            }
                        }
                    }
                    if(imageSize<=0) {
                        val title = et_dynamic_add_title.text.toString()
                        val content = et_dynamic_add_content.text.toString()
                        iDynamicAddPresenter.addDynamic(channel_id, isTop, title, content, list_image_upload,is_draft,dynamic_id)
                    }
                }else{
                    val title=et_dynamic_add_title.text.toString()
                    val content=et_dynamic_add_content.text.toString()
                    iDynamicAddPresenter.addDynamic(channel_id,isTop,title,content,list_image_upload,is_draft,dynamic_id)
                }
            }

            R.id.tv_dynamic_add_channel->{
                ChannelListActivity.startChannelListActivityForResult(this)
            }
        }
    }


    override fun addDynamicResult(result: String) {
        loadingDialog.dismiss()
        // The right button closes the dialog and the screen; the left one is hidden.
        var dialog=PromptDialog(this).showDialog()
        when(is_draft){
            0->{
                dialog.setTitle("帖子已成功发布")
            }
            1->{
                dialog.setTitle("已保存到草稿箱")
            }
        }
        dialog.hiddenLeftBtn()
        dialog.setRightOnBtnClickListener(object :PromptDialog.OnBtnClickListener{
            override fun onClick() {
                dialog.dismiss()
                finish()
            }
        })
    }

    override fun uploadResult(result: String, attempt: Int) {
        // An empty result, or one of an earlier submit, adds no URL and does not lower the count.
        if(result.length>0 && attempt==this.attempt){
            // The uploaded image's address is read from the "url" field of the JSON answer. URLs
            // uploaded here are added in the order the answers arrive, after those of saved
            // images.
            val jsonObject=JSONObject(result)
            val url= jsonObject.optString("url")
            list_image_upload.add(url)
            imageSize--
            if(imageSize==0){
                val title=et_dynamic_add_title.text.toString()
                val content=et_dynamic_add_content.text.toString()
                iDynamicAddPresenter.addDynamic(channel_id,isTop,title,content,list_image_upload,is_draft,dynamic_id)
            }
        }
    }

    override fun getDynamicResult(result: String) {
        loadingDialog.dismiss()
        // The draft JSON is parsed into DraftDetailsBean with Gson to fill the form.
        val dynamic=Gson().fromJson(result,DraftDetailsBean::class.java)
        et_dynamic_add_title.setText(dynamic.title)
        et_dynamic_add_content.setText(dynamic.content)
        channel_id=dynamic.channel_id
        if(channel_id!=0) tv_dynamic_add_channel.text=dynamic.channel_name
        // Checking the button fires the radio group listener, which sets isTop to 1.
        if(dynamic.is_topic==1) rb_dynamic_add_on.isChecked=true
        for(i in dynamic.images.indices){
            // Draft images are marked isSave so they are sent as existing URLs instead of being
            // re-uploaded. Each goes in at its own index, so the draft's order is kept.
            list_image.add(i,ImageBean(dynamic.images.get(i),true))
        }
        // A new adapter is set, so the grid is rebuilt from the updated list.
        recyclerview_dynamic_add.adapter=ImageUploadAdapter(this,list_image)
        recyclerview_dynamic_add.adapter?.notifyItemInserted(0)
    }

    override fun onError() {
       // Only the dialog is closed; imageSize and attempt are left as they are, and the next
       // submit resets them.
       loadingDialog.dismiss()
    }
}
