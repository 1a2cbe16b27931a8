// Stand-in for JPush's CustomMessage (cn.jiguang.sdk:jpush), which is not served here: a custom
// (in-app, not shown) message the push service delivered, handed to JPushMessageReceiver.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
