/*
 * Collects a code typed into a NumCodeView and hands it to the caller's InputListener on confirm.
 * newInstance stores the activity and listener on the instance and puts the title, hint and
 * cancelable flag into arguments under string-resource keys. onViewCreated reads them back and
 * wires the input view. The confirm button starts disabled and is switched on and off by the
 * view's complete and incomplete callbacks.
 */
package app.dialog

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
import app.util.StatusBarUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.widget.NumCodeView
import listener.InputListener

/**
 * 输入弹框
 */

class InputDialog : DialogFragment() {

    /**
     * Both are read from the arguments in onViewCreated. The hint reaches the input view only when
     * it is non-empty, so an empty string leaves the view's own hint in place.
     */
    private var title: CharSequence? = null
    private var hint: String? = null
    /**
     * Only newInstance sets this and listener. onStart and onViewCreated both read it; a dialog
     * the system recreates without them is closed in onCreate, before either runs.
     */
    lateinit var mContext: FragmentActivity
    /**
     * onConfirmClick calls this without an isInitialized check.
     */
    lateinit var listener: InputListener

    companion object Factory {
        /**
         * cancelable is kept only in the arguments and is applied in onViewCreated, after
         * onCreateView has set it to true.
         */
        fun newInstance(activity: FragmentActivity, title: String, hint: String, cancelable: Boolean, callback: InputListener): InputDialog {
            val fragment = InputDialog()
            fragment.listener = callback
            fragment.mContext = activity
            val arguments = Bundle()
            arguments.putString(activity.getString(R.string.dialog_title), title)
            arguments.putString(activity.getString(R.string.dialog_msg), hint)
            arguments.putBoolean(activity.getString(R.string.dialog_cancelable), cancelable)
            fragment.arguments = arguments
            return fragment
        }

        private fun onConfirmClick(dialog: InputDialog, view: View) {
            // The code is read from the view at click time rather than taken from onInputComplete,
            // and the listener receives it before dismiss.
            val code = dialog.view!!.findViewById<NumCodeView>(R.id.mNumCodeView).getNumCode()
            dialog.listener.onInput(code)
            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore) without newInstance: no one would
        // get the code, so the dialog closes.
        if (savedInstanceState != null && !::listener.isInitialized) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        // This is temporary, because onViewCreated then replaces it with the cancelable argument.
        setCancelable(true)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With a null parent the root's layout params are not applied, so onStart sets the width.
        return inflater.inflate(R.layout.dialog_input, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置弹窗大小
     */
    override fun onStart() {
        super.onStart()
        // Returns early when there is no dialog to size.
        if (dialog == null) return
        val windowSetting = this.dialog?.window!!
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // activity here is the fragment's host, while the width comes from mContext. The width is
        // 75% of the screen, e.g. 720 px gives 540 px, and the height is left unchanged.
        if (activity != null) {
            dialog?.window!!.setLayout((StatusBarUtils.getScreenWidth(mContext) * 0.75).toInt(), windowSetting.attributes.height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            title = arguments?.getString(mContext.getString(R.string.dialog_title), "温馨提示")
            hint = arguments?.getString(mContext.getString(R.string.dialog_msg), "")
            isCancelable = arguments?.getBoolean(mContext.getString(R.string.dialog_cancelable), true)!!
        }
        view.findViewById<TextView>(R.id.layoutTitle).text = title
        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(hint)) view.findViewById<NumCodeView>(R.id.mNumCodeView).setHint(hint)
        // The two callbacks keep the confirm button's enabled state and background in step with
        // the input.
        view.findViewById<NumCodeView>(R.id.mNumCodeView).setOnInputListener(object : NumCodeView.OnInputListener {
            override fun onInputComplete(code: String) {
                view.findViewById<TextView>(R.id.tvConfirm).isEnabled = true
                view.findViewById<TextView>(R.id.tvConfirm).setBackgroundResource(R.drawable.tv_blue_bg)
            }

            override fun onInputIncomplete() {
                view.findViewById<TextView>(R.id.tvConfirm).isEnabled = false
                view.findViewById<TextView>(R.id.tvConfirm).setBackgroundResource(R.drawable.tv_gray_bg)
            }
        })
        // Starts disabled, so confirming needs an onInputComplete from the view first.
        view.findViewById<TextView>(R.id.tvConfirm).isEnabled = false
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { InputDialog.onConfirmClick(this, it) }
    }
}
