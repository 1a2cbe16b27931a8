/*
 * Handles broadcasts from the JPush SDK by branching on the intent action string. Registration and
 * custom-message actions are only logged. A received notification whose parsed extras have
 * dataType "1" is re-sent as an in-process local broadcast. Opening a notification parses the same
 * extras through AppUtils.parseJpushExtra and starts the screen matching dataType, passing dataId
 * under the key that screen reads. Certificate links go through isApiHost, which decides whether
 * the user token is appended before the URL reaches the web screen.
 */
package com.hx.hxcloud.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.news.NewsDetailActivity
import com.hx.hxcloud.activitys.plans.PlanHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.MWebActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.bean.JpushExtraBean
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ToastUtils

/**
 * 自定义接收器
 */
class JpushReceiver:BroadcastReceiver() {
    private val tag = "JpushReceiver"

    override fun onReceive(context: Context?, intent: Intent) {
        val extras = intent.extras
        // Assigned at most once per call, in whichever notification branch runs, so a single val
        // can serve both branches.
        val extra:JpushExtraBean
        when (intent.action) {
            "cn.jpush.android.intent.REGISTRATION" -> {
                val regId = extras?.getString("cn.jpush.android.REGISTRATION_ID")
                Log.d(tag, "[MyReceiver] 接收Registration Id : $regId")
            }

            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                val message = extras?.getString("cn.jpush.android.MESSAGE")
                Log.d(tag, "[MyReceiver] 接收到推送下来的自定义消息: $message")
            }

            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                Log.d(tag, "[MyReceiver] 接收到推送下来的通知")
                // Bundle.getInt yields 0 when the key is absent; the value is null only when the
                // intent carried no extras.
                val notificationId = extras?.getInt("cn.jpush.android.NOTIFICATION_ID")
                Log.d(tag, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
                extra = AppUtils.parseJpushExtra(extras)
                if (extra.dataType=="1"){
                    // LocalBroadcastManager delivers this only to receivers registered in the same
                    // process, so the action string must match the one they register for.
                    var intent = Intent("com.hx.hxcloud.NEW_NOTICE_BROADCAST")
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                }
            }

            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                Log.d(tag, "[MyReceiver] 点击打开推送下来的通知")
                //打开自定义的Activity
                extra = AppUtils.parseJpushExtra(extras)
                // Nothing opens when dataType is empty, and a dataType outside "1" to "8" matches
                // no branch below and is ignored.
                if (extra!=null && !TextUtils.isEmpty(extra.dataType)){
                    when(extra.dataType){
                        //dataType：1 新闻消息  2 直播视频   3 点播视频、4 微课视频、5 阅读模块（图文）、6 学时、7 培训待办、8 证书
                        "1"->{
                            val intent = Intent(context, NoticeWebActivity::class.java)
                            // A receiver's context is not an Activity, so Android requires
                            // FLAG_ACTIVITY_NEW_TASK to start a screen from here; each branch
                            // below sets it.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("noticeId",extra.dataId)
                            intent.putExtra("title","")
                            context!!.startActivity(intent)
                        }
                        "2"->{
                            val intent = Intent(context, VideoDetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("id",extra.dataId)
                            // Cases 2, 3 and 4 open the same screen and differ only in the type
                            // extra: live, lesson or teach; time is passed empty in all three.
                            intent.putExtra("type","live")
                            intent.putExtra("time","")
                            context!!.startActivity(intent)
                        }
                        "3"->{
                            val intent = Intent(context, VideoDetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("id",extra.dataId)
                            intent.putExtra("type","lesson")
                            intent.putExtra("time","")
                            context!!.startActivity(intent)
                        }
                        "4"->{
                            val intent = Intent(context, VideoDetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("id",extra.dataId)
                            intent.putExtra("type","teach")
                            intent.putExtra("time","")
                            context!!.startActivity(intent)
                        }
                        "5"->{
                            val intent = Intent(context, NewsDetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("literatureId",extra.dataId)
                            context!!.startActivity(intent)
                        }
                        "6"->{
                            val intent = Intent(context, VideoHourDetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("schoolHourId",extra.dataId)
                            context!!.startActivity(intent)
                        }
                        "7"->{
                            // Unlike the other cases, no dataId is forwarded.
                            val intent = Intent(context, PlanHomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context!!.startActivity(intent)
                        }
                        "8"->{
                            if (extra.certificateUrl != null&&!TextUtils.isEmpty(extra.certificateUrl)) {
                                // Joins the token with & when the link already has a query string,
                                // otherwise with ?; e.g. "cert/7?a=1" becomes "cert/7?a=1&token=T"
                                // and "cert/7" becomes "cert/7?token=T".
                                var url = if (extra.certificateUrl!!.contains("?")) {
                                    "${extra.certificateUrl!!}&token=${AppUtils.getUserToken()}"
                                } else {
                                    "${extra.certificateUrl!!}?token=${AppUtils.getUserToken()}"
                                }
                                // A link containing "http" is treated as absolute and gets the
                                // token-bearing form only when its host equals the API host. Any
                                // other link is taken as a path under ApiClient.baseUrl and gets
                                // the token.
                                if (extra.certificateUrl!!.contains("http")){
                                    val intent = Intent(context, MWebActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.putExtra(context?.getString(R.string.weburl),if (isApiHost(extra.certificateUrl!!)) url else extra.certificateUrl!!)
                                    intent.putExtra("title","证书")
                                    context?.startActivity(intent)
                                }else{
                                    val intent = Intent(context, MWebActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.putExtra(context?.getString(R.string.weburl),ApiClient.baseUrl + url)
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

            "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" -> {
            }
            "cn.jpush.android.intent.CONNECTION" -> {
            }
        }
    }

    /**
     * Host names are compared ignoring case. A URL with no host, such as a relative path, returns
     * false, so no token is added for it in the absolute-link branch.
     */
    private fun isApiHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host.equals(Uri.parse(ApiClient.baseUrl).host, ignoreCase = true)
    }

}
