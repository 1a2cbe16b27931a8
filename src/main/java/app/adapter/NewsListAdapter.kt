/*
 * Shows news rows on item_news_smal_image and is built for paging. The list is mutable, so addData
 * appends a page in place, while setData replaces the whole list.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.NewsViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NewsItemBean

class NewsListAdapter(
    private val context: Context,
    private var list: MutableList<NewsItemBean>,
    private val listener: ItemClickListener2<NewsItemBean>
) : RecyclerView.Adapter<NewsViewHolder>() {
    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return NewsViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_news_smal_image, parent, false),
            listener
        )

    }

    fun addData(data: List<NewsItemBean>) {
        // This appends to the very list object passed to the constructor or to setData, so the
        // caller's list grows too.
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<NewsItemBean>) {
        // After this, the next addData writes into data itself.
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}
