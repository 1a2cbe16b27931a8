/*
 * Displays NoticeListBean items. The type code given at construction picks one row layout for
 * every row and is also passed to each NewsHolder. addData adds pages, getData reads the list back
 * and setData replaces it; all three work on the same list reference.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.NewsHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NoticeListBean

class NoticeAdapter(
    private val context: Context,
    private var list: MutableList<NoticeListBean>,
    private val type: Int,
    private val listener: ItemClickListener2<NoticeListBean>
) : RecyclerView.Adapter<NewsHolder>() {

    fun addData(data: MutableList<NoticeListBean>) {
        // On an empty list, the incoming list becomes the backing list rather than a copy, so
        // later pages are appended into the caller's object.
        if (list.isEmpty())
            list = data
        else
            list.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(): MutableList<NoticeListBean> = list

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        return NewsHolder(
            LayoutInflater.from(context).inflate(
                // the item layout depends on the list type
                when(type){
                    // For example, type 3 gets item_news_image, while type 2 or any other unlisted
                    // value falls to the small-image layout.
                    1, 3, 4 ->R.layout.item_news_image
                    else -> R.layout.item_news_smal_image
                }
                , parent, false),
            listener, type
        )

    }

    fun setData(data: MutableList<NoticeListBean>) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}
