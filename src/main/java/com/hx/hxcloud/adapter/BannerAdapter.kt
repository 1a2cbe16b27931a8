package com.hx.hxcloud.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * @desc
 *广告adapter
 **/
class BannerAdapter(views: List<View>):PagerAdapter(){
    /**
     * Replaced by setData. Count and positions are read from whatever list is current.
     */
    var mListViews=views
    fun setData(views: List<View>){
        mListViews=views
    }
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as its key, so plain equality matches them.
        return view == obj
    }

    override fun getCount(): Int {
        return mListViews.size
    }

    override fun getItemPosition(obj: Any): Int {

        return super.getItemPosition(obj)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mListViews[position])
        return mListViews[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // After setData the list may differ from the pages the pager still holds, so the
        // given page object is removed rather than the view at that index.
        try {
            container.removeView(obj as View)
        }catch (e:IndexOutOfBoundsException){
            e.printStackTrace()
        }

    }
}
