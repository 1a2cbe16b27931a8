package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the screen where the user grants this app's permissions: on Huawei devices the system
 * manager's permission page, elsewhere (or when that page is missing) the app's details screen.
 */
public class PermissionSettingUtils {
    private static PermissionSettingUtils instance;

    public static synchronized PermissionSettingUtils getInstance() {
        if (instance == null) {
            instance = new PermissionSettingUtils();
        }
        return instance;
    }

    public void jumpPermissionPage(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Not a Huawei system manager, or it lacks that page.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(details);
        }
    }
}
