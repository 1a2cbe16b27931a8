/*
 * Declares one callback, changgeHomeTable, that receives an integer position.
 */
package com.hx.hxcloud.interf

interface ChangeHomeSelect {
    fun changgeHomeTable(position:Int)
}
