/*
 * Handles JPush broadcasts by branching on the intent action. Registration IDs and custom messages
 * are only logged. For received and opened notifications, the extras bundle goes to
 * CommonUtil.initEXTRABundle. Any other action falls through with no effect.
 */
package com.hx.hxcloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.hx.hxcloud.utils.CommonUtil

class JpushReceiver : BroadcastReceiver() {
    val TAG = "JpushReceiver"
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here before any branch runs. The bundle is force-unwrapped only
        // inside the branches that read it, so callback, connection and unknown actions tolerate a
        // null bundle.
        val bundle = intent!!.extras
        when (intent.action) {
            "cn.jpush.android.intent.REGISTRATION" -> //接收Registration Id
            {
                // The registration ID is read from the extras under JPush's key and is only
                // logged, not stored.
                val regId = bundle!!.getString("cn.jpush.android.REGISTRATION_ID")
                Log.d(TAG, "[MyReceiver] 接收Registration Id : $regId")
            }
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> //接收自定义消息
            {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle!!.getString("cn.jpush.android.MESSAGE"))
            }
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> //接收通知消息
            {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")
                val notificationId = bundle!!.getInt("cn.jpush.android.NOTIFICATION_ID")
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
                // The parsed result is discarded here; only the opened-notification branch keeps
                // it.
                CommonUtil.initEXTRABundle(bundle)

            }
            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> //打开推送消息
            {
                Log.d(TAG, "[MyReceiver] 点击打开推送下来的通知")
                val jpushExtraBean = CommonUtil.initEXTRABundle(bundle!!)
                // Both a null parse result and an empty data type skip the block.
                if (jpushExtraBean != null && !TextUtils.isEmpty(jpushExtraBean.getDataType())) {
                    jpushExtraBean.getDataType()
                }
            }
            "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", "cn.jpush.android.intent.CONNECTION" -> {
            }
            else -> {
            }
        }
    }
}
