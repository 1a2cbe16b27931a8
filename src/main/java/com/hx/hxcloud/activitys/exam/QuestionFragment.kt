/*
 * Shows one exam or practice question as a page of tappable choices, records the user's answer
 * back into the shared QuestionBean and drives navigation through the host's
 * QuestionSelectCallback. newInstance packs the question, its position and the isExam flag into
 * arguments, and initView reads them back once the layout exists. When question.question.score is
 * "1", the choices are radio buttons in mRadioGroup and a tap is scored at once. Otherwise they
 * are check boxes, scored only when the confirm button calls checkSelect. With isExam 0, right and
 * wrong answers are coloured and marked with icons, and answered choices are locked; otherwise
 * choices are only highlighted.
 */
package com.hx.hxcloud.activitys.exam

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import app.base2.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import listener.QuestionSelectCallback
import com.hx.hxcloud.utils.ToastUtil

class QuestionFragment : BaseFragment() {


    /**
     * Assigned in onAttach, so every click handler relies on the fragment being attached before
     * the user can tap.
     */
    private lateinit var mQuestionSelectCallBack: QuestionSelectCallback
    /**
     * The position passed to newInstance, shown as given on pageNum and at the start of the title.
     */
    private var questionNo: Int = 0
    lateinit var question: QuestionBean
    /**
     * Set to true only when isExam is 0, which turns on right/wrong colouring, icons and locking
     * of answered choices.
     */
    private var isShowErrorInfo = false //是否显示错误信息

    private var isExam = 0//接收参数 区别 考试
    /**
     * Buttons are added in the same order as listQuestionItem, so index i in this list,
     * listQuestionItem[i] and CHAR[i] all describe the same choice.
     */
    private lateinit var listRadio: MutableList<AppCompatRadioButton>
    private lateinit var listCheck: MutableList<AppCompatCheckBox>
    /**
     * Letters of the ticked check boxes, in the order they were ticked; it feeds the title text
     * while the user is choosing.
     */
    lateinit var sb: MutableList<String>

    /**
     * Maps a choice index to its letter; a question with more than 26 items would make CHAR[index]
     * throw IndexOutOfBoundsException.
     */
    val CHAR: List<String> = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")


