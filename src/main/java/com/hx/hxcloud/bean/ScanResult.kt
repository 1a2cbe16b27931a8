/*
 * Holds a scan's module and uuid strings, either of which may be null.
 */
package com.hx.hxcloud.bean

data class ScanResult(var module: String?,
                      var uuid: String?
)
