/*
 * Empty subclass of the push SDK's JCommonService that adds no behavior of its own.
 */
package com.hx.hxcloud.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
