/*
 * Shows one article's detail screen, reading an article id and a video URL from the launching
 * Intent and asking the presenter for the detail, which fills either the text layout or the video
 * layout. The presenter answers through the IConsultDetailView callbacks. The detail callback then
 * requests related articles and comments, and their callbacks fill two RecyclerViews and hide the
 * loading dialog. Like and collection state is kept in is_thumbs, is_collection and like_count:
 * the detail seeds them, the add and delete callbacks flip them, and onClick reads them to choose
 * which request to send. Sharing goes through ShareSDK's OnekeyShare, and GSYVideoPlayer playback
 * is paused and released with the activity lifecycle.
 */
package com.example.riderslink.ui.consult

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.adapter.CommentArticleAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.HeadlineAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.ArticleDetailBean
import com.example.riderslink.bean.BannerBean
import com.example.riderslink.bean.CommentBean
import com.example.riderslink.custom.SampleCoverVideo
import com.example.riderslink.ui.consult.presenter.ConsultDetailCompl
import com.example.riderslink.ui.consult.presenter.IConsultDetailPresenter
import com.example.riderslink.ui.consult.presenter.IConsultDetailView
import com.example.riderslink.util.AppUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

import kotlinx.android.synthetic.main.activity_consult_detail.*

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConsultDetailActivity : BaseActivity(), IConsultDetailView, View.OnClickListener {

    companion object {
        /**
         * Puts both extras under the keys that onCreate reads back. Both values are always present
         * here, which the non-null assertions in onCreate rely on.
         */
        fun startConsultDetailActivity(
            activity: AppCompatActivity,
            article_id: Int,
            video_url: String
        ) {
            val intent = Intent(activity, ConsultDetailActivity::class.java)
            intent.putExtra("article_id", article_id)
            intent.putExtra("video_url", video_url)
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate before the first request is sent. Every callback and click handler goes
     * through it, so it cannot be used before onCreate runs.
     */
    lateinit var iConsultDetailPresenter: IConsultDetailPresenter

    /**
     * Copied from the loaded detail and passed only to getArticleList.
     */
    private var category_id: Int = 0
    /**
     * Local like counter seeded from the detail's thumbs. The like callbacks change it by one and
     * show it, with no refetch.
     */
    private var like_count: Int = 0
    /**
     * Comes from the Intent and is used for comments, likes, collection and reports. The
     * related-list and first comment requests use the detail's own article_id instead.
     */
    private var article_id: Int = 0
    /**
     * Handed to initPlayer as the stream to play; no URL from the detail is used for playback.
     */
    private var video_url: String = ""
    /**
     * Flag read as 0 or 1. Any other value makes the like click and the icon setup in the detail
     * callback do nothing.
     */
    private var is_thumbs: Int = 0
    /**
     * Same 0 or 1 rule as is_thumbs, applied to the star icon and the collect click.
     */
    private var is_collection: Int = 0
    /**
     * This is assigned only in getArticleDetailResult. The share and WeChat click branches read
     * it, so they do nothing until the detail has loaded.
     */
    private lateinit var articleDetailBean: ArticleDetailBean

    /**
     * Hides the loading dialog shown in onCreate. The dialog stays up until a list, an empty detail
     * or onError arrives.
     */
    override fun getArticleListResult(result: String) {
        loadingDialog.hide()
        if (result.isNotEmpty()) {
            // If the parsed list is empty, the RecyclerView keeps whatever adapter it had,
            // possibly none.
            val articleList = BannerBean.getData(result)
            if (articleList.isNotEmpty()) {
                recyclerview_consult_detail_article.adapter = HeadlineAdapter(
                    this,
                    articleList,
                    "1"
                )
                recyclerview_consult_detail_article.layoutManager = LinearLayoutManager(this)
                // Nested scrolling is turned off for this list, as it is for the comment list.
                recyclerview_consult_detail_article.setNestedScrollingEnabled(false)
            }
        }
    }

    /**
     * An empty result changes nothing but the loading dialog, which it hides. The related list and
     * the comments are then never requested, because those requests start only from here.
     */
    override fun getArticleDetailResult(result: String) {
        if (result.isNotEmpty()) {
            articleDetailBean = ArticleDetailBean.getData(result)
            source.text = "来源：${articleDetailBean.from}"
            // Only is_video equal to 1 picks the video layout. Every other value shows the text
            // layout and hides videoBox.
            if (articleDetailBean.is_video == 1) {
                source_video.text = "来源：${articleDetailBean.from}"
                consultBox.visibility = View.GONE
                videoBox.visibility = View.VISIBLE
                // Plays video_url from the Intent and uses the detail's title_picture as the cover
                // image.
                initPlayer(
                    video_url,
                    item_headline_video_player,
                    articleDetailBean.title_picture,
                    this
                )
            } else {
                consultBox.visibility = View.VISIBLE
                videoBox.visibility = View.GONE
            }
            consult_detail_title.text = articleDetailBean.name
            video_detail_title.text = articleDetailBean.name
            category_id = articleDetailBean.category_id
            textView123.text = articleDetailBean.author
            titleAuthor.text = articleDetailBean.author
            videoAuthor.text = articleDetailBean.author
            // Keeps the 11 characters at indices 5 to 15 of create_time. This call needs the
            // string to have at least 16 characters.
            titleTime.text = articleDetailBean.create_time.substring(5, 16)
            videoTime.text = articleDetailBean.create_time.substring(5, 16)
            webView_consult_detail.settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
                loadsImagesAutomatically = true
                javaScriptCanOpenWindowsAutomatically = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
                // Chooses by screen density: 240 dpi gives FAR, 160 gives MEDIUM and 120 gives
                // CLOSE. Any other density, for example 480, falls back to MEDIUM.
                defaultZoom = when (resources.displayMetrics.densityDpi) {
                    240 -> {
                        WebSettings.ZoomDensity.FAR
                    }
                    160 -> {
                        WebSettings.ZoomDensity.MEDIUM
                    }
                    120 -> {
                        WebSettings.ZoomDensity.CLOSE
                    }
                    else -> WebSettings.ZoomDensity.MEDIUM
                }
                textZoom = 100
            }
            webView_consult_detail.isVerticalScrollBarEnabled = false
            webView_consult_detail.isHorizontalScrollBarEnabled = false
            // With a null base URL, relative links in the content have no site to resolve against.
            // The body is first wrapped by getHtmlData.
            webView_consult_detail.loadDataWithBaseURL(
                null,
                getHtmlData(articleDetailBean.content),
                "text/html",
                "UTF-8",
                null
            )
            // Seeds the local state from the server, so the first tap on like or collect sends the
            // matching add or delete request.
            like_count = articleDetailBean.thumbs
            is_thumbs = articleDetailBean.is_thumbs
            is_collection = articleDetailBean.is_collection

            // Sets both like icons, the image button and the drawable beside the count, so the two
            // always show the same state.
            when (is_thumbs) {
                0 -> {
                    comment_like.setImageResource(R.drawable.icon_like_off)
                    consult_detail_like_tv.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(
                            R.drawable.icon_like_off
                        ), null, null, null
                    )
                }
                1 -> {
                    comment_like.setImageResource(R.drawable.icon_like_on)
                    consult_detail_like_tv.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(
                            R.drawable.icon_like_on
                        ), null, null, null
                    )
                }
            }
            // Shows the server count at first. Later updates show like_count instead.
            consult_detail_like_tv.text = articleDetailBean.thumbs.toString()
            when (is_collection) {
                0 -> {
                    comment_collect.setImageResource(R.drawable.icon_star_off)
                }
                1 -> {
                    comment_collect.setImageResource(R.drawable.icon_star_on)
                }
            }
            // The two follow-up requests are sent only here, after a detail loads. Each of their
            // callbacks hides the loading dialog, so whichever reply arrives first hides it.
            iConsultDetailPresenter.getArticleList(
                category_id.toString(),
                articleDetailBean.article_id.toString()
            )
            iConsultDetailPresenter.getCommentList(articleDetailBean.article_id.toString())
        } else loadingDialog.hide()
    }


    /**
     * Wraps the article body in a full page. The page has a viewport meta tag and CSS that limits
     * images to 98% width and videos to 100%, with automatic height and no margins. A null body is
     * joined as the text "null".
     */
    private fun getHtmlData(bodyHTML: String?): String? {
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 98% !important; width:98% !important; height:auto;}*{margin:0px;} video{max-width: 100% !important; width:100% !important;height:auto;}body{max-width:100%}</style></head><body>"
        val end = "</body></html>"
        Log.i("consult_html", (head + bodyHTML).toString() + end)
        return (head + bodyHTML).toString() + end
    }

    /**
     * The result string is not read. Clearing the field fires the TextWatcher, which brings back
     * linearLayout5 and hides sendBtn. The dialog shown here is hidden again by
     * getCommentListResult or onError.
     */
    override fun commentAddResult(result: String) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(et_comment.windowToken, 0)
        et_comment.text.clear()
        loadingDialog.show()
        // Reloads the comments with the Intent's article_id, so the new comment shows up in a
        // fresh adapter.
        iConsultDetailPresenter.getCommentList(article_id.toString())
    }

    override fun commentDelResult(result: String) {
    }

    /**
     * The result string is not read. The count goes up locally, so 12 becomes 13 without asking
     * the server again.
     */
    override fun thumbsAddResult(result: String) {
        like_count++;
        is_thumbs = 1;
        comment_like.setImageResource(R.drawable.icon_like_on)
        consult_detail_like_tv.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(
                R.drawable.icon_like_on
            ), null, null, null
        )
        consult_detail_like_tv.text = like_count.toString()
    }

    /**
     * Reverses thumbsAddResult: for example 13 becomes 12, and both icons switch back to off.
     */
    override fun thumbsDelResult(result: String) {
        like_count--;
        is_thumbs = 0;
        comment_like.setImageResource(R.drawable.icon_like_off)
        consult_detail_like_tv.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(
                R.drawable.icon_like_off
            ), null, null, null
        )
        consult_detail_like_tv.text = like_count.toString()
    }

    /**
     * Only the flag and the star icon change. No count is kept for collections.
     */
    override fun collectAddResult(result: String) {
        is_collection = 1
        comment_collect.setImageResource(R.drawable.icon_star_on)
    }

    override fun collectDelResult(result: String) {
        is_collection = 0
        comment_collect.setImageResource(R.drawable.icon_star_off)
    }

    /**
     * The dialog is hidden even when the result is empty. In that case the comment list keeps its
     * previous adapter.
     */
    override fun getCommentListResult(result: String) {
        loadingDialog.hide()
        if (result.isNotEmpty()) {
            val commentList = CommentBean.getDataList(result)
            when {
                commentList.isNotEmpty() -> {
                    // The header shows the number of parsed comments; three comments, for example,
                    // show 3 in the brackets.
                    consult_detail_totalcomment.text = "用户评论(" + commentList.size + ")"
                    // The adapter also gets the header, the RecyclerView, the input field and the
                    // send button, along with the article id from the Intent.
                    recyclerview_consult_detail_comment.adapter = CommentArticleAdapter(
                        this,
                        commentList,
                        "article",
                        article_id,
                        consult_detail_totalcomment,
                        recyclerview_consult_detail_comment,
                        et_comment,
                        sendBtn
                    )
                    recyclerview_consult_detail_comment.layoutManager =
                        LinearLayoutManager(this)
                    recyclerview_consult_detail_comment.setNestedScrollingEnabled(false)
                }
                commentList.isEmpty() -> {
                    // EmptyAdapter gets a one-item list instead of the comments.
                    val ds = listOf("")
                    recyclerview_consult_detail_comment.adapter =
                        EmptyAdapter(this, ds)
                    recyclerview_consult_detail_comment.layoutManager =
                        LinearLayoutManager(this)
                    recyclerview_consult_detail_comment.setNestedScrollingEnabled(false)
                }
            }
        }
    }

    /**
     * Only the dialog is hidden. Views and flags keep whatever state they had before the failed
     * request.
     */
    override fun onError() {
        loadingDialog.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme changes only on Lollipop or later with a navigation bar. It is set before
        // setContentView so the layout inflates with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtils.checkDeviceHasNavigationBar(this)) {
                setTheme(R.style.ActivityTheme)
            }
        }
        setContentView(R.layout.activity_consult_detail)
        back.onClick { finish() }
        //点击评论
        comment_message.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Jumps the outer scroll view to the top of the comment header at once, with no
                // animation.
                consult_detail_scrollview.scrollTo(0, consult_detail_totalcomment.top)
            }
        })
        // The assertion throws if the Intent has no extras. getInt returns 0 when the key alone is
        // missing.
        article_id = intent.extras?.getInt("article_id")!!
        video_url = intent.extras?.getString("video_url")!!
        iConsultDetailPresenter = ConsultDetailCompl(this, this)
        // The dialog is hidden by the list callbacks or onError, and by the detail callback only
        // when the detail is empty.
        loadingDialog.show()
        // Must come after the presenter is assigned, since the reply is delivered back through
        // this activity.
        iConsultDetailPresenter.getArticleDetail(article_id.toString())
        consult_detail_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ReportActivity.startReportActivity(
                    this@ConsultDetailActivity,
                    article_id,
                    2
                )
            }
        })
        // These seven views share onClick, which tells them apart by view id.
        comment_collect.setOnClickListener(this)
        comment_like.setOnClickListener(this)
        consult_detail_like_tv.setOnClickListener(this)
        comment_share.setOnClickListener(this)
        consult_detail_statement.setOnClickListener(this)
        consult_detail_circle_wechat.setOnClickListener(this)
        consult_detail_wechat.setOnClickListener(this)
        // 发送
        // Focus alone shows sendBtn, so it checks for empty text as the keyboard's send does.
        sendBtn.onClick {
            if (et_comment.text.isEmpty()) {
                Toast.makeText(this@ConsultDetailActivity, "请输入评论内容", Toast.LENGTH_SHORT).show()
            } else {
                iConsultDetailPresenter.commentAdd(
                    article_id, 0, et_comment.text.toString()
                )
            }
        }
        //评论焦点
        et_comment.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focus swaps the bottom action bar linearLayout5 for the send button.
                linearLayout5.visibility = View.GONE;
                sendBtn.visibility = View.VISIBLE;
            } else {
                linearLayout5.visibility = View.VISIBLE;
                sendBtn.visibility = View.GONE;
            }
        }
        //输入内容监听
        et_comment.addTextChangedListener(object : TextWatcher {
            // Text changes also swap the bar and the button, so clearing the field shows
            // linearLayout5 again even while the field still has focus.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isEmpty()) {
                        linearLayout5.visibility = View.VISIBLE;
                        sendBtn.visibility = View.GONE;
                        // The send button text is grey while the field is empty and darker once it
                        // has text.
                        sendBtn.textColor = Color.parseColor("#999999");
                    } else {
                        linearLayout5.visibility = View.GONE;
                        sendBtn.visibility = View.VISIBLE;
                        sendBtn.textColor = Color.parseColor("#222222");
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        et_comment.setOnEditorActionListener { v, actionID, event ->
            when (actionID) {
                // Sends the same commentAdd request as sendBtn, with 0 as the second argument, and
                // refuses empty text with a toast.
                EditorInfo.IME_ACTION_SEND -> {
                    val commentText: String = et_comment.text.toString()
                    if (commentText.isEmpty()) {
                        Toast.makeText(
                            this@ConsultDetailActivity,
                            "请输入评论内容", Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        iConsultDetailPresenter.commentAdd(
                            article_id, 0, et_comment.text.toString()
                        )
                    }
                }
            }
            // Returning true marks every editor action as consumed, not only send, so none of them
            // falls through to default handling.
            true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The tapped view does not decide between add and delete; is_thumbs does. The flag
            // changes only when a result callback runs, so repeated taps before the reply send the
            // same request again.
            R.id.comment_like, R.id.consult_detail_like_tv -> {
                when (is_thumbs) {
                    0 -> {
                        iConsultDetailPresenter.thumbsAdd(2, article_id)
                    }
                    1 -> {
                        iConsultDetailPresenter.thumbsDel(2, article_id)
                    }
                }
            }
            R.id.comment_collect -> {
                // Chooses collectAdd or collectDel from the flag. Like the like toggle, it waits
                // for the result callback before the flag changes.
                when (is_collection) {
                    0 -> {
                        iConsultDetailPresenter.collectAdd(article_id)
                    }
                    1 -> {
                        iConsultDetailPresenter.collectDel(article_id)
                    }
                }
            }
            R.id.comment_share -> {
                // Share needs the loaded detail, so taps before the detail arrives are ignored.
                if (!::articleDetailBean.isInitialized) return
                val oks = OnekeyShare()
                // One fixed Constant.SHARE_URL is used for the title link, the link, the site
                // link, the SMS body and the copied text. The shared text is the raw article
                // content string.
                val share_url = Constant.SHARE_URL
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // 标题及链接
                oks.setTitle(articleDetailBean.name);
                oks.setTitleUrl(share_url);
                //内容、图片
                oks.setText(articleDetailBean.content);
                val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                oks.setImageData(bitmap)
                oks.setUrl(share_url);
                oks.setSite("车友LINK");
                oks.setSiteUrl(share_url);
                oks.setShareContentCustomizeCallback {
                    _, _ ->
                }
                // Adds an SMS entry to the share panel. It opens a compose screen through
                // ACTION_SENDTO with the share URL as the body.
                oks.setCustomerLogo(BitmapFactory.decodeResource(resources, R.drawable.share_sms),"短信",{
                    val i = Intent(Intent.ACTION_SENDTO);
                    i.data = Uri.parse("smsto:");
                    i.putExtra("sms_body", share_url);
                    startActivity(i);
                })
                // Adds a copy entry that puts the share URL on the clipboard as plain text and
                // confirms with a toast.
                oks.setCustomerLogo(BitmapFactory.decodeResource(resources, R.drawable.share_link),"复制链接",{
                    //获取剪贴板管理器：
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText("Label", share_url)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    Toast.makeText(this@ConsultDetailActivity, "复制成功", Toast.LENGTH_SHORT).show()
                })
                // Adds a report entry that opens ReportActivity with the same arguments as the
                // feedback button.
                oks.setCustomerLogo(BitmapFactory.decodeResource(resources, R.drawable.share_report),"举报",{
                    ReportActivity.startReportActivity(this, article_id, 2)
                })
                // 启动分享GUI
                oks.show(this)
            }
            R.id.consult_detail_statement -> {
                // Shows the statement layout as a drop-down below the tapped view. The transparent
                // background and outside touch let a tap outside close it, and focus lets the back
                // key close it.
                val popWindow = PopupWindow(this)
                val view = LayoutInflater.from(this).inflate(R.layout.statement, null)
                popWindow.contentView = view
                popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popWindow.isTouchable = true
                popWindow.isOutsideTouchable = true
                popWindow.isFocusable = true
                popWindow.showAsDropDown(consult_detail_statement)
            }
            R.id.consult_detail_wechat -> {
                if (!::articleDetailBean.isInitialized) return
                // Passes the detail's title_picture as the fourth argument, so it becomes the link
                // and site link in showShare.
                showShare(articleDetailBean.name, articleDetailBean.content, Wechat.NAME,articleDetailBean.title_picture)
            }
            R.id.consult_detail_circle_wechat -> {
                if (!::articleDetailBean.isInitialized) return
                showShare(articleDetailBean.name, articleDetailBean.content, WechatMoments.NAME,articleDetailBean.title_picture)
            }
        }
    }

    /**
     * Targets one platform, named by name. The title link is the constant share URL, while the
     * link and site link use the share_url argument. Both callers pass the article's title picture
     * as that argument, and the image is always the launcher icon.
     */
    private fun showShare(title: String, content: String, name: String, share_url: String) {
        val oks = OnekeyShare()
        oks.setPlatform(name)
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题及链接
        oks.setTitle(title);
        oks.setTitleUrl(Constant.SHARE_URL);
        //内容、图片
        oks.setText(content);
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        oks.setImageData(bitmap)
        oks.setUrl(share_url);
        oks.setSite("车友LINK");
        oks.setSiteUrl(share_url);
        // 启动分享GUI
        oks.show(this);
        oks.setShareContentCustomizeCallback {
            _, _ ->
        }
    }

    /**
     * Loads the cover image with Glide into a new ImageView, which becomes the player's thumbnail.
     * It then builds the player options onto the given SampleCoverVideo.
     */
    fun initPlayer(
        videoPath: String,
        videoplayer: SampleCoverVideo,
        image: String,
        context: Context
    ) {
        val imageView = ImageView(context)
        // 加载封面图
        Glide.with(context).asBitmap().load(image).into(imageView)
        val gsyVideoOption = GSYVideoOptionBuilder()
        // Pauses any video GSYVideoManager is already playing before this player is set up.
        GSYVideoManager.onPause()
        // Turns off touch gestures and caching while playing, turns on rotation and the landscape
        // lock, and adds the fullscreen animation and lock button.
        gsyVideoOption.setIsTouchWiget(false)
            .setUrl(videoPath)
            .setThumbImageView(imageView)
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setPlayTag("")
            .setShowFullAnimation(true)
            .setNeedLockFull(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                }

                override fun onPlayError(url: String, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                }
            }).build(videoplayer)
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video GSYVideoManager holds when the activity is destroyed, not only this
        // screen's player.
        GSYVideoManager.releaseAllVideos()
    }
}
