/*
 * Checks content against the server by posting it, and succeeds only when the JSON reply has
 * "response" equal to 1; empty content counts as success without any request.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import diagnostics.Diagnostics;

import common.HttpHelper;
import common.Utils;

import org.json.JSONObject;

public final class ResponseChecker {

    private Context context;

    public ResponseChecker(Context context) {
        this.context = context;
    }


    public final boolean checkRemote(String content) {
        boolean isOK = false;

        // Runs once; each break jumps to the single return, leaving isOK false unless a branch has
        // set it.
        do {
            if (TextUtils.isEmpty(content)) {
                // OK
                isOK = true;
                break;
            }

            Diagnostics.checkpoint();
            try {
                String url = Utils.getServerUrl() + "p/1/r";
                Diagnostics.checkpoint();
                String res = HttpHelper.post(context, url, content, false, false);

                if (TextUtils.isEmpty(res))
                    // Fail
                    break;
                JSONObject obj = new JSONObject(res);
                int value = obj.getInt("response");
                if (value == 1)
                    // OK
                    isOK = true;
                else
                    // Fail
                    break;
            } catch (Throwable t) {
                // Any exception, including a JSONException from a missing or non-integer field, is
                // reported and counts as failure.
                Utils.reportError();
                isOK = false;
                break;
            }

        } while (false);

        return isOK;
    }

}
