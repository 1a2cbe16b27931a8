package callback;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.hx.hxcloud.activitys.web.ContentWebActivity;

/**
 * The page's window.AndroidWebView in a dialog's web text (the privacy dialog at first start):
 * userPro() and privatePro() open the user agreement and the privacy policy, as the login screen
 * opens them. JavaScript calls these on a thread of its own.
 */
public class JsBridge {

    private final FragmentActivity activity;

    public JsBridge(FragmentActivity activity) {
        this.activity = activity;
    }

    /** 用户协议 */
    @JavascriptInterface
    public void userPro() {
        open("示例平台用户私协议", "/lesson-doctor/api/about/2");
    }

    /** 隐私协议 */
    @JavascriptInterface
    public void privatePro() {
        open("隐私协议", "/lesson-doctor/api/about/6");
    }

    private void open(String title, String webUrl) {
        activity.startActivity(new Intent(activity, ContentWebActivity.class)
                .putExtra("title", title)
                .putExtra("weburl", webUrl));
    }
}
