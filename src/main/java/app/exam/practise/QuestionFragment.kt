/*
 * Shows one exam question as either radio buttons (single choice, when score is "1") or check
 * boxes (multiple choice). It writes the user's picks back into the question's items through
 * isMySelect, and into the question through isError, and it asks the host activity to move between
 * questions through QuestionSelectCallback. newInstance packs the number, question and mode into
 * arguments, and initView reads them, builds one option view per item, wires the listeners, and
 * replays a stored answer through showResult when isError is already set. In practice mode (isExam
 * 0) answers are marked right or wrong with colours and icons, and inputs are locked; in exam mode
 * picks are only highlighted and the callback advances. callBack is assigned in onAttach, so the
 * host must implement QuestionSelectCallback before any listener fires.
 */
package app.exam.practise

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.base2.BaseFragment
import listener.QuestionSelectCallback
import app.collections.ListUtils
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import kotlinx.android.synthetic.main.fragment_question.*

/**
 * 试题Page 包含单选 和 多选
 */
class QuestionFragment : BaseFragment() {

    // Read from the "questionNo" argument; it is shown in pageNum and leads every title string.
    private var questionNumber = 0
    // The picks are written into this object: isMySelect ("1" or "0") on each item and isError
    // ("0" right, "1" wrong) on the question. A non-empty isError is what initView treats as
    // "already answered".
    lateinit var question: QuestionBean
    // Index i matches listQuestionItem[i] and labels[i], because addRadioButton is called in item
    // order.
    private lateinit var radioButtons: MutableList<AppCompatRadioButton>
    // Index i matches listQuestionItem[i] and labels[i], in the same way as radioButtons.
    private lateinit var checkBoxes: MutableList<AppCompatCheckBox>
    // Labels of ticked boxes, in the order they were ticked, used only for the live title.
    // checkAnswers works from the check box states instead.
    lateinit var selected: MutableList<String>
    // True when examMode is 0, which is also the default when the argument is missing.
    private var practiceMode = false
    private var examMode = 0
    // Option letters by item index; a question with more than 26 items would index past the end.
    private val labels = ListUtils.listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    private lateinit var callBack: QuestionSelectCallback

