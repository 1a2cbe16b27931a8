/*
 * Receives WeChat SDK results. Both onCreate and onNewIntent pass the incoming intent to the
 * app-wide WeChat API object, which calls onReq or onResp on this activity. For payment responses,
 * onResp turns the error code into an EventBus MessageEvent tagged "PayCallBack", "PayFailed" or
 * "PayCancel", shows a toast and closes the activity.
 */
package com.hx.hxcloud.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.bean.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这种方式能回调onResp
        MyApplication.getInstance().getWxApi().handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent after the activity is reused.
        setIntent(intent);
        MyApplication.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type post no event and leave the activity open.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            String result = null;
            switch (baseResp.errCode) {
                case 0:
                    EventBus.getDefault().post(new MessageEvent(baseResp.errCode,"PayCallBack"));
                    result = "成功";
                    break;
                case -1:
                    EventBus.getDefault().post(new MessageEvent(baseResp.errCode,"PayFailed"));
                    result = "失败或已支付";
                    break;
                case -2:
                    EventBus.getDefault().post(new MessageEvent(baseResp.errCode,"PayCancel"));
                    result = "取消";
                    break;
                // Codes other than 0, -1 and -2 post no event and show no toast, but still reach
                // finish.
                default:
                    break;
            }
            if (result!=null) {
                ToastUtils.show("微信支付" + result);
            }
            finish();
        }
    }
}
