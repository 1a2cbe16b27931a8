/*
 * Static helpers for the app: date strings parsed and formatted with SimpleDateFormat in
 * Locale.CHINA, gaps between dates, screen size and dp/px conversion, comma-joined bean lists, a
 * request signature, broadcast and viewer intents, push-extra parsing, masking and number checks.
 * No formatter or other object is kept between calls, since each method builds its own. The
 * private getByField and getTime back getBetween, and getTime and ExchangeTimeformat also feed
 * getTimeFamiliar. On unparsable input, most date helpers fall back to the current time, the input
 * itself or an empty string. getBetween and the two isTime1BeforeTime2 methods throw
 * ParseException instead.
 */
package com.hx.hxcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cxy.myndk.Cmd5Utils;
import com.hx.hxcloud.BuildConfig;
import com.hx.hxcloud.R;
import com.hx.hxcloud.SampleApplicationLike;
import app.util.AppUtils;
import com.hx.hxcloud.bean.CommUnitsBean;
import com.hx.hxcloud.bean.HobbysBean;
import com.hx.hxcloud.bean.JpushExtraBean;
import com.hx.hxcloud.widget.picbrowser.ImagePagerActivity;
import com.hx.hxcloud.widget.picture.CompleteImageView;
import com.hx.hxcloud.widget.picture.FileDownLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.LocalDate;

public class CommonUtil {

    /**
     * Selectors for the model argument of getBetween, which picks the unit of the returned gap.
     */
    public static final int YEAR_RETURN = 0;
    public static final int MONTH_RETURN = 1;
    public static final int DAY_RETURN = 2;
    public static final int HOUR_RETURN = 3;
    public static final int MINUTE_RETURN = 4;
    public static final int SECOND_RETURN = 5;

