/*
 * Declares a read-only isConnected flag that implementers use to report connection state.
 */
package com.hx.hxcloud.interf

/**
 * 用于监听网络连接状态的接口
 */
interface NetworkMonitor {
    val isConnected: Boolean
}
