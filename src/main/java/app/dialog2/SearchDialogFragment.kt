/*
 * Shows a bottom-sheet style search dialog with one text field and a close button, and reports the
 * typed text through CommentDialogListener.onSend. Callers build it with newInstance, whose Bundle
 * keys must match the ones onViewCreated reads back. The keyboard's send action and the close
 * button both hand the text to the listener, clear the field and dismiss the dialog.
 */
package app.dialog2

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
import androidx.fragment.app.DialogFragment
import bottomsheet.SheetDialogFragment
import com.hx.hxcloud.R

class SearchDialogFragment(private var listener: CommentDialogListener?) : SheetDialogFragment() {
    /**
     * The framework recreates fragments through this constructor, and an instance built this way
     * has a null listener, so send and close then report nothing.
     */
    constructor() : this(null)

    private var closeButton: View? = null
    private var editText: EditText? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var showKeyboard: Boolean? = false
    private var cacheText: String? = ""
    private var hintText: String? = ""

    companion object {
        fun newInstance(
            chacheStr: String,
            hintStr: String,
            listener: CommentDialogListener?,
            showKeyboard: Boolean
        ): SearchDialogFragment {
            val detailTestDialog = SearchDialogFragment(listener)
            val args = Bundle()
            args.putString("editor_chache", chacheStr)
            args.putString("editor_hint", hintStr)
            args.putBoolean("show_key_bord", showKeyboard)
            detailTestDialog.arguments = args
            return detailTestDialog
        }
    }

    fun requestEditFocus(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyYouTubeSheetDialog)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_search, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            showKeyboard = it.getBoolean("show_key_bord", false)
            // newInstance always stores both strings, so these defaults apply only when the
            // arguments come from elsewhere. Passing an empty hintStr gives an empty hint.
            cacheText = it.getString("editor_chache", "")
            hintText = it.getString("editor_hint", "请输入")
        }
        closeButton = view.findViewById(R.id.v_close)
        editText = view.findViewById(R.id.v_edit)

        closeButton?.setOnClickListener { onCloseClicked(it) }
        // TextUtils.isEmpty treats null as empty, so cacheText is non-null in this branch and the
        // !! below cannot throw. With cache "abc", the field shows abc and the cursor sits at 3,
        // the end.
        if (!TextUtils.isEmpty(cacheText)) {
            editText?.setText(cacheText)
            editText?.setSelection(cacheText?.length!!)
        } else {
            editText?.hint = hintText
        }
        editText?.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        if (showKeyboard == true) {
            editText?.let {
                requestEditFocus(it)
            }
        }
    }

    /**
     * Only IME_ACTION_SEND is handled, and empty input or a detached fragment (null context) does
     * nothing. Every path returns false, so the action is reported as not consumed.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            val input = editText?.text.toString()
            if (context == null || TextUtils.isEmpty(input)) {
                return false
            }
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText?.windowToken, 0)
            listener?.onSend(editText?.text.toString())
            editText?.setText("")
            dialog?.dismiss()
            return false
        }
        return false
    }


    /**
     * Unlike the send action, this reports the text even when it is empty, so closing a blank
     * field calls onSend with "". It also does not hide the keyboard.
     */
    private fun onCloseClicked(view: View) {
        listener?.onSend(editText?.text.toString())
        editText?.setText("")
        dialog?.dismiss()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
