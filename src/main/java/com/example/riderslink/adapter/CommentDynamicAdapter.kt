/*
 * Shows the top-level comments of a dynamic in a RecyclerView and also serves as the view that a
 * DynamicDetailCompl presenter reports back to. Taps on a row call the presenter to like, unlike,
 * delete or reply, and its results come back through the IDynamicDetailView overrides. Those
 * overrides either patch the item at mPosition or re-fetch the comments and swap in a new adapter.
 * mPosition is shared between the click handlers and the like callbacks, so it is set before each
 * such presenter call. The input box and send button belong to the page and are shared by all
 * rows; tapping a row rebinds their listeners to that row's comment.
 */
package com.example.riderslink.adapter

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
import com.example.riderslink.ui.community.presenter.DynamicDetailCompl
import com.example.riderslink.ui.community.presenter.IDynamicDetailPresenter
import com.example.riderslink.ui.community.view.IDynamicDetailView
import com.example.riderslink.ui.consult.CommentDetailActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

//动态底部评论的适配器
class CommentDynamicAdapter(val context:Context, val list
:List<CommentBean>, val type: String, val id:Int, val dynamic_detail_totalcomment: TextView, val recyclerView_dynamic_detail_comment:
RecyclerView, val et_comment: EditText, val sendBtn: TextView) : RecyclerView.Adapter<CommentDynamicAdapter.MyViewHolder>(),
        IDynamicDetailView {


    /**
     * Index of the row whose like or delete control was tapped last; thumbsAddResult and
     * thumbsDelResult read it to find the item to update.
     */
    private var mPosition:Int = 0
    /**
     * Built with this adapter as its view, so every presenter result lands in the override methods
     * below.
     */
    private var iDynamicDetailPresenter: IDynamicDetailPresenter = DynamicDetailCompl(context, this)



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        return MyViewHolder(view)
    }


    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val commentBean = list[position]
        // The adapter position is captured by the row's click lambdas and copied into mPosition
        // when they fire.
        holder.bindData(commentBean, context, type, holder.adapterPosition)
    }

    //判断item中的点赞是否成功
    override fun thumbsAddResult(result: String) {
        //动态评论点赞成功
        list[mPosition].thumbs = list[mPosition].thumbs + 1
        // The result text is not inspected; the count goes up by one (3 becomes 4) and is_thumbs
        // flips, so the rebind shows icon_like_on and the next tap calls thumbsDel.
        list[mPosition].is_thumbs = 1
        notifyItemChanged(mPosition)
    }

    override fun thumbsDelResult(result: String) {
        // Mirror of thumbsAddResult: the count drops by one (4 becomes 3) and is_thumbs returns to
        // 0, so the next tap calls thumbsAdd.
        list[mPosition].thumbs = list[mPosition].thumbs - 1
        list[mPosition].is_thumbs = 0
        notifyItemChanged(mPosition)
    }


    //发表评论成功或者失败
    override fun commentAddResult(result: String) {
        //“关闭”键盘
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard that the row click opened.
        imm?.hideSoftInputFromWindow(et_comment.windowToken, 0)
        // Cleared so the box is empty for the next comment.
        et_comment.text.clear()
        // The new comment is not inserted locally; the refreshed list comes back through
        // getDynamicCommentResult, which rebuilds the adapter.
        iDynamicDetailPresenter.getDynamicComment(id)
    }

    override fun commentDelResult(result: String) {
        // Deletion also relies on the re-fetch rather than removing the item from list.
        iDynamicDetailPresenter.getDynamicComment(id)
    }

    //评论数量
    override fun getDynamicCommentResult(result: String) {
        // An empty response leaves the current list and header untouched.
        if (result.isNotEmpty()){
            Log.d("test", result)
            val commentList = CommentBean.getDataList(result)
            val hasData = commentList.isNotEmpty()
            // With data, a new CommentDynamicAdapter replaces this one, and later presenter
            // results go to the new adapter's own presenter; with 5 top-level comments the header
            // reads "热评(5)".
            if (hasData){
                //评论的数字总量
                dynamic_detail_totalcomment.text = "热评(${commentList.size})"
                //评论列表
                recyclerView_dynamic_detail_comment.adapter = CommentDynamicAdapter(context, commentList, "dynamic"
                        , id, dynamic_detail_totalcomment, recyclerView_dynamic_detail_comment, et_comment, sendBtn)
                recyclerView_dynamic_detail_comment.layoutManager = LinearLayoutManager(context)
                // Nested scrolling is turned off for the comment list.
                recyclerView_dynamic_detail_comment.isNestedScrollingEnabled = false
            } else if (!hasData){
                // A one-element list of an empty string is handed to EmptyAdapter, and the header
                // is reset to zero.
                val c = listOf("")
                dynamic_detail_totalcomment.text = "热评(0)"
                recyclerView_dynamic_detail_comment.adapter = EmptyAdapter(context, c)
                recyclerView_dynamic_detail_comment.layoutManager = LinearLayoutManager(context)
                recyclerView_dynamic_detail_comment.isNestedScrollingEnabled = false
            }
        }
    }


    /**
     * Collect and detail results are not used by this adapter.
     */
    override fun collectAddResult(result: String) {
    }

    override fun collectDelResult(result: String) {
    }

    override fun getDynamicDetailResult(result: String) {
    }








    /**
     * Inner class so its listeners can reach mPosition, the presenter, id and the shared input
     * views.
     */
    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(commentBean: CommentBean, context: Context, type:String, position:Int) {

            // Glide loads the avatar as a bitmap into the circular image view.
            Glide.with(context).asBitmap().load(commentBean.avatar).into(view.findViewById<CircleImageView>(R.id.item_comment_avatar))
            view.findViewById<TextView>(R.id.item_comment_name).text = commentBean.user_name
            view.findViewById<TextView>(R.id.item_comment_time).text = commentBean.time_show
            view.findViewById<TextView>(R.id.item_comment_like).text = commentBean.thumbs.toString()
            view.findViewById<TextView>(R.id.item_comment_content).text = commentBean.content
            // For example, a comment_count of 2 renders as "2 · 回复".
            view.findViewById<TextView>(R.id.item_comment_reply).text = "${commentBean.comment_count} · 回复"

            // Only 0 and 1 are handled; any other value leaves whatever visibility the recycled
            // view last had.
            when(commentBean.is_delete){
                0 -> {
                    view.findViewById<TextView>(R.id.item_comment_delete).visibility = View.INVISIBLE
                }
                1 -> {
                    view.findViewById<TextView>(R.id.item_comment_delete).visibility = View.VISIBLE
                }
            }

            // Sets the like icon from is_thumbs; as above, values other than 0 and 1 keep the
            // recycled icon.
            when(commentBean.is_thumbs){
                0 -> {
                    view.findViewById<ImageView>(R.id.item_comment_like_icon).setImageResource(R.drawable.icon_like_off)
                }
                1 -> {
                    view.findViewById<ImageView>(R.id.item_comment_like_icon).setImageResource(R.drawable.icon_like_on)
                }
            }

            //评论点赞
            view.findViewById<ImageView>(R.id.item_comment_like_icon).setOnClickListener {
                mPosition=position
                // The branch follows is_thumbs of the list item, which the like callbacks update,
                // so the same icon toggles between add and delete; 4 is passed through as given.
                when(commentBean.is_thumbs){
                    0 -> {
                        iDynamicDetailPresenter.thumbsAdd(4, commentBean.comment_id)
                    }
                    1 -> {
                        iDynamicDetailPresenter.thumbsDel(4, commentBean.comment_id)
                    }
                }
            }

            //评论删除
            view.findViewById<TextView>(R.id.item_comment_delete).setOnClickListener {
                mPosition=position
                // Deletes by comment_id; the list is redrawn once commentDelResult triggers a
                // re-fetch.
                iDynamicDetailPresenter.commentDel(commentBean.comment_id)
            }



            //子评论列表
            if (commentBean.child_comment.isNotEmpty()) {
                // Replies are shown in a nested list; with 3 children the label reads "查看全部3条回复".
                view.findViewById<ConstraintLayout>(R.id.comment_box).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.item_comment_scan_reply).text = "查看全部" + commentBean.child_comment.size + "条回复"
                view.findViewById<RecyclerView>(R.id.recyclerView_item_comment).adapter = CommentChildAdapter(context, commentBean.child_comment)
                view.findViewById<RecyclerView>(R.id.recyclerView_item_comment).layoutManager = LinearLayoutManager(context)
            } else if (commentBean.child_comment.isEmpty()) {
                view.findViewById<ConstraintLayout>(R.id.comment_box).visibility = View.GONE
            }

            //查看回复
            view.findViewById<TextView>(R.id.item_comment_scan_reply).setOnClickListener {
                // Needs the adapter's context to be an AppCompatActivity, otherwise the cast
                // throws; passes the type, comment id and dynamic id.
                CommentDetailActivity.startCommentDetailActivity(context as AppCompatActivity, type, commentBean.comment_id, id)
            }

            //点击一级评论，自动获取焦点，弹出键盘
            var pid = commentBean.comment_id
            // pid starts as this comment's id and is captured by the listeners set below, so
            // sending after a row tap posts a reply to this comment.
            view.setOnClickListener {
                // Focus and the keyboard are requested after a 1000 ms delay.
                et_comment.postDelayed({
                    et_comment.requestFocus()

                    val imm: InputMethodManager? = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm?.showSoftInput(et_comment, 0)

                }, 1000)

                //点击编辑框，pid赋值为0
                et_comment.setOnClickListener {
                    // Tapping the box sets pid to 0, so the next send posts a top-level comment.
                    pid = 0
                }

                //点击发送按钮
                sendBtn.onClick {
                    //先判断评论内容是否为空
                    val str = et_comment.text.toString()
                    val len = str.length
                    // Only zero length counts as empty, so text made only of spaces is still sent.
                    val isNull = len == 0

                    when {
                        isNull -> {
                            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show()
                        }
                        !isNull -> {
                            // The result comes back in commentAddResult, which clears the box and
                            // reloads the comments.
                            iDynamicDetailPresenter.commentAdd(id, pid, et_comment.text.toString())
                        }
                    } }


                //点击软件盘上的发送按钮
                et_comment.setOnEditorActionListener{v, actionId, _ ->
                    Log.d("test", "onEditorAction")
                    // Only the keyboard's send action posts the comment, using the same empty
                    // check and pid as the send button.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        //先判断评论内容是否为空
                        val str = et_comment.text.toString()
                        val len = str.length
                        val isNull = len == 0

                        when {
                            isNull -> {
                                Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show()
                            }
                            !isNull -> {
                                iDynamicDetailPresenter.commentAdd(id, pid, et_comment.text.toString())
                            }
                        } }
                    // Returns true for every action, so the editor action is always consumed.
                    true
                }


            }
        }//bindData






    }//MyViewHolder

}
