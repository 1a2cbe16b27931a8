package app.course.model

import com.hx.hxcloud.bean.CommUnitsBean
import t4.a_2

/**
 * Carries List<CommUnitsBean> as its type argument for the saved-subjects read in loadHobbies.
 */
internal class TeachListTypeToken internal constructor() : a_2<List<CommUnitsBean>>()
