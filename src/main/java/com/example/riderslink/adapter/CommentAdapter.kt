/*
 * Shows a list of comments as RecyclerView rows with author, time, like count, content and nested
 * replies, and also serves as the view for its own presenter. A click on the like icon or the
 * delete label stores the row position in mPosition and then calls the presenter. The presenter
 * later answers through thumbsAddResult, thumbsDelResult or commentDelResult. The first two update
 * the bean at mPosition and redraw that row, while the last asks for the comment list again. The
 * position must be set before each presenter call, because the result callbacks read it to find
 * their row.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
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

/**
 * type and id are passed on to CommentDetailActivity when replies are opened, and id is also sent
 * as a string when the comment list is requested.
 */
class CommentAdapter(val context: Context, val  list: MutableList<CommentBean>, val type:String, val id:Int ) :
    RecyclerView.Adapter<CommentAdapter.MyViewHolder>() ,IConsultDetailView{

    /**
     * Row index of the most recent like or delete click, shared between the click listeners and
     * the result callbacks.
     */
    private var mPosition = 0

    /**
     * Built with this adapter as the view, so the presenter's results arrive in the override
     * methods further down.
     */
    private var iConsultDetailPresenter: IConsultDetailPresenter = ConsultDetailCompl(context, this)

    inner class MyViewHolder(val view: View):RecyclerView.ViewHolder(view){
        // position comes from onBindViewHolder, and the click listeners capture it for the later
        // result callbacks.
        fun bindData(commentBean: CommentBean, context: Context, type: String, position: Int){

            //获取相关部件
            val itemAvatar = view.findViewById<CircleImageView>(R.id.item_comment_avatar)
            val itemName = view.findViewById<TextView>(R.id.item_comment_name)
            val itemTime = view.findViewById<TextView>(R.id.item_comment_time)
            val itemLikeNum = view.findViewById<TextView>(R.id.item_comment_like)
            val itemTitle = view.findViewById<TextView>(R.id.item_comment_content)
            val itemCommentNum = view.findViewById<TextView>(R.id.item_comment_reply)
            val itemIsLike = view.findViewById<ImageView>(R.id.item_comment_like_icon)
            val itemDelete = view.findViewById<TextView>(R.id.item_comment_delete)
            val itemScanReply = view.findViewById<TextView>(R.id.item_comment_scan_reply)
            val itemRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_item_comment)
            //设置相关数据
            Glide.with(context).asBitmap().load(commentBean.avatar).into(itemAvatar)
            itemName.text = commentBean.user_name
            itemTime.text = commentBean.time_show
            itemLikeNum.text = commentBean.thumbs.toString()
            itemTitle.text = commentBean.content
            // For example, a comment_count of 3 is shown as "3 · 回复".
            itemCommentNum.text = commentBean.comment_count.toString() + " · 回复"

            //设置点赞状态
            when(commentBean.is_thumbs){
                0 ->{
                    itemIsLike.setImageResource(R.drawable.icon_like_off)
                }
                1 ->{
                    itemIsLike.setImageResource(R.drawable.icon_like_on)
                }
            }

            //点赞
            itemIsLike.setOnClickListener{
                // Stored before the request so that thumbsAddResult or thumbsDelResult knows which
                // row to update.
                mPosition = position
                when(commentBean.is_thumbs){
                    0 ->{
                        iConsultDetailPresenter.thumbsAdd(1,commentBean.comment_id);
                    }
                    1 ->{
                        iConsultDetailPresenter.thumbsDel(1,commentBean.comment_id);
                    }
                }
            }

            //删除
            itemDelete.setOnClickListener{
                mPosition = position
                iConsultDetailPresenter.commentDel(commentBean.comment_id)
            }

            //嵌套评论
            var isNull = commentBean.child_comment.isEmpty()
            // With 2 children, the label reads "查看全部2条回复" and a child adapter lists them. The else
            // branch clears the adapter so a recycled row does not keep the replies of the comment
            // shown before.
            if(!isNull){
                itemScanReply.visibility = View.VISIBLE
                itemScanReply.text = "查看全部" + commentBean.child_comment.size + "条回复"
                itemRecyclerView.adapter = CommentChildAdapter(context,commentBean.child_comment)
                itemRecyclerView.layoutManager = LinearLayoutManager(context)
            }else if(isNull){
                itemScanReply.visibility = View.INVISIBLE
                itemRecyclerView.adapter = null
            }
            itemScanReply.setOnClickListener{
                // The cast requires the context to be an AppCompatActivity, otherwise the click
                // throws ClassCastException.
                var activity = context as AppCompatActivity
                CommentDetailActivity.startCommentDetailActivity(activity, type, commentBean.comment_id, id)
            }
        }

    }

    //创建新视图
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // 创建一个新视图
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_comment, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //将元素绑定到视图
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var commentBean = list[position]
        // The holder's adapterPosition replaces the position parameter and is what bindData
        // receives.
        val position = holder.adapterPosition
        holder.bindData(commentBean,context,type,position)
    }

    //点赞
    override fun thumbsAddResult(result: String) {
        // Adds one like, for example 5 becomes 6, and marks the bean as liked. notifyItemChanged
        // then re-binds the row so the icon and count refresh.
        list[mPosition].let {
            val thumbs = it.thumbs
            it.thumbs = thumbs + 1
            it.is_thumbs = 1
        }
        notifyItemChanged(mPosition)
    }
    //取消点赞
    override fun thumbsDelResult(result: String) {
        // Removes one like, for example 6 becomes 5, and sets is_thumbs back to 0 before the row
        // is redrawn.
        list[mPosition].let {
            val thumbs = it.thumbs
            it.thumbs = thumbs - 1
            it.is_thumbs = 0
        }
        notifyItemChanged(mPosition)
    }
    //评论删除
    override fun commentDelResult(result: String) {
        // After a delete, the list is requested again with the id as a string instead of removing
        // the row locally.
        iConsultDetailPresenter.getCommentList(id.toString())
    }

    /**
     * The remaining IConsultDetailView callbacks do nothing here; this adapter only reacts to
     * like, unlike and delete results.
     */
    override fun commentAddResult(result: String) {
    }

    override fun getArticleDetailResult(result: String) {
    }

    override fun getCommentListResult(result: String) {
    }

    override fun getArticleListResult(result: String) {
    }

    override fun collectAddResult(result: String) {
    }

    override fun collectDelResult(result: String) {
    }

    override fun onError() {
    }
}
