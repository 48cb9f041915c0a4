/*
 * Lists the child comments under one comment and also acts as the ICommentDetailView for its own
 * presenter. Tapping a row focuses the shared EditText after a delay, opens the keyboard and
 * installs a send-action listener, which posts a reply through the presenter's commentAdd. When
 * the add result arrives, commentAddResult hides the keyboard, clears the input and asks the
 * presenter to reload the list for the current type. getCommentListResult then parses the reply
 * and replaces the RecyclerView's adapter and layout manager with fresh ones. The flow is
 * therefore add, then reload, then rebuild.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.base.Api
import com.example.riderslink.bean.CommentBean
import com.example.riderslink.bean.CommentDetailBean
import com.example.riderslink.ui.consult.presenter.CommentDetailCompl
import com.example.riderslink.ui.consult.presenter.ICommentDetailPresenter
import com.example.riderslink.ui.consult.view.ICommentDetailView

class CommentDetailAdapter(
    val context: Context,
    val list: List<CommentBean.ChildComment>,
    val et_comment: EditText,
    val id: Int,
    val type: String,
    val recyclerView_comment_detail: RecyclerView,
    val comment_id: Int
) : RecyclerView.Adapter<CommentDetailAdapter.MyViewHolder>(), ICommentDetailView {

    internal var iCommentDetailPresenter: ICommentDetailPresenter

    /**
     * The presenter is created with this adapter as its view. Each adapter instance, including the
     * replacement built in getCommentListResult, owns its own presenter, so later results reach
     * the newest adapter.
     */
    init {
        iCommentDetailPresenter = CommentDetailCompl(context, this)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommentDetailAdapter.MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_comment_detail,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommentDetailAdapter.MyViewHolder, position: Int) {
        holder.bindData(list[position], context)
    }

    override fun getCommentListResult(result: String) {
        // An empty result is ignored, and the current adapter and its rows stay on screen.
        if (result.length > 0) {
            var comment_list = CommentDetailBean.getData(result).child_comment;
            // The refreshed list is shown by installing a new adapter instead of changing this
            // one, whose list is a read-only List. The same constructor values are passed on so
            // that replies keep working after the refresh.
            recyclerView_comment_detail.adapter =
                CommentDetailAdapter(
                    context,
                    comment_list,
                    et_comment,
                    id,
                    type,
                    recyclerView_comment_detail,
                    comment_id
                );
            recyclerView_comment_detail.layoutManager =
                LinearLayoutManager(context);
        }
    }

    override fun commentAddResult(result: String) {
        var iMM = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        iMM.hideSoftInputFromWindow(et_comment.windowToken, 0)
        et_comment.text.clear()
        // Only "article" and "dynamic" trigger a reload of page 1 for the adapter-level
        // comment_id. For any other type the input is still cleared, but the list is not
        // refreshed.
        when (type) {
            "article" -> {
                iCommentDetailPresenter.getCommentList(Api.ARTICLE_COMMENT_LIST, comment_id, 1);
            }
            "dynamic" -> {
                iCommentDetailPresenter.getCommentList(Api.DYNAMIC_COMMENT_LIST, comment_id, 1);
            }
        }
    }

    /**
     * Delete results are not handled here.
     */
    override fun commentDelResult(result: String) {
    }

    /**
     * Inner so that the click handlers can reach the adapter's et_comment, type, id and presenter.
     */
    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(childComment: CommentBean.ChildComment, context: Context) {
            var comment_detail_name = view.findViewById<TextView>(R.id.item_comment_detail_name)
            comment_detail_name.text = childComment.user_name
            val item_father_name = view.findViewById<TextView>(R.id.item_father_name)
            item_father_name.text = if (childComment.father_name.isNotEmpty()) "回复" + childComment.father_name + ":" else ""
            var comment_detail_content =
                view.findViewById<TextView>(R.id.item_comment_detail_content)
            comment_detail_content.text = childComment.content;
            var comment_detail_time =
                view.findViewById<TextView>(R.id.item_comment_detail_time);
            comment_detail_time.text = childComment.time_show + " · " + "回复"
            // This local value shadows the adapter's comment_id. A reply sent from this row
            // targets the tapped child's comment_id, while the reload after adding uses the
            // adapter-level value.
            val comment_id = childComment.comment_id
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The EditText is focused and the keyboard is shown 1000 ms after the tap.
                    et_comment.postDelayed(object : Runnable {
                        public override fun run() {
                            et_comment.requestFocus()
                            val su_imm: InputMethodManager? =
                                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            su_imm?.run {
                                su_imm?.showSoftInput(et_comment, 0)
                            }
                        }
                    }, 1000);
                    // Each tap replaces the listener on the shared EditText. The row tapped most
                    // recently therefore decides which comment_id the next send uses.
                    et_comment.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                        override fun onEditorAction(
                            v: TextView?,
                            actionId: Int,
                            event: KeyEvent?
                        ): Boolean {
                            Log.d("test", "onEditorAction")
                            // Only IME_ACTION_SEND posts a reply. The emptiness check counts
                            // length alone, so input made only of spaces is still sent.
                            if (actionId == EditorInfo.IME_ACTION_SEND) {
                                var is_empty =
                                    et_comment.text.toString().length == 0;
                                if (is_empty) {
                                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT)
                                        .show();
                                } else if (!is_empty) {
                                    iCommentDetailPresenter.commentAdd(
                                        type,
                                        id,
                                        comment_id,
                                        et_comment.text.toString()
                                    )
                                }
                            }
                            // Returning true marks every editor action as handled, including
                            // actions other than send.
                            return true;
                        }
                    })
                }
            })
        }
    }

}
