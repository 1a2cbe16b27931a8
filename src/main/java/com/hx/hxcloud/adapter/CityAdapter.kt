/*
 * RecyclerView adapter that shows a nullable list of CityBean rows using item_hospital_layout
 * views and CityVH holders, each holder getting the click listener. There is no setter, so the
 * list passed to the constructor is the one displayed, and null gives zero rows.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CityVH
import com.hx.hxcloud.bean.CityBean
import com.hx.hxcloud.interf.OnItemClicks

class CityAdapter(private var mcontext: Context, private var mlist: List<CityBean>?, private var mlistener: OnItemClicks<CityBean>):RecyclerView.Adapter<CityVH>(){

    fun getData():List<CityBean>?{
        return mlist
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityVH {
        val itemView=LayoutInflater.from(mcontext).inflate(R.layout.item_hospital_layout,parent,false)
        return CityVH(itemView,mlistener)
    }

    override fun getItemCount(): Int {
        if(mlist==null){
            return 0
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: CityVH, position: Int) {
        // Only called for positions below getItemCount, so the list is non-null here.
        holder.bind(mlist!!.get(position),position)
    }
}
