/*
 * Gson TypeToken that keeps the List<videoModule> element type for JSON deserialization.
 */
package com.hx.hxcloud.activitys.video

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.bean.videoModule

class VideoInfoStateArgumentsTypeToken:TypeToken<List<videoModule>>()
