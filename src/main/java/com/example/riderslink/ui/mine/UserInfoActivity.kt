/*
 * Shows a user profile page: a header with name, avatar, fan and like counts, a follow button, and
 * a tab group whose tabs all fill one shared RecyclerView. Requests go out through the
 * UserInfoCompl presenter. Its IUserInfoView callbacks come back here, and each one dismisses the
 * loading dialog shown before the request and then swaps the list adapter. The user_id extra
 * decides whether the page is the viewer's own or another user's. is_collection carries the follow
 * state between the header and the follow button, and nowSelect tells the collection callback
 * which kind of item to build.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.adapter.ChannelMyAdapter
import com.example.riderslink.adapter.DynamicAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.HeadlineAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.base.Constant
import com.example.riderslink.bean.BannerBean
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.bean.DynamicBean
import com.example.riderslink.bean.ShareItemBean
import com.example.riderslink.bean.UserBean
import com.example.riderslink.dialog.ShareDialog
import com.example.riderslink.ui.mine.presenter.IUserInfoPresenter
import com.example.riderslink.ui.mine.presenter.UserInfoCompl
import com.example.riderslink.ui.mine.view.IUserInfoView
import com.example.riderslink.util.StatusBarUtil
import com.example.riderslink.util.TimeUtils
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_user_info.*
import org.json.JSONObject

class UserInfoActivity : BaseActivity(), View.OnClickListener, IUserInfoView {
    companion object {
        /**
         * Stores the id under the "user_id" key that onCreate reads back. Passing 0 or the
         * logged-in user's own id opens the own-profile layout.
         */
        fun startUserInfoActivity(activity: AppCompatActivity, user_id: Int) {
            val intent = Intent(activity, UserInfoActivity::class.java)
            intent.putExtra("user_id", user_id)
            activity.startActivity(intent)
        }
    }

    /**
     * Never changed in this class, so every list request asks for page 1.
     */
    private var page = 1
    private lateinit var iUserInfoPresenter: IUserInfoPresenter
    /**
     * Follow state taken from the latest user info reply or follow call. 1 means followed and any
     * other value means not followed; it decides whether a tap on the follow button calls
     * collectDel or collectAdd.
     */
    private var is_collection = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_user_info_share -> {
                showShareDialog()
            }
            R.id.tv_user_info_edit -> {
                //编辑资料
                UserInfoEditActivity.startUserInfoEditActivity(this)
            }
            R.id.toolbar_user_info_save -> {
                //草稿箱
                DraftListActivity.startDraftListActivity(this)
            }
            // The button label changes only when the presenter reports back through
            // collectAddResult or collectDelResult, not at the moment of the tap.
            R.id.tv_user_info_follow -> {
                if (is_collection == 1) iUserInfoPresenter.collectDel(user_id) else iUserInfoPresenter.collectAdd(user_id)
            }
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setColor(this, 0xf08519, 1)
        val decorView = window.decorView
        // Assigning the flag replaces any other system UI visibility flags on the decor view. It
        // asks for dark status bar icons over the colored bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Profile owner to show. It stays 0 until onCreate reads the extra.
     */
    private var user_id = 0

    /**
     * Runs after onCreate and again on every return to this screen, for example from
     * UserInfoEditActivity, so the header reloads with any edited data.
     */
    override fun onResume() {
        super.onResume()
        loadingDialog.show()
        iUserInfoPresenter.getUserInfo(user_id)
    }

    /**
     * Set to 1 by the collection tab and 2 by the position tab. Only getCollectListResult reads
     * it: 1 builds articles and any other value builds dynamics.
     */
    private var nowSelect = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        toolbar_user_info.setNavigationOnClickListener { finish() }
        tv_user_info_edit.setOnClickListener(this)
        toolbar_user_info_save.setOnClickListener(this)
        toolbar_user_info_share.setOnClickListener(this)
        tv_user_info_follow.setOnClickListener(this)
        // Must be created before onResume runs, because onResume uses it straight away to load the
        // header.
        iUserInfoPresenter = UserInfoCompl(this, this)
        // The starter always puts "user_id", so this throws only when the intent has no extras at
        // all. A missing key reads as 0, which the check below treats as the user's own profile.
        user_id = intent.extras?.getInt("user_id")!!
        loadingDialog.show()
        // The posts list loads first, before the user touches any tab.
        iUserInfoPresenter.getDynamicList(page, user_id)
        // With no logged-in user stored, every other id is someone else's profile.
        val own = SharedPreferencesUtil.getUserInfo(this)
        val ownId = if (own.isNotEmpty()) UserBean.getData(own).user_id else 0
        // Another user's profile hides editing, drafts and the collection, position and
        // channel tabs, and offers to follow. This happens when the id is neither the stored
        // user's nor 0.
        if (user_id != ownId && user_id != 0) {
            tv_user_info_follow.visibility = View.VISIBLE
            tv_user_info_edit.visibility = View.GONE
            rb_user_info_colletion.visibility = View.GONE
            rb_user_info_channel.visibility = View.GONE
            toolbar_user_info_save.visibility = View.GONE
            rb_user_info_pos.visibility = View.GONE
        }
        // Each tab sends its own request, and its result callback replaces the shared adapter.
        // Whichever reply arrives last decides what the list shows.
        rg_user_info.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_user_info_post -> {
                    loadingDialog.show()
                    iUserInfoPresenter.getDynamicList(page, user_id)
                }
                R.id.rb_user_info_colletion -> {
                    loadingDialog.show()
                    nowSelect = 1
                    // The collection and position tabs send the same request with type 1 or 4.
                    // nowSelect is set first so that the reply is parsed as the right kind of
                    // item.
                    iUserInfoPresenter.getCollectList(page, 1)
                }
                R.id.rb_user_info_pos -> {
                    loadingDialog.show()
                    nowSelect = 2
                    iUserInfoPresenter.getCollectList(page, 4)
                }
                R.id.rb_user_info_channel -> {
                    loadingDialog.show()
                    iUserInfoPresenter.getChannelList(page)
                }
            }
        }
    }

    override fun getUserInfoResult(result: String) {
        loadingDialog.dismiss()
        if (result.isNotEmpty()) {
            val userBean = UserBean.getData(result)
            user_info_name.text = userBean.name
            Glide.with(this).asBitmap().load(userBean.avatar).into(user_info_avatar)
            is_collection = userBean.is_collection
            tv_user_info_follow.text = if (is_collection == 1) "已关注" else "关注"
            // For example, fans 12 and thumbs 3 give "粉丝·12 丨 获赞·3". The share dialog also sends
            // this line as its share text.
            textView41.text = "粉丝·" + userBean.fans + " 丨 获赞·" + userBean.thumbs
        } else {
            user_info_name.isClickable = true
            user_info_name.text = "登录"
            Glide.with(this).asBitmap().load(R.drawable.icon_avatar).into(user_info_avatar)
        }
    }

    override fun getChannelListResult(result: String) {
        loadingDialog.dismiss()
        if (result.isNotEmpty()) {
            val beanList = ChannelBean.getListData(result)
            // An empty list gets an EmptyAdapter with one blank item, which shows a single
            // placeholder row. An empty reply string leaves the previous adapter in place.
            if (beanList.isNotEmpty()) {
                recyclerview_user_info.adapter = ChannelMyAdapter(this, beanList)
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            } else {
                recyclerview_user_info.adapter =
                    EmptyAdapter(this, listOf(""))
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    override fun getDynamicListResult(result: String) {
        loadingDialog.dismiss()
        if (result.isNotEmpty()) {
            val beanList = DynamicBean.getDataList(result)
            if (beanList.isNotEmpty()) {
                recyclerview_user_info.adapter = DynamicAdapter(this, beanList)
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            } else {
                recyclerview_user_info.adapter =
                    EmptyAdapter(this, listOf(""))
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    override fun getArticleListResult(result: String) {
        loadingDialog.dismiss()
        if (result.isNotEmpty()) {
            val beanList = BannerBean.getData(result)
            if (beanList.isNotEmpty()) {
                recyclerview_user_info.adapter =
                    HeadlineAdapter(this, beanList, "0")
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            } else {
                recyclerview_user_info.adapter =
                    EmptyAdapter(this, listOf(""))
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    override fun onError() {
        loadingDialog.dismiss()
    }

    override fun collectAddResult(result: String) {
        // Sets the follow state without reading the reply, so the label flips whenever the
        // presenter calls back.
        is_collection = 1
        tv_user_info_follow.text = "已关注"
    }

    override fun collectDelResult(result: String) {
        is_collection = 0
        tv_user_info_follow.text = "关注"
    }

    override fun getCollectListResult(result: String) {
        loadingDialog.dismiss()
        if (result.isNotEmpty()) {
            // Reads the "data" array. A missing array or one of zero length falls through to the
            // placeholder row.
            val json =
                JSONObject(result).optJSONArray("data")
            if (json != null && json.length() > 0) {
                if (nowSelect == 1) {
                    // Collection tab: each element's "article" object is mapped straight to a
                    // BannerBean with Gson.
                    val list = arrayListOf<BannerBean>()
                    for (n in 0 until json.length()) {
                        val article =
                            json.getJSONObject(n).getJSONObject("article")
                        val bean = Gson().fromJson(
                            article.toString(),
                            BannerBean::class.java
                        )
                        list.add(bean)
                    }
                    recyclerview_user_info.adapter = HeadlineAdapter(this, list, "0")
                    recyclerview_user_info.layoutManager = LinearLayoutManager(this)
                } else {
                    // Position tab: each element holds a "dynamic" object plus sibling "images"
                    // and "chan" entries, and all three are merged into one DynamicBean.
                    val list = arrayListOf<DynamicBean>()
                    for (n in 0 until json.length()) {
                        val dy = json.optJSONObject(n)
                        val dynamic = dy.optJSONObject("dynamic")
                        val dynamicBean =
                            Gson().fromJson(dynamic.toString(), DynamicBean::class.java)

                        // The author's avatar and name come from the nested "user" object and are
                        // set on the bean explicitly.
                        val avatar = dynamic.optJSONObject("user").optString("avatar")
                        val user_name = dynamic.optJSONObject("user").optString("name")
                        dynamicBean.avatar = avatar
                        dynamicBean.user_name = user_name

                        val images = dy.optJSONArray("images")
                        val imageList = arrayListOf<String>()
                        // A missing "images" array counts as zero length, which gives an empty
                        // image list.
                        for (i in 0 until (images?.length() ?: 0)) {
                            val jsImage = images.optJSONObject(i)
                            imageList.add(jsImage.getString("picture_url"))
                        }
                        val channel =
                            dy.optJSONObject("chan")?.optJSONObject("channel")?.optString("name") ?: ""
                        dynamicBean.channel_name = channel
                        dynamicBean.images = imageList
                        // The raw create_time is replaced by the text that TimeUtils.stringForTime
                        // builds from it.
                        val stringForTime = TimeUtils().stringForTime(dynamicBean.create_time)
                        dynamicBean.create_time = stringForTime
                        list.add(dynamicBean)
                    }
                    recyclerview_user_info.adapter = DynamicAdapter(this, list)
                    recyclerview_user_info.layoutManager = LinearLayoutManager(this)
                }
            } else {
                recyclerview_user_info.adapter =
                    EmptyAdapter(this, listOf(""))
                recyclerview_user_info.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    /**
     * Builds the five share targets and opens the ShareDialog. Tapping one starts a share of this
     * profile.
     */
    fun showShareDialog() {
        val list = arrayListOf<ShareItemBean>(
            ShareItemBean(R.drawable.icon_wechat, "微信好友"),
            ShareItemBean(R.drawable.icon_wechat_circle, "朋友圈"),
            ShareItemBean(R.drawable.login_qq, "QQ好友"),
            ShareItemBean(R.drawable.ssdk_oks_classic_qzone, "QQ空间"),
            ShareItemBean(R.drawable.ssdk_oks_classic_sinaweibo, "新浪微博")
        )
        val shareDialog = ShareDialog(this, list)
        shareDialog.setOnClickItemListener(object : ShareDialog.OnClickItemListener {
            override fun onClick(shareItemBean: ShareItemBean, position: Int) {
                // the platforms in the order of the list above
                val oks = OnekeyShare()
                // The tapped position indexes this list, so it must keep the same length and order
                // as the item list. For example, position 2 selects QQ.
                oks.setPlatform(listOf(Wechat.NAME, WechatMoments.NAME, QQ.NAME, "QZone", "SinaWeibo")[position])
                // The title is the name shown in the header and the text is the fans and likes
                // line, both read from the views at the moment of the tap.
                oks.setTitle(user_info_name.text.toString())
                oks.setTitleUrl(Constant.SHARE_URL)
                oks.setText(textView41.text.toString())
                oks.setUrl(Constant.SHARE_URL)
                oks.show(this@UserInfoActivity)
                // The picker closes once the share screen has been launched.
                shareDialog.dismiss()
            }
        })
        shareDialog.show()
    }

}
