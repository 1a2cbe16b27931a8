/*
 * Receives JPush callbacks and turns opened notifications into screens. The alias, tag, tag-check
 * and mobile-number results first go to the PushResultDispatcher singleton, then to the
 * superclass, and are then logged by error code. When a notification arrives or is opened, its
 * extras string is parsed with CommonUtils.parseJpushExtra. On open, the parsed dataType selects
 * the activity to start, and dataId is passed along as an extra. For certificate links (type "8"),
 * the login token is appended, and isServerUrl decides whether an absolute link receives the
 * token.
 */
package com.hx.hxcloud.jpush

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.news.NewsDetailActivity
import com.hx.hxcloud.activitys.plans.PlanHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.MWebActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import app.net2.ApiClient as HttpManager
import app.util.ToastUtils
import com.hx.hxcloud.utils.CommonUtil as CommonUtils

/**
 * 极光推送点击事件类
 *
 */
class JMessageReceiver : JPushMessageReceiver() {

    /**
     * Every operator-result override follows the same order: dispatcher, superclass, log. An
     * errorCode of 0 counts as success. A null message goes to the error branch, which logs "null"
     * as the code.
     */
    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushResultDispatcher.getInstance().onMobileNumberResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
        if (jPushMessage != null && jPushMessage.errorCode == 0) {
            Log.d(TAG,"mobile设置成功" + jPushMessage.errorCode)
        } else {
            Log.d(TAG,"mobile设置错误码：" + jPushMessage?.errorCode)
        }
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushResultDispatcher.getInstance().onAliasResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
        if (jPushMessage != null && jPushMessage.errorCode == 0) {
            Log.d(TAG,"别名设置成功" + jPushMessage.alias)
        } else {
            Log.d(TAG,"别名设置错误码：" + jPushMessage?.errorCode)
        }
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushResultDispatcher.getInstance().onTagResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
        if (jPushMessage != null && jPushMessage.errorCode == 0) {
            Log.d(TAG,"标签设置成功" + jPushMessage.tags)
        } else {
            Log.d(TAG,"标签设置错误码：" + jPushMessage?.errorCode)
        }
    }

    /**
     * On success this logs tagCheckStateResult, the bind state returned for the checked tag,
     * instead of the tags themselves.
     */
    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushResultDispatcher.getInstance().onCheckTagResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
        if (jPushMessage != null && jPushMessage.errorCode == 0) {
            Log.d(TAG,"绑定状态" + jPushMessage.tagCheckStateResult)
        } else {
            Log.d(TAG,"绑定状态错误码：" + jPushMessage?.errorCode)
        }
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageArrived] $notificationMessage")
        // Only non-empty extras are handed to the parser. The value the parser returns is not read
        // in this method, and the superclass is called afterwards either way.
        if (!TextUtils.isEmpty(notificationMessage?.notificationExtras)) {
            CommonUtils.parseJpushExtra(notificationMessage?.notificationExtras)
        }
        super.onNotifyMessageArrived(context, notificationMessage)
    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageOpened] $notificationMessage")
        if (!TextUtils.isEmpty(notificationMessage?.notificationExtras)) {
            val jpushExtraBean = CommonUtils.parseJpushExtra(notificationMessage?.notificationExtras)
            // Opening does nothing when the extras cannot be parsed or carry no dataType. A
            // dataType outside "1" to "8" also matches no branch, so nothing starts.
            if (jpushExtraBean == null || TextUtils.isEmpty(jpushExtraBean.dataType)){
                return
            }

            // Each branch sets FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an
            // activity, and Android needs that flag to start an activity from such a context.
            when(jpushExtraBean.dataType){
                //通知公告
                "1" -> {
                    val intent = Intent(context, NoticeWebActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("noticeId",jpushExtraBean.dataId)
                    // The notice screen gets an empty title and receives only the notice id.
                    intent.putExtra("title","")
                    context!!.startActivity(intent)
                }
                //网络直播
                "2" ->{
                    // Types "2", "3" and "4" all open VideoDetailActivity with the same id and
                    // empty time. They differ only in the "type" extra, which is "live", "lesson"
                    // or "teach".
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("id",jpushExtraBean.dataId)
                    intent.putExtra("type","live")
                    intent.putExtra("time","")
                    context!!.startActivity(intent)
                }
                //网络公开课
                "3" -> {
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("id",jpushExtraBean.dataId)
                    intent.putExtra("type","lesson")
                    intent.putExtra("time","")
                    context!!.startActivity(intent)
                }
                //教学视频
                "4" -> {
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("id",jpushExtraBean.dataId)
                    intent.putExtra("type","teach")
                    intent.putExtra("time","")
                    context!!.startActivity(intent)
                }
                "5" -> {
                    // Type "5" passes dataId under the key "literatureId".
                    val intent = Intent(context, NewsDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("literatureId",jpushExtraBean.dataId)
                    context!!.startActivity(intent)
                }
                "6" -> {
                    // Type "6" passes dataId under the key "schoolHourId".
                    val intent = Intent(context, VideoHourDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("schoolHourId",jpushExtraBean.dataId)
                    context!!.startActivity(intent)
                }
                //培训日历
                "7" -> {
                    // Type "7" opens the training calendar without any id.
                    val intent = Intent(context,PlanHomeActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context!!.startActivity(intent)
                }
                //电子证书url
                "8" -> {
                   // If the certificate URL is null or empty, a toast is shown instead of opening
                   // a page.
                   if (jpushExtraBean.certificateUrl != null && !TextUtils.isEmpty(jpushExtraBean.certificateUrl)){
                       // The token is added with "&" when the URL already has a query and with "?"
                       // otherwise. For example, "/cert/a.pdf" becomes "/cert/a.pdf?token=T", and
                       // "/cert?id=9" becomes "/cert?id=9&token=T".
                       val url = if (jpushExtraBean.certificateUrl.contains("?")){
                           jpushExtraBean.certificateUrl + "&token=" + CommonUtils.getToken()
                       }else{
                           jpushExtraBean.certificateUrl + "?token=" + CommonUtils.getToken()
                       }
                       // Any URL containing the substring "http" is treated as absolute. All other
                       // URLs go to the relative branch below.
                       if (jpushExtraBean.certificateUrl.contains("http")){
                           // the token is only sent along to the app's own server
                           val targetUrl = if (isServerUrl(jpushExtraBean.certificateUrl)) url else jpushExtraBean.certificateUrl
                           val intent = Intent(context, MWebActivity::class.java)
                           intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                           // The key for the URL extra is read from the string resource
                           // R.string.weburl, so the web activity must read the same key.
                           intent.putExtra(context?.getString(R.string.weburl),targetUrl)
                           intent.putExtra("title","证书")
                           context?.startActivity(intent)
                       }else{
                           // relative certificate path: prefix the server base url
                           val intent = Intent(context, MWebActivity::class.java)
                           intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                           // In this branch the tokenized URL is always used and is appended
                           // directly to HttpManager.baseUrl.
                           intent.putExtra(context?.getString(R.string.weburl),
                                   HttpManager.baseUrl + url)
                           intent.putExtra("title","证书")
                           context?.startActivity(intent)
                       }

                   }else{
                       ToastUtils.show("暂未出具证书")
                   }
                }
            }

        }
    }

    private fun isServerUrl(url: String): Boolean {
        val target = Uri.parse(url)
        // The base URL is converted to a string and parsed. If it has no host, the final check
        // returns false for every URL.
        val serverHost = Uri.parse(HttpManager.baseUrl.toString()).host
        val scheme = target.scheme
        // The scheme check comes first, so a URL with no scheme is rejected before the hosts are
        // compared.
        if (scheme == null || !(scheme.equals("http", true) || scheme.equals("https", true))) {
            return false
        }
        return serverHost != null && serverHost.equals(target.host, true)
    }

    companion object {
        /**
         * This is the tag used by every log call in this receiver.
         */
        private const val TAG = "JMessageReceiver"
    }

}
