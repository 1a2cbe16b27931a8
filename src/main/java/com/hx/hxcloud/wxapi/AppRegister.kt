/*
 * Registers the app's WeChat ID with the WeChat open SDK whenever this receiver gets a broadcast,
 * whatever its action.
 */
package com.hx.hxcloud.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.lazy.Constants

class AppRegister:BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
       val api= WXAPIFactory.createWXAPI(context,null)
        api.registerApp(Constants.WX_APP_ID)
    }
}
