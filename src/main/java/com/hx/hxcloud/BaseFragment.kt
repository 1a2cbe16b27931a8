/*
 * Requires the host to be a BaseActivity, which it keeps in mContext and mActivity. It inflates
 * the subclass layout and passes the view to initWeight, assigning mActivity before that call.
 */
package com.hx.hxcloud

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    abstract fun initWeight(view: View)
    protected var mContext: BaseActivity? = null
    lateinit var mActivity: BaseActivity
        protected set
    protected var TAG:String = this::class.java.simpleName
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both onAttach overloads rethrow a failed cast with a message, so any other host fails at
        // attach time.
        try {
            mContext = context as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mContext = activity as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A container context that is a BaseActivity takes precedence over the attached host.
        mContext = (container?.context as? BaseActivity) ?: mContext
        if (mContext != null)  mActivity = mContext!!
        // Unlike BaseActivity, a zero layout id gives an empty View, not an exception.
        return if (getLayoutId()==0) View(container?.context) else { inflater.inflate(getLayoutId(), container, false)}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when no BaseActivity is known, so initWeight can rely on mActivity.
        if (mContext != null) {
            mActivity = mContext!!
            initWeight(view)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
