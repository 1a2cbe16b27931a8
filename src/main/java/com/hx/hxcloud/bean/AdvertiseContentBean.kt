/*
 * Holds an advert's display fields, decoded by AdvertisementItem.getmContent from that item's JSON
 * content string.
 */
package com.hx.hxcloud.bean

data class AdvertiseContentBean(
        var title: String?,
        var nickNme: String?,
        var avatarUrl: String?,
        var time: String,
        var btnText: String,
        var image: List<SimpleImageBean>?
)
