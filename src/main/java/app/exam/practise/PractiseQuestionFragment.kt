/*
 * Shows one practice question with its options and, when the question has been answered, colours
 * the options and the title to show right and wrong answers. newInstance stores the question
 * number and the serialized QuestionBean in the arguments. initView reads them back, chooses radio
 * buttons or check boxes from question.question.score, and builds one view per item of
 * listQuestionItem. Every option view is left unclickable, so the page displays a stored answer
 * rather than taking a new one. The previous and next links pass control to the host activity
 * through the QuestionSelectCallback set in onAttach.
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
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.base2.BaseFragment
import listener.QuestionSelectCallback
import app.collections.ListUtils
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.bean.QuestionPageBean

class PractiseQuestionFragment : BaseFragment() {

    /**
     * Filled in initView from the "question" argument; its nested question holds the text, the
     * items and the answer state that every builder below reads.
     */
    lateinit var question: QuestionBean

    /**
     * Number passed to newInstance, shown in pageNum and as the prefix of the title.
     */
    private var questionNo : Int = 0

    /**
     * The host activity, cast in onAttach; a host that does not implement QuestionSelectCallback
     * makes that cast throw.
     */
    private lateinit var mQuestionSelectCallBack: QuestionSelectCallback

    /**
     * Radio buttons created by addRadioOption, kept so disableRadioButtons can make each one
     * unclickable.
     */
    private lateinit var listRadio: MutableList<AppCompatRadioButton>

    /**
     * Check boxes created by addCheckOption, in option order.
     */
    private lateinit var listCheck: MutableList<AppCompatCheckBox>

    lateinit var selectedOptions: MutableList<String>

    /**
     * Options are labelled by position, so a question with more than 26 items would index past the
     * end of this list.
     */
    private val optionLabels = ListUtils.listOf(arrayOf("A", "B", "C", "D", "E","F","G","H","I","J",
        "K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"))

    /**
     * 添加选项单选
     */
    private fun addRadioOption(index: Int, bean: QuestionPageBean) {
        // Builds the radio button for item index. The text pairs the letter with the item text, so
        // index 1 gives "B 、 " followed by that item's text. The default button drawable is
        // removed, so only the text and an optional end icon show.
        val rb = AppCompatRadioButton(context!!)
        rb.text = String.format("%s 、 %s", optionLabels[index], bean.listQuestionItem[index].itemText)
        rb.buttonDrawable = null
        rb.textSize = 14f
        rb.setPadding(10, 10, 10, 10)
        rb.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333))
        val params = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(10, 10, 10, 10)
        rb.layoutParams = params
        // Buttons are added to the RadioGroup in call order, so index order decides display order;
        // requireView means this must run after the view exists.
        requireView().findViewById<RadioGroup>(R.id.mRadioGroup).addView(rb)
        listRadio.add(rb)

        // 已作答时标记对错
        if (bean.isNot != 0) {
            // Any non-zero isNot counts as answered. A correct item (isResult "1") is green with
            // the right icon whether or not it was chosen, a chosen wrong item is red with the
            // wrong icon, and an unchosen wrong item keeps the default colour. For example, if A
            // is correct and C was chosen, A shows green and C shows red.
            if (bean.listQuestionItem[index].isSelect) {
                if (bean.listQuestionItem[index].isResult == "1") {
                    rb.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_01b054))
                    setRightIcon(rb)
                } else {
                    rb.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_ee0000))
                    setWrongIcon(rb)
                }
            } else {
                if (bean.listQuestionItem[index].isResult == "1") {
                    rb.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_01b054))
                    setRightIcon(rb)
                } else {
                    rb.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333))
                }
            }
        }
    }

    private fun onNextClicked(view: View) {
        mQuestionSelectCallBack.nextQuestion()
    }

    private fun onLastClicked(view: View) {
        mQuestionSelectCallBack.previousQuestion()
    }


    /**
     * 禁止单选按钮点击
     */
    private fun disableRadioButtons() {
        // Only buttons already in listRadio are affected, so this must follow the addRadioOption
        // loop.
        for (radioButton in listRadio) {
            radioButton.isClickable = false
        }
    }

    private fun setWrongIcon(rb: CompoundButton) {
        // Both icon helpers cast to BitmapDrawable and bound the icon to its own minimum size; the
        // relative end slot puts it after the text in either layout direction.
        val rightIcon = ContextCompat.getDrawable(getBaseActivity(), R.drawable.wrong) as BitmapDrawable
        rightIcon.setBounds(0, 0, rightIcon.minimumWidth, rightIcon.minimumHeight)
        rb.setCompoundDrawablesRelative(null, null, rightIcon, null)
    }

    private fun setRightIcon(rb: CompoundButton) {
        val rightIcon = ContextCompat.getDrawable(getBaseActivity(), R.drawable.right) as BitmapDrawable
        rightIcon.setBounds(0, 0, rightIcon.minimumWidth, rightIcon.minimumHeight)
        rb.setCompoundDrawablesRelative(null, null, rightIcon, null)
    }

    /**
     * 添加选项多选
     */
    private fun addCheckOption(index: Int, data: QuestionPageBean) {
        // Same styling as addRadioOption, but the letter is also stored as the tag and the box is
        // made unclickable straight away.
        val ch = AppCompatCheckBox(context!!)
        ch.text = String.format("%s 、 %s", optionLabels[index], data.listQuestionItem[index].itemText)
        ch.tag = optionLabels[index]
        ch.buttonDrawable = null
        ch.textSize = 14f
        ch.setPadding(10, 10, 10, 10)
        ch.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333))
        val params = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(10, 10, 10, 10)
        ch.layoutParams = params
        ch.isClickable = false
        // 已作答时标记对错
        if (data.isNot != 0) {
            if (data.listQuestionItem[index].isSelect) {
                if (data.listQuestionItem[index].isResult == "1") {
                    ch.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_01b054))
                    setRightIcon(ch)
                } else {
                    ch.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_ee0000))
                    setWrongIcon(ch)
                }
            } else {
                if (data.listQuestionItem[index].isResult == "1") {
                    ch.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_01b054))
                    setRightIcon(ch)
                } else {
                    ch.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333))
                }
            }
        }

        // Check boxes go into que_check_layout inside the layoutChecks scroll view rather than
        // into the RadioGroup.
        requireView().findViewById<LinearLayout>(R.id.que_check_layout).addView(ch)
        listCheck.add(ch)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }

    /**
     * Public entry to disableRadioButtons; check boxes are not touched here because addCheckOption
     * already makes them unclickable.
     */
    fun lockRadioGroup() {
        disableRadioButtons()
    }

    override fun clearViews() {

    }

    override fun initView(view: View) {
        // The lists are recreated each time initView runs, so a rebuilt view does not keep buttons
        // from an earlier one.
        listRadio = mutableListOf()
        listCheck = mutableListOf()
        selectedOptions = mutableListOf()

        if (arguments != null) {
            val args = arguments!!
            // Reads back the values newInstance stored under the same keys.
            question = args.getSerializable("question") as QuestionBean
            questionNo = arguments!!.getInt("questionNo")
            if (question == null) {
                ToastUtils.show("数据错误请重试")
                getBaseActivity().finish()
                return
            }

            requireView().findViewById<TextView>(R.id.pageNum).text = String.format("%d ", questionNo)

            // A score of "1" selects the radio layout; any other value takes the check box branch.
            if(question.question.score == "1"){
                //单选题
                requireView().findViewById<ScrollView>(R.id.layoutChecks).visibility = View.GONE
                requireView().findViewById<RadioGroup>(R.id.mRadioGroup).visibility = View.VISIBLE
                // Ends as the position of the last selected item, or stays 0 when no item is
                // selected.
                var index = 0
                for (i in 0 until question.question.listQuestionItem.size) {
                    addRadioOption(i,question.question)
                    if (question.question.listQuestionItem[i].isSelect) {
                        index = i
                    }
                }
                // isNot picks the title: 2 colours the chosen letter pink, 1 colours it green and
                // 0 shows empty brackets; other values leave the title unset. For example, number
                // 3 answered wrong with B chosen renders "3 、 text(B)" with B in pink through
                // Html.fromHtml.
                when (question.question.isNot) {
                    // 答错
                    2 -> {
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(
                            String.format("%s 、 %s(<font color=#FF4081>%s</font>)",questionNo,
                                question.question.questionText, optionLabels[index])
                        )
                    }
                    // 答对
                    1 -> {
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(
                            String.format("%s 、 %s(<font color=#44d29f>%s</font>)",questionNo,
                                question.question.questionText, optionLabels[index])
                        )
                    }
                    // 未作答
                    0 -> {
                        requireView().findViewById<TextView>(R.id.question_title).text = String.format("%s 、 %s( )", questionNo, question.question.questionText)
                    }

                }

                // 锁定单选按钮
                lockRadioGroup()
            }else{
                //多选题
                requireView().findViewById<ScrollView>(R.id.layoutChecks).visibility = View.VISIBLE
                requireView().findViewById<RadioGroup>(R.id.mRadioGroup).visibility = View.GONE
                // Joins the selected letters with 、 in option order; the trailing separator is cut
                // below, so choosing A and C gives "A、C".
                val buffer = StringBuffer()
                for (i in 0 until question.question.listQuestionItem.size) {
                    addCheckOption(i,question.question)
                    if (question.question.listQuestionItem[i].isSelect) {
                        buffer.append(optionLabels[i]).append("、")
                    }
                }
                if (buffer.isNotEmpty()) {
                    // Drops the one-character trailing 、; this is skipped when nothing was
                    // selected, so the length never goes negative.
                    buffer.setLength(buffer.length - 1)
                }

                // Same title rule as the single-choice branch, with the joined letters, which may
                // be empty, in place of one letter.
                when (question.question.isNot) {
                    // 答错
                    2 -> {
                        requireView().findViewById<TextView>(R.id.question_title).text = Html.fromHtml(
                            String.format("%s 、 %s(<font color=#FF4081>%s</font>)",questionNo,
                                question.question.questionText, buffer.toString())
                        )
                    }
                    // 答对
                    1 -> {
                        requireView().findViewById<TextView>(R.id.question_title).text =
                            Html.fromHtml(
                                String.format("%s 、 %s(<font color=#44d29f>%s</font>)",questionNo,
                                    question.question.questionText, buffer.toString())
                        )
                    }
                    // 未作答
                    0 -> {
                        requireView().findViewById<TextView>(R.id.question_title).text = String.format("%s 、 %s( )", questionNo, question.question.questionText)
                    }
                }

            }

            // A non-empty isError hides the confirm button.
            if (!TextUtils.isEmpty(question.question.isError)) {
                requireView().findViewById<TextView>(R.id.confirmTv).visibility = View.GONE
            }
        } else {
            // Without arguments, only this message is shown and no options are built.
            requireView().findViewById<TextView>(R.id.question_title).text = "获取数据失败"
        }

        // Set after the argument handling, so the links also work when no arguments were given.
        requireView().findViewById<TextView>(R.id.nextTv).setOnClickListener { onNextClicked(it) }
        requireView().findViewById<TextView>(R.id.lastTv).setOnClickListener { onLastClicked(it) }

    }


    companion object Factory {
        /**
         * Stores questionNo and the question under the keys initView reads, with the question
         * passed as Serializable.
         */
        fun newInstance(questionNo:Int,question: QuestionBean): PractiseQuestionFragment {
            val fragment = PractiseQuestionFragment()
            val args = Bundle()
            args.putInt("questionNo",questionNo)
            args.putSerializable("question",question)

            fragment.arguments = args
            return fragment
        }
    }

    @TargetApi(23)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement QuestionSelectCallback.
        mQuestionSelectCallBack = context as QuestionSelectCallback
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API level M only this overload assigns the callback; from M on, the Context
        // overload does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mQuestionSelectCallBack = activity as QuestionSelectCallback
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }



}
