/*
 * Presents a bottom sheet with four share targets in a four-column grid and sends the ShareContent
 * passed to newInstance to the one the user taps. onViewCreated reads the content from the
 * arguments, creates the Tencent API object and the ShareConstants helper, and builds the grid
 * whose taps come back through onItemClick. onStart stretches the window to full width at the
 * bottom, and onActivityResult relays results to the helper before closing the dialog.
 */
package app.share

import com.tencent.tauth.Tencent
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
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ShareGridAdapter
import app.lazy.Constants
import app.listener.ItemClickListener2
import app.callback.ShareCallback
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.ShareGvItem

/**
 * Bottom-anchored share sheet. Create it through newInstance so that callback and the
 * "shareContent" argument are set before the view is created; hostActivity is taken from the host
 * there.
 */
class ShareDialogFragment : DialogFragment(), ItemClickListener2<ShareGvItem> {
    lateinit var callback: ShareCallback
    lateinit var hostActivity: FragmentActivity

    lateinit var shareContent: ShareContent
    lateinit var shareTool: ShareConstants
    private var tencentApi: Tencent? = null
    lateinit var adapter: ShareGridAdapter

    /**
     * The position is the grid index, which follows the order of iconIds in onViewCreated; it sets
     * the platform on the held shareContent object before sharing. A position outside 0 to 3
     * leaves way as it was and still shares.
     */
    override fun onItemClick(forecast: ShareGvItem, position: Int) {
        when (position) {
            0 ->
                // 转发微信
                shareContent.way = ShareConstants.SharePlatform.WECHAT
            1 ->
                // 转发朋友圈
                shareContent.way = ShareConstants.SharePlatform.MOMENTS
            2 ->
                // 转发到QQ好友
                shareContent.way = ShareConstants.SharePlatform.QQ
            3 ->
                // 转发到QQ空间
                shareContent.way = ShareConstants.SharePlatform.QZONE
        }
        shareTool.share(shareContent)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * False both when no dialog exists yet and when it exists but is hidden.
     */
    fun isDialogShowing(): Boolean {
        if (dialog != null) {
            return dialog!!.isShowing
        }
        return false
    }


    /**
     * Results are handed to shareTool first; the dialog is dismissed afterwards only if it is
     * still showing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareTool.onActivityResultData(requestCode, resultCode, data)
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Window options are set here, before the returned view becomes the dialog's content, since
     * requestWindowFeature has to come before content is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true)
        }
        this.setCancelable(true)
        if (dialog != null) {
            //解决dialog有默认背景的问题
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        return inflater.inflate(R.layout.fragment_share_dialog, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Sizing is done in onStart because the dialog window and its attributes are available by
     * then; with no dialog or window the attributes stay null and nothing changes.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var window: Window? = null
        var layoutParams: WindowManager.LayoutParams? = null
        if (dialog != null) {
            window = dialog.window
        }
        if (window != null) {
            layoutParams = window.attributes
        }

        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM

        window?.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hostActivity is refreshed from the attached activity here, replacing the value set in
        // newInstance.
        hostActivity = requireActivity()
        if (tencentApi != null) {
            tencentApi = null
        }

        // Any earlier Tencent instance is dropped and a new one is made for this view, using the
        // app id and the file provider authority.
        tencentApi = Tencent.createInstance(Constants.appId, hostActivity, "com.hx.hxcloud.fileProvider")

        if (arguments != null) {
            shareContent = arguments!!.getSerializable("shareContent") as ShareContent
        } else {
            ToastUtils.show("发生错误")
            this.dismiss()
        }

        Log.d("devtag", hostActivity.localClassName)

        shareTool = ShareConstants.getInstance(hostActivity, tencentApi)

        // Four columns, so the four targets sit in one row.
        view.findViewById<RecyclerView>(R.id.m_recycle_view).layoutManager = GridLayoutManager(hostActivity, 4)

        val iconIds = intArrayOf(R.drawable.img_share_wechat, R.drawable.img_share_pengyouquan,
                R.drawable.img_share_qq, R.drawable.img_share_kongjian)
        val strArray = resources.getStringArray(R.array.share_names)

        val list = ArrayList<ShareGvItem>()

        // share_names must hold at least four entries, in the same order as iconIds.
        for (i in 0..3) {
            list.add(ShareGvItem(strArray[i], iconIds[i]))
        }

        adapter = ShareGridAdapter(view.context, list, this)
        view.findViewById<RecyclerView>(R.id.m_recycle_view).adapter = adapter
        view.findViewById<TextView>(R.id.cancleTV).setOnClickListener { this.onCancelClick(it) }
    }


    companion object {

        /**
         * Stores the callback and activity directly on the instance, and the content in the
         * argument bundle under the key read back in onViewCreated.
         */
        fun newInstance(activity: FragmentActivity, shareContent: ShareContent, callback: ShareCallback): ShareDialogFragment {
            val instance = ShareDialogFragment()
            instance.callback = callback
            instance.hostActivity = activity

            val bundle = Bundle()
            bundle.putSerializable("shareContent", shareContent)
            instance.arguments = bundle

            return instance
        }
    }
}
