/*
 * Shows a confirm dialog with a title, an optional message, two text buttons and an optional close
 * icon, and reports which button was tapped. Callers build it through newInstance, which puts the
 * texts and flags in the arguments Bundle under keys taken from string resources and sets the
 * listener and activity directly on the instance. onViewCreated reads those arguments back, fills
 * the views and wires the clicks, and onStart sizes the window to three quarters of the screen
 * width. The left button reports 0, the right reports 1, and the close icon dismisses without
 * reporting.
 */
package com.hx.hxcloud.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.hx.hxcloud.R
import com.hx.hxcloud.interf.CommonDialogListener
import app.util.StatusBarUtils

internal class CommonDialogFragment : DialogFragment() {
    private var titleStr: CharSequence? = null
    private var leftStr: CharSequence? = null
    private var rightStr: CharSequence? = null
    private var hintStr: CharSequence? = null
    lateinit var mContext: FragmentActivity
    private var hintIsShow = false  //false  显示文本内容
    private var isShowClose = false
    lateinit var listener: CommonDialogListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore) without newInstance: no one would
        // get the answer, so the dialog closes.
        if (savedInstanceState != null && !::listener.isInitialized) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //设置无标题
        val dialog = dialog
        // Asking for no title must happen before the dialog's content is set, so it is done here
        // while the view is still being created.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //点空白可取消
        getDialog()?.setCanceledOnTouchOutside(true)
        //按返回键可取消
        setCancelable(true);
        // This dark background lasts only until onStart, which replaces it with a transparent one.
        getDialog()?.window?.setBackgroundDrawable(ColorDrawable(Color.DKGRAY));
        // Inflated without a parent, so the window size is not taken from a container but set
        // later in onStart.
        return inflater.inflate(R.layout.dialogfragment_common, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Each key is the text of a string resource, so the keys here and in newInstance must
            // resolve from the same resources. A default applies only when a key is absent or
            // null, e.g. a missing title shows 温馨提示.
            titleStr = bundle.getString(mContext.getString(R.string.titleStr), "温馨提示")
            leftStr = bundle.getString(mContext.getString(R.string.leftStr), "取消")
            rightStr = bundle.getString(mContext.getString(R.string.rightStr), "确定")
            hintStr = bundle.getString(mContext.getString(R.string.hintStr), "")
            hintIsShow = bundle.getBoolean(mContext.getString(R.string.hintIsShow), false)
            isShowClose = bundle.getBoolean(mContext.getString(R.string.isShowClose), false)
            // This overrides the setCancelable(true) from onCreateView. With isDismiss false,
            // neither the back key nor a tap outside closes the dialog. Without arguments it stays
            // cancelable.
            isCancelable = bundle.getBoolean(mContext.getString(R.string.isDismiss), true)
        }
        val title =
            requireView().findViewById<TextView>(R.id.title)
        title.text = titleStr
        val content =
            requireView().findViewById<TextView>(R.id.content)
        content.text = hintStr
        val leftTv = requireView().findViewById<TextView>(R.id.dialogTv1)
        leftTv.text = leftStr
        val rightTv = requireView().findViewById<TextView>(R.id.dialogTv2)
        rightTv.text = rightStr
        content.visibility =  if (hintIsShow) View.GONE  else View.VISIBLE
        val closeImg =  requireView().findViewById<ImageView>(R.id.close_img)
        closeImg.visibility =  if (!isShowClose) View.GONE else View.VISIBLE

        // Each button calls the listener before dismiss. The number tells the buttons apart: 0 for
        // the left one and 1 for the right.
        requireView().findViewById<TextView>(R.id.dialogTv1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onCommonComplete(0)
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(R.id.dialogTv2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onCommonComplete(1)
                    dismiss()
                }
            })
        // The close icon only dismisses, so the caller gets no result. It is wired even while
        // hidden.
        requireView().findViewById<ImageView>(R.id.close_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                }
            })
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Runs after the view is built and replaces the dark background set in onCreateView,
            // so only the layout's own background shows.
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (activity != null) {
                // The width becomes 75% of the window width reported by StatusBarUtils, e.g. 1080
                // px gives 810. The height stays whatever the window attributes already hold.
                dialog?.window!!.setLayout(
                    (StatusBarUtils.getWindowWidth(mContext)
                        .times(0.75)).toInt(), dialog?.window!!.attributes.height
                )
            }
        }
    }

    companion object {
        internal fun newInstance(
            activity: FragmentActivity, title: String, leftStr: String, rightStr: String,
            hintStr: String, hintIsShow: Boolean, isDismiss: Boolean, isShowClose: Boolean,
            callback: CommonDialogListener
        ): CommonDialogFragment {
            // listener and mContext are set on the instance and are not stored in the arguments.
            // Building through newInstance is the only shown way they get initialized, and reading
            // an unset lateinit throws; a dialog the system recreates without them closes in
            // onCreate.
            val fragment = CommonDialogFragment()
            fragment.listener = callback
            fragment.mContext = activity
            val bundle = Bundle()
            bundle.putString(activity.getString(R.string.titleStr), title)
            bundle.putString(activity.getString(R.string.leftStr), leftStr)
            bundle.putString(activity.getString(R.string.rightStr), rightStr)
            bundle.putString(activity.getString(R.string.hintStr), hintStr)
            bundle.putBoolean(activity.getString(R.string.hintIsShow), hintIsShow)
            bundle.putBoolean(activity.getString(R.string.isDismiss), isDismiss)
            bundle.putBoolean(activity.getString(R.string.isShowClose), isShowClose)
            fragment.arguments = bundle
            return fragment
        }
    }
}
