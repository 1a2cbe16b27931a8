/*
 * Shows one already answered exam question without letting it be answered again. newInstance puts
 * the question and its number in the arguments bundle, and initWeight reads them, builds one
 * option view per item and writes the title. Items whose score is "1" become radio buttons in
 * mRadioGroup; any other score gives check boxes in que_check_layout. When isNot is non-zero, each
 * option is colored and given a correct or error icon from its isSelect and isResult flags.
 * Previous and next taps go to the host's QuestionSelectCallback, which onAttach stores before
 * initWeight wires the buttons.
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

import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.bean.QuestionPageBean
import listener.QuestionSelectCallback
import com.hx.hxcloud.utils.ToastUtil

class QuestionScanFragment : BaseFragment() {

    /**
     * Maps an item's index to its option letter. There are 26 entries, so a question with more
     * than 26 items makes CHAR[index] throw IndexOutOfBoundsException while its views are built.
     */
    val CHAR: List<String> = listOf<String>("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")

    /**
     * Set from the arguments in initWeight. Reading it before then, or after initWeight found no
     * arguments, throws UninitializedPropertyAccessException.
     */
    lateinit var question:QuestionBean

    private lateinit var mQuestionSelectCallBack: QuestionSelectCallback

    private var questionNo = 0


    /**
     * Filled in item order by the add methods, so index i in each list matches
     * listQuestionItem[i].
     */
    private lateinit var listRadio: MutableList<AppCompatRadioButton>
    private lateinit var listCheck: MutableList<AppCompatCheckBox>
    lateinit var sb:MutableList<String>

    companion object {
        // Keeps the position and question in the arguments bundle rather than in fields, so the
        // framework restores them if the fragment is recreated. The position becomes the number
        // shown in the title and the page label.
        internal fun newInstance(position:Int,question:QuestionBean):QuestionScanFragment {
            val questionFragment = QuestionScanFragment()
            val bundle = Bundle()
            bundle.putInt("questionNo",position)
            bundle.putSerializable("question",question)
            questionFragment.arguments = bundle
            return questionFragment
        }
    }

    @TargetApi(23)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement QuestionSelectCallback, or this cast throws ClassCastException.
        mQuestionSelectCallBack = context as QuestionSelectCallback
    }

    // 保证兼容Android6.0以下的版本

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On API 23 and above the Context overload already makes this cast, so only older releases
        // assign here.
        if (Build.VERSION.SDK_INT < 23) {
            mQuestionSelectCallBack = activity as QuestionSelectCallback
        }

    }

    /**
     * requireView() throws IllegalStateException when the fragment has no view yet, so this must
     * run only after the view has been created.
     */
    override fun initWeight(view: View) {
        listRadio = mutableListOf()
        listCheck = mutableListOf()
        sb = mutableListOf()
        if (arguments!=null) {
            question = arguments!!.getSerializable("question") as QuestionBean
            questionNo = arguments!!.getInt("questionNo")
            if (question==null){
                ToastUtil.showShortToast("数据错误请重试")
                mActivity!!.finish()
                return
            }
            // Shows questionNo followed by a space; for example, position 3 gives "3 ".
            requireView().findViewById<TextView>(R.id.pageNum).setText(String.format("%d ",questionNo))
            // A score of "1" selects the single-answer layout with radio buttons; every other
            // value uses check boxes.
            if (question.question.score == "1") {
                requireView().findViewById<ScrollView>(R.id.layoutChecks).visibility = View.GONE
                requireView().findViewById<RadioGroup>(R.id.mRadioGroup).visibility = View.VISIBLE
                // Stays -1 when nothing is selected, so for isNot 1 or 2 the title then shows no letter.
                // If several items are selected, the last one wins.
                var selectItem  = -1


                for (i in 0..question.question.listQuestionItem.size-1) {
                    addRadioButtonView(i,question.question)

                    if (question.question.listQuestionItem.get(i).isSelect){
                        selectItem = i
                    }
                }

                // isNot 0 leaves the brackets empty, 1 shows the chosen letter in green and 2
                // shows it in pink. Any other value leaves the title as the layout set it.
                // Example: questionNo 5 with the second item selected and isNot 1 gives "5 、
                // text(B)", with B in green.
                when(question.question.isNot){
                    0 ->{
                        requireView().findViewById<TextView>(R.id.question_title).text = String.format("%s 、 %s( )",questionNo,question.question.questionText)
                    }
                    1 ->{
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)",questionNo,question.question.questionText,CHAR.getOrElse(selectItem) { "" }))
                    }
                    2 ->{
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#FF4081>%s</font>)",questionNo,question.question.questionText,CHAR.getOrElse(selectItem) { "" }))
                    }

                }
                // Must come after the loop, since it disables only the radio buttons already in
                // listRadio.
                initListner()
            } else {
                requireView().findViewById<ScrollView>(R.id.layoutChecks).visibility = View.VISIBLE
                requireView().findViewById<RadioGroup>(R.id.mRadioGroup).visibility = View.GONE
                 // Collects the selected letters, each followed by "、".
                 var selectItem = StringBuffer()

                for (i in 0..question.question.listQuestionItem.size-1) {
                    addCheckBoxView(i,question.question)
                    if (question.question.listQuestionItem.get(i).isSelect) {
                     selectItem.append(CHAR[i]).append("、")
                    }
                }

                if (selectItem.length>0){
                    // Drops the trailing separator: items 0 and 2 selected give "A、C、", which is
                    // trimmed to "A、C". With nothing selected the string stays empty and the
                    // brackets show nothing.
                    selectItem.setLength(selectItem.length-1)
                }

                when(question.question.isNot){
                    0 ->{
                        requireView().findViewById<TextView>(R.id.question_title).text = String.format("%s 、 %s( )",questionNo,question.question.questionText)
                    }
                    1 ->{
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#44d29f>%s</font>)",questionNo,question.question.questionText,selectItem.toString()))
                    }
                    2 ->{
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(String.format("%s 、 %s(<font color=#FF4081>%s</font>)",questionNo,question.question.questionText,selectItem.toString()))
                    }

                }
            }

           // A non-empty isError hides confirmTv; a null or empty value leaves it as the layout
           // defines it.
           if (!TextUtils.isEmpty(question.question.isError)){
               requireView().findViewById<TextView>(R.id.confirmTv).visibility = View.GONE
           }
        }else{
            // Without arguments no options are built and question stays uninitialized, but the
            // navigation buttons below are still wired.
            requireView().findViewById<TextView>(R.id.question_title).text = "获取数据失败"
        }

        // Navigation only notifies the host; this fragment does not change question or its own
        // views.
        requireView().findViewById<TextView>(R.id.nextTv).setOnClickListener {
            mQuestionSelectCallBack.nextQuestion()
        }

        requireView().findViewById<TextView>(R.id.lastTv).setOnClickListener {
            mQuestionSelectCallBack.previousQuestion()
        }



    }

    /**
     * Builds option index as "letter 、 text" and adds it to the group and to listRadio. When isNot
     * is 0, every option keeps the title color and gets no icon. Otherwise a correct item
     * (isResult "1") gets the theme color and the correct icon whether or not it was chosen. A
     * chosen wrong item gets red and the error icon, and an unchosen wrong item stays plain.
     */
    private fun addRadioButtonView(index:Int,questionPageBean: QuestionPageBean) {
        val rb = AppCompatRadioButton(context!!)
        rb.text = String.format("%s 、 %s",CHAR[index], questionPageBean.listQuestionItem.get(index).itemText)
        // Clearing the button drawable hides the radio circle, so only the text and any end icon
        // show.
        rb.buttonDrawable = null;
        rb.textSize = 14f
        rb.setPadding(10, 10, 10, 10)
        rb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(10, 10, 10, 10)
        rb.layoutParams = layoutParams
        requireView().findViewById<RadioGroup>(R.id.mRadioGroup).addView(rb)
        listRadio.add(rb)
        if (questionPageBean.isNot != 0) {
            if (questionPageBean.listQuestionItem.get(index).isSelect) {
                if (questionPageBean.listQuestionItem.get(index).isResult == "1") {
                    rb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_color))
                    setRightDrable(rb)
                } else {
                    rb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_red))
                    setErrorDrable(rb)
                }
            } else {
                if (questionPageBean.listQuestionItem.get(index).isResult == "1"){
                    rb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_color))
                    setRightDrable(rb)
                }else{
                    rb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
                }
            }
        }
    }

    fun initListner() {
        radioButtonClickEnable()
    }

    /**
     * Uses the same text and coloring rules as addRadioButtonView. The box is made unclickable
     * here, when it is created rather than later, and its letter is also stored as its tag.
     */
    private fun addCheckBoxView(index:Int,questionPageBean: QuestionPageBean) {
        val cb = AppCompatCheckBox(context!!)
        cb.text = String.format("%s 、 %s",CHAR[index], questionPageBean.listQuestionItem.get(index).itemText)
        cb.tag = CHAR[index]
        cb.buttonDrawable = null;
        cb.textSize = 14f
        cb.setPadding(10, 10, 10, 10)
        cb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
        // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so these fit the LinearLayout
        // the box is added to.
        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(10, 10, 10, 10)
        cb.layoutParams = layoutParams
        cb.isClickable = false
        if (questionPageBean.isNot != 0) {
            if (questionPageBean.listQuestionItem.get(index).isSelect) {
                if (questionPageBean.listQuestionItem.get(index).isResult == "1") {
                    cb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_color))
                    setRightDrable(cb)
                } else {
                    cb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_red))
                    setErrorDrable(cb)
                }
            } else {
                if (questionPageBean.listQuestionItem.get(index).isResult == "1"){
                    cb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_color))
                    setRightDrable(cb)
                }else{
                    cb.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.que_check_layout).addView(cb)
        listCheck.add(cb)

    }

    private fun printList(list: List<String>): String {
        val sb = StringBuffer()
        for (letter in list) {
            sb.append(letter).append("、")
        }
        if (sb.length > 0) {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }


    /**
     * setCompoundDrawablesRelative draws with the drawable's own bounds, so setBounds to its
     * minimum size is needed or the icon would not show. The icon goes in the end slot: on the
     * right in left-to-right layouts and on the left in right-to-left ones. The cast throws
     * ClassCastException if the resource is not a BitmapDrawable.
     */
    private fun setErrorDrable(appCompatRadioButton: CompoundButton) {
        val errorIcon = ContextCompat.getDrawable(mActivity!!, R.mipmap.icon_error) as BitmapDrawable
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight())
        appCompatRadioButton.setCompoundDrawablesRelative(null, null, errorIcon, null)
    }

    /**
     * 答案正确的设置
     * 设置正确图标
     *
     * @param appCompatRadioButton 预编写的单选框
     */
    private fun setRightDrable(appCompatRadioButton: CompoundButton?) {
        // Uses the same bounds and end placement as setErrorDrable, but with the correct icon.
        val correctIcon = ContextCompat.getDrawable(mActivity!!, R.mipmap.icon_correct) as BitmapDrawable
        correctIcon.setBounds(0, 0, correctIcon.getMinimumWidth(), correctIcon.getMinimumHeight())
        appCompatRadioButton!!.setCompoundDrawablesRelative(null, null, correctIcon, null)
    }

    /**
     * 设置Rb不能够点击作答
     */
    private fun radioButtonClickEnable() {
        // Non-clickable radio buttons ignore taps, so the shown selection cannot change.
        for (rb in listRadio) {
            rb.isClickable = false
        }
    }

    /**
     * 设置Cb不能够点击作答
     */
    private fun checkBoxClickEnable() {
        for (cb in listCheck) {
            cb.isClickable = false
        }
    }
    /**
     * 标记正确答案
     */
    private fun markRightRadioItem() {
        for (i in 0 until listRadio.size) {
            if (question.question.listQuestionItem.get(i).isResult == "1") {
                setRightDrable(listRadio.get(i))
                break
            }
        }
    }

    /**
     * 标记正确答案
     */
    private fun markRightCheckItem(isNoError: Boolean) {
        if (isNoError) {
            for (i in 0..listCheck.size - 1) {
                if (question.question.listQuestionItem.get(i).isResult == "1") {
                    listCheck.get(i).setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_color))
                }
            }
        } else {

            for (i in 0..listCheck.size - 1) {
                if (question.question.listQuestionItem.get(i).isResult == "1"
                    || question.question.listQuestionItem.get(i).isSelect) {
                    listCheck.get(i).setTextColor(ContextCompat.getColor(mActivity!!, R.color.theme_red))
                }
            }
        }
    }

    /**
     * Supplies the layout that holds every view id looked up in initWeight.
     */
    override fun getLayoutId(): Int {
       return R.layout.fragment_question
    }
}
