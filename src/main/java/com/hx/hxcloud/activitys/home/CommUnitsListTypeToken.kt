/*
 * Gson type token for deserializing a list of CommUnitsBean.
 */
package com.hx.hxcloud.activitys.home

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.bean.CommUnitsBean

class CommUnitsListTypeToken : TypeToken<List<CommUnitsBean>>()