    companion object {
        // The keys written here must match the ones initView reads; putSerializable means
        // QuestionBean has to be Serializable.
        internal fun newInstance(position: Int, question: QuestionBean, isExamin: Int): QuestionFragment {
            val fragment = QuestionFragment()
            val bundle = Bundle()
            bundle.putInt("questionNo", position)
            bundle.putSerializable("question", question)
            bundle.putInt("isExam", isExamin)
            fragment.arguments = bundle
            return fragment
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement QuestionSelectCallback, or the cast throws ClassCastException.
        mQuestionSelectCallBack = context as QuestionSelectCallback
    }

    /**
     * On API levels below 23 this overload also assigns the callback, with the same cast
     * requirement as the Context overload.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        //判断版本是否小于23
        if (Build.VERSION.SDK_INT < 23) {
            mQuestionSelectCallBack = activity as QuestionSelectCallback
        }
    }

    /**
     * Every findViewById in this class looks up ids from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }



    /**
     * Builds the page from the arguments: title and page number, then either radio buttons or
     * check boxes, then restores any earlier answer before wiring the navigation buttons.
     */
    override fun initView(view: View) {
        listRadio = ArrayList()
        listCheck = ArrayList()
        sb = ArrayList()

        if (arguments != null) {
            question = arguments!!.getSerializable("question") as QuestionBean
            questionNo = arguments!!.getInt("questionNo")
            isExam = arguments!!.getInt("isExam", 0)

            // isExam 0 is practice mode, where mistakes are shown.
            if (isExam == 0) {
                isShowErrorInfo = true
            }
            if (question == null) {
                ToastUtil.showShortToast("数据错误请重试")
                getBaseActivity().finish()
                return
            }
            requireView().findViewById<TextView>(R.id.pageNum).text = String.format("%d ", questionNo)
            // For questionNo 3 and text "Q", the title reads "3 、 Q( )", with the brackets later
            // filled in with the chosen letters.
            requireView().findViewById<TextView>(R.id.question_title).text = String.format("%s 、 %s( )", questionNo, question.question!!.questionText)
            //判断是单选多选
            if (question.question!!.score == "1") {//单选
                requireView().findViewById<ScrollView>(R.id.layoutChecks).visibility = View.GONE
                requireView().findViewById<RadioGroup>(R.id.mRadioGroup).visibility = View.VISIBLE
                // The group listener is installed before the buttons are added; adding a button
                // does not check it, so no answer is recorded during setup.
                initListner()
                for (i in 0 until question.question!!.listQuestionItem.size) {
                    addRadioButtonView(i, question.question!!.listQuestionItem[i].itemText, question.question!!.listQuestionItem[i].isMySelect, question.question!!.listQuestionItem[i].isResult)
                }
                // A non-empty isError means this question was answered before, so in practice mode
                // the radios are locked against a second answer.
                if (isShowErrorInfo && !TextUtils.isEmpty(question.question!!.isError)) {
                    radioButtonClickEnable()
                }
            } else {//多选
                requireView().findViewById<ScrollView>(R.id.layoutChecks).visibility = View.VISIBLE
                requireView().findViewById<RadioGroup>(R.id.mRadioGroup).visibility = View.GONE
                for (i in 0 until question.question!!.listQuestionItem.size) {
                    addCheckBoxView(i, question.question!!.listQuestionItem[i].itemText)
                }
            }
            // An already answered question restores its recorded choices and hides confirm, so it
            // cannot be scored again.
            if (!TextUtils.isEmpty(question.question!!.isError)) {
                showSelect()
                requireView().findViewById<TextView>(R.id.confirmTv).visibility = View.GONE
            }
        } else {
            // Without arguments only this message is shown, but the navigation and confirm
            // listeners below are still attached.
            requireView().findViewById<TextView>(R.id.question_title).text = "获取数据失败"
        }
        requireView().findViewById<TextView>(R.id.nextTv).setOnClickListener {
            mQuestionSelectCallBack.nextQuestion()
        }
        requireView().findViewById<TextView>(R.id.lastTv).setOnClickListener {
            mQuestionSelectCallBack.previousQuestion()
        }
        // checkSelect iterates only listCheck, so the scoring here reflects the check boxes.
        requireView().findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            checkSelect()
            // In practice mode a correct multi-choice answer moves on; a wrong one stays visible
            // with its marks. In exam mode confirm always moves on.
            if (isShowErrorInfo) {
                if (question.question!!.isError == "0") {
                    requireView().findViewById<TextView>(R.id.confirmTv).visibility = View.GONE
                    mQuestionSelectCallBack.nextQuestion()
                } else {
                    requireView().findViewById<TextView>(R.id.confirmTv).visibility = View.GONE
                }
            } else {
                mQuestionSelectCallBack.nextQuestion()
            }
        }

    }

