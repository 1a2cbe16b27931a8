/*
 * Lays out ADbean banners in a RecyclerView whose row size depends on how many items there are: a
 * lone item gets a full-width holder, and otherwise each holder is about half the parent width.
 * getItemViewType picks the case and onCreateViewHolder sizes the view for it.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.AdBannerViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ADbean

class AdGridAdapter(private var context: Context,
                    private var items: List<ADbean>?,
                    private var listener: ItemClickListener2<ADbean>)
    : RecyclerView.Adapter<AdBannerViewHolder>() {
    fun setItems(data: List<ADbean>) {
        this.items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    /**
     * Size is fixed when the holder is created; the view type keeps holders made for a lone item
     * apart from the others.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdBannerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_banner_layout, parent, false)
        // With parent width 808, type 1 gives a view 808 wide and (808 - 8) / 2 = 400 high, while
        // type 0 gives 400 by 200, so two fit side by side with 8 left over.
        if (viewType == 1) {
            view.layoutParams.width = parent.width
            view.layoutParams.height = ((parent.width - 8) / 2f).toInt()
        } else {
            view.layoutParams.width = ((parent.width - 8) / 2f).toInt()
            view.layoutParams.height = ((parent.width - 8) / 4f).toInt()
        }
        return AdBannerViewHolder(view, listener)
    }

    override fun getItemViewType(position: Int): Int = if (null != items && items!!.size == 1) 1 else 0

    override fun onBindViewHolder(holder: AdBannerViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

}
