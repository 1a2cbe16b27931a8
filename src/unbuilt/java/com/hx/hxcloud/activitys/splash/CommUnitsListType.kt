package com.hx.hxcloud.activitys.splash

import com.hx.hxcloud.bean.CommUnitsBean
import t4.a_2

/**
 * List<CommUnitsBean> 的泛型类型
 */
internal class CommUnitsListType : a_2<List<CommUnitsBean>>()
