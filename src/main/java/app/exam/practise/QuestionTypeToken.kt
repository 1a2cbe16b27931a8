/*
 * Supplies the generic List<QuestionBean> type for Gson parsing.
 */
package app.exam.practise

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.bean.QuestionBean

internal class QuestionTypeToken : TypeToken<List<QuestionBean>>()
