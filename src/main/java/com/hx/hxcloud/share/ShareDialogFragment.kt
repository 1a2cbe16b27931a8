/*
 * Shows a full-width dialog pinned to the bottom of the screen, offering four share targets in a
 * four-column grid. newInstance stores the callback and the activity and packs the ShareContent
 * into the arguments. onViewCreated reads the content back, creates a Tencent instance and the
 * ShareConstants helper, and fills the grid. A tap on an item arrives in invoke, which sets
 * shareContent.way from the position, hands the content to mshareTool.share and dismisses the
 * dialog. onActivityResult forwards results to mshareTool, so onViewCreated must run first or
 * reading the lateinit field throws.
 */
package com.hx.hxcloud.share

import android.app.ActionBar
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.ShareItemAdapter
import com.hx.hxcloud.base.Constant
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.ShareGvItem
import com.hx.hxcloud.interf.OnItemClicks
import app.callback.ShareCallback
import com.hx.hxcloud.utils.ToastUtil
import com.tencent.tauth.Tencent
import app.share.ShareConstants

import kotlinx.android.synthetic.main.fragment_share_dialog.view.*

class ShareDialogFragment : DialogFragment(), OnItemClicks<ShareGvItem> {

    // Created in onViewCreated; invoke and onActivityResult both read it, so neither may run
    // before the view exists.
    lateinit var mshareTool: ShareConstants

    lateinit var shareContent: ShareContent

    lateinit var listener: ShareCallback

    var mTencent: Tencent? = null
    // Assigned in newInstance and assigned again from requireActivity in onViewCreated, so it is
    // set before use even after the fragment is recreated.
    lateinit var mContext: FragmentActivity
    lateinit var mAdapter: ShareItemAdapter

    companion object{
        //构造方法
        internal fun newInstance(activity: FragmentActivity, shareContent: ShareContent,callback: ShareCallback): ShareDialogFragment {
            val mDialogFragment = ShareDialogFragment()
            mDialogFragment.listener = callback
            mDialogFragment.mContext = activity
            val bundle = Bundle()
            // Only the content goes into the arguments and survives recreation of the fragment;
            // the listener and mContext fields are plain assignments.
            bundle.putSerializable("shareContent", shareContent)
            mDialogFragment.arguments = bundle
            return mDialogFragment
        }
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //requestWindowFeature()，这个方法就是去掉窗口标题的
        // 去掉Dialog标题
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //会在点击Dialog的外边的区域时取消Dialog
        dialog?.setCanceledOnTouchOutside(true)
        //按回退键的时候可以kill dialog
        this.isCancelable = true;
        // A transparent window background lets the inflated layout's own background show instead
        // of the dialog's default background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // With a null parent the layout root's own size params are dropped; onStart sets the width
        // and height on the window instead.
        return inflater.inflate(R.layout.fragment_share_dialog, null)
    }

    // Returns false, instead of throwing, when no dialog exists yet or it has been torn down.
    fun isShowing():Boolean{
        return if (dialog!=null)
            dialog!!.isShowing
         else
            false
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContext = requireActivity()

        //QQ分享初始化
        if(mTencent!=null){
            mTencent = null
        }
        // A new instance is created every time the view is created, built from
        // Constant.Tencent_APPID and the hosting activity.
        mTencent = Tencent.createInstance(Constant.Tencent_APPID, mContext)
        if (arguments != null) {
            // The cast expects newInstance to have stored a ShareContent under this same key.
            shareContent = arguments!!.getSerializable("shareContent") as ShareContent
        }else{
            ToastUtil.showLongToast("发生错误")
            // dismiss does not leave this method, so the grid setup below still runs.
            dismiss()
        }
        Log.d("chen",mContext.localClassName)
        mshareTool = ShareConstants.getInstance(mContext, mTencent)
        val mLayoutManager = GridLayoutManager(mContext, 4)

        requireView().m_recycle_view.layoutManager = mLayoutManager
        // The icon order must match R.array.share_names and the cases in invoke: positions 0 to 3
        // map to WECHAT, MOMENTS, QQ and QZONE.
        val shareIcon: IntArray= intArrayOf(R.mipmap.logo_wechat, R.mipmap.logo_wechatmoments, R.mipmap.logo_qq, R.mipmap.logo_qzone)
        val shareName = resources.getStringArray(R.array.share_names)
        val mList: ArrayList<ShareGvItem> = ArrayList<ShareGvItem>()
        // The loop runs over the four icons, so share_names needs at least four entries or
        // shareName[i] throws.
        for (i in shareIcon.indices) {
            mList.add(ShareGvItem(shareName[i],shareIcon[i]))
        }

        // This fragment is passed as the OnItemClicks<ShareGvItem> listener, and its invoke
        // handles item taps.
        mAdapter = ShareItemAdapter(view.context, mList,this)
        requireView().m_recycle_view.adapter =mAdapter
        //取消键事件
        requireView().cancleTV.setOnClickListener {
            dismiss()
        }
    }


    override fun invoke(forecast: ShareGvItem, position: Int) {
        // Position 2, for example, sets way to QQ; any other position outside 0 to 3 leaves way
        // unchanged, so share uses whatever value the content already had.
        when(position){
            0-> shareContent.way=ShareConstants.SharePlatform.WECHAT

            1->shareContent.way=ShareConstants.SharePlatform.MOMENTS

            2->shareContent.way=ShareConstants.SharePlatform.QQ

            3->shareContent.way=ShareConstants.SharePlatform.QZONE

            else->{

            }
        }
        // Sharing starts before the dialog is dismissed.
        mshareTool.share(shareContent)
        dismissDialog()
    }


    fun dismissDialog(){
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart();
        // Runs once the dialog window exists, so the full width, wrapped height and bottom gravity
        // are applied each time the dialog starts.
        val window = dialog?.window
        var params  = window?.attributes


        params?.width = ActionBar.LayoutParams.MATCH_PARENT
        params?.height = ActionBar.LayoutParams.WRAP_CONTENT
        //设置底部显示
        params?.gravity = Gravity.BOTTOM
        window?.attributes = (params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to mshareTool without filtering, and this relies on onViewCreated
        // having initialized it.
        mshareTool.onActivityResultData(requestCode,resultCode,data)
    }

}