    companion object {
        /**
         * The bundle keys must match those read in initView.
         */
        fun newInstance(questionNo: Int, question: QuestionBean, isExam: Int): QuestionFragment {
            val fragment = QuestionFragment()
            val bundle = Bundle()
            bundle.putInt("questionNo", questionNo)
            bundle.putSerializable("question", question)
            bundle.putInt("isExam", isExam)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Builds a check box whose text for index 1 is "B 、 text" and whose tag is "B". The button
    // drawable is removed, so the selected state shows only through text colour. Each toggle shows
    // confirmTv, adds or removes the tag in selected, and rebuilds the title; ticking C then A
    // gives "(C、A)".
    private fun addCheckBox(index: Int, text: String) {
        val checkBox = AppCompatCheckBox(context!!)
        checkBox.text = "${labels[index]} 、 $text"
        checkBox.tag = labels[index]
        checkBox.buttonDrawable = null
        checkBox.textSize = 14f
        checkBox.setPadding(10, 10, 10, 10)
        checkBox.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_normal))
        val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(10, 10, 10, 10)
        checkBox.layoutParams = layoutParams
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            confirmTv.visibility = View.VISIBLE
            if (isChecked) {
                checkBox.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))//选中时
                selected.add(buttonView.tag.toString())
            } else {
                checkBox.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_normal))
                // removeAll with a one-element list drops every copy of the tag, not just the
                // first.
                selected.removeAll(ListUtils.singletonList(buttonView.tag.toString()))
            }
            question_title.text = Html.fromHtml("${questionNumber} 、 ${question.question.questionText}" + "(<font color=#44d29f>${joinLabels(selected)}</font>)")
        }
        que_check_layout.addView(checkBox)
        checkBoxes.add(checkBox)
    }

    // mySelect and result are the item's stored "1"/"0" strings, used to colour a replayed answer.
    // In practice mode a previously picked right option gets colorAccent, a picked wrong one
    // tab_accent, and all others tab_normal. In exam mode only the picked option is highlighted.
    private fun addRadioButton(index: Int, text: String, mySelect: String?, result: String?) {
        val mRadioButton = AppCompatRadioButton(context!!)
        mRadioButton.text = "${labels[index]} 、 $text"
        mRadioButton.buttonDrawable = null
        mRadioButton.textSize = 14f
        mRadioButton.setPadding(10, 10, 10, 10)
        if (practiceMode) {
            if (mySelect == "1") {
                if (result == "1") {
                    mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))
                } else {
                    mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_accent))
                }
            } else {
                mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_normal))
            }
        } else {
            if (mySelect == "1") {
                mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))
            } else {
                mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_normal))
            }
        }
        val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(10, 10, 10, 10)
        mRadioButton.layoutParams = layoutParams
        // RadioGroup gives a child without an id a generated one when it is added, and that id is
        // what setRadioListener matches checkedId against.
        mRadioGroup.addView(mRadioButton)
        radioButtons.add(mRadioButton)
    }

    private fun disableCheckBoxes() {
        for (checkBox in checkBoxes) {
            checkBox.isClickable = false
        }
    }

    // Question counts as right only when the ticked set equals the correct set exactly. flag is
    // raised by a ticked wrong option or by an unticked correct one. Example: correct A and C,
    // only A ticked; C is unticked but correct, so flag is true and isError becomes "1".
    private fun checkAnswers() {
        if (practiceMode) {
            disableCheckBoxes()
        }
        var flag = false
        val sbs = StringBuffer()
        var k = 0
        val len = checkBoxes.size
        while (k < len) {
            val checkBox = checkBoxes[k]
            if (checkBox.isChecked) {//手动选中
                // The title is built in check box order here, so it may differ from the tick order
                // kept in selected.
                sbs.append(labels[k]).append("、")
                question.question.listQuestionItem[k].isMySelect = "1"
                if (question.question.listQuestionItem[k].isResult == "1") {//选对了
                    if (practiceMode) {
                        setRightMark(checkBox)
                    }
                } else {
                    flag = true
                    if (practiceMode) {
                        setWrongMark(checkBox)
                    }
                }
            } else {//未选中
                question.question.listQuestionItem[k].isMySelect = "0"
                if (question.question.listQuestionItem[k].isResult == "1") {//没选但是错了
                    if (practiceMode) {
                        setRightMark(checkBox)
                    }
                    flag = true
                }
            }
            k++
        }
        if (sbs.isNotEmpty()) {
            // Drops the trailing "、" so "A、C、" becomes "A、C".
            sbs.setLength(sbs.length - 1)
        }
        question_title.text = Html.fromHtml("${questionNumber} 、 ${question.question.questionText}" + "(<font color=#44d29f>${sbs.toString()}</font>)")
        if (!flag) {
            if (practiceMode) {
                markCheckBoxes(true)
            }
            question.question.isError = "0"
        } else {
            if (practiceMode) {
                markCheckBoxes(false)
            }
            question.question.isError = "1"
        }
    }

    // In practice mode the buttons are locked first, so only one pick counts. A right pick colours
    // the button, stores the result and advances. A wrong pick marks it, shows the label in pink,
    // reports through onQuestionSelected and flags the correct option. The break then ends the
    // loop, so items after the picked one are not updated in that mode. In exam mode every item's
    // isMySelect is rewritten, and nextQuestion runs after the loop.
    private fun setRadioListener() {
        mRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (practiceMode) {
                disableRadioButtons()
            }
            var i = 0
            val len = radioButtons.size
            while (i < len) {
                val radioButton = radioButtons[i]
                if (radioButton.id == checkedId) {
                    if (practiceMode) {
                        if (question.question.listQuestionItem[i].isResult == "1") {//选对的答案
                            radioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))
                            question.question.isError = "0"
                            question.question.listQuestionItem[i].isMySelect = "1"
                            question_title.text = Html.fromHtml("${questionNumber} 、 ${question.question.questionText}" + "(<font color=#44d29f>${labels[i]}</font>)")
                            callBack.nextQuestion()
                        } else {
                            radioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_accent))
                            question.question.isError = "1"
                            setWrongMark(radioButton)
                            question.question.listQuestionItem[i].isMySelect = "1"
                            question_title.text = Html.fromHtml("${questionNumber} 、 ${question.question.questionText}" + "(<font color=#FF4081>${labels[i]}</font>)")
                            callBack.onQuestionSelected(question)
                            highlightCorrectRadio()
                        }
                        break
                    } else {
                        radioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))
                    }
                    // Reached only in exam mode, because the practice branch above always breaks.
                    if (question.question.listQuestionItem[i].isResult == "1") {
                        question.question.isError = "0"
                        question.question.listQuestionItem[i].isMySelect = "1"
                    } else {
                        question.question.isError = "1"
                        question.question.listQuestionItem[i].isMySelect = "1"
                    }
                    question_title.text = Html.fromHtml("${questionNumber} 、 ${question.question.questionText}" + "(<font color=#44d29f>${labels[i]}</font>)")
                } else {
                    question.question.listQuestionItem[i].isMySelect = "0"
                    if (!practiceMode) {
                        radioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_normal))
                    }
                }
                i++
            }
            if (!practiceMode) {
                callBack.nextQuestion()
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement QuestionSelectCallback.
        callBack = context as QuestionSelectCallback
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The SDK check keeps this override from assigning callBack on M and above, where
        // onAttach(Context) does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack = activity as QuestionSelectCallback
        }
    }

    override fun initView(view: View) {
        // Fresh lists each time the view is built, so views from an earlier view instance are not
        // reused.
        radioButtons = ArrayList()
        checkBoxes = ArrayList()
        selected = ArrayList()

        if (arguments != null) {
            val bundle = arguments!!
            question = bundle.getSerializable("question") as QuestionBean
            questionNumber = bundle.getInt("questionNo")
            examMode = bundle.getInt("isExam", 0)
            practiceMode = examMode == 0
            if (question == null) {
                ToastUtils.show("数据错误请重试")
                getBaseActivity().finish()
                return
            }
            pageNum.text = String.format("%d ", questionNumber)
            question_title.text = "${questionNumber}" + " 、 " + "${question.question.questionText}" + "( )"
            //score=1单选.
            if (question.question.score == "1") {
                layoutChecks.visibility = View.GONE
                mRadioGroup.visibility = View.VISIBLE
                // The listener is attached before the buttons are added; adding unchecked buttons
                // does not fire it.
                setRadioListener()
                val size = question.question.listQuestionItem.size
                var i = 0
                while (i < size) {
                    addRadioButton(i, question.question.listQuestionItem[i].itemText, question.question.listQuestionItem[i].isMySelect, question.question.listQuestionItem[i].isResult)
                    i++
                }
                // In practice mode a question with a stored result cannot be answered again.
                if (practiceMode && !TextUtils.isEmpty(question.question.isError)) {//已做过 显示对错
                    disableRadioButtons()
                }
            } else {
                layoutChecks.visibility = View.VISIBLE
                mRadioGroup.visibility = View.GONE
                val size = question.question.listQuestionItem.size
                var i = 0
                while (i < size) {
                    addCheckBox(i, question.question.listQuestionItem[i].itemText)
                    i++
                }
            }
            // A stored isError means the question was answered before. showResult restores the
            // picks, and confirmTv is hidden afterwards because restoring check box states fires
            // their listener, which shows it.
            if (!TextUtils.isEmpty(question.question.isError)) {
                showResult()
                confirmTv.visibility = View.GONE
            }
        } else {
            question_title.text = "获取数据失败"
        }
        nextTv.setOnClickListener {//下一题
            callBack.nextQuestion()
        }
        lastTv.setOnClickListener {//上一题
            callBack.previousQuestion()
        }
        // confirmTv is only made visible by check box toggles, so this path serves multiple
        // choice. In practice mode the view stays on the question after a wrong answer so the
        // marks can be seen, and advances only when isError is "0".
        confirmTv.setOnClickListener {//点选中确定
            checkAnswers()
            if (!practiceMode) {
                callBack.nextQuestion()
            } else {
                if (question.question.isError == "0") {
                    confirmTv.visibility = View.GONE
                    callBack.nextQuestion()
                } else {
                    confirmTv.visibility = View.GONE
                }
            }
        }
    }

    // isRight colours only the correct options with colorAccent. Otherwise every option that is
    // correct or was picked turns tab_accent. Example: correct A and C, picked A and B, so A, B
    // and C all turn tab_accent. It assumes checkBoxes and listQuestionItem have the same length.
    private fun markCheckBoxes(isRight: Boolean) {
        val size = checkBoxes.size
        if (isRight) {
            for (i in 0..size - 1) {
                if (question.question.listQuestionItem[i].isResult == "1") {
                    checkBoxes[i].setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))
                }
            }
        } else {
            for (i in 0..size - 1) {
                if (question.question.listQuestionItem[i].isResult == "1" || question.question.listQuestionItem[i].isMySelect == "1") {
                    checkBoxes[i].setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_accent))
                }
            }
        }
    }

    // Only the first item with isResult "1" gets the done icon.
    private fun highlightCorrectRadio() {
        val size = radioButtons.size
        for (i in 0..size - 1) {
            if (question.question.listQuestionItem[i].isResult == "1") {
                setRightMark(radioButtons[i])
                break
            }
        }
    }

    // Example: ["C","A"] gives "C、A"; an empty list gives "".
    private fun joinLabels(selected: List<String>): String {
        val sbs = StringBuffer()
        for (label in selected) {
            sbs.append(label).append("、")
        }
        if (sbs.isNotEmpty()) {
            sbs.setLength(sbs.length - 1)
        }
        return sbs.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }

    // Clearing isClickable blocks taps but leaves the group's checked state as it is.
    private fun disableRadioButtons() {
        for (radio in radioButtons) {
            radio.isClickable = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setWrongMark(view: CompoundButton) {
        // The cast requires ic_wrong to resolve to a BitmapDrawable, or it throws
        // ClassCastException.
        val icon = ContextCompat.getDrawable(getBaseActivity(), R.drawable.ic_wrong) as BitmapDrawable
        // Bounds must be set because setCompoundDrawablesRelative draws with the drawable's
        // current bounds; the icon goes on the end side.
        icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        view.setCompoundDrawablesRelative(null, null, icon, null)
    }

    private fun setRightMark(view: CompoundButton) {
        val icon = ContextCompat.getDrawable(getBaseActivity(), R.drawable.ic_done) as BitmapDrawable
        icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        view.setCompoundDrawablesRelative(null, null, icon, null)
    }

    // Replays the answer stored in the items after initView has built the option views, so
    // radioButtons or checkBoxes has one view per item.
    private fun showResult() {
        if (practiceMode) {
            disableCheckBoxes()
        }
        val sbs = StringBuffer()
        val size = question.question.listQuestionItem.size
        var flag = false
        for (i in 0..size - 1) {
            if (question.question.score == "1") {
                val mRadioButton = radioButtons[i]
                if (!TextUtils.isEmpty(question.question.listQuestionItem[i].isMySelect) && question.question.listQuestionItem[i].isMySelect == "1") {
                    sbs.append(labels[i]).append("、")
                    // Sets the selected state, not checked, so the RadioGroup listener is not
                    // triggered during the replay.
                    mRadioButton.isSelected = true
                    if (practiceMode) {
                        if (question.question.listQuestionItem[i].isResult == "1") {//选择正确
                            mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent))
                            setRightMark(mRadioButton)
                        } else {
                            mRadioButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tab_accent))
                            setWrongMark(mRadioButton)
                            flag = true
                        }
                    }
                } else {
                    if (practiceMode) {
                        if (question.question.listQuestionItem[i].isResult == "1") {
                            setRightMark(mRadioButton)
                            flag = true
                        }
                    }
                }
            } else {
                val checkBox = checkBoxes[i]
                if (!TextUtils.isEmpty(question.question.listQuestionItem[i].isMySelect) && question.question.listQuestionItem[i].isMySelect == "1") {
                    sbs.append(labels[i]).append("、")
                    // Checking the box fires the listener from addCheckBox, which adds the tag to
                    // selected and rewrites the title; the title is set again at the end of this
                    // method.
                    checkBox.isChecked = true
                    if (practiceMode) {
                        if (question.question.listQuestionItem[i].isResult == "1") {
                            setRightMark(checkBox)
                        } else {
                            flag = true
                            setWrongMark(checkBox)
                        }
                    }
                } else {
                    if (practiceMode) {
                        if (question.question.listQuestionItem[i].isResult == "1") {
                            setRightMark(checkBox)
                            flag = true
                        }
                    }
                }
                // Runs on every iteration with flag so far. The last call sees flag over all items
                // and its colours land last; once flag is true it recolours all correct or picked
                // options tab_accent.
                if (practiceMode) {
                    if (flag) {
                        markCheckBoxes(false)
                    } else {
                        markCheckBoxes(true)
                    }
                }
            }
        }
        if (sbs.isNotEmpty()) {
            sbs.setLength(sbs.length - 1)
        }
        // The title shows the stored labels in item order, for example "(A、C)", or "()" when
        // nothing was picked.
        question_title.text = Html.fromHtml("${questionNumber} 、 ${question.question.questionText}" + "(<font color=#44d29f>${sbs.toString()}</font>)")
    }

}
