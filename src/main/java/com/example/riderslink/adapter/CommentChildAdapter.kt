/*
 * Shows child replies, each as a single TextView line in the form "user_name
 * 回复father_name：content", or "user_name：content" when there is no father_name. The user name
 * prefix is drawn in orange. The adapter passes each list item and the context to its holder, and
 * the holder builds the styled string and sets it on the row.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.bean.CommentBean

class CommentChildAdapter(val context: Context, val list: List<CommentBean.ChildComment>) : RecyclerView.Adapter<CommentChildAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentChildAdapter.MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment_child, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommentChildAdapter.MyViewHolder, position: Int) {
        holder.bindData(list[position],context)
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(childComment: CommentBean.ChildComment, context: Context) {
            var string = childComment.user_name
            // An empty father_name drops the reply part. For example, user "A", father "B" and
            // content "hi" give "A 回复B：hi", while with no father the line is "A：hi".
            if (childComment.father_name.isNotEmpty()) {
                string += " 回复" + childComment.father_name + "："
            } else {
                string += "："
            }
            string += childComment.content
            val spanableInfo = SpannableString(string);
            // Colours the user name without underlining it
            val span = object : UnderlineSpan() {
                override fun updateDrawState(tp: TextPaint) {
                    tp.setColor(Color.parseColor("#F08519"));
                    tp.setUnderlineText(false);
                }
            }
            // The span covers indices 0 up to user_name.length, so only the name prefix is styled.
            // EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at either
            // edge.
            spanableInfo.setSpan(span, 0, childComment.user_name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            val content =view.findViewById<TextView>(R.id.item_comment_chilid_content)
            content.setText(spanableInfo);
        }
    }
}
