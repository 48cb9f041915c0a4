/*
 * Shows one parent comment and its replies for either a dynamic or an article, and lets the user
 * post a reply. onCreate reads the type, comment_id and id extras, then asks CommentDetailCompl
 * for the comment list. getCommentListResult fills the header from the parent comment and rebuilds
 * the reply adapter from the child comments. Sending from the input field calls commentAdd, and
 * commentAddResult hides the keyboard, clears the field and requests page 1 again.
 */
package com.example.riderslink.ui.consult

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.CommentDetailAdapter
import com.example.riderslink.base.Api
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.CommentDetailBean
import com.example.riderslink.ui.consult.presenter.CommentDetailCompl
import com.example.riderslink.ui.consult.presenter.ICommentDetailPresenter
import com.example.riderslink.ui.consult.view.ICommentDetailView
import com.example.riderslink.util.AppUtils

import kotlinx.android.synthetic.main.activity_comment_detail.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class CommentDetailActivity : BaseActivity(), ICommentDetailView {
    /**
     * Page number sent with each list request; set back to 1 before the reload that follows a
     * reply.
     */
    var page=1
    lateinit var iCommentDetailPresenter: ICommentDetailPresenter
    var comment_id=0
    var id=0
    /**
     * type, comment_id and id are all filled from the launching Intent in onCreate before any
     * request is made.
     */
    var type = ""

    companion object {
        /**
         * onCreate reads back exactly these three extras, so a launch that bypasses this helper
         * can fail there.
         */
        fun startCommentDetailActivity(activity: AppCompatActivity, type: String,comment_id:Int,id:Int) {
            val intent = Intent(activity, CommentDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("comment_id", comment_id)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtils.checkDeviceHasNavigationBar(this)) {
                setTheme(R.style.ActivityTheme)
            }
        }
        setContentView(R.layout.activity_comment_detail)
        back.onClick { finish() }
        // The !! throws if the Activity has no extras or no "type" string; getInt returns 0 for a
        // missing int key, so comment_id and id silently become 0 instead.
        type = intent.extras?.getString("type")!!
        comment_id = intent.extras?.getInt("comment_id")!!
        id = intent.extras?.getInt("id")!!
        iCommentDetailPresenter = CommentDetailCompl(this,this)

        // Only "dynamic" and "article" select an endpoint; any other type sends no request and the
        // screen stays empty.
        when (type) {
            "dynamic" -> {
                iCommentDetailPresenter.getCommentList(Api.DYNAMIC_COMMENT_LIST,comment_id,page)
            }
            "article" -> {
                iCommentDetailPresenter.getCommentList(Api.ARTICLE_COMMENT_LIST,comment_id,page)
            }
        }
        // Returns true for every editor action, so the IME never handles one itself; only
        // IME_ACTION_SEND posts a reply.
        et_comment_detail.setOnEditorActionListener { v, actionId, event ->
            Log.d("test", "onEditorAction")
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // isEmpty lets whitespace-only text through, so input such as two spaces is still
                // sent.
                if (et_comment_detail.text.toString().isEmpty()){
                    toast("请输入评论内容")
                }else{
                    iCommentDetailPresenter.commentAdd(type,id,comment_id,et_comment_detail.text.toString())
                }
            }
            true
        }

    }

    override fun getCommentListResult(result: String) {
        // An empty result is ignored, leaving whatever was shown before in place.
        if (result.isNotEmpty()) {
            val data = CommentDetailBean.getData(result)
            val father_comment = data.father_comment
            val child_comment = data.child_comment
            comment_detail_name.text = father_comment.user_name
            comment_detail_time.text = father_comment.time_show
            comment_detail_like.text = father_comment.thumbs.toString()
            comment_detail_content.text = father_comment.content

            // A new adapter is built on each result, so a reload replaces the whole reply list
            // rather than appending; the input field, ids, type and RecyclerView are passed to it.
            recyclerView_comment_detail.adapter = CommentDetailAdapter(this,child_comment,et_comment_detail,id,type,recyclerView_comment_detail,comment_id)
            recyclerView_comment_detail.layoutManager = LinearLayoutManager(this)
        }
    }

    override fun commentAddResult(result: String) {
        val inputMgr: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hide the keyboard and clear the input first so the field is empty and closed when the
        // refreshed list arrives.
        inputMgr.hideSoftInputFromWindow(et_comment_detail.windowToken, 0)
        et_comment_detail.text.clear()
        // Back to the first page, then the same type-based endpoint choice as in onCreate.
        page=1
        when (type) {
            "dynamic" -> {
                iCommentDetailPresenter.getCommentList(Api.DYNAMIC_COMMENT_LIST,comment_id,page)
            }
            "article" -> {
                iCommentDetailPresenter.getCommentList(Api.ARTICLE_COMMENT_LIST,comment_id,page)
            }
        }
    }

    override fun commentDelResult(result: String) {

    }

}
