/*
 * Shows chat messages from a fixed list of ChatInfo in item_simple_chat rows, with SimpleChatVH
 * filling in each row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.SimpleChatVH
import com.hx.hxcloud.xmpp.ChatInfo

class SimpleChatAdapter(private val mcontext: Context, private var mlist: List<ChatInfo>) : RecyclerView.Adapter<SimpleChatVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleChatVH {
        // The row is not attached here; RecyclerView adds it to the parent itself.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_simple_chat, parent, false)
        return SimpleChatVH(view)
    }

    override fun getItemCount(): Int {
        // mlist is declared non-null, so from Kotlin this branch is taken only if a null list came
        // through Java interop.
        if (mlist == null) {
            return 0
        } else {
            return mlist.size
        }
    }

    override fun onBindViewHolder(holder: SimpleChatVH, position: Int) {
        // Binding passes only the message, not a position or listener.
        holder.bind(mlist[position])
    }
}
