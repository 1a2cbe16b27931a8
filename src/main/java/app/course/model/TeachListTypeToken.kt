/*
 * Captures the generic type List<CommUnitsBean> so Gson can parse a JSON array into it.
 */
package app.course.model

import com.hx.hxcloud.bean.CommUnitsBean
import com.google.gson.reflect.TypeToken

internal class TeachListTypeToken internal constructor() : TypeToken<List<CommUnitsBean>>()
