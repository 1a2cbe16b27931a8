/*
 * Carries the generic type List<HobbysBean> so Gson can parse stored hobby JSON into a list.
 */
package com.hx.hxcloud.activitys.splash

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.bean.HobbysBean

class HobbyListTypeToken : TypeToken<List<HobbysBean>>()
