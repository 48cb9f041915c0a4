/*
 * Shows one community post in full with its comments, and lets the user like, favourite, comment
 * on and share it. onCreate reads the post id from the launching intent, builds the presenter with
 * this activity as its view, and asks for the comment list and the post detail. The result
 * callbacks below fill the views and copy the post's like and favourite flags into fields. Taps on
 * the like and star buttons read those fields to choose an add or a delete request, and the
 * matching result callbacks flip the fields and icons, so the fields track the last answered
 * request. A posted comment clears the input and triggers a fresh comment load.
 */
package com.example.riderslink.ui.community

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.adapter.CommentDynamicAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.ImageAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.CommentBean
import com.example.riderslink.bean.DynamicBean
import com.example.riderslink.custom.CircleImageView
import com.example.riderslink.ui.community.presenter.DynamicDetailCompl
import com.example.riderslink.ui.community.presenter.IDynamicDetailPresenter
import com.example.riderslink.ui.community.view.IDynamicDetailView
import com.example.riderslink.ui.consult.ReportActivity
import com.example.riderslink.util.AppUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The activity is its own click listener, shared by the like, star and share views, which onClick
 * tells apart by view id.
 */
class DynamicDetailActivity : BaseActivity(), IDynamicDetailView,View.OnClickListener {

    /**
     * Created in onCreate before any request is sent; being lateinit, any use before then would
     * throw.
     */
    lateinit var iDynamicDetailPresenter: IDynamicDetailPresenter

    /**
     * Stays 0 until onCreate reads it from the intent, and is then passed to every presenter call.
     */
    private var dynamic_id:Int = 0

    /**
     * Holds 0 or 1, seeded by the detail result and set by the thumbs results. onClick handles
     * only those two values, so any other value makes a like tap do nothing.
     */
    private var is_Thumbs:Int = 0
    private var is_collection:Int = 0

    /**
     * Kept locally and changed by one per confirmed like or unlike instead of being fetched again,
     * e.g. 12 from the server becomes 13 after thumbsAddResult.
     */
    private var like_count:Int = 0

    /**
     * Assigned only when a non-empty detail result arrives, so the share branch checks
     * isInitialized before reading it.
     */
    lateinit var dynamicBean: DynamicBean



    companion object {
        /**
         * Stores the id under the "dynamic_id" key that onCreate reads back with getInt.
         */
        fun startDynamicDetailActivity(activity: AppCompatActivity, dynamic_id: Int) {
            val intent = Intent(activity, DynamicDetailActivity::class.java)
            intent.putExtra("dynamic_id", dynamic_id)
            activity.startActivity(intent)
        }
    }


