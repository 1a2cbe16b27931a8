/*
 * Holds one record with an id, user id, keyword and creation date, all kept as strings.
 */
package com.hx.hxcloud.bean

data class searchHotWds(
    var id: String,
    var userId: String,
    var keyword: String,
    var createDate: String
) {
    override fun toString(): String {
        return "searchHotWds(id='$id', userId='$userId', keyword='$keyword', createDate='$createDate')"
    }
}
