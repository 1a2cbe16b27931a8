/*
 * Runnable that starts UMConfigure with the application context when it is run.
 */
package app.init;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 同意隐私政策后初始化的第三方SDK（友盟统计）
 */
final class InitTask implements Runnable {

    private final Context context;

    InitTask(Context context) {
        // The application context is kept so the task does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
