/*
 * Binds NewsItemBean entries into rows built from the item_news_image layout. Each holder gets the
 * shared listener when it is created, and the item and its position when it is bound. setData
 * replaces the list and redraws all rows.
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

class NewsAdapter(
    private val context: Context,
    private var list: List<NewsItemBean>,
    private val listener: ItemClickListener2<NewsItemBean>
) : RecyclerView.Adapter<NewsViewHolder>() {
    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies its layout params.
        return NewsViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_news_image, parent, false),
            listener
        )
    }

    fun setData(data: List<NewsItemBean>) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}
