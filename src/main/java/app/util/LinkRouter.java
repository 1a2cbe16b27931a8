/*
 * Groups ID-card number checks, clipboard copy and read, and openLink, which turns a prefixed link
 * string into a screen. An "outer@" link opens a web page in MWebActivity. An "inner@" link
 * carries JSON naming a module and a record, which is routed to the matching activity. openLink is
 * reached through the lazily created instance from getInstance; the other helpers are static.
 * Empty links, other prefixes and unknown modules start nothing.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.special.SpecialHomeActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.video.VideoDetailActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.activitys.web.MWebActivity;
import com.hx.hxcloud.activitys.news.NewsDetailActivity;
import com.hx.hxcloud.bean.linkInfo;

import app.net2.ApiClient;

public class LinkRouter {

    private static LinkRouter instance;

    /**
     * Being synchronized makes the null check and the creation one step, so concurrent first calls
     * share a single instance.
     */
    public synchronized static LinkRouter getInstance() {
        if (instance == null) {
            instance = new LinkRouter();
        }
        return instance;
    }

    //region ====================身份证校验====================
    public static boolean isIdCardFormat(String idCard) {
        // Only the shape is checked: 15 digits, 18 digits, or 17 digits followed by x or X. No
        // date or checksum is tested.
        if (idCard.matches("[0-9]{17}x")
                ||idCard.matches("[0-9]{17}X")
                ||idCard.matches("[0-9]{15}")
                ||idCard.matches("[0-9]{18}")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidIdCard(String idCard) {
        // The first alternative matches 18 characters: a 6-digit area code not starting with 0, a
        // year beginning 18, 19, 2 or 3, a month 01–12, a day pattern, three digits and a last
        // digit or X/x. The second matches 15 characters: a two-digit year, two digits and a last
        // digit or X/x.
        String regx = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        if (idCard.matches(regx)) {
            // A 15-character match is accepted as it is; an 18-character one must also pass
            // AppUtils.validateIdCard.
            return idCard.length() == 15 || AppUtils.validateIdCard(idCard);
        } else {
            return false;
        }
    }
    //endregion

    //region ====================模块跳转====================

    public void openLink(Activity activity, String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            if (linkUrl.startsWith("outer@")) {
                Intent intent;
                Bundle bundle = new Bundle();
                String outUrl = linkUrl.substring(6);
                // The token goes only to the app's own server, never to an outside site.
                if (!TextUtils.isEmpty(AppUtils.getUserToken()) && !TextUtils.isEmpty(outUrl)
                        && Uri.parse(ApiClient.baseUrl).getHost().equalsIgnoreCase(Uri.parse(outUrl).getHost())) {
                    String[] cs = outUrl.split("&");
                    if (cs != null) {
                        if (cs.length == 1) {
                            if (outUrl.contains("?")) {
                                outUrl += "&token=" + AppUtils.getUserToken();
                            } else {
                                outUrl += "?token=" + AppUtils.getUserToken();
                            }
                        } else {
                            outUrl += "&token=" + AppUtils.getUserToken();
                        }
                    }
                }
                // URLs whose host differs from that of ApiClient.baseUrl reach the web screen
                // unchanged, under the key from R.string.intent_murl.
                bundle.putString(activity.getString(R.string.intent_murl), outUrl);
                intent = new Intent(activity, MWebActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (linkUrl.startsWith("inner@")) {
                // Everything after the last '@' is parsed as JSON into linkInfo, so the payload
                // must contain no '@' of its own. For example,
                // inner@{"module":"live","recordId":"7"} gives module live and record 7.
                String innerUrl = linkUrl.substring(linkUrl.lastIndexOf("@") + 1, linkUrl.length());
                linkInfo linkInfo = MyApplication.getInstance().getGson().fromJson(innerUrl, linkInfo.class);
                if (linkInfo != null) {
                    // A link missing either module or recordId does nothing. The checks below are
                    // separate ifs, but since module can equal only one name, at most one activity
                    // starts.
                    if (!TextUtils.isEmpty(linkInfo.module) && !TextUtils.isEmpty(linkInfo.recordId)) {
                        if (TextUtils.equals("lesson", linkInfo.module)) {
                            Intent intent = new Intent(activity, SpecialHomeActivity.class);
                            intent.putExtra("moduleId", linkInfo.recordId);
                            activity.startActivity(intent);
                        }
                        //课时详情
                        if (TextUtils.equals("schoolHour", linkInfo.module)) {
                            Intent intent = new Intent(activity, VideoHourDetailActivity.class);
                            intent.putExtra("schoolHourId", linkInfo.recordId);
                            activity.startActivity(intent);
                        }
                        //教学详情
                        if (TextUtils.equals("teach", linkInfo.module)) {
                            // teach and live both open VideoDetailActivity, passing the module
                            // itself as type and an empty time.
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("type", linkInfo.module);
                            intent.putExtra("id", linkInfo.recordId);
                            intent.putExtra("time", "");
                            activity.startActivity(intent);
                        }
                        //直播
                        if (TextUtils.equals("live", linkInfo.module)) {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("type", linkInfo.module);
                            intent.putExtra("id", linkInfo.recordId);
                            intent.putExtra("time", "");
                            activity.startActivity(intent);
                        }
                        //考试
                        if (TextUtils.equals("exam", linkInfo.module)) {
                            // An exam link opens the list screen in examNotice style, with the
                            // record id passed as teachId.
                            Intent intent = new Intent(activity, SimpleListActivity.class);
                            intent.putExtra("style", "examNotice");
                            intent.putExtra("isOuter", true);
                            intent.putExtra("isExamin", true);
                            intent.putExtra("isJustNotice", false);
                            intent.putExtra("teachId", linkInfo.recordId);
                            activity.startActivity(intent);
                        }
                        //文献详情
                        if (TextUtils.equals("literature", linkInfo.module)) {
                            Intent intent = new Intent(activity, NewsDetailActivity.class);
                            intent.putExtra("literatureId", linkInfo.recordId);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region ====================其他操作====================
    /**
     * 复制文字到系统粘贴板
     * @param text 文本内容
     */
    public static void copyText(Context context, String text){
        // 将文本内容放到系统剪贴板里
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label, so it carries only the text; the toast then confirms the
        // copy to the user.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.show("已复制");
    }

    /**
     * 粘贴板读取数据
     * @param context 程序上下文
     * @return
     */
    public static String readClipboard(Context context){
        String pasteData = null;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip(); // 获取剪贴板的剪贴数据集
        // Only the first clip item is read; no clip, an empty clip, or an item without text all
        // give null.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence clipText = clipData.getItemAt(0).getText();
            if (clipText != null) {
                pasteData = clipText.toString();
            }
        }
        return pasteData;
    }
    //endregion

}
