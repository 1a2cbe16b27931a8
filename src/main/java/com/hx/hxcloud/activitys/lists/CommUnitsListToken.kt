/*
 * Captures the generic List<CommUnitsBean> type for Gson deserialization.
 */
package com.hx.hxcloud.activitys.lists

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.bean.CommUnitsBean

class CommUnitsListToken internal constructor() : TypeToken<List<CommUnitsBean>>() {

}