    /**
     * 动态添加 RadioButton 控件
     */
    private fun addRadioButtonView(index: Int, question: String, ismineSelect: String?, isresult: String?) {
        // Builds one radio choice; its initial colour comes from the stored isMySelect and
        // isResult flags rather than from any checked state.
        val radioButton = AppCompatRadioButton(requireContext())
        radioButton.run {
            text = String.format("%s 、 %s", CHAR[index], question)
            // Clearing the button drawable hides the radio circle, so text colour and end icons
            // are the only visual state.
            buttonDrawable = null
            textSize = 14f
            // setPadding and setMargins take pixels, not dp.
            setPadding(10, 10, 10, 10)
            // Practice mode: the stored pick is green-themed if correct and red if wrong; other
            // choices keep the title colour.
            if (isShowErrorInfo) {//显示对错
                if (ismineSelect == "1") { //isMySelect="1"表示我选的
                    if (isresult == "1") {//IsResult=1表示正确答案 对勾
                        setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                    } else {
                        setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_red))
                    }
                } else {
                    setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tc_title))
                }
            } else {//显示选择情况
                if (ismineSelect == "1") { //isMySelect="1"表示我选的
                    setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                } else {
                    setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tc_title))
                }
            }

        }
        val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(10, 10, 10, 10)
        radioButton.layoutParams = params
        // RadioGroup assigns a generated id to a child added without one, which is what lets
        // initListner match optionId against mButton.id.
        requireView().findViewById<RadioGroup>(R.id.mRadioGroup).addView(radioButton)
        listRadio.add(radioButton)
    }

    /**
     * 初始化 监听
     * 单选监听
     */
    fun initListner() {
        // Scores a single-choice tap: the chosen item is marked with isMySelect "1", isError is
        // set from its isResult, and the title shows the chosen letter.
        requireView().findViewById<RadioGroup>(R.id.mRadioGroup).setOnCheckedChangeListener { _, optionId ->
            if (isShowErrorInfo) {
                // Locking happens before scoring, so in practice mode the first tap is final.
                radioButtonClickEnable()
            }
            for (i in 0 until listRadio.size) {
                val mButton: AppCompatRadioButton = listRadio[i]
                // Items before the chosen one are reset to isMySelect "0"; the break after a match
                // means items after it keep their previous value in practice mode.
                if (mButton.id == optionId) {
                    if (isShowErrorInfo) {
                        if (question.question!!.listQuestionItem[i].isResult == "1") {//IsResult=1表示正确答案
                            mButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                            question.question!!.isError = "0" //没有问题
                            question.question!!.listQuestionItem[i].isMySelect = "1"
                            requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)", questionNo, question.question!!.questionText, CHAR[i]))
                            // A right answer advances immediately. A wrong one stays on the page,
                            // reports the question through onQuestionSelected and marks the right item.
                            mQuestionSelectCallBack.nextQuestion()
                            break
                        } else {
                            // Wrong pick in practice mode: red text and an error icon on the
                            // choice, then markRightRadioItem adds the correct icon to the right
                            // one.
                            mButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_red))
                            question.question!!.isError = "1"
                            setErrorDrable(mButton)
                            question.question!!.listQuestionItem[i].isMySelect = "1"
                            requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#FF4081>%s</font>)", questionNo, question.question!!.questionText, CHAR[i]))
                            mQuestionSelectCallBack.onQuestionSelected(question)
                            markRightRadioItem()
                            break
                        }
                    } else {
                        // Exam mode records right or wrong silently and keeps the loop running, so
                        // every other item is reset to "0" and title-coloured.
                        mButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                        if (question.question!!.listQuestionItem[i].isResult == "1") {
                            question.question!!.isError = "0"
                            question.question!!.listQuestionItem[i].isMySelect = "1"
                        } else {
                            question.question!!.isError = "1"
                            question.question!!.listQuestionItem[i].isMySelect = "1"
                        }
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)", questionNo, question.question!!.questionText, CHAR[i]))
                    }

                } else {
                    question.question!!.listQuestionItem[i].isMySelect = "0"
                    if (!isShowErrorInfo) {
                        mButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tc_title))
                    }
                }
            }
            // In exam mode any tap advances; practice mode advances only from the correct branch
            // above.
            if (!isShowErrorInfo) {
                mQuestionSelectCallBack.nextQuestion()
            }
        }
    }

    /**
     * 动态添加 CheckBox 控件
     */
    private fun addCheckBoxView(index: Int, quest: String) {
        // Builds one check box; its tag holds the choice letter so the listener can update sb
        // without knowing the index.
        val checkBox = AppCompatCheckBox(requireContext())

        checkBox.run {
            text = String.format("%s 、 %s", CHAR[index], quest)
            tag = CHAR[index]
            buttonDrawable = null
            textSize = 14f
            setPadding(10, 10, 10, 10)
            setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tc_title))
        }
        val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(10, 10, 10, 10)
        checkBox.layoutParams = params
        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            requireView().findViewById<TextView>(R.id.confirmTv).visibility = View.VISIBLE
            if (isChecked) {
                compoundButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                sb.add(compoundButton.tag.toString())
            } else {
                compoundButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.tc_title))
                // removeAll drops every copy of the letter, so sb cannot keep a stale entry after
                // unticking.
                sb.removeAll(listOf(compoundButton.tag.toString()))
            }
            // Ticking C and then A gives the title "(C、A)", in tick order rather than alphabetical
            // order.
            requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)", questionNo, question.question!!.questionText,printList(sb)))


        }
        requireView().findViewById<LinearLayout>(R.id.que_check_layout).addView(checkBox)
        listCheck.add(checkBox)
    }

    /**
     * Joins letters with "、" and trims the trailing separator: ["A","C"] gives "A、C"; an empty
     * list gives "".
     */
    private fun printList(list: List<String>): String {
        val sb = StringBuffer()
        for (letter in list) {
            sb.append(letter)
            sb.append("、")
        }
        if (sb.isNotEmpty()) {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * 展示 已选择的item
     */
    private fun showSelect() {
        // Despite its name, this becomes true when the answer is wrong: a wrong item was picked,
        // or a correct item was left unpicked.
        var hasRight = false
        //显示错误信息时 点击不能更改选项
        if (isShowErrorInfo) {
            checkBoxClickEnable()
        }
        val sb = StringBuffer()
        for (i in 0 until question.question!!.listQuestionItem.size) {
            if (question.question!!.score == "1") {
                //单选
                val mButton: AppCompatRadioButton = listRadio[i]
                if (!TextUtils.isEmpty(question.question!!.listQuestionItem[i].isMySelect) && question.question!!.listQuestionItem[i].isMySelect == "1") {
                    sb.append(CHAR[i])
                    sb.append("、")
                    // isSelected, unlike isChecked, does not trigger the RadioGroup listener, so
                    // restoring a pick does not re-score it or call nextQuestion.
                    mButton.isSelected = true
                    if (isShowErrorInfo) {
                        if (question.question!!.listQuestionItem[i].isResult == "1") {
                            //IsResult=1表示正确答案
                            mButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                            setRightDrable(mButton)
                        } else {
                            mButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_red))
                            setErrorDrable(mButton)
                            hasRight = true
                        }
                    }
                } else {
                    //标记正确答案
                    if (isShowErrorInfo && question.question!!.listQuestionItem[i].isResult == "1") {
                        setRightDrable(mButton)
                        hasRight = true
                    }
                }
            } else {
                val mCheckBox: AppCompatCheckBox = listCheck[i]
                if (!TextUtils.isEmpty(question.question!!.listQuestionItem[i].isMySelect) && question.question!!.listQuestionItem[i].isMySelect == "1") {
                    sb.append(CHAR[i])
                    sb.append("、")
                    // Setting isChecked does run the check-box listener, which adds the letter to
                    // sb and shows confirm; initView hides confirm again afterwards.
                    mCheckBox.isChecked = true
                    if (isShowErrorInfo) {
                        if (question.question!!.listQuestionItem[i].isResult == "1") {
                            setRightDrable(mCheckBox)
                        } else {
                            setErrorDrable(mCheckBox)
                            hasRight = true

                        }
                    }
                } else {
                    //标记正确答案
                    if (isShowErrorInfo && question.question!!.listQuestionItem[i].isResult == "1") {
                        setRightDrable(mCheckBox)
                        hasRight = true
                    }

                }

                //如果有错标记 正确答案
                if (isShowErrorInfo) {
                    if (hasRight) {
                        markRightCheckItem(false)
                    } else {
                        markRightCheckItem(true)
                    }
                }

            }
        }
        if (sb.isNotEmpty()) {
            sb.setLength(sb.length - 1)
        }
        // Letters are built in item order here, for example "A、C", and always shown in the green
        // colour.
        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)", questionNo, question.question!!.questionText, sb.toString()))


    }

    /**
     * 判断是否正确 ，并标记
     */
    private fun checkSelect() {

        //显示错误信息时 点击不能更改选项
        if (isShowErrorInfo) {
            // Locking comes first so no box can change between scoring and display.
            checkBoxClickEnable()
        }
        var hasRight = false
        val sb = StringBuffer()
        for (i in 0 until listCheck.size) {
            val mCheckBox = listCheck[i]
            if (mCheckBox.isChecked) {
                sb.append(CHAR[i])
                sb.append("、")
                // isMySelect is rewritten for every item, so unticked items are stored as "0".
                question.question!!.listQuestionItem[i].isMySelect = "1"

                if (question.question!!.listQuestionItem[i].isResult == "1") {
                    if (isShowErrorInfo) {
                        setRightDrable(mCheckBox)
                    }
                } else {
                    if (isShowErrorInfo) {
                        setErrorDrable(mCheckBox)
                    }
                    hasRight = true
                }
            } else {
                question.question!!.listQuestionItem[i].isMySelect = "0"
                if (question.question!!.listQuestionItem[i].isResult == "1") {
                    if (isShowErrorInfo) {
                        setRightDrable(mCheckBox)
                    }
                    hasRight = true
                }
            }
        }
        if (sb.isNotEmpty()) {
            sb.setLength(sb.length - 1)
        }
        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)", questionNo, question.question!!.questionText, sb.toString()))

        if (hasRight) {//错了
            //标记正确答案
            if (isShowErrorInfo) {
                markRightCheckItem(false)
            }
            question.question!!.isError = "1"
        } else {
            //标记正确答案
            if (isShowErrorInfo) {
                markRightCheckItem(true)
            }
            question.question!!.isError = "0"
        }

    }

    /**
     * The end drawable replaces any icon already on the button, so a choice shows either the error
     * or the correct icon, not both.
     */
    private fun setErrorDrable(appCompatRadioButton: CompoundButton) {

        // The cast requires the mipmap to decode as a bitmap; any other drawable type throws
        // ClassCastException.
        val drawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.icon_error) as BitmapDrawable
        // setCompoundDrawablesRelative draws only with bounds set, so they are taken from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        appCompatRadioButton.setCompoundDrawablesRelative(null, null, drawable, null)
    }

    private fun setRightDrable(appCompatRadioButton: CompoundButton) {

        val drawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.icon_correct) as BitmapDrawable
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        appCompatRadioButton.setCompoundDrawablesRelative(null, null, drawable, null)
    }


    //单选点击不能更改
    private fun radioButtonClickEnable() {
        for (i in listRadio) {
            // A non-clickable button ignores taps, so its check listener no longer fires from user
            // input.
            i.isClickable = false
        }
    }

    //多选点击不能更改
    private fun checkBoxClickEnable() {
        for (i in listCheck) {
            i.isClickable = false
        }
    }


    //标记 正确答案
    private fun markRightRadioItem() {
        //IsResult=1表示正确答案
        for (i in 0 until listRadio.size) {
            if (question.question!!.listQuestionItem[i].isResult == "1") {
                setRightDrable(listRadio[i])
                break
            }
        }

    }

    //标记 正确答案
    private fun markRightCheckItem(isNoError: Boolean) {

        if (isNoError) {
            //IsResult=1表示正确答案
            for (i in 0 until listCheck.size) {
                if (question.question!!.listQuestionItem[i].isResult == "1") {
                    listCheck[i].setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
                }
            }
        } else {
            //答案是红色
            //IsResult=1表示正确答案
            for (i in 0 until listCheck.size) {
                if (question.question!!.listQuestionItem[i].isResult == "1" || question.question!!.listQuestionItem[i].isMySelect == "1") {
                    listCheck[i].setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_red))
                }
            }
        }

    }

}
