package listener;

import com.hx.hxcloud.bean.QuestionBean;

/**
 * Host of the question pages: a page asks to move to the next or previous question, and reports
 * a question answered wrong.
 */
public interface QuestionSelectCallback {

    void nextQuestion();

    void previousQuestion();

    /** The question was answered wrong; a host that keeps no record of that ignores it. */
    default void onQuestionSelected(QuestionBean question) {
    }
}
