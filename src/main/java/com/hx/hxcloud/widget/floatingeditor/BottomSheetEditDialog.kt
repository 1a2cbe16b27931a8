/*
 * Shows a bottom sheet with one text field and hands the entered text to an EditorCallback.
 * newInstance puts the cached text, the hint and a keyboard flag into the arguments and passes the
 * callback to the constructor. onViewCreated reads those arguments back and either fills the field
 * or sets its hint. It then wires two submit paths, the button and the keyboard send action. Both
 * paths call onSubmit, then clear the field and dismiss the dialog.
 */
package com.hx.hxcloud.widget.floatingeditor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hx.hxcloud.R

/**
 * Description :文本编辑弹窗
 */

class BottomSheetEditDialog(editorCallback: EditorCallback? = null) : BottomSheetDialogFragment() {
    private var etContent: EditText? = null
    private var submit: View? = null
    var mEditorCallback: EditorCallback? = editorCallback
    /**
     * Read from the "show_key_bord" argument; only a true value leads to focusing the field.
     */
    private var isShowSoftInput: Boolean? = false
    private var chacheStr: String? = ""
    private var hintStr: String? = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.chart_floating_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // These keys must match those written by newInstance; missing keys fall back to false,
            // empty text and the default hint.
            isShowSoftInput = arguments?.getBoolean("show_key_bord", false)
            chacheStr = arguments?.getString("editor_chache", "")
            hintStr = arguments?.getString("editor_hint", "请输入")
        }
        submit = view.findViewById(R.id.submit)
        etContent = view.findViewById(R.id.editContent) as EditText
        submit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button submits whatever is in the field, including empty text, whereas the
                // send action below requires non-empty content.
                mEditorCallback?.onSubmit(etContent?.text.toString())
                etContent?.setText("")
                dialog?.dismiss()
            }
        })
        /*如果缓存有数据，则直接设置*/
        if (!chacheStr.isNullOrEmpty()) {
            // The cursor goes to the end of the restored text, e.g. cached "abc" gives selection
            // 3.
            etContent?.setText(chacheStr)
            etContent?.setSelection(chacheStr!!.length)
        } else etContent?.setHint(hintStr)

        etContent?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Other IME actions fall through and do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val content = etContent?.text.toString()
                    if (context != null && !TextUtils.isEmpty(content)) {
                        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(etContent?.windowToken, 0)
                        if (mEditorCallback != null) {
                            mEditorCallback?.onSubmit(etContent?.text.toString())
                        }
                        etContent?.setText("")
                        dialog?.dismiss()
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false
            }
        })
        if (isShowSoftInput==true && etContent!=null)
            showSoftInputFromWindow(etContent!!)
    }

    fun showSoftInputFromWindow(editText: EditText) {
        // Only makes the field focusable and requests focus; no InputMethodManager call is made
        // here.
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.MyEditTextDialogStyle)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // Recreated by the system (rotation, process restore) through the no-argument
        // constructor: no one would get the text, so the dialog closes.
        if (savedInstanceState != null && mEditorCallback == null) dismiss()
    }

    companion object {
        internal fun newInstance(chacheStr: String, hintStr: String, editorCallback: EditorCallback?, isShowSoftInput: Boolean): BottomSheetEditDialog {
            // The callback travels through the constructor, not the bundle, so only the strings
            // and the flag survive recreation.
            val fragment = BottomSheetEditDialog(editorCallback)
            val bundle = Bundle()
            bundle.putString("editor_chache", chacheStr)
            bundle.putString("editor_hint", hintStr)
            bundle.putBoolean("show_key_bord", isShowSoftInput)
            fragment.arguments = bundle
            return fragment
        }
    }
}
