/*
 * Holds helpers reached through a lazily built shared instance. One turns a marquee link string
 * into an Activity launch, one adds an indicator dot to a RadioGroup, and one restarts a
 * single-thread timer that posts a message code to a Handler. The timer is not stored here:
 * callers keep the returned executor and pass it back on the next call.
 */
package com.hx.hxcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hx.hxcloud.R;
import com.hx.hxcloud.SampleApplicationLike;
import com.hx.hxcloud.activitys.special.SpecialHomeActivity;
import com.hx.hxcloud.activitys.video.VideoDetailActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.activitys.web.MWebActivity;
import com.hx.hxcloud.bean.linkInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CommonTool {
	/**
	 * Message code the timer posts when the caller passes no code of its own.
	 */
	public static final int executorServiceStart = 16;
	public static CommonTool instance;
	public static synchronized CommonTool getInstance() {
		if(instance == null){
			instance = new CommonTool();
		}
		return instance;
	}
	public void marqueeListClickCallback(Activity act, String link) {
		if (TextUtils.isEmpty(link))
			return;
		// 外链跳转
		if (link.startsWith("outer@")) {
			Bundle extras = new Bundle();
			String url = link.substring("outer@".length());
			extras.putString(act.getString(R.string.weburl), url);
			act.startActivity(new Intent(act, MWebActivity.class).putExtras(extras));
		} else if (link.startsWith("inner@")) {
			// The JSON is everything after the last '@', so an '@' inside the JSON cuts it short.
			// For example, inner@{"module":"lesson","recordId":"7"} opens SpecialHomeActivity with
			// moduleId 7. If info, module or recordId is missing, nothing opens.
			String json = link.substring(link.lastIndexOf("@") + 1, link.length());
			linkInfo info = SampleApplicationLike.getInstance().getGson().fromJson(json, linkInfo.class);
			if (info != null && !TextUtils.isEmpty(info.module) && !TextUtils.isEmpty(info.recordId)) {
				if (TextUtils.equals("lesson", info.module)) {
					Intent intent = new Intent(act, SpecialHomeActivity.class);
					intent.putExtra("moduleId", info.recordId);
					act.startActivity(intent);
				} else if (TextUtils.equals("schoolHour", info.module)) {
					Intent intent = new Intent(act, VideoHourDetailActivity.class);
					intent.putExtra("schoolHourId", info.recordId);
					act.startActivity(intent);
				} else {
					Intent mIntent = new Intent(act, VideoDetailActivity.class);
					mIntent.putExtra("type", info.module);
					mIntent.putExtra("id", info.recordId);
					mIntent.putExtra("time", "");
					act.startActivity(mIntent);
				}
			}
		}
	}
	
	/**
	 * 添加指示点
	 * 
	 * @param mContext
	 */
	public void addPoint3(Context mContext, RadioGroup pointERadioGroup, Drawable imgd) {
		RadioButton radioButton = new RadioButton(mContext);
		radioButton.setButtonDrawable(imgd);
		// Each dot is an 8dp square with an 8dp right margin, which spaces consecutive dots apart.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(CommonUtil.dip2px(8, mContext), CommonUtil.dip2px(8, mContext));
		layoutParams.setMargins(0, 0, CommonUtil.dip2px(8, mContext), 0);
		radioButton.setLayoutParams(layoutParams);
		pointERadioGroup.addView(radioButton);
	}


	public ScheduledExecutorService startExecutorService(ScheduledExecutorService scheduledExecutorService, long time,
			final Handler handler, final int... serviceStart) {
		// Shutting down the old executor keeps only one timer running. The first tick comes after
		// 2000 ms, then every time ms; for example, time 3000 posts at 2 s, 5 s and 8 s. Only the
		// first serviceStart value is used.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				if (serviceStart.length > 0) {
					handler.sendEmptyMessage(serviceStart[0]);
				} else {
					handler.sendEmptyMessage(executorServiceStart);
				}
			}
		}, 2000, time, TimeUnit.MILLISECONDS);
		return scheduledExecutorService;
	}
}