    /**
     * 得到当前时间
     *
     * @param pattern
     * @return
     */
    public static String getTodayTime(String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which the catch turns into an empty string.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            return sdf.format(curDate);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 得到一年前的时间
     *
     * @param pattern
     * @return
     */
    public static String getLastTime(String pattern) {
        // There is no catch here, so an invalid pattern throws. Calendar.add clamps the day, so a
        // Feb 29 date one year back becomes Feb 28.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.YEAR, -1);
        Date nextYear = calendar.getTime();
        return sdf.format(nextYear);
    }


    /**
     * 得到一年后的时间
     *
     * @param pattern
     * @return
     */
    public static String getNextYear(String pattern) {
        // Same as getLastTime but one year forward, so Feb 29 becomes Feb 28 of the next year, and
        // an invalid pattern also throws.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.YEAR, 1);
        Date nextYear = calendar.getTime();
        return sdf.format(nextYear);
    }


    /**
     * 由所选时间推算下一年的1月15日
     *
     * @param seletTime
     * @param pattern
     * @return
     */
    public static String getNextYearMount(String seletTime, int year, int month, int day, String pattern) {
        // The year, month and day arguments are not read. The result is always January 15 of the year after
        // seletTime, so any date in year N gives N+1-01-15 in the given pattern. An unparsable
        // seletTime falls back to the current time.
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date selectTime;
        try {
            Log.d("chen", "selectTime = " + seletTime);
            selectTime = dateFormat.parse(seletTime);
        } catch (ParseException e) {
            e.printStackTrace();
            selectTime = new Date(System.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        Log.d("chen", "selectTime1 = " + dateFormat.format(selectTime));
        calendar.setTime(selectTime);

        // The year is added before month and day are forced. A seletTime of 2024-02-29 becomes
        // 2025-02-28 and then 2025-01-15.
        calendar.add(Calendar.YEAR, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 15);

        Date nextTime = calendar.getTime();
        Log.d("chen", "selectNextTime = " + dateFormat.format(nextTime));

        return dateFormat.format(nextTime);
    }


    //在非空的情况下，返回此字符串,空则返回空字符串
    public static String nullToEmpty(String txt) {
        // The literal text "null", as produced by string-converting a null value, is treated the
        // same as an empty or null string.
        return TextUtils.isEmpty(txt) || TextUtils.equals("null", txt) ? "" : txt;
    }

    public static String nullToZero(String txt) {
        // Same rule as nullToEmpty, but the fallback is "0", so callers that parse the result as a
        // number get zero.
        return TextUtils.isEmpty(txt) || TextUtils.equals("null", txt) ? "0" : txt;
    }

    public static String getUnits(List<CommUnitsBean> unitsBeans, int parma) {
        // A parma of 1 joins unitsName and any other value joins unitsId. Every entry is appended,
        // empty or not, and the list must not be null. For two beans named A and B the result is
        // "A,B"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (CommUnitsBean unitsBean : unitsBeans) {
            if (parma == 1) {
                sb.append(unitsBean.unitsName);
            } else {
                sb.append(unitsBean.unitsId);
            }
            sb.append(",");
        }
        // Each append adds a trailing comma, so the last one is cut; the length check keeps an
        // empty list from setting a length of -1.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String getHobbies(List<HobbysBean> hobbysBeans, int parma) {
        // Unlike getUnits, entries whose chosen field is empty or null are skipped, so no ",,"
        // runs appear in the result.
        StringBuilder sb = new StringBuilder();
        for (HobbysBean unitsBean : hobbysBeans) {
            if (parma == 1) {
                if (!TextUtils.isEmpty(unitsBean.getUnitsName())) {
                    sb.append(unitsBean.getUnitsName());
                    sb.append(",");
                }
            } else {
                if (!TextUtils.isEmpty(unitsBean.unitsId)) {
                    sb.append(unitsBean.unitsId);
                    sb.append(",");
                }
            }
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String getArrys(List<String> units) {
        // A null list gives "". A null element is appended by StringBuilder as the text "null".
        if (units == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String hobbysBean : units) {
            sb.append(hobbysBean);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }


    /**
     * 由时间字符串推算时间
     *
     * @param strTime
     * @param pattern
     * @return
     */
    public static LocalDate getDateByOffSet(String strTime, String pattern) {
        // Bridges a formatted date string to a threeten LocalDate by reading the calendar fields.
        // An unparsable string yields today's date rather than an exception.
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            //Parse the given date in string format to date object.
            Date selectTime = dateFormat.parse(strTime);
            //Instantiate a Calendar class object
            Calendar calendar = Calendar.getInstance();
            //Set the date specified by the user to calendar object
            calendar.setTime(selectTime);
            // Calendar months are zero-based, so +1 maps them to LocalDate's 1 to 12 range.
            return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
            return LocalDate.now();
        }
    }

    /**
     * 由时间字符串推算时间
     *
     * @param strTime
     * @param pattern
     * @param offSetDay
     * @return
     */
    public static String getDateByOffSet(String strTime, String pattern, int offSetDay) {
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            //Parse the given date in string format to date object.
            Date selectTime = dateFormat.parse(strTime);
            //Instantiate a Calendar class object
            Calendar calendar = Calendar.getInstance();
            //Set the date specified by the user to calendar object
            calendar.setTime(selectTime);
            // DAY_OF_YEAR addition carries into the year, so "2023-12-30" plus 3 gives
            // "2024-01-02" with pattern yyyy-MM-dd, and a negative offSetDay moves back.
            calendar.add(Calendar.DAY_OF_YEAR, offSetDay);//up days
            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the input is returned unchanged, so callers cannot tell it from a
            // zero offset.
            return strTime;
        }
    }

    public static long getBetween(String smdate, String bdate, String parma, int model) throws ParseException {
        // Positive results mean bdate is later than smdate. Parse failures propagate as
        // ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(parma, Locale.CHINA);
        Date sm = sdf.parse(smdate);
        Date bd = sdf.parse(bdate);

        Calendar cal = Calendar.getInstance();
        //用给定的 Date 设置此 Calendar 的时间
        cal.setTime(sm);
        Calendar can = Calendar.getInstance();
        can.setTime(bd);
        //YEAR=1;MONTH=2;DATE=5;HOUR=10;MINUTE=12;SECOND=13;
        switch (model) {
            case YEAR_RETURN:
                // Only the calendar year numbers are compared, so 2023-12-31 to 2024-01-01 counts
                // as 1 year.
                return getByField(cal, can, Calendar.YEAR);
            case MONTH_RETURN:
                // Month gap is 12 times the year gap plus the month-field gap: 2023-11 to 2024-02
                // gives 12*1 + (1-10) = 3.
                return 12 * getByField(cal, can, Calendar.YEAR) + getByField(cal, can, Calendar.MONTH);
            case DAY_RETURN:
                // Millisecond difference divided by 86,400,000 and truncated toward zero, so 23
                // hours is 0 days. The divisor fits in int, and the division happens in long.
                return getTime(sm, bd) / (1000 * 60 * 60 * 24);
            case HOUR_RETURN:
                return getTime(sm, bd) / (1000 * 60 * 60);
            case MINUTE_RETURN:
                return getTime(sm, bd) / (1000 * 60);
            case SECOND_RETURN:
                return getTime(sm, bd) / 1000;
        }
        // Any model outside 0 to 5 yields 0.
        return 0;

    }

    private static long getByField(Calendar cal, Calendar can, int field) {
        // Field of the later argument minus field of the earlier one, the same order as getTime.
        return can.get(field) - cal.get(field);
    }

    private static long getTime(java.util.Date sm, java.util.Date bd) {
        // bd minus sm in milliseconds; positive when bd is later.
        return bd.getTime() - sm.getTime();
    }

    /**
     * 获取屏幕属性
     *
     * @param mContext
     * @return
     */
    public static DisplayMetrics getSreenMetrics(Context mContext) {
        // Metrics of the default display as reported by
        // WindowManager.getDefaultDisplay().getMetrics, filled into a fresh DisplayMetrics.
        WindowManager wManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static void setWindowImmersiveState(Activity activity) {
        // Makes the status and navigation bars translucent so the layout draws behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * 默认的屏幕分辨率
     */

    public static int getScreenWidth(Context context) {

        // Width in pixels in the current orientation, so it swaps with height on rotation. A null
        // context throws here, unlike getWindowWidth.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


        DisplayMetrics outMetrics = new DisplayMetrics();


        wm.getDefaultDisplay().getMetrics(outMetrics);


        return outMetrics.widthPixels;

    }

    public static int getWindowWidth(Context context) {
        if (context == null) {
            // A null context gives a fixed 720 pixels instead of failing.
            return 720;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    public static int getScreenRealWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Returns the shorter side whatever the orientation: a 1920x1080 landscape display gives
        // 1080.
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            return outMetrics.heightPixels;
        } else {
            return outMetrics.widthPixels;
        }
    }

    public static int getScreenRealHight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Returns the longer side whatever the orientation, the counterpart of getScreenRealWidth.
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            return outMetrics.widthPixels;
        } else {
            return outMetrics.heightPixels;
        }
    }

    /**
     * 获取窗口高度
     *
     * @param context
     * @return
     */
    public static int getWindowHeigh(Context context) {
        // Height in pixels in the current orientation, with no null check on context.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(int dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 10 dp at density 2.75
        // is 27.5 + 0.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(int pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18 + 0.5, giving 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public static String getToken() {
        return AppUtils.getUserToken();
    }

    public static long getTimeFormat(String timeText, String parten) {
        SimpleDateFormat format = new SimpleDateFormat(parten, Locale.CHINA);
        // Empty input, the text "null" and unparsable input all yield the current time in
        // milliseconds, so callers never see 0.
        long time = 0;
        if (!"null".equals(timeText) && !TextUtils.isEmpty(timeText)) {
            try {
                time = format.parse(timeText).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                time = System.currentTimeMillis();
            }
        } else {
            time = System.currentTimeMillis();
        }
        return time;
    }

    public static String getDateTimeFormat(Date date, String parten) {
        SimpleDateFormat format = new SimpleDateFormat(parten, Locale.CHINA);
        return format.format(date);
    }

    public static boolean isTime1BeforeTime2(String time1, String time2, String parten) throws ParseException {

        // Empty or null strings give false before any parsing. Unparsable text throws
        // ParseException.
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
            return false;
        }
        Log.e("chen", "time1 =" + time1 + "time2=" + time2);
        SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.CHINA);
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);

        // Equal times count as before, so the result is true unless time2 is strictly earlier than
        // time1.
        if (date2.before(date1)) {
            Log.e("chen", "time1 =" + time1 + "time2=" + time2 + "Time1 not Before Time2");
            return false;
        } else {
            Log.e("chen", "time1 =" + time1 + "time2=" + time2 + "Time1BeforeTime2");
            return true;
        }
    }

