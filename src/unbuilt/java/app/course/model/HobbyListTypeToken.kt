package app.course.model

import com.hx.hxcloud.bean.HobbysBean
import t4.a_2

/**
 * Carries List<HobbysBean> as its type argument for the saved-subjects read in loadTeachList.
 */
internal class HobbyListTypeToken internal constructor() : a_2<List<HobbysBean>>()
