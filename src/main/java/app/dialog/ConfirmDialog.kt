/*
 * Shows a two-button confirmation dialog whose texts and options travel in its arguments Bundle,
 * keyed by the text of string resources. newInstance builds that Bundle and stores the caller's
 * activity and callback on the instance. onViewCreated reads the Bundle back, fills the layout and
 * wires the clicks, and onStart then sizes the window. The left and right buttons report 0 and 1
 * to the callback before dismissing, while the close icon only dismisses.
 */
package app.dialog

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
import app.util.StatusBarUtils
import com.hx.hxcloud.R
import listener.ConfirmCallback

/**
 *自定义提示框
 */
class ConfirmDialog : DialogFragment() {

    /**
     * Filled from the arguments in onViewCreated; if the fragment has no arguments these stay null
     * and the text views are set to null.
     */
    private var title: CharSequence? = null
    private var leftText: CharSequence? = null
    private var rightText: CharSequence? = null
    private var hintText: CharSequence? = null
    /**
     * Both flags default to false, which shows the message and hides the close icon.
     */
    private var hideContent: Boolean = false
    private var showCloseButton: Boolean = false
    /**
     * Set only through newInstance; when it is null, onViewCreated and onStart use the fragment's
     * own resources instead. Inside this class the bare name activity means this field, and
     * getActivity() still reaches the host.
     */
    private var activity: FragmentActivity? = null
    /**
     * Only newInstance assigns this; when it is unassigned, button clicks only dismiss the dialog.
     */
    lateinit var listener: ConfirmCallback

    companion object Factory {
        /**
         * Every option except the callback and activity goes into the arguments and is read back
         * in onViewCreated, so reading needs the same string resources as keys. cancelable lives
         * only in the Bundle and takes effect in onViewCreated.
         */
        fun newInstance(
                activity: FragmentActivity,
                title: String,
                leftStr: String,
                rightStr: String,
                hintStr: String,
                hideContent: Boolean,
                cancelable: Boolean,
                showCloseButton: Boolean,
                callback: ConfirmCallback): ConfirmDialog {
            val fragment = ConfirmDialog()
            fragment.listener = callback
            fragment.activity = activity
            val arguments = Bundle()
            arguments.putString(activity.getString(R.string.dialog_title), title)
            arguments.putString(activity.getString(R.string.dialog_left), leftStr)
            arguments.putString(activity.getString(R.string.dialog_right), rightStr)
            arguments.putString(activity.getString(R.string.dialog_msg), hintStr)
            arguments.putBoolean(activity.getString(R.string.dialog_hide_content), hideContent)
            arguments.putBoolean(activity.getString(R.string.dialog_cancelable), cancelable)
            arguments.putBoolean(activity.getString(R.string.dialog_close), showCloseButton)
            fragment.arguments = arguments
            return fragment
        }

        private fun onLeftClick(fragment: ConfirmDialog, view: View) {
            // The isInitialized check lets a dialog built without newInstance still close instead
            // of throwing on the lateinit callback; the callback runs before dismiss.
            if (fragment::listener.isInitialized) fragment.listener.onButtonClick(0)
            fragment.dismiss()
        }

        private fun onRightClick(fragment: ConfirmDialog, view: View) {
            // The right button reports 1 and the left one reports 0.
            if (fragment::listener.isInitialized) fragment.listener.onButtonClick(1)
            fragment.dismiss()
        }

        /**
         * This path never reaches the callback, so the caller gets nothing, just as with a
         * touch-outside cancel.
         */
        private fun onCloseClick(fragment: ConfirmDialog, view: View) {
            fragment.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These run before onViewCreated, which then overwrites the cancelable flag from the
        // arguments, so setCancelable(true) here holds only until then.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        setCancelable(true)
        // onStart replaces this dark background with a transparent one.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.DKGRAY))
        // With a null parent the root's layout params are not applied, so the window size is set
        // in onStart instead.
        return inflater.inflate(R.layout.dialog_confirm, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置弹窗大小
     */
    override fun onStart() {
        super.onStart()
        // Returns early when the fragment has no dialog to size.
        if (dialog == null) return
        val dialog = this.dialog
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Without a host, resources below could not be read, so sizing is skipped.
        if (getActivity() == null) return
        val windowSetting = dialog?.window!!
        val width: Int
        // The width is 75% of the screen width, e.g. 1080 px gives 810 px. The helper is used when
        // the stored activity exists, and display metrics otherwise; the height keeps what the
        // window attributes already hold.
        if (activity != null) {
            width = (StatusBarUtils.getScreenWidth(activity!!) * 0.75).toInt()
        } else {
            width = (resources.displayMetrics.widthPixels * 0.75).toInt()
        }
        dialog?.window!!.setLayout(width, windowSetting.attributes.height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both branches read the same keys and differ only in how the key strings are resolved. A
        // default applies only when a key is missing, and newInstance always writes all seven.
        if (arguments != null) {
            if (activity != null) {
                title = arguments?.getString(activity?.getString(R.string.dialog_title), "温馨提示")
                leftText = arguments?.getString(activity?.getString(R.string.dialog_left), "取消")
                rightText = arguments?.getString(activity?.getString(R.string.dialog_right), "确定")
                hintText = arguments?.getString(activity?.getString(R.string.dialog_msg), "")
                hideContent = arguments?.getBoolean(activity?.getString(R.string.dialog_hide_content), false)!!
                showCloseButton = arguments?.getBoolean(activity?.getString(R.string.dialog_close), false)!!
                // This runs after onCreateView, so the argument's value replaces the
                // setCancelable(true) made there.
                isCancelable = arguments?.getBoolean(activity?.getString(R.string.dialog_cancelable), true)!!
            } else {
                title = arguments?.getString(resources.getString(R.string.dialog_title), "温馨提示")
                leftText = arguments?.getString(resources.getString(R.string.dialog_left), "取消")
                rightText = arguments?.getString(resources.getString(R.string.dialog_right), "确定")
                hintText = arguments?.getString(resources.getString(R.string.dialog_msg), "")
                hideContent = arguments?.getBoolean(resources.getString(R.string.dialog_hide_content), false)!!
                showCloseButton = arguments?.getBoolean(resources.getString(R.string.dialog_close), false)!!
                isCancelable = arguments?.getBoolean(resources.getString(R.string.dialog_cancelable), true)!!
            }
        }
        // Binding comes after the reads so the views show the argument values.
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.content).text = hintText
        view.findViewById<TextView>(R.id.dialogTv1).text = leftText
        view.findViewById<TextView>(R.id.dialogTv2).text = rightText

        view.findViewById<TextView>(R.id.content).visibility = if (hideContent) View.GONE else View.VISIBLE
        view.findViewById<ImageView>(R.id.close_img).visibility = if (showCloseButton) View.VISIBLE else View.GONE
        // Each listener passes this fragment to a companion helper, which notifies the callback
        // and dismisses that same instance.
        view.findViewById<TextView>(R.id.dialogTv1).setOnClickListener { ConfirmDialog.onLeftClick(this, it) }
        view.findViewById<TextView>(R.id.dialogTv2).setOnClickListener { ConfirmDialog.onRightClick(this, it) }
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener { ConfirmDialog.onCloseClick(this, it) }
    }
}
