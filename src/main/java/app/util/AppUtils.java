/*
 * Static helpers used across the app read screen metrics from the default display, parse, shift
 * and format date strings, check identity card numbers, sign request parameters, mask text and
 * build broadcast and service intents. No method keeps state, so they can be called in any order.
 * Each date helper builds its own SimpleDateFormat from the caller's pattern with Locale.CHINA.
 * Several of them fall back to the current time or to the input string when parsing fails, while
 * isTimeOrdered and dateDiff throw ParseException instead. validateIdCardAsync runs a pattern
 * check and then, for 18-character numbers, the checksum in validateIdCard, and signParams sorts
 * and joins URL-decoded parameter strings before handing them to a native method.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.cxy.myndk.Cmd5Utils;
import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.bean.HobbysBean;
import com.hx.hxcloud.bean.JpushExtraBean;

import app.base2.AppConfig;
import app.listener.BooleanCallback;
import com.hx.hxcloud.widget.picture.CompleteImageView;
import com.hx.hxcloud.widget.picture.FileDownLoader;
import org.threeten.bp.LocalDate;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.DriverManager;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Needs a non-null context. It reads the default display's current metrics, so the width
     * follows the present orientation; getScreenWidthSafe is the variant that tolerates null.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Fills a new DisplayMetrics on every call, so a caller may change the returned object without
     * affecting later calls.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The result is positive when date2 is later than date1; dateDiff divides it by unit lengths
     * to get days, hours, minutes or seconds.
     */
    private static long diffMillis(Date date1, Date date2) {
        return date2.getTime() - date1.getTime();
    }

    /**
     * Never fails for bad input: the literal text "null", a null or empty string and any text the
     * pattern cannot parse all yield System.currentTimeMillis().
     */
    public static long parseTimeMillis(String time, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        long targetMillis;
        // Comparing with the "null" constant first lets a null time reach TextUtils.isEmpty
        // without a NullPointerException.
        if ("null".equals(time) || TextUtils.isEmpty(time))
            return System.currentTimeMillis();
        try {
            Date date = dateFormat.parse(time);
            targetMillis = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            targetMillis = System.currentTimeMillis();
        }
        return targetMillis;
    }

    // 返回登陆获得的Token
    public static String getUserToken() {
        // Reads the value stored under the key "HxUserToken" in PreferenceStore.
        return PreferenceStore.getInstance().getString("HxUserToken");
    }

    // 根据指定pattern获取当前时间
    public static String formatNow(String pattern) {
        SimpleDateFormat patternFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        // Any exception thrown while formatting becomes an empty string; the pattern itself is
        // checked earlier, when the formatter is constructed.
        try {
            return patternFormat.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            return "";
        }
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    // 获取屏幕宽度
    public static int getScreenWidthSafe(Context context) {
        // A null context gives a fixed width of 720 pixels rather than throwing; otherwise this
        // matches getScreenWidth.
        if (context == null) return 720;
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // 验证身份证号
    public static boolean validateIdCard(String idCard) {
        // Expects at least 18 characters whose first 17 are digits. A shorter string or a
        // non-digit among them throws from the array access or from Integer.parseInt.
        // validateIdCardAsync calls this only after its 18-character pattern has matched.
        boolean isPast = false;
        DriverManager.println("------->>>传过来的身份证号" + idCard);
        char[] arr = idCard.toCharArray();
        DriverManager.println("------->>>传过来的身份证号分割结果==>" + arr);
        // Weighted sum of the first 17 digits with weights 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2.
        // Example: seventeen 1s give 100, and 100 % 11 = 1, which the switch maps to "0", so
        // "111111111111111110" passes.
        int num = Integer.parseInt(String.valueOf(arr[0])) * 7 + Integer.parseInt(String.valueOf(arr[1])) * 9 + Integer.parseInt(String.valueOf(arr[2])) * 10 +
                Integer.parseInt(String.valueOf(arr[3])) * 5 + Integer.parseInt(String.valueOf(arr[4])) * 8 + Integer.parseInt(String.valueOf(arr[5])) * 4 +
                Integer.parseInt(String.valueOf(arr[6])) * 2 + Integer.parseInt(String.valueOf(arr[7])) * 1 + Integer.parseInt(String.valueOf(arr[8])) * 6 +
                Integer.parseInt(String.valueOf(arr[9])) * 3 + Integer.parseInt(String.valueOf(arr[10])) * 7 + Integer.parseInt(String.valueOf(arr[11])) * 9 +
                Integer.parseInt(String.valueOf(arr[12])) * 10 + Integer.parseInt(String.valueOf(arr[13])) * 5 + Integer.parseInt(String.valueOf(arr[14])) * 8 +
                Integer.parseInt(String.valueOf(arr[15])) * 4 + Integer.parseInt(String.valueOf(arr[16])) * 2;
        DriverManager.println("----------> 计算出来的身份证数据总和Num=" + num);
        // The sum is never negative, so the remainder lies in 0 to 10 and one of the eleven cases
        // below always matches.
        int yuNum = num % 11;
        DriverManager.println("----------> 计算出来的身份证取余yuNum=" + yuNum);
        String last;
        // Maps each remainder to the expected check character: 0 to "1", 1 to "0", 2 to "X", then
        // 3 to "9" down to 10 to "2".
        switch (yuNum) {
            case 0:
                DriverManager.println("---0--->上面传过来的余数yuNum=" + yuNum);
                last = "1";
                break;
            case 1:
                DriverManager.println("---1--->上面传过来的余数yuNum=" + yuNum);
                last = "0";
                break;
            case 2:
                DriverManager.println("--2--->上面传过来的余数yuNum=" + yuNum);
                last = "X";
                break;
            case 3:
                Log.i("IdCard", "---3--->上面传过来的余数yuNum=" + yuNum);
                last = "9";
                break;
            case 4:
                DriverManager.println("---4--->上面传过来的余数yuNum=" + yuNum);
                last = "8";
                break;
            case 5:
                DriverManager.println("---5--->上面传过来的余数yuNum=" + yuNum);
                last = "7";
                break;
            case 6:
                DriverManager.println("---6--->上面传过来的余数yuNum=" + yuNum);
                last = "6";
                break;
            case 7:
                DriverManager.println("---7--->上面传过来的余数yuNum=" + yuNum);
                last = "5";
                break;
            case 8:
                DriverManager.println("---8--->上面传过来的余数yuNum=" + yuNum);
                last = "4";
                break;
            case 9:
                DriverManager.println("---9--->上面传过来的余数yuNum=" + yuNum);
                last = "3";
                break;
            case 10:
                DriverManager.println("---10--->上面传过来的余数yuNum=" + yuNum);
                last = "2";
                break;
            default:
                DriverManager.println("---不该出现这个打印！！！--->上面传过来的余数yuNum=" + yuNum);
                return false;

        }
        // Only index 17 is compared; any characters after it are ignored.
        String yanZhenCodeLast = String.valueOf(arr[17]);//检验码
        if (last.equals(yanZhenCodeLast)) {
            DriverManager.println("最后一位校验通过");
            isPast = true;
        } else if (yanZhenCodeLast.toUpperCase().equals(last)) {
            DriverManager.println("最后一位校验通过");
            isPast = true;
        } else {
            DriverManager.println("最后一位校验失败");
            isPast = false;
        }
        return isPast;
    }

    // 隐藏键盘
    public static void hideKeyboard(Context context, View et) {
        // A null context makes this a no-op. The view must be non-null because its window token is
        // read.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    public static void showPicker(final FragmentActivity activity, final int pos, final ArrayList<String> list) {
        // Runs on the UI thread because showListPicker builds and shows a view component; pos is
        // the starting index within list.
        activity.runOnUiThread(() -> showListPicker(activity, list, pos));
    }

    // 解析极光推送附加字段的JSON
    public static JpushExtraBean parseJpushExtra(Bundle bundle) {
        JpushExtraBean jpushExtraBean = null;
        // Walks every key but acts only on "cn.jpush.android.EXTRA". The result is null when that
        // key is missing, when its value is empty, or when the JSON cannot be parsed into
        // JpushExtraBean, in which case the error is only printed.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (extras.isEmpty()) {
                    Log.i("initEXTRABundle", "This message has no Extra data");
                } else {
                    try {
                        // Parses with the application's shared Gson instance from MyApplication.
                        jpushExtraBean = MyApplication.getInstance().getGson().fromJson(bundle.getString("cn.jpush.android.EXTRA"), JpushExtraBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jpushExtraBean;
    }

    public static boolean isDigits(String text) {
        // Null or empty gives false. Otherwise only the ASCII digits 0-9 are allowed, so "123" is
        // true while "-1" and "1.5" are false.
        if (TextUtils.isEmpty(text))
            return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        // Accepts whatever Double.parseDouble accepts, including "1e3", "NaN", "Infinity" and text
        // with surrounding whitespace. Null and unparseable text both land in the catch and give
        // false.
        try {
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Average score for display, one decimal place ("4.25" gives "4.3"). Empty or non-numeric
     * text gives "0".
     */
    public static String formatScore(String score) {
        // The numeric check runs first, so Double.parseDouble below cannot throw.
        if (TextUtils.isEmpty(score) || !isNumeric(score)) {
            return "0";
        }
        return formatDecimal(Double.parseDouble(score), 1);
    }

    // 比较两个时间的大小
    public static boolean isTimeOrdered(String time1, String time2, String pattern) throws ParseException {
        // If either string is null or empty the result is false before any parsing; a string the
        // pattern cannot parse throws ParseException to the caller.
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2))
            return false;

        Log.e("kai", "time1 =" + time1 + "time2=" + time2);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);

        // Only date2 strictly before date1 gives false, so equal times count as ordered and the
        // method returns true when time1 <= time2.
        if (date2.before(date1)) {
            Log.e("kai", "time1 =" + time1 + "time2=" + time2 + "Time1 not Before Time2");
            return false;
        } else {
            Log.e("kai", "time1 =" + time1 + "time2=" + time2 + "Time1BeforeTime2");
            return true;
        }
    }

    private static void showListPicker(FragmentActivity activity, ArrayList list, int pos) {
        // Builds an image preview over the given URL list, opened at index pos, with a
        // FileDownLoader passed in for loading.
        CompleteImageView imagePreviewHelper = new CompleteImageView(activity, new FileDownLoader());
        imagePreviewHelper.setUrls(list, pos);
        imagePreviewHelper.create();
    }

    public static String nonNullOrEmpty(String base) {
        // Null, empty and the literal text "null" become ""; any other string, including
        // whitespace, is returned unchanged.
        return !(TextUtils.isEmpty(base) || TextUtils.equals("null", base)) ? base : "";
    }

    public static String nonEmptyOrZero(String value) {
        // Same test as nonNullOrEmpty, but the fallback is "0".
        return !(TextUtils.isEmpty(value) || TextUtils.equals("null", value)) ? value : "0";
    }

    /**
     * 格式化小数点
     *
     * @param value 要格式化的数
     * @param scale 小数点后保留几位
     * @return
     */
    public static String formatDecimal(double value, int scale) {
        // A negative scale throws IllegalArgumentException; zero and positive scales are accepted.
        if (scale < 0) throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        if (scale == 0) {
            // Scale 0 uses the pattern "0", so the output has no decimal point.
            DecimalFormat decimalFormat = new DecimalFormat("0");
            return decimalFormat.format(value);
        }

        // Builds "0." followed by one zero per place, e.g. "0.00" for scale 2, so 3 prints as
        // "3.00". DecimalFormat rounds HALF_EVEN by default (0.125 at scale 2 gives "0.12") and
        // uses the default locale's decimal separator.
        StringBuilder pattern = new StringBuilder("0" + ".");
        for (int i = 0; i < scale; i++) {
            pattern.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        return decimalFormat.format(value);
    }

    public static Intent authSuccessIntent() {
        // A broadcast action with no extras; receivers match on the action string alone.
        return new Intent("hxcloud.xmpp_authenticated_success");
    }

    public static Intent authErrorIntent() {
        // Same shape as authSuccessIntent, with a different action string.
        return new Intent("hxcloud.xmpp_closed_with_error");
    }

    /**
     * 对身份证号进行合法性验证
     *
     * @param idCard
     */
    public static void validateIdCardAsync(String idCard, BooleanCallback callback) {
        // The callback runs synchronously on the calling thread, exactly once, before this method
        // returns; idCard must be non-null.
        boolean validResult = false;
        // Accepts two forms. The 18-character form is six digits starting 1-9, a year starting 18,
        // 19, 2 or 3, a month 01-12, a day, three digits, then a digit or X/x. The 15-character
        // form has a two-digit year and ends in a digit or X/x.
        if (idCard.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)")) {
            // A 15-character match passes on the pattern alone; only 18-character matches go
            // through the checksum in validateIdCard.
            validResult = idCard.length() == 15 || AppUtils.validateIdCard(idCard);
            DriverManager.println("我是校验函数里面的获取到的值validResult" + validResult);
            if (validResult == true) {
                DriverManager.println("结果=>通过");
                callback.onResult(true);
            } else {
                DriverManager.println("结果=>未通过");
                callback.onResult(false);
            }
        } else {
            DriverManager.println("结果=>未通过");
            callback.onResult(false);
        }
    }

    /**
     * Returns the Chinese weekday name for the parsed date; if parsing fails, the input text comes
     * back unchanged.
     */
    public static String getWeekday(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date date = format.parse(text);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes
            // 0 to 6 into weeks.
            int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
            return weeks[index];
        } catch (ParseException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Reparses dateStr with srcPattern and prints it with destPattern. On any failure the original
     * string is returned, so the output may still be in srcPattern.
     */
    public static String convertDateFormat(String dateStr, String srcPattern, String destPattern) {
        SimpleDateFormat srcFormat = new SimpleDateFormat(srcPattern, Locale.CHINA);
        SimpleDateFormat destFormat = new SimpleDateFormat(destPattern, Locale.CHINA);
        try {
            Date srcDate = srcFormat.parse(dateStr);
            return destFormat.format(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (context == null) return;
        // Restricts the intent to the package named here before it is started.
        intent.setPackage("com.hx.hxcloud");
        try {
            // API 26 and later use startForegroundService, and lower versions use startService.
            // Exceptions on either path are printed and swallowed, so the caller gets no signal
            // that the start failed.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    intent.setPackage("com.hx.hxcloud");
                    context.startForegroundService(intent);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text is returned as is, and a single character becomes "*".
     */
    public static String maskString(String text) {
        if (TextUtils.isEmpty(text))
            return text;

        if (text.length() > 1) {
            // Half the length picks the branch: a length of 10 or more, then 5 to 9, then 2 to 4.
            int prefixStep = text.length() / 2;
            if (prefixStep > 4) {
                StringBuilder maskedString = new StringBuilder();
                int idx = 0;
                while (idx < text.length()) {
                    // Keeps the first 4 characters and those with an index above length minus 4,
                    // which are the last 3. Example: "abcdefghijk" (11 characters) gives
                    // "abcd****ijk".
                    if (idx < 4) {
                        maskedString.append(text.charAt(idx));
                    } else if (idx > text.length() - 4) {
                        maskedString.append(text.charAt(idx));
                    } else {
                        maskedString.append("*");
                    }
                    ++idx;
                }
                return maskedString.toString();
            } else if (text.length() > 4) {
                StringBuilder maskedString = new StringBuilder();
                int idx = 0;
                while (idx < text.length()) {
                    // Keeps the first 2 characters and the last 1. Example: "abcdef" gives
                    // "ab***f".
                    if (idx < 2) {
                        maskedString.append(text.charAt(idx));
                    } else if (idx > text.length() - 2) {
                        maskedString.append(text.charAt(idx));
                    } else {
                        maskedString.append("*");
                    }
                    ++idx;
                }
                return maskedString.toString();
            } else {
                StringBuilder maskedString = new StringBuilder();
                int idx = 0;
                while (idx < text.length()) {
                    // Inside the loop idx never exceeds length minus 1, so strings of length 2 to
                    // 4 become all asterisks, e.g. "abc" gives "***".
                    if (idx > text.length() - 1) {
                        maskedString.append(text.charAt(idx));
                    } else {
                        maskedString.append("*");
                    }
                    ++idx;
                }
                return maskedString.toString();
            }
        } else {
            return "*";
        }
    }

    public static String signParams(ArrayList<String> params) {
        // A null list is replaced by an empty one. A non-null list is changed in place by the add
        // below, so the caller sees the added version entry.
        if (params == null) params = new ArrayList<>();

        boolean hasVersion = false;
        for(String pair : params) {
            // Any entry that contains "version" anywhere counts, not only one whose key is
            // version.
            if (pair.contains("version")) hasVersion = true;
        }

        if(!hasVersion) {
            // Entries carry their own trailing "&" because they are joined below with no
            // separator.
            params.add("version=1.5.0&");
        }

        int arrayLength = params.size();
        // Decoding works on this array copy, so the caller's list keeps its encoded strings;
        // URLDecoder also turns "+" into a space.
        String[] strArray = params.toArray(new String[arrayLength]);
        for(int i = 0; i < strArray.length; ++i) {
            try {
                // If decoding fails, the entry stays as it was; UTF-8 is a standard charset every
                // Java platform provides.
                strArray[i] = URLDecoder.decode(strArray[i], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The case-insensitive sort makes the result independent of input order, and sorting after
        // decoding lets the decoded text decide that order.
        Arrays.sort(strArray, String.CASE_INSENSITIVE_ORDER);
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < arrayLength; ++i) {
            builder.append(strArray[i]);
        }

        String sortedParams = builder.toString();
        // Logged only when AppConfig.debug is true, as is the result below.
        if(AppConfig.debug) Log.d("Sign", "Sign Before MD5:" + sortedParams);

        // The joined string goes to the native stringFromJNI method of Cmd5Utils, and the returned
        // text is upper-cased.
        String signResult = new Cmd5Utils().stringFromJNI(sortedParams);
        signResult = signResult.toUpperCase();
        if(AppConfig.debug) Log.d("Sign", "Sign Result:" + signResult);

        return signResult;
    }

    /**
     * Moves the current time by offset units of a Calendar field and then formats it, e.g.
     * Calendar.DATE with -1 gives the same time one day earlier.
     */
    public static String formatShifted(String pattern, int dateField, int offset) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.add(dateField, offset);
        return dateFormat.format(calendar.getTime());
    }

    public static Intent joinRoomIntent(String roomJid, String nickName, String passwd) {
        // roomJid, nickName and passwd are stored under the keys "element", "namespace" and "xml",
        // the same keys the other two intent builders use, so receivers must read them by these
        // names.
        Intent intent = new Intent("hxcloud.join_room_success");
        intent.putExtra("element", roomJid);
        intent.putExtra("namespace", nickName);
        intent.putExtra("xml", passwd);
        return intent;
    }

    public static Intent pullSuccessIntent(String element, String namespace, String xml) {
        // Same three extra keys as joinRoomIntent and quitRoomIntent; only the action differs.
        Intent intent = new Intent("hxcloud.action_pull_success");
        intent.putExtra("element", element);
        intent.putExtra("namespace", namespace);
        intent.putExtra("xml", xml);
        return intent;
    }

    public static Intent quitRoomIntent(String element, String namespace, String xml) {
        Intent intent = new Intent("hxcloud.quit_room_success");
        intent.putExtra("element", element);
        intent.putExtra("namespace", namespace);
        intent.putExtra("xml", xml);
        return intent;
    }

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values. At
        // density 1.5, 3 dp gives 4.5 + 0.5 = 5 px; at density 2.0, 10 dp gives 20.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static double divide2(double dividend, double divisor, int scale) {
        // A negative scale throws. A zero divisor returns 0 rather than throwing or giving
        // infinity.
        if (scale < 0) throw new IllegalArgumentException("The scale must be a positive integer or ");
        if (divisor == 0) return 0.00;
        // Going through Double.toString makes 0.1 the decimal 0.1 rather than its exact binary
        // value, so HALF_UP rounds on the printed digits: 2 / 3 at scale 2 gives 0.67, and 10 / 3
        // gives 3.33.
        BigDecimal bigDividend = new BigDecimal(Double.toString(dividend));
        BigDecimal bigDivisor = new BigDecimal(Double.toString(divisor));
        return bigDividend.divide(bigDivisor, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // diffType: 0 年, 1 月, 2 天, 3 小时, 4 分钟, 5 秒
    public static long dateDiff(String startTime, String endTime, String pattern, int diffType) throws ParseException {
        // Both strings must parse with the pattern; otherwise ParseException reaches the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date startDate = simpleDateFormat.parse(startTime);
        Date endDate = simpleDateFormat.parse(endTime);
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);
        switch (diffType) {
            case 0:
                // Compares only the year fields, so a start late in one year and an end early in
                // the next count as 1 year.
                return fieldDiff(startCalendar, endCalendar, Calendar.YEAR);
            case 1:
                // Combines the year and month fields and ignores days. A start in month index 2 of
                // year Y and an end in month index 0 of year Y+1 give 12 + (0 - 2) = 10.
                return fieldDiff(startCalendar, endCalendar, Calendar.YEAR) * 12 + fieldDiff(startCalendar, endCalendar, Calendar.MONTH);
            case 2:
                // Elapsed milliseconds divided by the unit length, truncated toward zero. 36 hours
                // gives 1 day, and an end before the start gives a negative count.
                return diffMillis(startDate, endDate) / 86400000;
            case 3:
                return diffMillis(startDate, endDate) / 3600000;
            case 4:
                return diffMillis(startDate, endDate) / 60000;
            case 5:
                return diffMillis(startDate, endDate) / 1000;
            default:
                // Any diffType outside 0 to 5 returns 0.
                return 0;
        }
    }

    /**
     * Raw difference of a single calendar field, positive when the end field is larger, with no
     * borrowing from other fields.
     */
    private static long fieldDiff(Calendar startCalendar, Calendar endCalendar, int field) {
        return endCalendar.get(field) - startCalendar.get(field);
    }

    public static LocalDate parseCalendarDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date date = format.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is 0-based while LocalDate.of expects 1 to 12, hence the +1.
            return LocalDate.of(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure gives today's date instead of throwing.
            return LocalDate.now();
        }
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        // date must be non-null; the pattern is applied with Locale.CHINA like the other helpers.
        return formatter.format(date);
    }

    /**
     * With origin 1 the unit names are joined; any other value joins unitsId. Empty values are
     * skipped and entries are separated by commas, e.g. names "A" and "B" give "A,B", and an empty
     * list gives "".
     */
    public static String joinHobbyNames(List<HobbysBean> list, int origin) {
        StringBuilder stringBuilder = new StringBuilder();
        for (HobbysBean hobbysBean : list) {
            if (origin == 1) {
                if (!TextUtils.isEmpty(hobbysBean.getUnitsName())) {
                    stringBuilder.append(hobbysBean.getUnitsName()).append(",");
                }
            } else {
                if (!TextUtils.isEmpty(hobbysBean.unitsId)) {
                    stringBuilder.append(hobbysBean.unitsId).append(",");
                }
            }
        }

        // Drops the trailing comma left after the last appended entry.
        if (stringBuilder.length() > 0)
            stringBuilder.setLength(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    // 读取配置的项目类型名称，没有时返回默认值
    public static String getIiProjectType() {
        String defaultProjectType = "四川省级项目";
        // Reads "IIProType" through HxPrefs.getStringOr, which falls back to the default above.
        return HxPrefs.getStringOr("IIProType", defaultProjectType);
    }

    public static String getIProjectType() {
        // Same lookup under the key "IProType", with its own default.
        String defaultProjectType = "国家级项目";
        return HxPrefs.getStringOr("IProType", defaultProjectType);
    }

    // 获取一年前的当前时间
    public static String lastYearDate(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add keeps the day within the target month, so a leap day moves to the last day
        // of February.
        calendar.add(Calendar.YEAR, -1);
        date = calendar.getTime();
        return simpleDateFormat.format(date);
    }

    public static String nextYearDate(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Same as lastYearDate with the year moved forward; a leap day again lands on the last day
        // of February.
        calendar.add(Calendar.YEAR, +1);
        date = calendar.getTime();
        return simpleDateFormat.format(date);
    }

    // 当前时间按年偏移后设置月、日，再格式化
    public static String shiftDate(String pattern, int yearOffset, int month, int day) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // The year offset is applied to now first, then month and day are overwritten, and month
        // is 0-based (0 is January). Calendar is lenient by default, so a day past the month's end
        // rolls forward, e.g. month 1 with day 30 lands in March.
        calendar.add(Calendar.YEAR, yearOffset);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        Date date = calendar.getTime();
        return simpleDateFormat.format(date);
    }

    // 在给定时间上按指定字段偏移后格式化，解析失败时以当前时间为准
    public static String addToDate(String dateStr, String pattern, int field, int amount) {
        // A dateStr that does not parse is replaced by the current time, so the shift is applied
        // to now; the result uses the same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(System.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // field is a Calendar constant such as Calendar.MONTH, and a negative amount moves
        // backward.
        calendar.add(field, amount);
        date = calendar.getTime();
        return simpleDateFormat.format(date);
    }

    // 在选择的时间上按年偏移后设置月、日，再格式化
    public static String computeNextSelectTime(String selectTime, int year, int month, int day, String pattern) {
        // Same steps as shiftDate, but starting from selectTime, or from now when selectTime does
        // not parse. year is an offset, while month (0-based) and day are absolute values.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date;
        try {
            Log.d("kai", "selectTime = " + selectTime);
            date = simpleDateFormat.parse(selectTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(System.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        Log.d("kai", "selectTime1 = " + simpleDateFormat.format(date));
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        date = calendar.getTime();
        Log.d("kai", "selectNextTime = " + simpleDateFormat.format(date));
        return simpleDateFormat.format(date);
    }

    /**
     * 获取屏幕宽高中较大的值
     *
     * @param context
     * @return
     */
    public static int getLargerScreenDimension(Context context) {
        // Returns the larger of width and height, so the value is the same in portrait and
        // landscape.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int usefulWidth = dm.widthPixels, usefulHeight = dm.heightPixels;
        return usefulWidth > usefulHeight ? usefulWidth : usefulHeight;
    }

    public static int getSmallerScreenDimension(Context context) {
        // Returns the smaller of width and height, likewise independent of orientation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int usefulWidth = dm.widthPixels, usefulHeight = dm.heightPixels;
        return usefulWidth > usefulHeight ? usefulHeight : usefulWidth;

    }
}
