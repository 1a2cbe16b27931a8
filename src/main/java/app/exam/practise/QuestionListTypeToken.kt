/*
 * Gson type token carrying the generic List<QuestionBean> for parsing.
 */
package app.exam.practise

import com.hx.hxcloud.bean.QuestionBean

import com.google.gson.reflect.TypeToken

class QuestionListTypeToken : TypeToken<List<QuestionBean>>() {
}
