/*
 * Declares a single parameterless refresh callback.
 */
package com.hx.hxcloud.interf

interface RefreshInterface {
    fun refresh()
}
