/*
 * Pairs an advertisement's placement and schedule strings with its AdvertisementItem, whose
 * content string decodes on each getmContent call into AdvertiseContentBean.
 */
package com.hx.hxcloud.bean

data class AdvertisementBean(
        var advertisementId: String,
        var itemId: String,
        var position: String,
        var startTime: String,
        var endTime: String,
        var cityId: String,
        var moduleId: String,
        var createDate: String,
        var advertisementItem: AdvertisementItem
)
