/*
 * Lists HospitalListBean items in a RecyclerView through item_hospital_layout and HospitalVH,
 * passing the OnItemClicks listener to each holder. The list is fixed at construction, with no
 * method here to add or replace items, and a null list shows as an empty one.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.HospitalVH
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.interf.OnItemClicks

class HospitalAdapter(
    mcontext: Context, mlist: List<HospitalListBean>?,
    mlistener: OnItemClicks<HospitalListBean>
) :
    RecyclerView.Adapter<HospitalVH>() {


    private var mcontext: Context? = null;
    private var mlist: List<HospitalListBean>? = null;
    private var mlistener: OnItemClicks<HospitalListBean>? = null;

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }


    /**
     * Returns the constructor's list itself, which may be null.
     */
    fun getData(): List<HospitalListBean>? {
        return mlist;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HospitalVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_hospital_layout, parent, false)
        // mlistener comes from a non-null constructor argument, so the !! holds.
        return HospitalVH(view!!, mlistener!!)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: HospitalVH, position: Int) {
        // Reached only when getItemCount is above zero, so mlist is non-null here.
        holder.bind(mlist!!.get(position), position)
    }

}
