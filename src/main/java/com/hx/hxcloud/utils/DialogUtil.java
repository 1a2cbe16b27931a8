/*
 * Builds the app's dialogs and popups from layout resources and sends the user's choices back
 * through listener or callback interfaces. Each static method inflates a layout, finds its views
 * by id and wires click or calendar listeners that capture those views. Some helpers show their
 * dialog themselves: the AlertDialog, the two edit dialogs and the bottom sheet. The three popup
 * builders instead return a PopupWindow that has not been shown yet, and the fragment builders
 * return whatever MyDialogFragment.newInstance gives back. For the fragment dialogs, the hideClose
 * flag travels in a Bundle under the key read from R.string.isTouchClose. The only shared state is
 * the static builder that showDialog sets and clears within one call.
 */
package com.hx.hxcloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hx.hxcloud.BaseActivity;
import com.hx.hxcloud.R;
import com.hx.hxcloud.adapter.SimpleString2Adapter;
import com.hx.hxcloud.adapter.SimpleString3Adapter;
import com.hx.hxcloud.interf.CalendarDialogListener;
import com.hx.hxcloud.interf.ComentsDialogListener;
import com.hx.hxcloud.interf.CommonDialogListener;
import com.hx.hxcloud.interf.SimpleCallBack;
import com.hx.hxcloud.interf.SimpleCallBack2;
import com.hx.hxcloud.widget.MyDialogFragment;
import com.hx.hxcloud.widget.calendar.SameDayDecorator;
import com.hx.hxcloud.widget.dialog.SimpleEdit1Dialog;
import com.hx.hxcloud.widget.dialog.SimpleEdit2Dialog;
import com.hx.hxcloud.widget.floatingeditor.EditorCallback;
import com.hx.hxcloud.widget.floatingeditor.EditorHolder;
import com.hx.hxcloud.widget.floatingeditor.InputCheckRule;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class DialogUtil {
    /**
     * Set during each showDialog call and cleared once that dialog is shown.
     */
    private static AlertDialog.Builder alert=null;
    private static ProgressDialog sDialog=null;
    private static CharSequence sDefaultMsg;


    /**
     * Shows a plain AlertDialog straight away. When buttonTitle is null no button is added, so
     * closing it depends on the dialog's default cancel behaviour. Otherwise the single positive
     * button cancels it.
     */
    public static void showDialog(Context context, String title, String content, String buttonTitle){
        alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(content);
        if(buttonTitle!=null){
            alert.setPositiveButton(buttonTitle, (dialog, whichButton) -> {
                dialog.cancel();
            });
        }
        // The builder is cleared right after show, so the static field does not hold the context
        // between calls.
        alert.create().show();
        alert = null;
    }

    //显示pop
    public static PopupWindow popup1 (Activity context, int width, int bg, RecyclerView.Adapter adapter) {
        // Wraps a caller-supplied adapter in a vertical list popup. Returns null when the inflated
        // layout has no popupviewListView, so callers must check the result before showing it. bg
        // is a drawable resource id, and 0 selects the default custom_bg23 background. Height
        // wraps the list and width is used as given. Because the popup is both focusable and
        // outside-touchable, an outside touch closes it.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.popupview_defalut, null);
        RecyclerView listView = view.findViewById(R.id.popupviewListView);
        if(listView==null){
            return null;
        }
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Only the content view is passed here; the width and height set below decide the popup's
        // size.
        PopupWindow popupWindow = new PopupWindow(view);
        //设置弹框的背景
        if(bg!=0){
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(bg));
        }else{
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);//点击外部可关闭
        popupWindow.setFocusable(true);//设置可获取焦点
        //先从原父布局中移除
         if(view.getParent()!=null){
             ((ViewGroup)view.getParent()).removeView(view);
        }
        popupWindow.setContentView(view);
    return popupWindow;
    }
    //显示pop
    public static PopupWindow popup0 (Activity context, int width, int bg, String month, List<String> monthLists, CalendarDialogListener listener) {
        // Year-and-month picker shown as a popup. The title holds the current year, the arrows
        // step it, and a six-column grid built from monthLists picks the month. month is expected
        // as yyyy-MM. An empty value, or one that does not split into two parts, falls back to
        // today, while non-numeric parts throw NumberFormatException from parseInt. Picking a
        // month does not close the popup; the caller dismisses it from the listener.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.layout_year_month_select, null);
        RecyclerView monthRecycle = view.findViewById(R.id.monthRecycle);
        TextView DialogTitleTv = view.findViewById(R.id.DialogTitleTv);
        ImageView leftImg = view.findViewById(R.id.leftImg);
        ImageView rightImg = view.findViewById(R.id.rightImg);
        TextView allLessonTv = view.findViewById(R.id.allLessonTv);
        LocalDate localDate = LocalDate.now();
        if (!TextUtils.isEmpty(month)) {
            String[] data = month.split("-");
            if (data.length == 2) {
                // Only the year of this date is used further down. The month part still has to lie
                // in 1 to 12, or LocalDate.of throws.
                localDate = LocalDate.of(Integer.parseInt(data[0]), Integer.parseInt(data[1]), 1);
            }
        }
        DateTimeFormatter yearFormatter = DateTimeFormatter.ofPattern("yyyy");
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM");
        DialogTitleTv.setText(localDate.format(yearFormatter));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        // The year is read back from the title text at tap time, so arrow presses made after
        // opening count. The grid position maps to the month number as position + 1, so monthLists
        // must be in calendar order with at most twelve entries; position 12 or more makes
        // LocalDate.of throw. Example: after one right-arrow tap from 2023 the title reads 2024,
        // and tapping the third cell (position 2) gives 2024-03-01, so the listener receives
        // "2024-03".
        SimpleString3Adapter simpleStringAdapter = new SimpleString3Adapter(context, Gravity.CENTER, monthLists, (monthName, position) -> {
            LocalDate select = LocalDate.of(Integer.parseInt(DialogTitleTv.getText().toString()), position + 1, 1);
            listener.selectDate(select.format(dateFormatter));
        });
        monthRecycle.setLayoutManager(gridLayoutManager);
        monthRecycle.setAdapter(simpleStringAdapter);

        // The arrows change only the displayed year text and report nothing until a month is
        // tapped. There is no lower or upper limit: 2023 becomes 2022 on the left arrow.
        leftImg.setOnClickListener(v -> {
            int year = Integer.parseInt(DialogTitleTv.getText().toString());
            DialogTitleTv.setText(year - 1 + "");
        });
        rightImg.setOnClickListener(v -> {
            int year = Integer.parseInt(DialogTitleTv.getText().toString());
            DialogTitleTv.setText(year + 1 + "");
        });
        // Sends an empty string instead of a yyyy-MM value, so listeners must handle that as a
        // separate outcome.
        allLessonTv.setOnClickListener(v -> {
            listener.selectDate("");
        });
        PopupWindow popupWindow = new PopupWindow(view);
        //设置弹框的背景
        if(bg!=0){
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(bg));
        }else{
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);//点击外部可关闭
        popupWindow.setFocusable(true);//设置可获取焦点
        //先从原父布局中移除
        if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
        }
        popupWindow.setContentView(view);
        return popupWindow;
    }

    //显示pop
    public static PopupWindow popupCalendar (BaseActivity context, int width, int bg, String date, CalendarDialogListener listener) {
        // Month calendar popup that reports each tapped day as yyyy-MM-dd. date is expected as
        // yyyy-MM-dd and becomes the initial selection; its month is shown in tv_yearAndmonth and
        // the day gets a SameDayDecorator. An empty value, or one that does not split into three
        // parts, uses today instead, and non-numeric parts throw from parseInt. Weeks start on
        // Sunday and the calendar pages by month.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.layout_calendar_select, null);
        MaterialCalendarView calendar = view.findViewById(R.id.calendar);
        TextView confirmTv = view.findViewById(R.id.commonDialogTv2);
        TextView tv_yearAndmonth = view.findViewById(R.id.tv_yearAndmonth);
        calendar.state().edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendar.setTopbarVisible(false);
        if (TextUtils.isEmpty(date)) {
            calendar.setSelectedDate(LocalDate.now());
            // CommonUtil.getDateTimeFormat formats the current java.util.Date, so the label shows
            // this month as yyyy-MM.
            tv_yearAndmonth.setText(CommonUtil.getDateTimeFormat(new Date(), "yyyy-MM"));
            calendar.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
        } else {
            String[] data = date.split("-");
            if (data.length == 3) {
                calendar.setSelectedDate(LocalDate.of(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2])));
                tv_yearAndmonth.setText(CommonUtil.ExchangeTimeformat(date, "yyyy-MM-dd", "yyyy-MM"));

                // The decorated day comes from CommonUtil.getDateByOffSet on the same string,
                // while the selection is built by splitting it. Both therefore rely on date being
                // in yyyy-MM-dd.
                LocalDate localDate = CommonUtil.getDateByOffSet(date, "yyyy-MM-dd");
                calendar.addDecorator(new SameDayDecorator(CalendarDay.from(localDate)));
            } else {
                calendar.setSelectedDate(LocalDate.now());
                tv_yearAndmonth.setText(CommonUtil.getDateTimeFormat(new Date(), "yyyy-MM"));
                calendar.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
            }
        }
        calendar.setTopbarVisible(true);
        // MaterialCalendarView keeps a single date-selected listener. The one set a few lines
        // below replaces this one and is the handler that runs on a tap.
        calendar.setOnDateChangedListener((widget, calendarDay, selected) -> confirmTv.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_bg2)));
        // Paging to another month rebuilds the label from the year and month numbers without zero
        // padding. March 2024 therefore shows as 2024-3, while the initial and tap-driven labels
        // show 2024-03.
        calendar.setOnMonthChangedListener((widget, shownMonth) -> {
            tv_yearAndmonth.setText(shownMonth.getYear() + "-" + shownMonth.getMonth());
        });
        // On a tap the label is reformatted from the LocalDate's ISO text, and the listener gets
        // that same yyyy-MM-dd string. The popup stays open.
        calendar.setOnDateChangedListener((widget, calendarDay, selected) -> {
            tv_yearAndmonth.setText(CommonUtil.ExchangeTimeformat(calendarDay.getDate().toString(), "yyyy-MM-dd", "yyyy-MM"));
            listener.selectDate(calendarDay.getDate().toString());
        });


        PopupWindow popupWindow = new PopupWindow(view);
        //设置弹框的背景
        if(bg!=0){
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(bg));
        }else{
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);//点击外部可关闭
        popupWindow.setFocusable(true);//设置可获取焦点
        //先从原父布局中移除
        if(view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        popupWindow.setContentView(view);
        return popupWindow;
    }


    //通用dialog
    public static MyDialogFragment showCommonDialog1(FragmentActivity context, CharSequence title, CharSequence buttonTitle, boolean hideClose, CommonDialogListener listener) {
        // One-button dialog. The left button is hidden and the right one spans the bottom with the
        // theme background. The close icon and the button both dismiss, but only the button
        // reports, with code 2; with a null listener it just dismisses. hideClose is handed to
        // MyDialogFragment in the bundle under the R.string.isTouchClose key.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.common_dialogfragment, null);
        ((TextView) view.findViewById(R.id.commonDialogTitleTv)).setText(title);
        view.findViewById(R.id.commonDialogTv1).setVisibility(View.GONE);
        TextView commonDialogTv2 = view.findViewById(R.id.commonDialogTv2);
        commonDialogTv2.setText(buttonTitle);
        commonDialogTv2.setBackgroundResource(R.drawable.custom_bg_bottom_theme);
        Bundle bundle = new Bundle();
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);

        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);
        // One handler serves every clickable view, so the switch tells the ids apart. Dismissal
        // follows the callback on every branch.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.commonDialogTv2:
                    if(listener!=null){
                        listener.onCommonComplete(2);
                    }
                    break;
                default:
            }
            fragment.dismiss();
        };
        view.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        view.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        view.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        return fragment;
    }

    //通用dialog
    public static MyDialogFragment showCommonDialog2(FragmentActivity context, CharSequence title, CharSequence buttonTitle1, CharSequence buttonTitle2, boolean hideClose, CommonDialogListener listener) {
        // Two-button dialog with the close icon hidden. The left button reports 1 and the right
        // reports 2, and either tap dismisses after the callback. Unlike showCommonDialog1,
        // listener is called without a null check, so callers must pass one.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.common_dialogfragment, null);
        ((TextView) view.findViewById(R.id.commonDialogTitleTv)).setText(title);
        TextView commonDialogTv1 = view.findViewById(R.id.commonDialogTv1);
        TextView commonDialogTv2 = view.findViewById(R.id.commonDialogTv2);
        commonDialogTv1.setText(buttonTitle1);
        commonDialogTv2.setText(buttonTitle2);
        commonDialogTv1.setBackgroundResource(R.drawable.custom_bg1);
        commonDialogTv2.setBackgroundResource(R.drawable.custom_bg0);
        view.findViewById(R.id.commonDialogCloseIv).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);

        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.commonDialogTv1:
                    listener.onCommonComplete(1);
                    break;
                case R.id.commonDialogTv2:
                    listener.onCommonComplete(2);
                    break;
                default:
            }
            fragment.dismiss();
        };
        view.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        view.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        view.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        return fragment;
    }
    //通用dialog
    public static MyDialogFragment showCommonDialog3(FragmentActivity context, CharSequence title, CharSequence content, CharSequence buttonTitle1, CharSequence buttonTitle2, boolean hideClose, CommonDialogListener listener) {
        // Dialog with a title, body text and up to two buttons. An empty buttonTitle1 hides the
        // left button and gives the right one the full-width bottom background; otherwise each
        // button gets its own side background. buttonTitle1 must not be null, because its length
        // is read. Taps on the left button, the right button and the body text report 1, 2 and 0.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.common_dialogfragment2, null);
        TextView titleTv = view.findViewById(R.id.commonDialogTitleTv);
        TextView contentTv = view.findViewById(R.id.commonDialogContentTv);
        titleTv.setText(title);
        contentTv.setText(content);
        TextView commonDialogTv1 = view.findViewById(R.id.commonDialogTv1);
        TextView commonDialogTv2 = view.findViewById(R.id.commonDialogTv2);
        commonDialogTv1.setText(buttonTitle1);
        commonDialogTv2.setText(buttonTitle2);
        if (buttonTitle1.length() == 0) {
            commonDialogTv1.setVisibility(View.GONE);
            commonDialogTv2.setBackgroundResource(R.drawable.custom_bg_bottom_theme);
        } else {
            commonDialogTv1.setVisibility(View.VISIBLE);
            commonDialogTv1.setBackgroundResource(R.drawable.custom_bg_only_left);
            commonDialogTv2.setBackgroundResource(R.drawable.custom_bg_only_right);
        }
        view.findViewById(R.id.commonDialogCloseIv).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);

        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);
        View.OnClickListener onClickListener = v -> {
            // Dismissal comes before the callback here, so any dialog the listener opens appears
            // after this one has been asked to close.
            fragment.dismiss();
            switch (v.getId()) {
                case R.id.commonDialogTv1:
                    if(listener!=null){
                        listener.onCommonComplete(1);
                    }
                    break;
                case R.id.commonDialogTv2:
                    if(listener!=null){
                        listener.onCommonComplete(2);
                    }
                    break;
                // The body text is clickable as well, so callers can treat a tap on the content as
                // its own choice.
                case R.id.commonDialogContentTv:
                    if(listener!=null){
                        listener.onCommonComplete(0);
                    }
                    break;
                default:
            }

        };
        view.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        view.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        view.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        contentTv.setOnClickListener(onClickListener);
        return fragment;
    }

    /**
     * Rating-and-comment dialog. Submitting with no stars sends an error message through
     * onCommonError and leaves the dialog open. Any non-zero rating sends the rating and the
     * comment text through onCommonComplete, then dismisses. The comment may be empty.
     */
    public static MyDialogFragment showCommentDialog(FragmentActivity context, boolean hideClose, ComentsDialogListener listener) {
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.layout_comment_and_start, null);
        RatingBar ratingBar = view.findViewById(R.id.RatingBar);
        TextView titleTv = view.findViewById(R.id.title);
        EditText commentEdit = view.findViewById(R.id.commentEdit);
        TextView submitTv = view.findViewById(R.id.submit);


        // Fallback height in pixels, used when the star bitmap cannot be decoded. A null bitmap
        // throws on getHeight, and the catch keeps this value of 20.
        int imgHeight = 20;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_star_fill);
            imgHeight = bitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The RatingBar is sized to the filled star's bitmap height, so the bar is as tall as one
        // star image.
        ViewGroup.LayoutParams layoutParams = ratingBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = imgHeight;

        ratingBar.setLayoutParams(layoutParams);


        Bundle bundle = new Bundle();
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);

        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.submit:
                    if (ratingBar.getRating() == 0) {
                        listener.onCommonError("请对本课程进行评分");
                    } else {
                        listener.onCommonComplete(ratingBar.getRating(), commentEdit.getText().toString());
                        fragment.dismiss();
                    }
                    break;
                default:
            }
        };
        view.findViewById(R.id.submit).setOnClickListener(onClickListener);
        return fragment;
    }

    //通用Calendar
    public static MyDialogFragment showCalendarDialog(FragmentActivity context, int minDayOffset, CharSequence title, String mReserveDate, boolean hideClose, CalendarDialogListener listener) {
        // Calendar dialog that reports the selection only when confirm is tapped. minDayOffset is
        // passed to DisableBeforeDayDecorator, and the overload below passes 0. mReserveDate,
        // expected as yyyy-MM-dd, sets the initial selection. An empty or wrongly split value uses
        // today, and non-numeric parts throw.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.layout_calendardialogfragment, null);
        ((TextView) view.findViewById(R.id.DialogTitleTv)).setText(title);
        MaterialCalendarView calendar = view.findViewById(R.id.calendar);
        TextView confirmTv = view.findViewById(R.id.confirm);
        calendar.state().edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendar.addDecorator(new DisableBeforeDayDecorator(minDayOffset));
        if (TextUtils.isEmpty(mReserveDate)) {
            calendar.setSelectedDate(LocalDate.now());
        } else {
            String[] data = mReserveDate.split("-");
            if (data.length == 3) {
                calendar.setSelectedDate(LocalDate.of(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2])));
            } else {
                calendar.setSelectedDate(LocalDate.now());
            }
        }
        calendar.setTopbarVisible(true);
        // Any date change switches the confirm button to the custom_bg2 background. The date
        // itself is read only when confirm is tapped.
        calendar.setOnDateChangedListener((widget, calendarDay, selected) -> confirmTv.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_bg2)));


        Bundle bundle = new Bundle();
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);

        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);
        // With no selected date the tap does nothing and the dialog stays open. Otherwise the date
        // is formatted as yyyy-MM-dd (for example 2024-03-05), reported, and the dialog dismissed.
        confirmTv.setOnClickListener(v -> {
            if (calendar.getSelectedDate() == null) {
            }else {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                listener.selectDate(calendar.getSelectedDate().getDate().format(formatter));
                fragment.dismiss();
            }
        });
        return fragment;
    }

    //通用Calendar
    public static MyDialogFragment showCalendarDialog(FragmentActivity context, CharSequence title, String mReserveDate, boolean hideClose, CalendarDialogListener listener) {
       // Same calendar dialog with a day offset of 0.
       return showCalendarDialog(context, 0,title, mReserveDate, hideClose, listener);
    }

    //通用YearMonthSelect
    public static MyDialogFragment showYearMonthSelectDialog(FragmentActivity context, String month, List<String> monthLists, boolean hideClose, CalendarDialogListener listener) {
        // Dialog form of popup0 without the empty-string choice. The year title, arrows and
        // six-column month grid work the same way, with month parsed as yyyy-MM and today as the
        // fallback. Tapping a month reports yyyy-MM but does not dismiss, so the listener has to
        // close the returned fragment.
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.layout_year_month_select, null);
        TextView DialogTitleTv = view.findViewById(R.id.DialogTitleTv);
        ImageView leftImg = view.findViewById(R.id.leftImg);
        ImageView rightImg = view.findViewById(R.id.rightImg);
        RecyclerView monthRecycle = view.findViewById(R.id.monthRecycle);
        LocalDate localDate = LocalDate.now();
        if (!TextUtils.isEmpty(month)) {
            String[] data = month.split("-");
            if (data.length == 2) {
                localDate = LocalDate.of(Integer.parseInt(data[0]), Integer.parseInt(data[1]), 1);
            }
        }
        DateTimeFormatter yearFormatter = DateTimeFormatter.ofPattern("yyyy");
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM");
        DialogTitleTv.setText(localDate.format(yearFormatter));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        // The month number is the grid position + 1, and the year is read from the title at tap
        // time. For example, title 2022 and the first cell give "2022-01". monthLists must
        // therefore be in calendar order with at most twelve entries.
        SimpleString2Adapter simpleStringAdapter = new SimpleString2Adapter(context, monthLists, (monthName, position) -> {
            LocalDate select = LocalDate.of(Integer.parseInt(DialogTitleTv.getText().toString()), position + 1, 1);
            listener.selectDate(select.format(dateFormatter));
        });
        monthRecycle.setLayoutManager(gridLayoutManager);
        monthRecycle.setAdapter(simpleStringAdapter);


        Bundle bundle = new Bundle();
        bundle.putInt("gravity", 1);
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);
        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);

        // The arrows only step the year text by one, with no bounds; the new year is used on the
        // next month tap.
        leftImg.setOnClickListener(v -> {
            int year = Integer.parseInt(DialogTitleTv.getText().toString());
            DialogTitleTv.setText(year - 1 + "");
        });
        rightImg.setOnClickListener(v -> {
            int year = Integer.parseInt(DialogTitleTv.getText().toString());
            DialogTitleTv.setText(year + 1 + "");
        });
        return fragment;
    }


    /**
     * Calendar dialog with its own year-month label, arrows, and confirm, cancel and close
     * controls. Initial state follows the same yyyy-MM-dd parsing and today fallback as
     * popupCalendar. Tapping a day reports it as yyyy-MM-dd and dismisses at once. Confirm reports
     * the current selection, while cancel and the close icon dismiss without a callback.
     */
    public static MyDialogFragment showCalendarDialog2(FragmentActivity context, String mReserveDate, boolean hideClose, CalendarDialogListener listener) {
        LayoutInflater inflater = context.getLayoutInflater();
        //2.得到布局View
        View view = inflater.inflate(R.layout.layout_calendar_select, null);
        MaterialCalendarView calendar = view.findViewById(R.id.calendar);
        TextView confirmTv = view.findViewById(R.id.commonDialogTv2);
        TextView cancelTv = view.findViewById(R.id.commonDialogTv1);
        TextView tv_yearAndmonth = view.findViewById(R.id.tv_yearAndmonth);
        ImageView last_page = view.findViewById(R.id.last_page);
        ImageView next_page = view.findViewById(R.id.next_page);
        ImageView mgClose = view.findViewById(R.id.mgClose);
        mgClose.setVisibility(View.VISIBLE);
        calendar.state().edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendar.setTopbarVisible(false);
        if (TextUtils.isEmpty(mReserveDate)) {
            calendar.setSelectedDate(LocalDate.now());
            tv_yearAndmonth.setText(CommonUtil.getDateTimeFormat(new Date(), "yyyy-MM"));
            calendar.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
        } else {
            String[] data = mReserveDate.split("-");
            if (data.length == 3) {
                calendar.setSelectedDate(LocalDate.of(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2])));
                tv_yearAndmonth.setText(CommonUtil.ExchangeTimeformat(mReserveDate, "yyyy-MM-dd", "yyyy-MM"));
                LocalDate localDate = CommonUtil.getDateByOffSet(mReserveDate, "yyyy-MM-dd");
                calendar.addDecorator(new SameDayDecorator(CalendarDay.from(localDate)));
            } else {
                calendar.setSelectedDate(LocalDate.now());
                tv_yearAndmonth.setText(CommonUtil.getDateTimeFormat(new Date(), "yyyy-MM"));
                calendar.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
            }
        }
        calendar.setTopbarVisible(true);
        // This background listener is replaced by the date listener set after the fragment exists,
        // since the view keeps a single date-selected listener.
        calendar.setOnDateChangedListener((widget, calendarDay, selected) -> confirmTv.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_bg2)));
        // Paging labels the month without zero padding, for example 2024-3, unlike the yyyy-MM
        // text set elsewhere.
        calendar.setOnMonthChangedListener((widget, shownMonth) -> {
            tv_yearAndmonth.setText(shownMonth.getYear() + "-" + shownMonth.getMonth());
        });


        Bundle bundle = new Bundle();
        bundle.putBoolean(context.getString(R.string.isTouchClose), hideClose);
        MyDialogFragment fragment = MyDialogFragment.newInstance(context, view, bundle);

        // This is set after newInstance because the lambda has to capture fragment in order to
        // dismiss it.
        calendar.setOnDateChangedListener((widget, calendarDay, selected) -> {
            tv_yearAndmonth.setText(CommonUtil.ExchangeTimeformat(calendarDay.getDate().toString(), "yyyy-MM-dd", "yyyy-MM"));
            listener.selectDate(calendarDay.getDate().toString());
            fragment.dismiss();
        });

        // Confirm reads the selection at tap time. With none it does nothing and the dialog stays
        // open.
        confirmTv.setOnClickListener(v -> {
            if (calendar.getSelectedDate() == null) {
            }else {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                listener.selectDate(calendar.getSelectedDate().getDate().format(formatter));
                fragment.dismiss();
            }
        });
        cancelTv.setOnClickListener(v -> {
            fragment.dismiss();
        });
        mgClose.setOnClickListener(v -> {
            fragment.dismiss();
        });
        // The arrows move the calendar one month back or forward. That fires the month-changed
        // listener, which rewrites the label.
        last_page.setOnClickListener(v -> {
            calendar.goToPrevious();
        });
        next_page.setOnClickListener(v -> {
            calendar.goToNext();
        });
        return fragment;
    }


    //单string输入
    public static void showEdit1Dialog(FragmentActivity context, boolean showTitle, String title, String hint, String cancleMessage, String comfirmMessage, boolean isPH, int limitLenth, SimpleCallBack callBack) {
        // Single-field text dialog built through SimpleEdit1Dialog's chained setters and shown at
        // once. Cancel dismisses and reports an empty string with code 0. Confirm reports the text
        // with code 1 in both branches. When limitLenth is 30 and the trimmed text is under 6
        // characters, the dialog stays open, so the callback can run several times for one dialog.
        SimpleEdit1Dialog simpleEdit1Dialog = new SimpleEdit1Dialog(context, R.style.AlertDialogCustom).setTitle(title)
                .setHint(hint)
                .setComfirmMessage(comfirmMessage, isPH)
                .setCancleMessage(cancleMessage)
                .setTitle(showTitle)
                .setLimiteLenth(limitLenth);

        simpleEdit1Dialog.setOnClickAlertListener(new SimpleEdit1Dialog.OnClickEditDialogListener() {

            @Override
            public void cancle(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.backResult("", 0);
                }
            }

            @Override
            public void enter(androidx.appcompat.app.AlertDialog dialog, String msg) {
                // Example: with limitLenth 30, the input "  abc " trims to 3 characters, so the
                // callback gets the untrimmed text and the dialog remains open. With any other
                // limitLenth the dialog closes after reporting.
                if (limitLenth == 30 && msg.trim().length() < 6) {

                    if (callBack != null) {
                        callBack.backResult(msg, 1);
                    }
                } else {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.backResult(msg, 1);
                    }
                }
            }
        });
        simpleEdit1Dialog.setView(new EditText(context));
        simpleEdit1Dialog.show();
    }


    /**
     * Two-field text dialog built through SimpleEdit2Dialog. Cancel dismisses and reports two
     * empty strings with code 0. Confirm reports both values with code 1 each time. It closes only
     * when the first value is non-empty and the second, trimmed, is at least 18 characters long.
     */
    public static void showEdit1Dialog2(FragmentActivity context, boolean showTitle, String title, String nameText, String idNumberText, String hint1, String hint2, String comfirmMessage, SimpleCallBack2 callBack) {
        SimpleEdit2Dialog simpleEdit2Dialog = new SimpleEdit2Dialog(context, R.style.AlertDialogCustom).setTitle(title)
                .setComfirmMessage(comfirmMessage)
                .setTitle(showTitle)
                .setTv1(nameText)
                .setTv2(idNumberText)
                .setHint1(hint1)
                .setHint2(hint2);

        simpleEdit2Dialog.setOnClickAlertListener(new SimpleEdit2Dialog.OnClickEditDialogListener() {

            @Override
            public void cancle(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.backResult("", "", 0);
                }
            }

            @Override
            public void enter(androidx.appcompat.app.AlertDialog dialog, String groupNum, String groupName) {
                // The names follow the listener's parameter order: groupNum is the first value and
                // groupName the second, and the 18-character rule applies to the second. Example:
                // a non-empty first value with a 17-character second one reports and keeps the
                // dialog open.
                if (groupName.trim().length() < 18 || TextUtils.isEmpty(groupNum)) {

                    if (callBack != null) {
                        callBack.backResult(groupNum, groupName, 1);
                    }
                } else {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.backResult(groupNum, groupName, 1);
                    }
                }
            }
        });
        simpleEdit2Dialog.setView(new EditText(context));
        simpleEdit2Dialog.show();
    }


    /**
     * Bottom-sheet text editor whose layout and view ids come from holder, which must be non-null.
     * A non-empty message prefills the field with the cursor at its end; otherwise hint is shown.
     * Text is submitted either by the keyboard's send action or by the submit view. Both paths
     * clear the field and dismiss the sheet.
     */
    public static void showBottomSheetEditDialog(FragmentActivity context, String message, String hint, EditorCallback editorCallback, EditorHolder holder, boolean showKeyboard) {
        View view = View.inflate(context, holder.layoutResId, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        if(holder==null){
            throw new RuntimeException("EditorHolder params not found!");
        }
        bottomSheetDialog.setContentView(view, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bottomSheetDialog.getWindow() != null) {
            // SOFT_INPUT_ADJUST_NOTHING stops the sheet's window from being resized or panned when
            // the keyboard opens.
            bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        TextView submitView = view.findViewById(holder.submitViewId);
        EditText editText = view.findViewById(holder.editTextId);
        if (!TextUtils.isEmpty(message)) {
            editText.setText(message);
            editText.setSelection(message.length());
        } else {
            editText.setHint(hint);
        }
        // Only IME_ACTION_SEND is consumed. Empty text still returns true, so the send key does
        // nothing rather than falling back to the default action. Non-empty text hides the
        // keyboard and is submitted, and the field is cleared and the sheet dismissed.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {  //判断是否为发送键
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    InputMethodManager service = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (service != null) {
                        service.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    if (editorCallback != null) {
                        editorCallback.onSubmit(editText.getText().toString());
                    }
                    editText.setText("");
                    bottomSheetDialog.dismiss();
                }
                return true;
            }
            return false;
        });
        if (showKeyboard) {
            Log.d("DialogUtil", "initView: 打开键盘");
            // Focus is requested on the UI thread. The soft-keyboard-visible mode is set on the
            // activity's window, not the sheet's.
            context.runOnUiThread(() -> {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            });
        }
        // Unlike the send key, the submit view does not check for empty text, so editorCallback
        // may receive an empty string.
        submitView.setOnClickListener(v -> {
            if (editorCallback != null) {
                editorCallback.onSubmit(editText.getText().toString());
            }
            editText.setText("");
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

    /**
     * Returns true when the field's text breaks inputCheckRule and shows a toast naming the broken
     * limit. Checks run in this order: empty or shorter than minLength, then longer than
     * maxLength, then a regex match when regxRule is non-empty. Empty text always fails, even when
     * minLength is 0. Example: with minLength 2 and maxLength 5, "a" gets the minimum warning,
     * "abcdef" the maximum warning, and "abc" returns false if the pattern matches.
     */
    private static boolean illegal(FragmentActivity context, EditText editText, InputCheckRule inputCheckRule) {
        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content) && content.length() >= inputCheckRule.minLength) {
            if (content.length() > inputCheckRule.maxLength) {
                Toast.makeText(context, context.getString(R.string.view_component_limit_max_warn, inputCheckRule.maxLength), Toast.LENGTH_SHORT).show();
                return true;
            }
            // matches() requires the whole text to fit the pattern, not just part of it. The
            // pattern is compiled again on every call.
            if (!TextUtils.isEmpty(inputCheckRule.regxRule) && !Pattern.compile(inputCheckRule.regxRule).matcher(content).matches()) {
                Toast.makeText(context, context.getString(inputCheckRule.regxWarn), Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        }
        Toast.makeText(context, context.getString(R.string.view_component_limit_min_warn, inputCheckRule.minLength), Toast.LENGTH_SHORT).show();
        return true;
    }


}