    public static int isTime1BeforeTime2Week(String time1, String time2, String parten) throws ParseException {
        // Returns a signed week gap, positive when time1 is later than time2. Both strings must
        // parse, or ParseException is thrown.
        SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.CHINA);
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            // Across years the gap comes from whole days, truncated toward zero, rounded outward
            // to whole weeks. Days 1 to 7 give 1, 8 gives 2, 14 gives 2. Under one day gives 0, -1
            // to -7 gives -1, and -8 gives -2.
            long days = (cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            double row = days / 7.0;
            if (row > 0 && row <= 1) {
                return 1;
            }
            if (row > 1) {
                if ((int) days % 7 > 0) {
                    return (int) days / 7 + 1;
                } else {
                    return (int) days / 7;
                }
            } else if (row == 0) {
                return 0;
            } else if (row < 0 && row >= -1) {
                return -1;
            } else {
                if ((int) days % 7 < 0) {
                    return (int) days / 7 - 1;
                } else {
                    return (int) days / 7;
                }
            }
        }
        // Within one year the week starts of both dates are compared. Week boundaries follow the
        // default-locale Calendar.
        Calendar week1 = (Calendar) cal1.clone();
        // Steps back to the start of the week: with Sunday as first day (1), a Wednesday (4) moves
        // back (4-1+7)%7 = 3 days. With Monday (2) first, a Sunday (1) moves back 6.
        week1.add(Calendar.DATE, -((week1.get(Calendar.DAY_OF_WEEK) - week1.getFirstDayOfWeek() + 7) % 7));
        Calendar week2 = (Calendar) cal2.clone();
        week2.add(Calendar.DATE, -((week2.get(Calendar.DAY_OF_WEEK) - week2.getFirstDayOfWeek() + 7) % 7));
        // Each clone keeps its own time of day, so the gap is whole weeks plus under a day.
        // Rounding removes that part and any daylight-saving hour.
        return (int) Math.round((week1.getTimeInMillis() - week2.getTimeInMillis()) / (1000.0 * 60 * 60 * 24 * 7));
    }

    public static String ExchangeTimeformat(String time, String oldparten, String newparten) {
        // Reformats a date string from oldparten to newparten. A parse failure or a bad pattern
        // yields "" rather than the input.
        SimpleDateFormat oldformat = new SimpleDateFormat(oldparten, Locale.CHINA);
        SimpleDateFormat newformat = new SimpleDateFormat(newparten, Locale.CHINA);
        String newtime = "";
        try {
            Date oldDate = oldformat.parse(time);
            newtime = newformat.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newtime;
    }

    public static String ExchangeTimeformat(String time, String parten) {
        // Returns the Chinese weekday name of the parsed date. DAY_OF_WEEK runs 1 (Sunday) to 7,
        // so the index is 0 to 6.
        SimpleDateFormat format = new SimpleDateFormat(parten, Locale.CHINA);
        try {
            Date date = format.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
            return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable date returns the input string unchanged.
        return time;
    }

    /**
     * md5签名
     *
     * @return
     */
    public static String MD5AutographSign(ArrayList<String> list) {
        // A non-null list is changed in place, so the caller sees the added version entry
        // afterwards.
        ArrayList<String> arrayList = (list == null) ? new ArrayList<>() : list;
        //加入版本
        boolean hasVersion = false;
        for (String value : arrayList) {
            // Any entry containing the substring "version" anywhere counts, not only a key named
            // version.
            if (value.contains("version")) {
                hasVersion = true;
            }
        }
        if (!hasVersion) {
            arrayList.add("version=1.2.7&");
        }
        // size is taken after the optional add, so the appended entry is included in the array and
        // the join.
        int size = arrayList.size();
        String[] newarrayList = arrayList.toArray(new String[size]);
        for (int j = 0; j < newarrayList.length; j++) {
            try {
                // Each entry is URL-decoded before sorting, so '+' becomes a space and %XX escapes
                // are expanded. A malformed escape throws IllegalArgumentException, which is not
                // caught here.
                newarrayList[j] = URLDecoder.decode(newarrayList[j], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        //排序
        Arrays.sort(newarrayList, String.CASE_INSENSITIVE_ORDER);

        StringBuilder authentication = new StringBuilder();
        for (int j = 0; j < size; j++) {
            authentication.append(newarrayList[j]);
        }
        String MD5SignBefore = authentication.toString();
        if (BuildConfig.LOG_DEBUG) {
            Log.d("Sign", "Sign Before MD5:" + MD5SignBefore);
        }
        // The joined string goes through the native Cmd5Utils call and the result is upper-cased.
        // Debug builds log both the input and the result.
        String MD5ByteArray = new Cmd5Utils().stringFromJNI(MD5SignBefore).toUpperCase();

        if (BuildConfig.LOG_DEBUG) {
            Log.d("Sign", "Sign Result:" + MD5ByteArray);
        }
        return MD5ByteArray;
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or ");
        }
        // A zero divisor returns 0.0 instead of throwing ArithmeticException.
        if (v2 == 0) {
            return 0.0;
        }
        // Double.toString keeps the short decimal form: new BigDecimal(0.1) would carry the full
        // binary expansion. div(2, 3, 2) gives 0.67 with HALF_UP.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 构造信息拉取返回的Intent
     *
     * @param element   元素
     * @param namespace 命名空间
     * @param xml       返回的xml
     * @return
     */
    public static Intent createPullMessageResultIntent(String element, String namespace, String xml) {
        // Broadcast intent whose extras are read by key, so receivers depend on the keys element,
        // namespace and xml.
        Intent intent = new Intent("hxcloud.action_pull_success");
        intent.putExtra("element", element);
        intent.putExtra("namespace", namespace);
        intent.putExtra("xml", xml);
        return intent;
    }

    /**
     * 直播加入房间返回的Intent
     *
     * @param liveIsCreate 元素
     * @param nickname     命名空间
     * @param xml          返回的xml
     * @return
     */
    public static Intent createJoinRoomResultIntent(String liveIsCreate, String nickname, String xml) {
        // Reuses the element and namespace keys of the pull result for liveIsCreate and nickname,
        // so receivers read them under those names.
        Intent intent = new Intent("hxcloud.join_room_success");
        intent.putExtra("element", liveIsCreate);
        intent.putExtra("namespace", nickname);
        intent.putExtra("xml", xml);
        return intent;
    }

    /**
     * xmpp异常关闭
     *
     * @return
     */
    public static Intent sendCloseForErrorIntent() {
        // Bare action with no extras; receivers only react to the action itself.
        return new Intent("hxcloud.xmpp_closed_with_error");
    }

    /**
     * xmpp认证成功
     *
     * @return
     */
    public static Intent sendAuthenticatedIntent() {
        // Bare action with no extras, sent when authentication succeeds.
        return new Intent("hxcloud.xmpp_authenticated_success");
    }

    /**
     * 构造退出房间返回的Intent
     *
     * @param result 元素
     * @param desc   命名空间
     * @param xml    返回的xml
     * @return
     */
    public static Intent createQuitRoomResultIntent(String result, String desc, String xml) {
        // Carries result and desc under the element and namespace keys, the same layout as the
        // other result intents.
        Intent intent = new Intent("hxcloud.quit_room_success");
        intent.putExtra("element", result);
        intent.putExtra("namespace", desc);
        intent.putExtra("xml", xml);
        return intent;
    }

    /** The extras JSON of a push message as a bean; null when it is empty or does not parse. */
    public static JpushExtraBean parseJpushExtra(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        try {
            // Uses the Gson instance held by the application object, so the application must
            // already be initialized.
            return SampleApplicationLike.getInstance().getGson().fromJson(extras, JpushExtraBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JpushExtraBean initEXTRABundle(Bundle bundle) {
        JpushExtraBean jpushBean = null;
        // Only the cn.jpush.android.EXTRA key is read. The result stays null when the key is
        // absent, its value is empty or parsing fails.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i("initEXTRABundle", "This message has no Extra data");
                    continue;
                }
                try {
                    jpushBean = SampleApplicationLike.getInstance().getGson().fromJson(bundle.getString("cn.jpush.android.EXTRA"), JpushExtraBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jpushBean;
    }

    /*
     * 获取随机数
     */
    public static int getRadom(int count) {
        // Math.random is in [0, 1), so a positive count gives 1 to count inclusive: count 6 yields
        // 1 to 6. A count of 0 always gives 1.
        return (int) (1 + Math.random() * (count));
    }

    /**
     * 查看大图
     *
     * @param mActivity
     * @param position
     * @param urls
     */
    public static void imageBrower(Context mActivity, int position, ArrayList<String> urls) {

        // The context is cast to Activity for the transition, so it must be an Activity. The
        // viewer reads the keys image_urls, image_index and downLoad.
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);

        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("downLoad", false);
        // overridePendingTransition takes effect only right after startActivity, so the fade pair
        // must stay directly after it.
        mActivity.startActivity(intent);
        ((Activity) mActivity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * 查看大图
     *
     * @param mActivity
     * @param position
     * @param urls
     */
    public static void imageBrower(Context mActivity, int position, ArrayList<String> urls, boolean isDownload) {

        // Same as the other overload, except that isDownload is passed through to the viewer's
        // downLoad extra.
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);

        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("downLoad", isDownload);
        mActivity.startActivity(intent);
        ((Activity) mActivity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }


    /**
     * 查看大图
     *
     * @param urls
     */
    public static void imageBrower2(final FragmentActivity mActivity, final int position, final ArrayList<String> urls) {
        // Builds the viewer inside runOnUiThread, so callers may invoke this from a background
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileDownLoader fileDownLoader = new FileDownLoader();
                CompleteImageView completeImageView = new CompleteImageView(mActivity, fileDownLoader);
                completeImageView.setUrls(urls, position);
                completeImageView.create();
            }
        });
    }


    /*
     * 计算出可见区域的高度
     */
    public static int CalculateAvailableHeight(View view) {
        // Returns the bottom edge of the window's visible frame, not its height; the top is not
        // subtracted. The bottom shrinks when the soft keyboard covers the window.
        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom;
    }

    public static String getTimeFamiliar(String timeIn, String timeStart) {
        // Despite its name, timeStart is the pattern used to parse timeIn. Calendar days are
        // compared as yyyy-MM-dd strings.
        SimpleDateFormat sdf = new SimpleDateFormat(timeStart, Locale.CHINA);
        SimpleDateFormat sdftimeIn = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date startDate = null;
        try {
            startDate = sdf.parse(timeIn);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();
        if (null == startDate) {
            // An unparsable timeIn is echoed back as-is inside the "将于…开始" wording.
            return "将于" + timeIn + "开始";
        }
        try {
            Calendar sTimeIn = Calendar.getInstance();
            Calendar sTimeStart = Calendar.getInstance();
            Calendar sTimeTomorrow = Calendar.getInstance();
            Calendar sTimeSixHours = Calendar.getInstance();
            sTimeStart.setTime(startDate);
            sTimeIn.setTime(currentDate);
            sTimeTomorrow.setTime(currentDate);
            sTimeTomorrow.add(Calendar.DATE, 1);
            sTimeSixHours.setTime(currentDate);
            sTimeSixHours.add(Calendar.HOUR_OF_DAY, 6);
            String startDay = sdftimeIn.format(sTimeStart.getTime());
            String today = sdftimeIn.format(sTimeIn.getTime());
            String tomorrow = sdftimeIn.format(sTimeTomorrow.getTime());
            if (startDate.before(currentDate)) {
                // Any start before now is reported as already started, with the full date and
                // time.
                return "已于" + ExchangeTimeformat(timeIn, timeStart, "yyyy-MM-dd HH:mm") + "开始";
            } else if (TextUtils.equals(startDay, today)) {
                // Same-day starts less than six hours away get a relative countdown: 2 h 30 min
                // gives "将于2小时30分钟后开始", 45 min gives "将于45分钟后开始".
                if (sTimeStart.before(sTimeSixHours)) {
                    long between = getTime(sTimeIn.getTime(), sTimeStart.getTime());
                    if (between > 60 * 60 * 1000) {
                        return "将于" + between / (60 * 60 * 1000) + "小时" + ((between / (60 * 1000)) % 60) + "分钟后开始";
                    } else {
                        return "将于" + ((between / (60 * 1000)) % 60) + "分钟后开始";
                    }
                } else {
                    // A start later today, six or more hours away, shows only HH:mm with 今天.
                    return "将于今天" + ExchangeTimeformat(timeIn, timeStart, "HH:mm") + "开始";
                }
            } else if (TextUtils.equals(startDay, tomorrow)) {
                // A start on the next calendar day shows 明天 with HH:mm, even if it is under six
                // hours away.
                return "将于明天" + ExchangeTimeformat(timeIn, timeStart, "HH:mm") + "开始";
            } else {
                return "将于" + ExchangeTimeformat(timeIn, timeStart, "yyyy-MM-dd HH:mm") + "开始";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "将于" + timeIn + "开始";
        }
    }

    /**
     * 按比例四舍五入取整
     *
     * @param v1    目标
     * @param scale 小数位数
     * @return 取整结果
     */
    public static String roundByScale(double v1, int scale) {
        // Uses DecimalFormat, whose default rounding is HALF_EVEN: roundByScale(2.5, 0) gives "2".
        // The decimal separator follows the default locale.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        DecimalFormat decimalFormat;
        if (scale == 0) {
            decimalFormat = new DecimalFormat("0");
            return decimalFormat.format(v1);
        }
        // One zero per decimal place keeps trailing zeros: scale 2 builds "0.00", so 1.5 becomes
        // "1.50" and 3.14159 becomes "3.14".
        String pattern = "0.";
        for (int i = 0; i < scale; i++) {
            pattern += "0";
        }
        decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(v1);
    }

    /**
     * 计算百分比
     *
     * @param v1 除数
     * @param v2 被除数
     * @return 结果
     */
    public static int getPercent(String v1, String v2) {
        // v1 is the part and v2 the whole. Any non-numeric input yields 0.
        if (isNum(v1) && isNum(v2)) {
            double part = Double.parseDouble(v1);
            double whole = Double.parseDouble(v2);
            // Capped at 100 whenever the part reaches the whole; otherwise truncated: 1 of 3 gives
            // 33.
            if (part >= whole) {
                return 100;
            } else {
                return (int) (part * 100 / whole);
            }
        }
        return 0;
    }

    /**
     * 判断字符串是否是数字
     *
     * @param text
     * @return
     */
    public static boolean isNum(String text) {
        try {
            // Double.parseDouble also accepts "NaN", "Infinity", exponents such as "1e3" and
            // surrounding whitespace. A null input throws NullPointerException, which the catch
            // turns into false.
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * 对需要隐藏的信息进行*特殊符号显示
     * 长度在10位及以上：显示前四位和后三位，其余使用*
     * 长度在5到9位：显示前两位和最后一位，其余使用*
     * 其余长度全部使用*
     */

    public static String HidMiddleinfo(String strInfo) {
        // An empty or null input is returned unchanged rather than masked.
        if (TextUtils.isEmpty(strInfo)) {
            return strInfo;
        }

        if (strInfo.length() > 1) {
            // Lengths of 10 or more show the first 4 and last 3 characters. For length 11, indexes
            // 0 to 3 and 8 to 10 stay and 4 to 7 become '*'.
            if ((strInfo.length() / 2) > 4) {
                StringBuilder builderTmp = new StringBuilder();
                for (int i = 0; i < strInfo.length(); i++) {
                    if (i < 4) {
                        builderTmp.append(strInfo.charAt(i));
                    } else if (i > (strInfo.length() - 4)) {
                        builderTmp.append(strInfo.charAt(i));
                    } else {
                        builderTmp.append("*");
                    }
                }
                return builderTmp.toString();
            } else if (strInfo.length() > 4) {
                StringBuilder builderTmp = new StringBuilder();
                for (int i = 0; i < strInfo.length(); i++) {
                    if (i < 2) {
                        builderTmp.append(strInfo.charAt(i));
                    } else if (i > (strInfo.length() - 2)) {
                        builderTmp.append(strInfo.charAt(i));
                    } else {
                        builderTmp.append("*");
                    }
                }
                return builderTmp.toString();
            } else {
                StringBuilder builderTmp = new StringBuilder();
                for (int i = 0; i < strInfo.length(); i++) {
                    // Since i never exceeds length - 1, lengths 2 to 4 are masked entirely, and
                    // length 1 gives a single '*'.
                    if (i > (strInfo.length() - 1)) {
                        builderTmp.append(strInfo.charAt(i));
                    } else {
                        builderTmp.append("*");
                    }
                }
                return builderTmp.toString();
            }
        } else {
            return "*";
        }
    }

    /**
     * 使用java正则表达式判断是否为整数
     *
     * @param text
     * @return
     */
    public static boolean isIntNum(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            // Digits only: signs, decimals and spaces fail, and a digit string of any length
            // passes even if it overflows int.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(text);
            return isNum.matches();
        }
    }


    public static String getIProType() {
        // Reads a stored label under the key IProType, with the given Chinese default as the
        // fallback.
        return SPHelper.getString("IProType", "国家级I类");
    }

    public static String getIIProType() {
        // Same lookup under the key IIProType, with its own default label.
        return SPHelper.getString("IIProType", "省级II类");
    }


    public static void GoogleStartService(Context context, Intent intent) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }
        // Setting the package makes the intent explicit, which startService requires for service
        // intents on Android 5.0 and above.
        intent.setPackage("com.hx.hxcloud");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    intent.setPackage("com.hx.hxcloud");
                    // On Android 8.0 and later, starting a service while the app is in the
                    // background throws IllegalStateException. It is caught and logged, so the
                    // service just does not start.
                    context.startService(intent);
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
}
