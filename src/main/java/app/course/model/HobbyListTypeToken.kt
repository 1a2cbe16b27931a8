/*
 * Captures the generic type List<HobbysBean> so Gson can parse a JSON array into it.
 */
package app.course.model

import com.hx.hxcloud.bean.HobbysBean
import com.google.gson.reflect.TypeToken

internal class HobbyListTypeToken internal constructor() : TypeToken<List<HobbysBean>>()
