/*
 * Shows a question list, passed in as a JSON string argument, as a six-column grid and forwards
 * item taps to a listener given at creation. newInstance puts the JSON in the arguments bundle and
 * the listener in a field. initWeight later parses the JSON with the app's shared Gson and binds
 * the adapter. Only the JSON is in the bundle, so a fragment the system recreates has no listener
 * and taps then do nothing.
 */
package com.hx.hxcloud.activitys.exam

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.adapter.QuestionsSelectAdapter
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.interf.OnItemClicks

class StepsFragment:BaseFragment() {
    companion object{
        internal fun newInstance(list:String, listener: OnItemClicks<QuestionBean>): StepsFragment{
            val fragment=StepsFragment()
            val bundle=Bundle()
            bundle.putString("questions",list)
            fragment.arguments=bundle
            fragment.mlistener=listener
            return fragment
        }
    }

    var mlistener: OnItemClicks<QuestionBean>?=null

    /**
     * Stays unset when the argument is empty or "null", so reading it then throws.
     */
    lateinit var mList:List<QuestionBean>

    override fun initWeight(view: View) {
        // Throws if the fragment was built without newInstance's bundle.
        val questions = arguments!!.getString("questions")
        // the questions JSON may arrive as the literal text "null"
        if (!TextUtils.isEmpty(questions)&&!TextUtils.equals("null",questions)){
            // The anonymous TypeToken subclass keeps the List<QuestionBean> type, so Gson builds
            // QuestionBean elements.
            mList=SampleApplicationLike.getInstance().getGson().fromJson(questions, object : TypeToken<List<QuestionBean>>() {
            }.getType())
            requireView().findViewById<RecyclerView>(R.id.mListV).layoutManager=
                GridLayoutManager(mActivity, 6);
            // The wrapper reads mlistener on each tap, so a listener assigned after binding is
            // still used.
            val adapter=QuestionsSelectAdapter(mActivity,mList,object :OnItemClicks<QuestionBean>{
                override fun invoke(forecast: QuestionBean, position: Int) {
                    if (mlistener!=null)mlistener!!.invoke(forecast,position)
                }
            })
            requireView().findViewById<RecyclerView>(R.id.mListV).adapter=adapter
        }
    }

    override fun getLayoutId(): Int {
     return R.layout.fragment_steps
    }
}
