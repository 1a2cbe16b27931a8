/*
 * Keeps one process-wide manager that registers a broadcast receiver for report events and stores
 * the application Context from that registration. The stored Context is then used to build a
 * default type-2 AuthViewConfig and to launch the auth page for an operator type.
 * registerReportReceiver must run before the other two methods, because it is the only place the
 * Context is set.
 */
package login;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import auth.AuthLauncher;

import com.baidu.haotian.sso.report.ReportReceiver;

import java.util.HashMap;
import java.util.Map;

import util.DisplayUtils;
import util.OperatorUtils;

public class SsoReceiverManager {

    private Context context;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, which double-checked locking requires.
     */
    private static volatile SsoReceiverManager instance;
    private AuthViewConfig authViewConfig;
    private Map<Integer, OperatorConfig> operatorConfigs = new HashMap<>();
    private HashMap<Integer, Object> cachedViews = new HashMap<Integer, Object>();
    // 运营商类型
    private int simType = -1;
    private ReportReceiver receiver;


    private SsoReceiverManager() {
    }

    // 获取单例对象
    public static SsoReceiverManager getInstance() {

        if (instance == null) {
            synchronized (SsoReceiverManager.class) {
                if (instance == null) {
                    instance = new SsoReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * @Description 卸载上报广播
     */
    private void unregisterReportReceiver(Context context) {
        try {
            if (receiver != null) {
                // Unregistering a receiver that is not registered throws. The throwable is logged
                // and the field keeps its old value, which the next registration replaces.
                context.unregisterReceiver(receiver);
            }
            receiver = null;
        } catch (Throwable e) {
            DisplayUtils.logThrowable(e);
        }
    }

    public AuthViewConfig getAuthViewConfig(){
        // Built once with type 2 from the stored Context, then reused by later calls.
        if(authViewConfig == null){
            authViewConfig = new AuthViewConfig.Builder(context, 2).build();
        }
        return authViewConfig;
    }

    /**
     * @Description 注册上报广播
     */
    public synchronized void registerReportReceiver(Context context, boolean isSwitch) {
        try {
            Context appContext = context.getApplicationContext();
            this.context = appContext;
            // Removing any earlier receiver first means a repeated call replaces it rather than
            // adding a second registration.
            unregisterReportReceiver(appContext);
            receiver = new ReportReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("sso_action_t_m");
            // With isSwitch set, the receiver also gets the system connectivity-change broadcast
            // as well as the custom action.
            if (isSwitch) {
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            appContext.registerReceiver(receiver, intentFilter);
        } catch (Throwable e) {
            DisplayUtils.logThrowable(e);
        }
    }

    public void showAuthPage() {
        // -1 means no type has been chosen. In that case the type comes from the second element of
        // the pair returned by OperatorUtils, unboxed from Integer.
        int type = simType == -1
                ? ((Integer) OperatorUtils.getOperatorInfo(context).second).intValue()
                : simType;
        AuthLauncher.launch(context, type);
    }


}
