/*
 * Receives callbacks from the WeChat open SDK. Each incoming intent is passed to the application's
 * shared WeChat API, which dispatches it to onReq or onResp on this activity. When that API does
 * not handle the intent, the activity finishes at once. onResp turns the SDK result into a
 * MessageEvent posted on the default EventBus and then closes the activity.
 */
package com.hx.hxcloud.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.bean.MessageEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val tag = "WXEntryActivity"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(tag,"WXEntryActivity")


        // Exceptions thrown while handling the launch intent are printed, and the activity stays
        // open.
        try {
            if (!(MyApplication.getInstance().getWxApi().handleIntent(intent, this))) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        Log.i(tag,"onNewIntent")

        // setIntent is called first so that getIntent returns the new intent. Unlike onCreate,
        // exceptions here are not caught.
        setIntent(intent)
        if (!(MyApplication.getInstance().getWxApi().handleIntent(intent, this))) {
            finish()
        }

    }

    override fun onReq(baseReq: BaseReq?) {
        TODO("not implemented")

    }

    /**
     * Relays the result over EventBus with its code and message text. Any other error code posts
     * nothing, but the activity finishes in every case.
     */
    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                EventBus.getDefault().post(MessageEvent(resp.errCode, "分享成功"))
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                EventBus.getDefault().post(MessageEvent(resp.errCode, "分享取消"))
            }
            BaseResp.ErrCode.ERR_COMM -> {
                EventBus.getDefault().post(MessageEvent(resp.errCode, resp.errStr))
            }
        }

        finish()
    }

}
