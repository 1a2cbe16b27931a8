/*
 * Gson type token that captures the nullable SchoolHourDetailBean type.
 */
package com.hx.hxcloud.activitys.video

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.bean.SchoolHourDetailBean

class GetStateToArgumentsTypeToken : TypeToken<SchoolHourDetailBean?>()
