/*
 * Lets the signed-in user change their avatar and display name through a presenter that reports
 * back via the view callbacks. On create it asks the presenter for user info, and
 * getUserInfoResult caches the raw reply in SharedPreferences and shows the name and avatar.
 * Tapping the avatar opens an image picker; the chosen file is uploaded, and uploadResult then
 * sends an edit that pairs the new url with the cached name. Tapping the name opens the name
 * screen, whose returned text is sent with the cached avatar. Every edit reply triggers a fresh
 * info fetch, so both edit paths depend on that cache having been filled first.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.UserBean
import com.example.riderslink.custom.CircleImageView
import com.example.riderslink.ui.mine.presenter.IUserInfoEditPresenter
import com.example.riderslink.ui.mine.presenter.UserInfoEditCompl
import com.example.riderslink.ui.mine.view.IUserInfoEditView
import com.example.riderslink.util.FileUtil
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.lzy.okgo.model.HttpParams
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import org.json.JSONObject

import java.io.File

class UserInfoEditActivity : BaseActivity(), IUserInfoEditView, View.OnClickListener {
    /**
     * Assigned in onCreate before any request is made, so every callback below can use it.
     */
    lateinit var iUserInfoEditPresenter: IUserInfoEditPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_edit)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbar_title).text = "编辑资料"

        // The activity is both the context and the view, so presenter replies come back to the
        // callbacks below.
        iUserInfoEditPresenter = UserInfoEditCompl(this, this)
        iUserInfoEditPresenter.getUserInfo()
        findViewById<LinearLayout>(R.id.user_info_edit_avatar_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.user_info_edit_name_ll).setOnClickListener(this)
    }

    /**
     * An empty reply is ignored; otherwise optString yields "" when the reply has no "url" key.
     */
    override fun uploadResult(result: String) {
        if (result.isNotEmpty()) {
            val url = JSONObject(result).optString("url")
            val params = HttpParams()
            params.put("avatar", url)
            // Both fields are sent on each edit, so the name is taken from the cached info to
            // leave it unchanged.
            params.put("name", UserBean.getData(SharedPreferencesUtil.getUserInfo(this)).name)
            iUserInfoEditPresenter.editUserInfo(params)
        }
    }

    /**
     * The reply itself is not read; fetching again refreshes the cache and the shown name and
     * avatar.
     */
    override fun editUserInfoResult(result: String) {
        iUserInfoEditPresenter.getUserInfo()
    }


    override fun getUserInfoResult(result: String) {
        if (result.isNotEmpty()) {
            // The raw JSON is stored because later edits read the field they do not change from
            // this cache.
            SharedPreferencesUtil.setUserInfo(this, result)
            val mine = UserBean.getData(result)
            findViewById<TextView>(R.id.user_info_edit_name_tv).text = mine.name
            Glide.with(this).asBitmap()
                .load(mine.avatar)
                .into(findViewById<CircleImageView>(R.id.user_info_edit_avatar_iv))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or name screen returns another result code and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Code 0 matches forResult(0) used when opening the picker in onClick.
                0 -> {
                    val uris = Matisse.obtainResult(data)
                    // Each selected image is uploaded separately; the picker is limited to one
                    // selection.
                    for (uri in uris) {
                        val realFilePath =
                            FileUtil.getRealFilePath(this, uri)
                        val file = File(realFilePath)
                        iUserInfoEditPresenter.upload(file)
                    }
                }
                // Code 1 is the request code that UserInfoEditNameActivity's starter passes to
                // startActivityForResult.
                1 -> {
                    // Null when the intent, its extras or the "value" key is missing.
                    val value = data?.extras?.getString("value")
                    val params = HttpParams()
                    params.put("name", value)
                    // The current avatar is reused from the cache so that only the name changes.
                    params.put("avatar", UserBean.getData(SharedPreferencesUtil.getUserInfo(this)).avatar)
                    iUserInfoEditPresenter.editUserInfo(params)
                }
            }
        }
    }

    /**
     * A null view has a null id and matches neither branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_info_edit_avatar_ll ->
                //头像
                Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .maxSelectable(1).countable(true)
                    .imageEngine(
                        GlideEngine()
                    ).forResult(0)
            R.id.user_info_edit_name_ll -> {
                //昵称
                UserInfoEditNameActivity.startUserInfoEditNameActivity(this)
            }
        }
    }

    companion object {
        /**
         * Started without a result request; this screen returns nothing to its caller.
         */
        fun startUserInfoEditActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, UserInfoEditActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
