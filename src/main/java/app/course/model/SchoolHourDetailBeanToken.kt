/*
 * Lets Gson deserialize JSON into SchoolHourDetailBean via a reflective type token.
 */
package app.course.model

import com.hx.hxcloud.bean.SchoolHourDetailBean

import com.google.gson.reflect.TypeToken

class SchoolHourDetailBeanToken : TypeToken<SchoolHourDetailBean>()
