/*
 * Holds one purchasable item's prices, discount and activity windows, flags, counters and nested
 * logo and hour-module data as a single mutable record. Prices and dates are kept as strings, and
 * switches and counts as booleans or integers. Nothing here computes or checks values: callers
 * read and assign the properties directly.
 */
package com.hx.hxcloud.bean

/**
 * This is a plain class, not a data class, so two instances compare by reference and it has no
 * generated copy. Every property is a non-null var with no default, so a Kotlin caller must supply
 * all of them to construct one.
 */
class ShoppingProBean(
        var isBuy: Boolean,
        var discounIphonePrice: String,
        var discount: Int,
        var androidPrice: String,
        var roomId: String,
        var androidApplyPrice: Boolean,
        var activityPrice: Boolean,
        var logoFile: LogoFileBean,
        var isCode: Boolean,
        var activityStatus: Int,
        var activityEndDate: String,
        var discountAndroidPrice: String,
        var credit: String,
        var iphoneApplyPrice: String,
        var listHourModule: List<videoModule>,
        var activityStartDate: String,
        var pinningTimes: Int,
        var module: String,
        var coursesId: String,
        var thisYearTeach: Boolean,
        var isfGratis: Int,
        var grade: String,
        var learnTimes: Int,
        var pinningTotalPeople: Int,
        var status_1: Int,
        var startDate: String,
        var pinningCreateDate: String,
        var purchasing: Boolean,
        var automaticTime: Int,
        var isCollection: Boolean,
        var title: String,
        var hospitlName: String,
        var total: Int,
        var doctorName: String,//授课人
        var pinningEndTime: Int,
        var integral: String,//获得积分
        var buyTimes: Int,
        var member: Boolean,
        var share: Int,
        var redeem: Int,
        var moduleId: String,
        var gratisEndDate: String,
        var createDate: String,
        var summary: String,
        var pinning: Int,
        var discountEndDate: String,
        var address: String,
        var countVideo: Boolean,
        var iphonePrice: String,
        var upAndDown: Int,
        var levelName: String,
        var gratisStartDate: String,
        var unitsName: String,//授课单位
        var memberType: String,
        var examTime: Int,
        var priceId: String,
        var examTimes: Int,
        var discountStartDate: String,
        var moneyToBuy:Boolean
)
