/*
 * Holds one set meal's prices, discounts, activity settings and audit fields as mutable
 * properties. Prices and dates are kept as strings, and only the picture file may be null.
 */
package com.hx.hxcloud.bean

/**
 * As a data class, equals, hashCode and copy cover every constructor field.
 */
data class SetMealDetail(
    var id: String,
    var priceId: String,
    var type: Int,
    var credit: Int,
    var iphonePrice: String,
    var iphoneDiscountPrice: String,
    var androidPrice: String,
    var androidDiscountPrice: String,
    var discountStartDate: String,
    var discountEndDate: String,
    var createDate: String,
    var createUserId: String,
    var directions: String,
    var updateDate: String,
    var updateUserId: String,
    var picturesFile: LogoFileBean?,
    var activityStatus: Int,
    var activityStartDate: String,
    var activityEndDate: String,
    var activityPrice: String,
    var pinningTotalPeople: Int,
    var pinningEndTime: Int,
    var automaticTime: Int
)
