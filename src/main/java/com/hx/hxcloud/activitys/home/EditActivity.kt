/*
 * Shows a single-field text editor whose title, hint and starting text come from the launching
 * intent, and returns the edited text to the caller. initViews reads the extras and fills the
 * views. It then posts a 500 ms delayed task that focuses the field and requests the soft
 * keyboard, and onDestroy drops that task if it has not run. The done button and the hardware back
 * key both put the text under "result" and finish with RESULT_OK, while the back arrow finishes
 * without setting a result.
 */
package com.hx.hxcloud.activitys.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseActivity
import com.hx.hxcloud.R
import app.util.StatusBarUtils
import widget.BaseInputFilter

class EditActivity : BaseActivity(), View.OnClickListener {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var title = ""
    private var hint = ""
    private var content = ""
    private val handler = Handler(Looper.getMainLooper())

    private fun setupViews() {
        (findCachedView(R.id.tv_title) as TextView).text = if (TextUtils.isEmpty(title)) "详情" else title
        (findCachedView(R.id.right_btn1) as TextView).visibility = View.VISIBLE
        (findCachedView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.right_btn1) as TextView).text = "完成"
        (findCachedView(R.id.right_btn1) as TextView).setOnClickListener(this)
        (findCachedView(R.id.back_img) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.content_Edit) as EditText).hint = hint
        (findCachedView(R.id.content_Edit) as EditText).setText(content)
        // For the title "身份证号", the field's whole filter array is replaced by a single
        // IdCardInputFilter.
        if (TextUtils.equals(title, "身份证号")) {
            (findCachedView(R.id.content_Edit) as EditText).filters = arrayOf<InputFilter>(IdCardInputFilter())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_detail
    }

    override fun initViews() {
        // The keyboard is kept hidden at first and is raised only by the delayed showSoftKeyboard
        // call.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )

        StatusBarUtils.setStatusBar(this, false, false)

        // Missing extras or missing keys leave the fields as empty strings, and an empty title
        // then shows "详情".
        val bundle = intent.extras
        if (null != bundle) {
            title = bundle.getString("title") ?: ""
            hint = bundle.getString("hint") ?: ""
            content = bundle.getString("content") ?: ""
        }
        setupViews()
        // 使用 Handler 延时 500 毫秒
        handler.postDelayed({
            // Runs on the main looper 500 ms after initViews; if content_Edit is not found, no
            // keyboard is shown.
            focusContentEdit(this)
        }, 500)


    }

    private fun focusContentEdit(activity: EditActivity) {
        activity.showSoftKeyboard()
    }

    /**
     * 唤起软键盘
     */
    private fun showSoftKeyboard() {
        val editText = findCachedView(R.id.content_Edit) as EditText?
        if (null != editText) {
            editText.setFocusable(true)
            editText.setFocusableInTouchMode(true)
            editText.requestFocus()
            // 唤起软键盘
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onClick(v: View) {
        if (v == findCachedView(R.id.right_btn1)) {
            var result = (findCachedView(R.id.content_Edit) as EditText).text.toString()
            // The launching intent is reused as the result, so the caller also gets back its own
            // title, hint and content extras.
            val data = intent
            data.putExtra("result", result)
            setResult(RESULT_OK, data)
            finish()
        } else if (v==findCachedView(R.id.back_img)){
            finish()
        }
    }
    /**
     * Back is consumed and treated like the done button, so leaving by the back key always returns
     * the current text with RESULT_OK.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            var result = (findCachedView(R.id.content_Edit) as EditText).text.toString()
            val data = intent
            data.putExtra("result", result)
            setResult(RESULT_OK, data)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        // Removing all callbacks keeps the delayed keyboard task from running after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Declares no members of its own, so its behavior comes entirely from BaseInputFilter.
     */
    class IdCardInputFilter internal constructor() : BaseInputFilter()
}
