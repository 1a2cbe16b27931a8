// Stand-in for JPush's CmdMessage (cn.jiguang.sdk:jpush), which is not served here: the result of
// a command the push service ran, handed to JPushMessageReceiver.
package cn.jpush.android.api;

import java.io.Serializable;

public class CmdMessage implements Serializable {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
