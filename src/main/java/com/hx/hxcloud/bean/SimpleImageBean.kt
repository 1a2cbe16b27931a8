/*
 * Groups sort, attachment id and web address strings; as a data class it compares by value.
 */
package com.hx.hxcloud.bean

data class SimpleImageBean(
        var sort: String,
        var attachmentId: String,
        var webAddr: String
)
