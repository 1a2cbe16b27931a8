/*
 * Holds one cart entry's ids and product info, plus a selection flag that starts false.
 */
package com.hx.hxcloud.bean

class ShoppingCardListBean(
    var id: String,
    var doctorId: String,
    var module: String,
    var moduleId: String,
    var createDate: String,
    var info: ShoppingProBean
) {
    var isSelect = false
}