    @SuppressLint("WrongViewCast", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout uses it, and only on
        // devices that report a navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppUtils.checkDeviceHasNavigationBar(this)) {
            setTheme(R.style.ActivityTheme)
        }
        setContentView(R.layout.activity_dynamic_detail)


        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }

        // The !! throws if the activity was started without extras, while a missing key alone
        // yields 0.
        dynamic_id = intent.extras!!.getInt("dynamic_id")

        iDynamicDetailPresenter = DynamicDetailCompl(this,this)

        // Both requests go out back to back, so their results may arrive in either order, and
        // neither callback relies on the other.
        iDynamicDetailPresenter.getDynamicComment(dynamic_id)

        iDynamicDetailPresenter.getDynamicDetail(dynamic_id)

        findViewById<ImageView>(R.id.comment_like).setOnClickListener(this)

        findViewById<ImageView>(R.id.comment_collect).setOnClickListener(this)
        findViewById<ImageView>(R.id.comment_share).setOnClickListener(this)
        findViewById<TextView>(R.id.detail_dynamic_like).setOnClickListener(this)
        findViewById<TextView>(R.id.detail_dynamic_share).setOnClickListener(this)


        findViewById<ImageView>(R.id.comment_message).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Scrolls by the comment header's top offset within its parent to bring the
                // comment section into view.
                findViewById<NestedScrollView>(R.id.dynamic_detail_scrollview).scrollTo(0, findViewById<TextView>(R.id.dynamic_detail_totalcomment).top)
            }

        })

        findViewById<TextView>(R.id.sendBtn).onClick {
            // Sends the raw input with 0 as the third-from-last argument. The text watcher hides
            // this button while the input is empty, so a tap always carries some text.
            iDynamicDetailPresenter.commentAdd(dynamic_id,0,findViewById<EditText>(R.id.et_comment).text.toString())
        }



        //监听文本输入框的变化
        findViewById<EditText>(R.id.et_comment).addTextChangedListener(object : TextWatcher {

            // Empty text shows linearLayout5 and hides the send button, while any text does the
            // reverse. The button colour is also set while it is hidden.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s!=null){
                    if (s.isEmpty()){
                        findViewById<LinearLayout>(R.id.linearLayout5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.sendBtn).visibility = View.GONE
                        findViewById<TextView>(R.id.sendBtn).setTextColor(Color.parseColor("#999999"))
                    }else{
                        findViewById<LinearLayout>(R.id.linearLayout5).visibility = View.GONE
                        findViewById<TextView>(R.id.sendBtn).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.sendBtn).setTextColor(Color.parseColor("#222222"))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }


        })

        // Handles the keyboard's send action as a second path to commentAdd. Returning true for
        // every action consumes the keyboard's default handling even for other actions.
        findViewById<EditText>(R.id.et_comment).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                Log.d("test","onEditorAction")
                if (p1 == EditorInfo.IME_ACTION_SEND){


                    // The length test does not trim, so input of only spaces counts as non-empty
                    // and is sent.
                    val is_et_empty = findViewById<EditText>(R.id.et_comment).text.toString().length==0
                    if(is_et_empty==true){
                        Toast.makeText(this@DynamicDetailActivity,"请输入评论内容",Toast.LENGTH_SHORT).show()
                    }else if(is_et_empty==false){
                        iDynamicDetailPresenter.commentAdd(dynamic_id,0,findViewById<EditText>(R.id.et_comment).text.toString())
                    }

                }
                return true
            }

        })

    }

    override fun getDynamicDetailResult(result: String) {
        // An empty result is ignored, which leaves the views at their layout defaults and
        // dynamicBean unassigned.
        if(result.length>0){

            dynamicBean = DynamicBean.getData(result)



            Glide.with(this).asBitmap().load(dynamicBean.user_avatar).into(findViewById<CircleImageView>(R.id.detail_dynamic_avatar))
            findViewById<TextView>(R.id.detail_dynamic_name).text = dynamicBean.user_name
            findViewById<TextView>(R.id.detail_dynamic_data).text = dynamicBean.create_time
            findViewById<TextView>(R.id.detail_dynamic_content).text = dynamicBean.content
            findViewById<TextView>(R.id.detail_dynamic_title).text = dynamicBean.title
            findViewById<TextView>(R.id.detail_dynamic_label).text = "#"+dynamicBean.channel_name

            // Seeding the counter from the server value lets the thumbs callbacks adjust it by one
            // from here.
            like_count = dynamicBean.thumbs
            findViewById<TextView>(R.id.detail_dynamic_like).text = dynamicBean.thumbs.toString()
            is_Thumbs = dynamicBean.is_thumbs
            is_collection = dynamicBean.is_collection

            // Only 0 and 1 change the icons. Any other value leaves the layout's default
            // drawables.
            when (is_Thumbs) {
                0 -> {
                    findViewById<ImageView>(R.id.comment_like).setImageResource(R.drawable.icon_like_off)
                    findViewById<TextView>(R.id.detail_dynamic_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_like_off), null, null, null)
                }
                1 -> {
                    findViewById<ImageView>(R.id.comment_like).setImageResource(R.drawable.icon_like_on)
                    findViewById<TextView>(R.id.detail_dynamic_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_like_on), null, null, null)
                }
            }

            when(is_collection){
                0 -> {
                    findViewById<ImageView>(R.id.comment_collect).setImageResource(R.drawable.icon_star_off)
                }
                1 -> {
                    findViewById<ImageView>(R.id.comment_collect).setImageResource(R.drawable.icon_star_on)
                }
            }

            findViewById<TextView>(R.id.detail_dynamic_share).text = dynamicBean.share.toString()
            findViewById<TextView>(R.id.detail_dynamic_comment).text = dynamicBean.talk.toString()
            // The post's images are laid out three per row.
            findViewById<RecyclerView>(R.id.recyclerView_detail_dynamic).adapter = ImageAdapter( this,dynamicBean.images)
            findViewById<RecyclerView>(R.id.recyclerView_detail_dynamic).layoutManager = GridLayoutManager(this,3)



        }
    }

    override fun getDynamicCommentResult(result: String) {
        // An empty string skips all updates, so the previous adapter and header stay in place.
        if (result.length > 0) {
           Log.d("test",result)
            var list = CommentBean.getDataList(result)
            if(list.isNotEmpty()){

                // The header shows the size of the parsed list, e.g. 5 comments give "热评(5)".
                findViewById<TextView>(R.id.dynamic_detail_totalcomment).text = "热评("+list.size+")"

                // Besides the comments, the adapter receives the header, its own RecyclerView, the
                // input and the send button, so it gets direct references to those views.
                findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment).adapter = CommentDynamicAdapter(this,
                    list,"dynamic",dynamic_id,findViewById<TextView>(R.id.dynamic_detail_totalcomment),
                    findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment),
                    findViewById<EditText>(R.id.et_comment),findViewById<TextView>(R.id.sendBtn))

                findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment).layoutManager = LinearLayoutManager(this)
                // Turning off nested scrolling lets the list scroll as part of the outer
                // NestedScrollView.
                findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment).setNestedScrollingEnabled(false);




            }else if(list.isEmpty()){

                // A one-item list of an empty string gives EmptyAdapter exactly one row, so the
                // empty state shows a single placeholder.
                val placeholder = listOf<String>("")
                findViewById<TextView>(R.id.dynamic_detail_totalcomment).text = "热评(0)"
                findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment).adapter = EmptyAdapter(this,list=placeholder)
                findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment).setNestedScrollingEnabled(false);
            }




        }
    }

    override fun thumbsAddResult(result: String) {
        // The result string is not inspected: any call counts as a successful like and raises the
        // count by one.
        like_count++
        is_Thumbs = 1
        findViewById<ImageView>(R.id.comment_like).setImageResource(R.drawable.icon_like_on)
        findViewById<TextView>(R.id.detail_dynamic_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_like_on), null, null, null)
        findViewById<TextView>(R.id.detail_dynamic_like).text = like_count.toString()
    }

    override fun thumbsDelResult(result: String) {
        // Like the add path, any call counts as success and lowers the count by one.
        like_count--
        is_Thumbs = 0
        findViewById<ImageView>(R.id.comment_like).setImageResource(R.drawable.icon_like_off)
        findViewById<TextView>(R.id.detail_dynamic_like).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_like_off), null, null, null)
        findViewById<TextView>(R.id.detail_dynamic_like).text = like_count.toString()

    }

    /**
     * Hides the keyboard, clears the input, then reloads the comments so the new one appears
     * through getDynamicCommentResult, which replaces the list adapter.
     */
    override fun commentAddResult(result: String) {
        //隐藏输入法对话框
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.et_comment).windowToken, 0)
        //把我们输入的评论置空
        findViewById<EditText>(R.id.et_comment).text.clear()
        // Clearing the input first also fires the text watcher, which swaps the send button back
        // out for linearLayout5.
        iDynamicDetailPresenter.getDynamicComment(dynamic_id)
    }

    /**
     * The result string is ignored, and the star is marked as set.
     */
    override fun collectAddResult(result: String) {
        is_collection = 1
        findViewById<ImageView>(R.id.comment_collect).setImageResource(R.drawable.icon_star_on)
    }

    /**
     * The result string is ignored, and the star is marked as unset.
     */
    override fun collectDelResult(result: String) {
        is_collection = 0
        findViewById<ImageView>(R.id.comment_collect).setImageResource(R.drawable.icon_star_off)
    }

    /**
     * The like label and the like icon share one branch, as do the two share views, so both entry
     * points behave the same.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.detail_dynamic_like,R.id.comment_like -> {
                when (is_Thumbs) {
                    0 -> {
                        // The same first argument, 3, goes to both thumbsAdd and thumbsDel, and
                        // the current flag picks which one runs.
                        iDynamicDetailPresenter.thumbsAdd(3,dynamic_id)
                    }
                    1 -> {
                        iDynamicDetailPresenter.thumbsDel(3,dynamic_id)
                    }
                }
            }
            R.id.comment_collect -> {
                when (is_collection) {
                    0 -> {
                        iDynamicDetailPresenter.collectAdd(dynamic_id)
                    }
                    1 -> {
                        iDynamicDetailPresenter.collectDel(dynamic_id)
                    }
                }
            }
            R.id.detail_dynamic_share,R.id.comment_share -> {
                // The share carries the post's title and text, so a tap before the detail has
                // loaded does nothing.
                if (!this::dynamicBean.isInitialized) return
                // Builds a fresh share panel on every tap.
                var oks = OnekeyShare()
                //关闭sso授权
                var shareUrl = Constant.SHARE_URL
                oks.disableSSOWhenAuthorize()
                // title标题
                oks.setTitle(dynamicBean.title)
                // titleUrl是标题的网络链接
                oks.setTitleUrl(shareUrl)
                // text是分享文本
                oks.setText(dynamicBean.content)
                // The launcher icon is attached as the share image.
                oks.setImageData(BitmapFactory.decodeResource(resources,R.mipmap.ic_launcher))
                // 分享链接
                oks.setUrl(shareUrl)
                // site是分享此内容的网站名称
                oks.setSite("车友LINK")
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(shareUrl)

                // The callback body is empty, so each platform receives the parameters exactly as
                // set above.
                oks.setShareContentCustomizeCallback(ShareContentCustomizeCallback { platform, paramsToShare ->
                })
                // Adds a custom panel entry that opens an SMS composer with the link pre-filled
                // through the sms_body extra.
                oks.setCustomerLogo(BitmapFactory.decodeResource(resources,R.drawable.share_sms),"短信",object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        val uri = Uri.parse("smsto:")
                        val intent = Intent(Intent.ACTION_SENDTO, uri)
                        intent.putExtra("sms_body",shareUrl)
                        startActivity(intent)
                    }
                })
                // Adds a custom panel entry that copies the link as plain text to the clipboard
                // and confirms with a toast.
                oks.setCustomerLogo(BitmapFactory.decodeResource(resources,R.drawable.share_link),"复制链接",object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        //获取剪贴版
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        //创建ClipData对象
                        val clip = ClipData.newPlainText("Label", shareUrl)
                        //添加ClipData对象到剪切版中
                        clipboard.setPrimaryClip(clip)

                        Toast.makeText(this@DynamicDetailActivity,"复制成功",Toast.LENGTH_SHORT).show()
                    }

                })
                // Adds a custom panel entry that opens ReportActivity with this post's id and the
                // value 4.
                oks.setCustomerLogo(BitmapFactory.decodeResource(resources,R.drawable.share_report),"举报",object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        ReportActivity.startReportActivity(this@DynamicDetailActivity,dynamic_id,4)
                    }

                })
                // 启动分享GUI
                oks.show(this)

            }
        }
    }

    /**
     * The delete result is ignored here: the comment list and header count are not refreshed by
     * this activity.
     */
    override fun commentDelResult(result: String) {

    }
}
