/*
 * onViewCreated finds the field and routes both the send button and the editor action to send().
 * onStart then lays the window out at full width along the bottom, asks for the keyboard and
 * focuses the field. send() reads and clears the field and hides the keyboard before the listener
 * gets the text.
 */
package input

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hx.hxcloud.R

/**
 * Bottom input bar for a danmaku: the keyboard opens with it, and the typed text goes to the
 * listener on the send button or the IME send action. The host closes the dialog.
 */
class SoftInputDialogFragment : DialogFragment() {

    /**
     * While null, send() still clears the field and hides the keyboard but delivers the text
     * nowhere.
     */
    private var inputListener: ((String) -> Unit)? = null
    private var editText: EditText? = null

    fun setInputListener(listener: (String) -> Unit) {
        inputListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.LocationDialogStyle)
        // A touch outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_soft_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById(R.id.softInputEdit)
        view.findViewById<TextView>(R.id.softInputSend).setOnClickListener { send() }
        // Handles both the IME send action and a hardware Enter key-down. Returning true marks the
        // event as handled; any other action falls through to the default handling.
        editText?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                send()
                true
            } else {
                false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is built; without it the layout and keyboard
        // setup are skipped.
        val window = dialog?.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        // ALWAYS_VISIBLE shows the keyboard when the window gets focus. ADJUST_RESIZE resizes the
        // window so the bar stays above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        editText?.requestFocus()
    }

    /** The text goes out trimmed, and the field is emptied for the next danmaku. */
    private fun send() {
        // A missing field or blank input gives an empty string, and the listener still receives
        // it: input of two spaces sends "".
        val text = editText?.text?.toString()?.trim() ?: ""
        editText?.setText("")
        hideKeyboard()
        inputListener?.invoke(text)
    }

    private fun hideKeyboard() {
        val edit = editText ?: return
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard using the field's window token, with no flags.
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    companion object {
        @JvmStatic
        fun create(): SoftInputDialogFragment = SoftInputDialogFragment()
    }
}
