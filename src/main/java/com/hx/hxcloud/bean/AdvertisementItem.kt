package com.hx.hxcloud.bean

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication

data class AdvertisementItem(
        var itemId: String,
        var type: String,
        var adName: String,
        var link: String,
        var enabled: Boolean,
        var createDateval: String,
        var description: String,
        var content: String,
        var activityId: String
) {
    /**
     * Returns null when content holds an empty-string array or when decoding throws
     * IllegalStateException or JsonParseException; any other exception reaches the caller.
     */
    fun getmContent(): AdvertiseContentBean? {
        // Content holding an empty JSON string array carries no advert data
        return if (content.contains("[\"\"]")) {
            null
        } else {
            try {
                // TypeToken keeps the full target type for the call below.
                val type = object : TypeToken<AdvertiseContentBean>() {}.type
                MyApplication.getInstance().getGson().fromJson<AdvertiseContentBean>(content, type)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                null
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
        }
    }
}
