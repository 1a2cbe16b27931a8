/*
 * Adds a refresh contract that receives the parent BaseActivity.
 */
package com.hx.hxcloud

abstract class BaseRefeshFragment : BaseFragment(){
    abstract fun refresh(parent: BaseActivity)
}
