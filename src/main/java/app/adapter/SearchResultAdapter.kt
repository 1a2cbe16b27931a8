/*
 * Shows SearchResultItem rows using item_search_result through SearchResultViewHolder, with a
 * CreditHourCallback for clicks. Besides the items, the adapter holds a keyword, a keyword list
 * and a selected index, and passes these to each bind. The setters do not redraw, so new values
 * reach rows only when they are next bound, for example after replaceItems.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listener.CreditHourCallback
import app.viewholder.SearchResultViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HourItemDetail
import com.hx.hxcloud.bean.SearchResultItem

class SearchResultAdapter(private val context: Context,
                          private var items: List<SearchResultItem>?,
                          private val listener: CreditHourCallback<SearchResultItem, HourItemDetail>):
        RecyclerView.Adapter<SearchResultViewHolder>(){
    /**
     * Starts at 0. Each bind reads the current value, so a change shows up only in rows bound
     * after it.
     */
    private var selectedIndex = 0
    private var keywords: List<String>? = null
    private var keyword = ""

    /**
     * Accepts null, which makes the list empty; getItemCount then returns 0.
     */
    fun replaceItems(data: List<SearchResultItem>?) {
        items = data
        notifyDataSetChanged()
    }

    fun setKeyword(keyWd: String) {
        // No notify call here. To have all rows use the new keyword, call this before
        // replaceItems.
        keyword = keyWd
    }

    fun setKeywords(kWdList: List<String>) {
        keywords = kWdList
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        // Passes the current keyword, keywords and selectedIndex on every bind, even though the
        // holder also got keyword values when it was created.
        holder.bind(items!![position], position, keyword, keywords, selectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        // The constructor gets the keyword and keyword list as they stand when the holder is
        // created. A recycled holder keeps those values, while bind supplies the latest ones.
        return SearchResultViewHolder(keyword, keywords, LayoutInflater.from(context)
                .inflate(R.layout.item_search_result, parent, false),
                listener)
    }


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
