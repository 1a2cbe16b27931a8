/*
 * Shows a dialog that asks for a numeric code in a NumCodeView and hands the entered code to a
 * CodeDialogListener. newInstance puts the title, hint and cancel flag in the arguments under
 * string-resource keys and sets the listener and activity directly on the instance. onViewCreated
 * reads the arguments back and wires the views. The confirm button starts disabled and is switched
 * by the NumCodeView's complete and incomplete callbacks; tapping it passes the code on and closes
 * the dialog.
 */
package com.hx.hxcloud.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.hx.hxcloud.R
import com.hx.hxcloud.interf.CodeDialogListener
import app.util.StatusBarUtils

internal class NumCodeDialogFragment : DialogFragment() {
    private var titleStr: CharSequence? = null
    private var hintStr: String? = null
    lateinit var mContext: FragmentActivity
    lateinit var listener: CodeDialogListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore) without newInstance: no one would
        // get the code, so the dialog closes.
        if (savedInstanceState != null && !::listener.isInitialized) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //设置无标题
        val dialog = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //点空白可取消
        getDialog()?.setCanceledOnTouchOutside(true)
        //按返回键可取消
        setCancelable(true)
        // The background is made transparent here and again in onStart, so only the layout's own
        // background is visible.
        getDialog()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_passwd_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The keys are string-resource texts and must match those used in newInstance. The
            // defaults apply only when a key is absent or null.
            titleStr = bundle.getString(mContext.getString(R.string.titleStr), "温馨提示")
            hintStr = bundle.getString(mContext.getString(R.string.hintStr), "")
            // This overrides the setCancelable(true) from onCreateView. False blocks closing by
            // the back key and by a tap outside.
            isCancelable = bundle.getBoolean(mContext.getString(R.string.isDismiss), true)
        }
        val title = requireView().findViewById<TextView>(R.id.layoutTitle)
        title.text = titleStr
        // With an empty or null hint, setHint is not called, and the NumCodeView keeps the hint it
        // already has.
        if (!TextUtils.isEmpty(hintStr)) {
            requireView().findViewById<NumCodeView>(R.id.mNumCodeView).setHint(hintStr)
        }
        requireView().findViewById<NumCodeView>(R.id.mNumCodeView)
            .setOnInputListener(object : NumCodeView.OnInputListener {
                override fun onInputComplete(code: String) {
                    //输入完成 事件监听
                    requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvConfirm)
                        .setBackgroundResource(R.drawable.custom_bg29)
                }

                override fun onInputIncomplete() {
                    //输入中 事件监听
                    requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvConfirm)
                        .setBackgroundResource(R.drawable.custom_bg30)

                }
            })
        // Starts disabled, so nothing can be confirmed before the first onInputComplete.
        requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The code is read from the view at the moment of the tap, not from the
                    // onInputComplete argument, so it reflects the current input.
                    listener.onCommonComplete(requireView().findViewById<NumCodeView>(R.id.mNumCodeView).getNumCode()!!)
                    dismiss()
                }
            })
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (activity != null) {
                // The width is 75% of the window width, e.g. 720 px gives 540. The height is left
                // unchanged.
                dialog?.window!!.setLayout(
                    (StatusBarUtils.getWindowWidth(mContext)
                        .times(0.75)).toInt(), dialog?.window!!.attributes.height
                )
            }
        }
    }

    companion object {
        internal fun newInstance(
            activity: FragmentActivity, title: String, hint: String, isDismiss: Boolean,
            callback: CodeDialogListener
        ): NumCodeDialogFragment {
            // As in the other dialog, listener and mContext live only on this instance and not in
            // the arguments. A dialog recreated without them closes in onCreate.
            val fragment = NumCodeDialogFragment()
            fragment.listener = callback
            fragment.mContext = activity
            val bundle = Bundle()
            bundle.putString(activity.getString(R.string.titleStr), title)
            bundle.putString(activity.getString(R.string.hintStr), hint)
            bundle.putBoolean(activity.getString(R.string.isDismiss), isDismiss)
            fragment.arguments = bundle
            return fragment
        }
    }
}
