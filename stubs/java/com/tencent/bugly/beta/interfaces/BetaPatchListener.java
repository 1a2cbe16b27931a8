// Stand-in for Bugly's BetaPatchListener (com.tencent.bugly:crashreport_upgrade), which is not
// served here: the callbacks of the hot-patch module. No patch is ever offered in this build, so
// none of them is called.
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
