/*
 * Prepares the filter header of the shared list layout. It reads a type argument, labels the
 * subject and sort selectors, gives both a gray drop-down arrow, and shows a back button that
 * finishes the activity. changgeDrable swaps a selector's arrow between gray and green by open
 * state. It relies on initDrawable having assigned both drawables first.
 */
package com.hx.hxcloud.activitys.video

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R

import kotlinx.android.synthetic.main.fragmnet_live_list.*

class RecommendFragmnet :BaseFragment(){
    // Gray arrow, used initially and whenever changgeDrable receives isopen false.
    private lateinit var opendrawable: Drawable
    // Green arrow, used when changgeDrable receives isopen true.
    private lateinit var closedrawable: Drawable
    companion object{
        fun newInstance(type:String):RecommendFragmnet{
            val fragmnet = RecommendFragmnet()
            val bundle = Bundle()
            bundle.putString("type",type)
            fragmnet.arguments = bundle
            return fragmnet
        }
    }
    lateinit var type:String
    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    override fun initWeight(view: View) {
        arguments?.let {
            type = it.getString("type")
        }
        initDrawable()
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { mActivity.finish() }
    }
    private fun initDrawable(){
        offices.text = "学科"
        sort.text = "默认排序"
        offices.compoundDrawablePadding = 10
        sort.compoundDrawablePadding = 10
        opendrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closedrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        // setCompoundDrawables uses the drawable's own bounds, so without these calls the arrows
        // would have zero size and not appear.
        opendrawable.setBounds(0, 0, opendrawable.minimumWidth, opendrawable.minimumHeight)
        closedrawable.setBounds(0, 0, closedrawable.minimumWidth, closedrawable.minimumHeight)
        offices.setCompoundDrawables(null, null, opendrawable, null)
        sort.setCompoundDrawables(null, null, opendrawable, null)
    }
    // Touches the lateinit drawables, so calling it before initDrawable throws.
    private fun changgeDrable(isopen:Boolean,view:TextView){
        if(isopen){
            view.setCompoundDrawables(null, null, closedrawable, null)
        }else{
            view.setCompoundDrawables(null, null, opendrawable, null)
        }
    }
}
