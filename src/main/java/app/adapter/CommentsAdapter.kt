/*
 * Shows CommentsBean rows using the item_comments layout via CommentViewHolder and an
 * ItemClickListener2. The list may start as null; addItems then creates it. getItems exposes the
 * current list to callers.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.CommentViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommentsBean

class CommentsAdapter(private val context: Context,
                      private var items: MutableList<CommentsBean>?,
                      private val listener: ItemClickListener2<CommentsBean>):
        RecyclerView.Adapter<CommentViewHolder>(){

    fun replaceItems(data: List<CommentsBean>) {
        // Keeps the caller's list object itself, so later appends modify that object.
        items = data  as MutableList<CommentsBean>
        notifyDataSetChanged()
    }

    fun addItems(data: List<CommentsBean>) {
        // On null, copies data into a new mutable list. Otherwise it appends in place. Either way,
        // rows are added after any existing ones.
        if (items == null) items = data.toMutableList() else items!!.addAll(data)
        notifyDataSetChanged()
    }


    fun getItems(): List<CommentsBean>? {
        // Returns the live backing list rather than a copy, so the caller sees later appends.
        return items
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return CommentViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_comments, parent, false), listener)
    }


    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }
}
