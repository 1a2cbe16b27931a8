/*
 * Feeds a RecyclerView with CloudAndTeachClassBean items, each inflated from item_live_card and
 * bound by CloudTeachFreeCardVH. The adapter owns one SparseArray of CountDownTimer and hands that
 * same map to every view holder it creates, so timers the holders store there can all be stopped
 * from here through cancelAllTimers. The list is held by reference: addDatas appends into it,
 * setData swaps in another, and both redraw every row.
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
import com.hx.hxcloud.adapter.viewholder.CloudTeachFreeCardVH
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.interf.OnItemClicks

class CloudAndTeachFreeCardAdapter(
    mcontext: Context, mlist: MutableList<CloudAndTeachClassBean>,
    mlistener: OnItemClicks<CloudAndTeachClassBean>
) :
    RecyclerView.Adapter<CloudTeachFreeCardVH>() {


    private var mcontext: Context? = null;
    private var mlist: MutableList<CloudAndTeachClassBean>
    private var mlistener: OnItemClicks<CloudAndTeachClassBean>? = null;
    /**
     * Shared by reference with each holder; the adapter never puts entries in itself, so it holds
     * only what holders store.
     */
    private val countDownMap = SparseArray<CountDownTimer>()

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * Appends into the list passed at construction or by setData, so the caller's list grows too,
     * and notifyDataSetChanged rebinds every row, not only the new ones.
     */
    fun addDatas(data: List<CloudAndTeachClassBean>) {
        mlist.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Hands out the live list; edits made through it bypass the notify calls.
     */
    fun getData(): List<CloudAndTeachClassBean> {
        return mlist;
    }

    fun setData(data: MutableList<CloudAndTeachClassBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Each timer is cancelled but its entry stays in the map, so the size logged on a later call
     * still counts timers already cancelled.
     */
    fun cancelAllTimers() {
        if (countDownMap == null) {
            return
        }
        Log.e("TAG", "size :  " + countDownMap.size())

        val size = countDownMap.size()
        // Walking indexes 0 until size with keyAt reaches every entry, whatever keys the holders
        // chose.
        for (i in 0 until size) {
            val key: Int = countDownMap.keyAt(i)
            val countDownTimer: CountDownTimer? = countDownMap.get(key)
            if (countDownTimer != null) {
                countDownTimer.cancel()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudTeachFreeCardVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_live_card, parent, false)
        // Every holder gets the same countDownMap; mlistener was set from a non-null constructor
        // argument.
        return CloudTeachFreeCardVH(view!!, mlistener!!, countDownMap)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: CloudTeachFreeCardVH, position: Int) {
        holder.bind(mlist.get(position), position)
    }

}
