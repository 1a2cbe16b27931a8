package com.hx.hxcloud.activitys.splash

import com.hx.hxcloud.bean.CommUnitsBean
import com.google.gson.reflect.TypeToken

/**
 * List<CommUnitsBean> 的泛型类型
 */
internal class CommUnitsListType : TypeToken<List<CommUnitsBean>>()
