/*
 * Shows an article's comments in a RecyclerView and also serves as the view that receives the
 * comment presenter's results. Binding fills each row and attaches listeners that call the
 * presenter for likes, deletes and new comments. The presenter then calls back here. Like results
 * update the row at `mPosition` in place, which must be set before each like call. Adding or
 * deleting a comment reloads the whole list, and `getCommentListResult` installs a fresh adapter
 * on the shared RecyclerView.
 */
package com.example.riderslink.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.CommentBean
import com.example.riderslink.custom.CircleImageView
import com.example.riderslink.ui.consult.CommentDetailActivity
import com.example.riderslink.ui.consult.presenter.ConsultDetailCompl
import com.example.riderslink.ui.consult.presenter.IConsultDetailPresenter
import com.example.riderslink.ui.consult.presenter.IConsultDetailView

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Keeps the host screen's total-count label, comment list, input box and send button so that it
 * can rebuild the list and drive the input itself. `type` is passed on to the detail screen.
 */
class CommentArticleAdapter(
    val context: Context,
    val list: List<CommentBean>, val type: String, val articleId: Int,
    val consult_detail_totalcomment: TextView,
    val recyclerview_consult_detail_comment: RecyclerView,
    val et_comment: EditText,
    var sendBtn: TextView
) :
    RecyclerView.Adapter<CommentArticleAdapter.MyViewHolder>(), IConsultDetailView {
    /**
     * Index of the row whose like or delete was tapped last. The thumbs callbacks read it to find
     * which item to change.
     */
    private var mPosition = 0

    /**
     * Built with `this` as its view, so every request made through it reports back to the
     * callbacks in this class.
     */
    private var iConsultDetailPresenter: IConsultDetailPresenter = ConsultDetailCompl(context, this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position is read at bind time and captured by the row's listeners, which later copy
        // it into `mPosition`.
        holder.bindData(list[position], context, type, holder.adapterPosition)
    }

    inner class MyViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n")
        fun bindData(commentBean: CommentBean, context: Context, type: String, position: Int) {

            Glide.with(context)
                .asBitmap()
                .load(commentBean.avatar)
                .into(view.findViewById<CircleImageView>(R.id.item_comment_avatar))

            view.findViewById<TextView>(R.id.item_comment_name).text = commentBean.user_name

            view.findViewById<TextView>(R.id.item_comment_time).text = commentBean.time_show

            view.findViewById<TextView>(R.id.item_comment_like).text =
                commentBean.thumbs.toString()

            view.findViewById<TextView>(R.id.item_comment_content).text = commentBean.content

            view.findViewById<TextView>(R.id.item_comment_reply).text =
                commentBean.comment_count.toString() + " · 回复"

            // Only 0 and 1 are handled. Any other value leaves the delete label's visibility as
            // the recycled row had it.
            when (commentBean.is_delete) {
                0 -> {
                    view.findViewById<TextView>(R.id.item_comment_delete).visibility = View.INVISIBLE
                }
                1 -> {
                    view.findViewById<TextView>(R.id.item_comment_delete).visibility = View.VISIBLE
                }
            }

            when (commentBean.is_thumbs) {
                0 -> {
                    view.findViewById<ImageView>(R.id.item_comment_like_icon)
                        .setImageResource(R.drawable.icon_like_off)
                }
                1 -> {
                    view.findViewById<ImageView>(R.id.item_comment_like_icon)
                        .setImageResource(R.drawable.icon_like_on)
                }
            }

            // The action follows the current `is_thumbs`: 0 asks the presenter to add a like and 1
            // asks it to remove one. The counter changes only when the result callback arrives.
            view.findViewById<ImageView>(R.id.item_comment_like_icon).setOnClickListener {
                mPosition = position
                when (commentBean.is_thumbs) {
                    0 -> {
                        iConsultDetailPresenter.thumbsAdd(1, commentBean.comment_id)
                    }
                    1 -> {
                        iConsultDetailPresenter.thumbsDel(1, commentBean.comment_id)

                    }
                }
            }

            view.findViewById<TextView>(R.id.item_comment_delete).setOnClickListener {
                mPosition = position
                iConsultDetailPresenter.commentDel(commentBean.comment_id)
            }

            // A non-null reply list shows the nested box with its own adapter and layout manager,
            // and the "view all" text uses its size. For example, 3 replies produce a count of 3.
            if(commentBean.child_comment != null){
                view.findViewById<ConstraintLayout>(R.id.comment_box).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.item_comment_scan_reply).text =
                    "查看全部"+commentBean.child_comment.size+"条回复"
                view.findViewById<RecyclerView>(R.id.recyclerView_item_comment).adapter = CommentChildAdapter(context,commentBean.child_comment)
                view.findViewById<RecyclerView>(R.id.recyclerView_item_comment).layoutManager= LinearLayoutManager(context)
            }else{
                view.findViewById<ConstraintLayout>(R.id.comment_box).visibility = View.GONE
            }

            // Set whether or not the reply box is visible. The cast needs the adapter to have been
            // created with an `AppCompatActivity` context.
            view.findViewById<TextView>(R.id.item_comment_scan_reply).setOnClickListener {
                CommentDetailActivity.startCommentDetailActivity(context as AppCompatActivity,type,commentBean.comment_id,articleId)
            }

            // Starts as this comment's id, so a send after tapping the row posts a reply to it.
            // The closures below share this variable, so the input box's click can change the
            // target to 0.
            var comment_id = commentBean.comment_id

            // Each row tap re-registers the listeners on the shared input box and send button,
            // replacing those set by any earlier tap. The most recently tapped row decides the
            // target of the next send.
            view.setOnClickListener {
                // Focus and the soft keyboard are requested after a 1000 ms delay, not at once.
                et_comment.postDelayed({
                    et_comment.requestFocus()
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm?.showSoftInput(et_comment, 0)
                }, 1000)

                // tapping the input box turns a reply back into a top-level comment
                et_comment.setOnClickListener {
                    comment_id = 0
                }

                sendBtn.onClick {
                    // The text from `toString()` is never null, so this test only rejects empty
                    // input. Whitespace-only text still passes and is sent.
                    if(et_comment.text.toString().isNullOrEmpty()){
                        Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show()
                    }else{
                        iConsultDetailPresenter.commentAdd(articleId, comment_id, et_comment.text.toString())
                    }
                }

                et_comment.setOnEditorActionListener { _, actionId, _ ->
                    Log.d("test","onEditorAction")
                    // Only the IME send action posts the comment. Returning true consumes every
                    // editor action, including those it ignores.
                    if(actionId == EditorInfo.IME_ACTION_SEND){
                        if(et_comment.text.toString().isNullOrEmpty()){
                            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show()
                        }else{
                            iConsultDetailPresenter.commentAdd(articleId, comment_id, et_comment.text.toString())
                        }
                    }
                    true
                }
            }
        }
    }

    /**
     * Errors, article results and collect results need no handling here, so these callbacks do
     * nothing.
     */
    override fun onError() {
    }


    override fun getArticleListResult(result: String) {
    }

    override fun getArticleDetailResult(result: String) {
    }

    override fun getCommentListResult(result: String) {
        // An empty response string leaves the current list and count unchanged.
        if (result.isNotEmpty()) {
            Log.d("test",result)

            val dataList = CommentBean.getDataList(result)
            when(dataList.isNotEmpty()){
                true->{
                    // Replaces the RecyclerView's adapter with a new instance built from the
                    // parsed list, with type fixed to "article". After this, later callbacks go to
                    // the new adapter.
                    val adapter = CommentArticleAdapter(context, dataList,"article",articleId,consult_detail_totalcomment,recyclerview_consult_detail_comment,et_comment,sendBtn)
                    consult_detail_totalcomment.text = "用户评论("+dataList.size+")"
                    recyclerview_consult_detail_comment.adapter = adapter
                    recyclerview_consult_detail_comment.layoutManager= LinearLayoutManager(context)
                    recyclerview_consult_detail_comment.isNestedScrollingEnabled = false
                }
                false->{
                    consult_detail_totalcomment.text = "用户评论(0)"
                    // A one-item placeholder adapter fills the list when the parsed list is empty.
                    recyclerview_consult_detail_comment.adapter = EmptyAdapter(context, listOf(""))
                    recyclerview_consult_detail_comment.layoutManager= LinearLayoutManager(context)
                    recyclerview_consult_detail_comment.isNestedScrollingEnabled = false
                }
            }
        }
    }

    override fun thumbsAddResult(result: String) {
        // Applies the like locally without re-reading the server state. For example, thumbs 5
        // becomes 6 with `is_thumbs` 1, and only that row is rebound.
        list[mPosition].thumbs = list[mPosition].thumbs + 1
        list[mPosition].is_thumbs = 1
        notifyItemChanged(mPosition)
    }

    override fun thumbsDelResult(result: String) {
        // Mirrors the add case. For example, thumbs 6 drops to 5 and `is_thumbs` resets to 0.
        list[mPosition].thumbs = list[mPosition].thumbs - 1
        list[mPosition].is_thumbs = 0
        notifyItemChanged(mPosition)
    }

    override fun collectAddResult(result: String) {
    }

    override fun collectDelResult(result: String) {
    }

    /**
     * On success the keyboard is hidden, the input is cleared and the list is fetched again. That
     * fetch ends in `getCommentListResult` rebuilding the adapter.
     */
    override fun commentAddResult(result: String) {
        //隐藏键盘
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_comment.windowToken, 0)
        et_comment.text.clear()
        iConsultDetailPresenter.getCommentList(articleId.toString())
    }

    override fun commentDelResult(result: String) {
        // Deletion does not remove the item locally. The refreshed list from the server replaces
        // the adapter instead.
        iConsultDetailPresenter.getCommentList(articleId.toString())
    }

}
