/*
 * Binds CloudClassBean items into item_live_card rows through CloudFreeCardVH. One SparseArray of
 * CountDownTimer lives in the adapter and is passed by reference to each holder it creates, so
 * cancelAllTimers can reach every timer holders have stored there. addDatas appends into the
 * current list, setData replaces it, and both redraw every row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CloudFreeCardVH
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.interf.OnItemClicks

class CloudFreeCardAdapter(
    mcontext: Context, mlist: MutableList<CloudClassBean>,
    mlistener: OnItemClicks<CloudClassBean>
) :
    RecyclerView.Adapter<CloudFreeCardVH>() {


    private var mcontext: Context? = null;
    private var mlist: MutableList<CloudClassBean>
    private var mlistener: OnItemClicks<CloudClassBean>? = null;
    /**
     * Filled only by the holders; the adapter just passes it on and reads it when cancelling.
     */
    private val countDownMap= SparseArray<CountDownTimer>()

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * The caller's list object receives the items, since the adapter keeps no copy.
     */
    fun addDatas(data: List<CloudClassBean>) {
        mlist.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The live list is returned, so edits through it skip the notify calls.
     */
    fun getData(): List<CloudClassBean> {
        return mlist;
    }

    fun setData(data: MutableList<CloudClassBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Timers are stopped but not removed, so the map keeps its size and the logged count includes
     * timers cancelled earlier.
     */
    fun cancelAllTimers() {
        if (countDownMap == null) {
            return
        }
        Log.e("TAG", "size :  " + countDownMap.size())

        val size = countDownMap.size()
        // keyAt turns each index into whatever key a holder used, so every stored timer is
        // reached.
        for (i in 0 until size) {
            val key: Int = countDownMap.keyAt(i)
            val countDownTimer: CountDownTimer? = countDownMap.get(key)
            if (countDownTimer != null) {
                countDownTimer.cancel()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudFreeCardVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_live_card, parent, false)
        // All holders receive this one map, which is what lets cancelAllTimers see their timers.
        return CloudFreeCardVH(view!!, mlistener!!,countDownMap)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist.size
    }

    /**
     * Indexing mlist by position needs the list unchanged since the last notify call.
     */
    override fun onBindViewHolder(holder: CloudFreeCardVH, position: Int) {
        holder.bind(mlist.get(position), position)
    }

}
