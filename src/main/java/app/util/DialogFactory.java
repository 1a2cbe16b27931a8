/*
 * Builds the app's popup windows and dialog fragments: list and calendar popups, an image banner,
 * and calendar, rating, report, confirm and web dialogs, plus alert, text-input and ID-card
 * dialogs. Each public factory inflates a layout, fills its views and packs options into a Bundle
 * for PercentDialogFragment.newInstance. It then wires click or change listeners to private static
 * handlers, which read the views, pass the result to a caller-supplied callback and dismiss the
 * dialog. Callers show the returned PopupWindow or fragment themselves; only the alert, input and
 * ID-card methods show their dialog. The one piece of shared state is the static
 * AlertDialog.Builder, replaced on every alert.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.hx.hxcloud.widget.ProgressBarView;
import com.hx.hxcloud.widget.WrapRadioGroup;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.base2.AppConfig;
import app.base2.BaseActivity;
import callback.CommentCallback;
import listener.ConfirmCallback;
import app.listener.DateCallback;
import app.listener.DateSelectListener;
import app.listener.IdCardCallback;
import callback.InputCallback;
import callback.JsBridge;
import com.hx.hxcloud.widget.calendar.SameDayDecorator;
import dialog.IdentityDialog;
import dialog.RejectReasonDialog;
import app.dialog.PercentDialogFragment;
import app.net2.ApiClient;
import org.threeten.bp.LocalDate;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Date;
import com.hx.hxcloud.R;

/**
 * Every member is static and the class keeps no per-instance state, so callers use it without
 * creating an instance.
 */
public class DialogFactory {
    // Checking a button in one report group clears the other two groups.
    private static void onReportRadioChecked(View contentView, WrapRadioGroup reportGroup2, WrapRadioGroup reportGroup3, WrapRadioGroup reportGroup1, RadioGroup radioGroup, int checkedId) {
        // The radioGroup argument is never read; which group fired is worked out from which id
        // list contains checkedId.
        if (TripleListFactory.listOf(R.id.reportItem1, R.id.reportItem2, R.id.reportItem3).contains(checkedId)) {
            // The group is cleared only if the button found for checkedId is really checked. An id
            // that is in none of the three lists leaves every group as it is.
            if (((RadioButton) contentView.findViewById(checkedId)).isChecked()) {
                reportGroup2.clearCheck();
                reportGroup3.clearCheck();
            }
        } else if (TripleListFactory2.listOf(R.id.reportItem21, R.id.reportItem22, R.id.reportItem23).contains(checkedId)) {
            if (((RadioButton) contentView.findViewById(checkedId)).isChecked()) {
                reportGroup1.clearCheck();
                reportGroup3.clearCheck();
            }
        } else if (OctupleListFactory.listOf(R.id.reportItem31, R.id.reportItem32, R.id.reportItem33, R.id.reportItem34, R.id.reportItem35, R.id.reportItem36, R.id.reportItem37, R.id.reportItem38).contains(checkedId) && ((RadioButton) contentView.findViewById(checkedId)).isChecked()) {
            reportGroup1.clearCheck();
            reportGroup2.clearCheck();
        }
    }
    /**
     * Click handler shared by the report dialog's cancel and submit buttons. Cancel only
     * dismisses, submit validates and builds the report text, and any other view id returns
     * without doing anything.
     */
    private static void onReportSubmit(EditText editText, WrapRadioGroup reportGroup1, WrapRadioGroup reportGroup2, WrapRadioGroup reportGroup3, CommentCallback commentCallback, PercentDialogFragment percentDialogFragment, View view) {
        int id = view.getId();
        if (id != R.id.cancel_btn) {
            if (id == R.id.submit) {
                String comment = editText.getText().toString();
                // When every group reports a checked id of 0, a typed comment alone is enough. An
                // empty comment raises an error through onError and leaves the dialog open.
                if (reportGroup1.getCheckedRadioButtonId() == 0 && reportGroup2.getCheckedRadioButtonId() == 0 && reportGroup3.getCheckedRadioButtonId() == 0) {
                    if (comment.isEmpty()) {
                        commentCallback.onError("请选择或者填写举报内容");
                        return;
                    } else {
                        // A comment-only report is sent with a score of 5.0, while the category
                        // report below is sent with 0.0. Both texts carry the same report prefix.
                        commentCallback.onRatingSubmit(5.0f, "举报:" + editText.getText().toString());
                        percentDialogFragment.dismiss();
                        return;
                    }
                }
                // Builds the text from each group's label in group order, each followed by a
                // full-width exclamation mark, and then the comment. Example: one pick in group 1,
                // one in group 3 and comment x give label1！label3！x after the prefix.
                StringBuilder sb = new StringBuilder();
                if (reportGroup1.getCheckedRadioButtonId() != 0) {
                    switch (reportGroup1.getCheckedRadioButtonId()) {
                        case R.id.reportItem1:
                            sb.append("违法违禁");
                            break;
                        case R.id.reportItem2:
                            sb.append("赌博诈骗");
                            break;
                        case R.id.reportItem3:
                            sb.append("侵权申诉");
                            break;
                    }
                    sb.append("！");
                }
                if (reportGroup2.getCheckedRadioButtonId() != 0) {
                    switch (reportGroup2.getCheckedRadioButtonId()) {
                        case R.id.reportItem21:
                            sb.append("涉政谣言");
                            break;
                        case R.id.reportItem22:
                            sb.append("涉社会事件谣言");
                            break;
                        case R.id.reportItem23:
                            sb.append("虚假不实信息");
                            break;
                    }
                    sb.append("！");
                }
                if (reportGroup3.getCheckedRadioButtonId() != 0) {
                    switch (reportGroup3.getCheckedRadioButtonId()) {
                        case R.id.reportItem31:
                            sb.append("色情低俗");
                            break;
                        case R.id.reportItem32:
                            sb.append("危险行为");
                            break;
                        case R.id.reportItem33:
                            sb.append("观感不适");
                            break;
                        case R.id.reportItem34:
                            sb.append("血腥暴力");
                            break;
                        case R.id.reportItem35:
                            sb.append("青少年不良信息");
                            break;
                        case R.id.reportItem36:
                            sb.append("人身攻击");
                            break;
                        case R.id.reportItem37:
                            sb.append("歧视");
                            break;
                        case R.id.reportItem38:
                            sb.append("引战");
                            break;
                    }
                    sb.append("！");
                }
                // An empty comment adds nothing, so the text then ends with the last label's mark.
                if (!comment.isEmpty()) {
                    sb.append(comment);
                }
                commentCallback.onRatingSubmit(0.0f, "举报:" + sb.toString());
                percentDialogFragment.dismiss();
                return;
            }
            return;
        }
        percentDialogFragment.dismiss();
    }
    /**
     * Submit handler for the rating dialog. Because of the id check, any view other than submit
     * does nothing. Failed checks report through onError and keep the dialog open; a passing
     * submit reports and then dismisses.
     */
    private static void onRatingSubmit(RatingBar ratingBar, CommentCallback commentCallback, EditText editText, PercentDialogFragment percentDialogFragment, View view) {
        if (view.getId() == R.id.submit) {
            // In simple mode the comment box is hidden, so the only requirement is a nonzero star
            // rating.
            if (AppConfig.simpleMode) {
                if (ratingBar.getRating() == 0.0f) {
                    commentCallback.onError("请对本课程进行评分");
                    return;
                } else {
                    commentCallback.onRatingSubmit(ratingBar.getRating(), editText.getText().toString());
                    percentDialogFragment.dismiss();
                    return;
                }
            }
            if (ratingBar.getRating() == 0.0f) {
                commentCallback.onError("请对本课程进行评分");
            } else if (ratingBar.getRating() < 3.0f && TextUtils.isEmpty(editText.getText().toString())) {
                commentCallback.onError("请输入评价内容哦！");
            } else if (ratingBar.getRating() < 3.0f && editText.getText().toString().length() < 5) {
                commentCallback.onError("请输入有效的评价内容，评价内容太短！");
            } else {
                commentCallback.onRatingSubmit(ratingBar.getRating(), editText.getText().toString());
                percentDialogFragment.dismiss();
            }
        }
    }
    /**
     * Tapping the image hands link to LinkRouter and then closes the dialog. The clicked view is
     * not read.
     */
    private static void onImageDialogClick(FragmentActivity fragmentActivity, String link, PercentDialogFragment percentDialogFragment, View view) {
        LinkRouter.getInstance().openLink(fragmentActivity, link);
        percentDialogFragment.dismiss();
    }
    /**
     * Confirm does nothing while no date is selected. Once one is, the date goes to the callback
     * as a yyyy-MM-dd string and the dialog closes.
     */
    private static void onCalendarConfirm(MaterialCalendarView materialCalendarView, DateCallback dateCallback, PercentDialogFragment percentDialogFragment, View view) {
        if (materialCalendarView.getSelectedDate() != null) {
            dateCallback.onDateSelected(materialCalendarView.getSelectedDate().getDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            percentDialogFragment.dismiss();
        }
    }
    /**
     * Every click closes the dialog, but only commonDialogTv2 reports to the callback, with 2. The
     * close icon and the hidden left button just dismiss. A null callback is allowed.
     */
    private static void onTwoButtonClick(ConfirmCallback confirmCallback, PercentDialogFragment percentDialogFragment, View view) {
        if (view.getId() == R.id.commonDialogTv2) {
            if (confirmCallback != null) {
                confirmCallback.onButtonClick(2);
            }
        }
        percentDialogFragment.dismiss();
    }
    /**
     * Cancel reports 1 and confirm reports 2 before the dialog closes, and any other id only
     * dismisses. confirmCallback must be non-null when either button is tapped.
     */
    private static void onWebButtonClick(ConfirmCallback confirmCallback, PercentDialogFragment percentDialogFragment, View view) {
        int id = view.getId();
        if (id != R.id.dialog_cancel) {
            if (id == R.id.dialog_confirm) {
                confirmCallback.onButtonClick(2);
            }
        } else {
            confirmCallback.onButtonClick(1);
        }
        percentDialogFragment.dismiss();
    }
    /**
     * The left button reports 1 and the right button reports 2, then the dialog closes. Other ids,
     * such as the hidden close icon, only dismiss. The callback must be non-null when a text
     * button is tapped.
     */
    private static void onThreeButtonClick(ConfirmCallback confirmCallback, PercentDialogFragment percentDialogFragment, View view) {
        switch (view.getId()) {
            case R.id.commonDialogTv1:
                confirmCallback.onButtonClick(1);
                break;
            case R.id.commonDialogTv2:
                confirmCallback.onButtonClick(2);
                break;
        }
        percentDialogFragment.dismiss();
    }
    /**
     * Dismisses first, then reports which view was tapped: 0 for the content text, 1 for the left
     * button and 2 for the right. A null callback, or any other id such as the close icon, gives
     * no report.
     */
    private static void onFourButtonClick(PercentDialogFragment percentDialogFragment, ConfirmCallback confirmCallback, View view) {
        percentDialogFragment.dismiss();
        switch (view.getId()) {
            case R.id.commonDialogContentTv:
                if (confirmCallback != null) {
                    confirmCallback.onButtonClick(0);
                    return;
                }
                return;
            case R.id.commonDialogTv1:
                if (confirmCallback != null) {
                    confirmCallback.onButtonClick(1);
                    return;
                }
                return;
            case R.id.commonDialogTv2:
                if (confirmCallback != null) {
                    confirmCallback.onButtonClick(2);
                    return;
                }
                return;
            default:
                return;
        }
    }
    /**
     * Sets the confirm text's background to custom_bg2 whichever day is picked. The widget, day
     * and selected flag are not read.
     */
    private static void highlightSelectedDay(TextView textView, BaseActivity baseActivity, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean selected) {
        textView.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg2));
    }
    /**
     * Builds the month label by joining the year and month numbers with a dash, so the month
     * carries no zero padding.
     */
    private static void showMonthTitle(TextView textView, MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        textView.setText(calendarDay.getYear() + "-" + calendarDay.getMonth());
    }
    /**
     * Shows the picked day's month as yyyy-MM and hands the callback LocalDate.toString, which is
     * the ISO yyyy-MM-dd form.
     */
    private static void onCalendarDateSelected(TextView textView, DateCallback dateCallback, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean selected) {
        textView.setText(AppUtils.convertDateFormat(calendarDay.getDate().toString(), "yyyy-MM-dd", "yyyy-MM"));
        dateCallback.onDateSelected(calendarDay.getDate().toString());
    }
    /**
     * Same work as onCalendarDateSelected, but reports to a DateSelectListener for the popup that
     * also offers a clear action.
     */
    private static void onCalendarDateSelectedAll(TextView textView, DateSelectListener dateSelectListener, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean selected) {
        textView.setText(AppUtils.convertDateFormat(calendarDay.getDate().toString(), "yyyy-MM-dd", "yyyy-MM"));
        dateSelectListener.onDateSelected(calendarDay.getDate().toString());
    }
    /**
     * Same background change as highlightSelectedDay, used by the popup with the clear action.
     */
    private static void highlightDayAll(TextView textView, BaseActivity baseActivity, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean selected) {
        textView.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg2));
    }
    /**
     * Same month label as showMonthTitle, year and month numbers joined by a dash, used by the
     * popup with the clear action.
     */
    private static void showMonthTitleAll(TextView textView, MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        textView.setText(calendarDay.getYear() + "-" + calendarDay.getMonth());
    }
    /**
     * Positive-button handler for showAlertDialog; cancelling the dialog closes the alert.
     */
    private static void onCancelClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
    /**
     * Background change for the calendar dialog's confirm text once a day is picked; only the text
     * view is used.
     */
    private static void highlightPickedDay(TextView textView, FragmentActivity fragmentActivity, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean selected) {
        textView.setBackground(ContextCompat.getDrawable(fragmentActivity, R.drawable.custom_bg2));
    }
    /**
     * Shared across calls. Each showAlertDialog replaces it with a new builder for the given
     * context, so it holds only the most recent one.
     */
    private static AlertDialog.Builder builder;
    /**
     * Wraps the given adapter in a vertical list inside a focusable popup that closes on an
     * outside touch; the caller shows it. Returns null if the inflated layout has no list view.
     */
    public static PopupWindow createRecyclerPopup(Activity activity, int width, int backgroundRes, RecyclerView.Adapter adapter) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.popupview_list, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.popupviewListView);
        if (recyclerView == null) {
            return null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        PopupWindow popupWindow = new PopupWindow(contentView);
        // A backgroundRes of 0 selects the default custom_bg23 background; any other value is
        // loaded as a drawable resource.
        if (backgroundRes != 0) {
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(backgroundRes));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_bg23));
        }
        // Width is the caller's value in pixels, and the height wraps the list content.
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A view can have only one parent, so the content is detached from any existing parent
        // before it is set on the popup.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }
    /**
     * Month-mode calendar popup whose weeks start on Sunday. Picking a day restyles the confirm
     * text, updates the month label and reports the date through dateCallback. selectedDate is
     * expected as yyyy-MM-dd; empty input falls back to today.
     */
    public static PopupWindow createCalendarPopup(final BaseActivity baseActivity, int width, int backgroundRes, String selectedDate, final DateCallback dateCallback) {
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.layout_calendar, null);
        MaterialCalendarView materialCalendarView = contentView.findViewById(R.id.calendarView);
        TextView textView = contentView.findViewById(R.id.commonDialogTv2);
        final TextView monthTv = contentView.findViewById(R.id.tv_month);
        materialCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        materialCalendarView.setTopbarVisible(false);
        if (TextUtils.isEmpty(selectedDate)) {
            materialCalendarView.setSelectedDate(LocalDate.now());
            monthTv.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
            materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
        } else {
            // Only a split into exactly three dash parts is parsed as year, month and day. A
            // yyyy-MM string gives two parts and selects today. A non-numeric part makes parseInt
            // throw NumberFormatException.
            String[] split = selectedDate.split("-");
            if (split.length == 3) {
                materialCalendarView.setSelectedDate(LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
                monthTv.setText(AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "yyyy-MM"));
                materialCalendarView.addDecorator(new SameDayDecorator(CalendarDay.from(AppUtils.parseCalendarDate(selectedDate, "yyyy-MM-dd"))));
            } else {
                materialCalendarView.setSelectedDate(LocalDate.now());
                monthTv.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
                materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
            }
        }
        materialCalendarView.setTopbarVisible(true);
        materialCalendarView.setOnDateChangedListener((widget, calendarDay, selected) -> DialogFactory.highlightSelectedDay(textView, baseActivity, widget, calendarDay, selected));
        materialCalendarView.setOnMonthChangedListener((widget, calendarDay) -> DialogFactory.showMonthTitle(monthTv, widget, calendarDay));
        // The date-change listener does two things in order: it restyles the confirm text, then
        // updates the month label and reports the ISO date.
        materialCalendarView.setOnDateChangedListener((widget, calendarDay, selected) -> {
            DialogFactory.highlightSelectedDay(textView, baseActivity, widget, calendarDay, selected);
            DialogFactory.onCalendarDateSelected(monthTv, dateCallback, widget, calendarDay, selected);
        });
        PopupWindow popupWindow = new PopupWindow(contentView);
        if (backgroundRes != 0) {
            popupWindow.setBackgroundDrawable(baseActivity.getResources().getDrawable(backgroundRes));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }
    /**
     * Same as createCalendarPopup, but with an extra cancel text made visible and relabelled as a
     * view-all-dates action. Tapping it calls onDateClearClick and does not dismiss the popup.
     */
    public static PopupWindow createCalendarPopupWithAll(final BaseActivity baseActivity, int width, int backgroundRes, String selectedDate, final DateSelectListener dateSelectListener) {
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.layout_calendar, null);
        MaterialCalendarView materialCalendarView = contentView.findViewById(R.id.calendarView);
        TextView textView = contentView.findViewById(R.id.commonDialogTv2);
        final TextView monthTv = contentView.findViewById(R.id.tv_month);
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setText("查看所有日期");
        materialCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        materialCalendarView.setTopbarVisible(false);
        if (TextUtils.isEmpty(selectedDate)) {
            materialCalendarView.setSelectedDate(LocalDate.now());
            monthTv.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
            materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
        } else {
            // Same parsing as createCalendarPopup: three dash parts are read as year, month and
            // day; any other shape selects today and labels the current month.
            String[] split = selectedDate.split("-");
            if (split.length == 3) {
                materialCalendarView.setSelectedDate(LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
                monthTv.setText(AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "yyyy-MM"));
                materialCalendarView.addDecorator(new SameDayDecorator(CalendarDay.from(AppUtils.parseCalendarDate(selectedDate, "yyyy-MM-dd"))));
            } else {
                materialCalendarView.setSelectedDate(LocalDate.now());
                monthTv.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
                materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
            }
        }
        materialCalendarView.setTopbarVisible(true);
        materialCalendarView.setOnDateChangedListener((widget, calendarDay, selected) -> DialogFactory.highlightDayAll(textView, baseActivity, widget, calendarDay, selected));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelectListener.onDateClearClick();
            }
        });
        materialCalendarView.setOnMonthChangedListener((widget, calendarDay) -> DialogFactory.showMonthTitleAll(monthTv, widget, calendarDay));
        // Restyles the confirm text, then shows the month and reports the ISO date to
        // dateSelectListener.
        materialCalendarView.setOnDateChangedListener((widget, calendarDay, selected) -> {
            DialogFactory.highlightDayAll(textView, baseActivity, widget, calendarDay, selected);
            DialogFactory.onCalendarDateSelectedAll(monthTv, dateSelectListener, widget, calendarDay, selected);
        });
        PopupWindow popupWindow = new PopupWindow(contentView);
        if (backgroundRes != 0) {
            popupWindow.setBackgroundDrawable(baseActivity.getResources().getDrawable(backgroundRes));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }
    /**
     * Shows a remote image sized to the screen. Tapping the image opens link, and the close icon
     * only dismisses. The bitmap loads asynchronously, so the image view is sized and filled in
     * onResourceReady, which can run after the dialog is already shown.
     */
    public static PercentDialogFragment createImageDialog(final FragmentActivity fragmentActivity, String imageUrl, final String link) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.image_dialog, null);
        final ImageView imageView = contentView.findViewById(R.id.dialog_img);
        final ImageView closeIv = contentView.findViewById(R.id.dialog_close);
        final int smallerScreenDimension = AppUtils.getSmallerScreenDimension(fragmentActivity);
        final int largerScreenDimension = AppUtils.getLargerScreenDimension(fragmentActivity);
        // Relative paths are resolved against the upload host.
        if (!imageUrl.contains("http")) {
            imageUrl = ApiClient.uploadUrl + imageUrl;
        }
        // The listener only logs. Returning false from both methods lets Glide go on to deliver
        // the bitmap or the failure to the target as usual.
        Glide.with(fragmentActivity).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Log.d("dialog", "onResourceReady");
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                Log.d("dialog", "onLoadFailed");
                return false;
            }
        }).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }

            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int imageWidth;
                int imageHeight;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scale the image to fit the screen while keeping its aspect ratio.
                if (height > width) {
                    // Portrait: the height is the longer screen side minus 240dp, and the width
                    // follows the aspect ratio kept as a whole percent. Example: a 400x800 bitmap
                    // with a 2000px long side and 80dp = 240px gives height 2000-720 = 1280, ratio
                    // 50 and width 640.
                    imageHeight = largerScreenDimension - (AppUtils.dpToPx(80, fragmentActivity) * 3);
                    imageWidth = imageHeight * (width * 100 / height) / 100;
                } else {
                    // Landscape or square: the width is the shorter side minus 80dp. Example:
                    // 1000x500 on a 1080px short side with 240px per 80dp gives width 840, ratio
                    // 50 and height 420. The percent truncates, so 700x300 uses 42 rather than
                    // 42.86.
                    imageWidth = smallerScreenDimension - AppUtils.dpToPx(80, fragmentActivity);
                    imageHeight = imageWidth * (height * 100 / width) / 100;
                }
                // FIT_XY stretches the bitmap to exactly the computed box. Since the box follows
                // the bitmap's ratio, any distortion stays within the one-percent truncation.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // The close icon keeps its existing layout params and only gains horizontal
                // centring so it lines up with the image.
                RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) closeIv.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                closeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(layoutParams);
                closeIv.setLayoutParams(closeLayoutParams);
                imageView.setImageBitmap(bitmap);
            }
        });
        Bundle bundle = new Bundle();
        // Touching outside does not close this dialog. persent and gravity are further options
        // read by PercentDialogFragment.
        bundle.putBoolean(fragmentActivity.getResources().getString(R.string.isTouchClose), false);
        bundle.putFloat("persent", 0.3f);
        bundle.putInt("gravity", 16);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        dialog.setCancelable(true);
        // The dialog is looked up after it is created because the click handler needs it in order
        // to dismiss.
        contentView.findViewById(R.id.dialog_img).setOnClickListener((view) -> DialogFactory.onImageDialogClick(fragmentActivity, link, dialog, view));
        contentView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    /**
     * Month-mode calendar dialog with a title. mode is handed to CalendarDecorator, and the
     * confirm text returns the chosen day through onCalendarConfirm.
     */
    public static PercentDialogFragment createCalendarDialog(final FragmentActivity fragmentActivity, int mode, CharSequence title, String selectedDate, boolean isTouchClose, final DateCallback dateCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_calendar_dialog, null);
        ((TextView) contentView.findViewById(R.id.DialogTitleTv)).setText(title);
        final MaterialCalendarView materialCalendarView = contentView.findViewById(R.id.calendarView);
        final TextView textView = contentView.findViewById(R.id.confirm);
        materialCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        materialCalendarView.addDecorator(new CalendarDecorator(mode));
        if (TextUtils.isEmpty(selectedDate)) {
            materialCalendarView.setSelectedDate(LocalDate.now());
        } else {
            // Three dash parts are read as year, month and day. Any other shape, or empty input,
            // selects today. A non-numeric part makes parseInt throw.
            String[] split = selectedDate.split("-");
            if (split.length == 3) {
                materialCalendarView.setSelectedDate(LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
            } else {
                materialCalendarView.setSelectedDate(LocalDate.now());
            }
        }
        materialCalendarView.setTopbarVisible(true);
        materialCalendarView.setOnDateChangedListener((widget, calendarDay, selected) -> DialogFactory.highlightPickedDay(textView, fragmentActivity, widget, calendarDay, selected));
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        // The confirm listener is attached only once the dialog exists, because the handler
        // dismisses it after a successful pick.
        textView.setOnClickListener((view) -> onCalendarConfirm(materialCalendarView, dateCallback, dialog, view));
        return dialog;
    }
    /**
     * Convenience form that passes mode 0 to createCalendarDialog.
     */
    public static PercentDialogFragment createDefaultCalendarDialog(FragmentActivity fragmentActivity, CharSequence title, String selectedDate, boolean isTouchClose, DateCallback dateCallback) {
        return createCalendarDialog(fragmentActivity, 0, title, selectedDate, isTouchClose, dateCallback);
    }
    /**
     * Rating dialog whose submit button runs onRatingSubmit. In simple mode the comment box is
     * hidden and only the star score is checked.
     */
    public static PercentDialogFragment createRatingDialog(final FragmentActivity fragmentActivity, boolean isTouchClose, final CommentCallback commentCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_comment_rating, null);
        final RatingBar ratingBar = contentView.findViewById(R.id.startBar);
        final EditText editText = contentView.findViewById(R.id.commentEdit);
        // Height of the star image, used to size the rating bar.
        int starHeight = 20;
        // If decoding fails, for instance because decodeResource returns null so getHeight throws,
        // the exception is caught and the 20px default stays.
        try {
            starHeight = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.mipmap.icon_star_fill).getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppConfig.simpleMode) {
            editText.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.VISIBLE);
        }
        // The bar is given the star bitmap's pixel height, with a width that wraps its stars.
        ViewGroup.LayoutParams layoutParams = ratingBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = starHeight;
        ratingBar.setLayoutParams(layoutParams);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        bundle.putInt("gravity", 1);
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        // Only the submit button is given a listener.
        View.OnClickListener onClickListener = (view) -> onRatingSubmit(ratingBar, commentCallback, editText, dialog, view);
        contentView.findViewById(R.id.submit).setOnClickListener(onClickListener);
        return dialog;


    }
    /**
     * Single-action dialog: the left button is hidden and the right one gets the full-width bottom
     * background. All three clickable views share onTwoButtonClick, which reports only the right
     * button.
     */
    public static PercentDialogFragment createTwoButtonDialog(final FragmentActivity fragmentActivity, CharSequence title, CharSequence buttonText, boolean isTouchClose, final ConfirmCallback confirmCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_common, null);
        ((TextView) contentView.findViewById(R.id.commonDialogTitleTv)).setText(title);
        contentView.findViewById(R.id.commonDialogTv1).setVisibility(View.GONE);
        TextView textView = contentView.findViewById(R.id.commonDialogTv2);
        textView.setText(buttonText);
        textView.setBackgroundResource(R.drawable.custom_bg_bottom_theme);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        View.OnClickListener onClickListener = (view) -> {
            onTwoButtonClick(confirmCallback, dialog, view);
        };
        contentView.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        return dialog;
    }


    /**
     * Two-choice dialog with left and right buttons styled as halves. The close icon is hidden,
     * though it is still given the shared listener.
     */
    public static PercentDialogFragment createThreeButtonDialog(final FragmentActivity fragmentActivity, CharSequence title, CharSequence leftText, CharSequence rightText, boolean isTouchClose, final ConfirmCallback confirmCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_common, null);
        ((TextView) contentView.findViewById(R.id.commonDialogTitleTv)).setText(title);
        TextView leftTv = contentView.findViewById(R.id.commonDialogTv1);
        TextView rightTv = contentView.findViewById(R.id.commonDialogTv2);
        leftTv.setText(leftText);
        rightTv.setText(rightText);
        leftTv.setBackgroundResource(R.drawable.custom_bg_only_left);
        rightTv.setBackgroundResource(R.drawable.custom_bg_only_right);
        contentView.findViewById(R.id.commonDialogCloseIv).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        View.OnClickListener onClickListener = (view) -> {
            onThreeButtonClick(confirmCallback, dialog, view);
        };
        contentView.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        return dialog;
    }
    /**
     * Dialog with a title, HTML content and one or two buttons. content must be a String, because
     * it is cast before parsing, and leftText must be non-null. An empty leftText hides the left
     * button and gives the right one the full-width background.
     */
    public static PercentDialogFragment createFourButtonDialog(final FragmentActivity fragmentActivity, CharSequence title, CharSequence content, CharSequence leftText, CharSequence rightText, boolean isTouchClose, final ConfirmCallback confirmCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_common_content, null);
        TextView titleTv = contentView.findViewById(R.id.commonDialogTitleTv);
        TextView contentTv = contentView.findViewById(R.id.commonDialogContentTv);
        titleTv.setText(title);
        // On API 24 and later the flagged fromHtml overload is used in compact mode; older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentTv.setText(Html.fromHtml((String) content, Html.FROM_HTML_MODE_COMPACT));
        } else {
            contentTv.setText(Html.fromHtml((String) content));
        }
        TextView leftTv = contentView.findViewById(R.id.commonDialogTv1);
        TextView rightTv = contentView.findViewById(R.id.commonDialogTv2);
        leftTv.setText(leftText);
        rightTv.setText(rightText);
        if (leftText.length() == 0) {
            leftTv.setVisibility(View.GONE);
            rightTv.setBackgroundResource(R.drawable.custom_bg_bottom_theme);
        } else {
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setBackgroundResource(R.drawable.custom_bg_only_left);
            rightTv.setBackgroundResource(R.drawable.custom_bg_only_right);
        }
        contentView.findViewById(R.id.commonDialogCloseIv).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        View.OnClickListener onClickListener = (view) -> onFourButtonClick(dialog, confirmCallback, view);
        contentView.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        // The content text is clickable too and reports 0 through onFourButtonClick.
        contentTv.setOnClickListener(onClickListener);
        return dialog;
    }




       /**
        * Shows a system alert at once. A null buttonText leaves it with no button, so it can only
        * be closed the default ways, such as back.
        */
       public static void showAlertDialog(Context context, String title, String message, String buttonText) {
           builder = new AlertDialog.Builder(context);
           builder.setTitle(title);
           builder.setMessage(message);
           if (buttonText != null) {
               builder.setPositiveButton(buttonText, (dialog, which) -> {
                   DialogFactory.onCancelClick(dialog, which);
               });
           }
           builder.create().show();

    }

    /**
     * Text-input dialog that is shown at once. Cancel dismisses and reports an empty string with
     * code 0; confirm reports the typed text with code 1.
     */
    public static void showInputDialog(FragmentActivity fragmentActivity, boolean cancelable, String title, String hint, String cancelText, String confirmText, boolean singleButton, final int maxLength, final InputCallback inputCallback) {
        RejectReasonDialog inputDialog = new RejectReasonDialog(fragmentActivity, R.style.AlertDialogCustom).setTitle(title).setHint(hint).setCancelText(cancelText).setConfirmText(confirmText, singleButton).setMaxLength(maxLength);
        inputDialog.setCancelable(cancelable);
        inputDialog.setListener(new RejectReasonDialog.Listener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog alertDialog) {
                alertDialog.dismiss();
                InputCallback callback = inputCallback;
                if (callback != null) {
                    callback.onResult("", 0);
                }
            }

            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog, String input) {
                // Type 30 needs at least six characters; shorter input keeps the dialog open.
                if (maxLength == 30 && input.trim().length() < 6) {
                    // The short input is still reported with code 1, but the dialog is not
                    // dismissed.
                    InputCallback callback = inputCallback;
                    if (callback != null) {
                        callback.onResult(input, 1);
                    }
                } else {
                    alertDialog.dismiss();
                    InputCallback callback = inputCallback;
                    if (callback != null) {
                        callback.onResult(input, 1);
                    }
                }
            }
        });
        inputDialog.setView(new EditText(fragmentActivity));
        inputDialog.show();
    }
    /**
     * ID-card dialog that is shown at once. Cancel reports an empty name and id with code 0. A
     * valid confirm reports the name and the id without spaces, with code 1.
     */
    public static void showIdCardDialog(FragmentActivity fragmentActivity, boolean cancelable, String title, String nameText, String idText, String nameHint, String idHint, String confirmText, final IdCardCallback idCardCallback) {
        IdentityDialog identityDialog = new IdentityDialog(fragmentActivity, R.style.AlertDialogCustom).setTitle(title).setNameText(nameText).setIdText(idText).setNameHint(nameHint).setIdHint(idHint).setConfirmText(confirmText);
        identityDialog.setCancelable(cancelable);
        identityDialog.setListener(new IdentityDialog.Listener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog alertDialog) {
                alertDialog.dismiss();
                IdCardCallback callback = idCardCallback;
                if (callback != null) {
                    callback.onConfirm("", "", 0);
                }
            }

            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog, String name, String id) {
                // The length check runs on the trimmed raw text, before inner spaces are removed.
                // Failing it, or leaving the name empty, shows a toast and keeps the dialog open.
                if (id.trim().length() < 18 || TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入正确的身份证号");
                    return;
                }
                // Strip spaces from the entered ID number.
                if (id.contains(" ")) {
                    // Splitting on single spaces and joining the parts drops every space; runs of
                    // spaces give empty parts that add nothing. Example: 1234 5678 becomes
                    // 12345678.
                    String[] split = id.split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < split.length; i++) {
                        stringBuffer.append(split[i]);
                    }
                    id = stringBuffer.toString();
                }
                alertDialog.dismiss();
                IdCardCallback callback = idCardCallback;
                if (callback != null) {
                    callback.onConfirm(name, id, 1);
                }
            }
        });
        identityDialog.setView(new EditText(fragmentActivity));
        identityDialog.show();
    }
    /**
     * Report dialog with three radio groups and a comment box; checking a button in one group
     * clears the other two. Cancel and submit share onReportSubmit.
     */
    public static PercentDialogFragment createReportDialog(final FragmentActivity fragmentActivity, boolean isTouchClose, final CommentCallback commentCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_report, null);
        final WrapRadioGroup reportGroup1 = contentView.findViewById(R.id.reportGroup1);
        final WrapRadioGroup reportGroup2 = contentView.findViewById(R.id.reportGroup2);
        final WrapRadioGroup reportGroup3 = contentView.findViewById(R.id.reportGroup3);
        final EditText editText = contentView.findViewById(R.id.commentEdit);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        bundle.putInt("gravity", 1);
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), isTouchClose);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        // One listener serves all three groups, since onReportRadioChecked works out the group
        // from the checked id.
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = (radioGroup, checkedId) -> {
            DialogFactory.onReportRadioChecked(contentView, reportGroup2, reportGroup3, reportGroup1, radioGroup, checkedId);
        };
        View.OnClickListener onClickListener = (view) -> {
            DialogFactory.onReportSubmit(editText, reportGroup1, reportGroup2, reportGroup3, commentCallback, dialog, view);
        };
        contentView.findViewById(R.id.submit).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
        reportGroup1.setOnCheckedChangeListener(onCheckedChangeListener);
        reportGroup2.setOnCheckedChangeListener(onCheckedChangeListener);
        reportGroup3.setOnCheckedChangeListener(onCheckedChangeListener);
        return dialog;
    }
    /**
     * Dialog that renders an HTML string in a WebView, with a progress bar and cancel and confirm
     * buttons. Back and outside touch are both turned off, and the buttons report 1 or 2 through
     * onWebButtonClick.
     */
    public static PercentDialogFragment createWebDialog(final FragmentActivity fragmentActivity, CharSequence title, CharSequence cancelText, CharSequence confirmText, String html, final ConfirmCallback confirmCallback) {
        View contentView = fragmentActivity.getLayoutInflater().inflate(R.layout.web_dialog, null);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.dialog_cancel)).setText(cancelText);
        ((TextView) contentView.findViewById(R.id.dialog_confirm)).setText(confirmText);
        WebView webView = contentView.findViewById(R.id.dialog_web);
        final ProgressBarView progressBarView = contentView.findViewById(R.id.progress);
        // apiUrl is used as the base URL, so relative links and resources in html resolve against
        // it.
        webView.loadDataWithBaseURL(ApiClient.apiUrl, html, "text/html", "utf-8", null);
        WebSettings settings = webView.getSettings();
        // Page text is shown at 80 percent of its normal size.
        settings.setTextZoom(80);
        // JavaScript and DOM storage are enabled, and a JsBridge is exposed to page scripts under
        // the name AndroidWebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.transparent));
        webView.addJavascriptInterface(new JsBridge(fragmentActivity), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (webView != null) {
                    // The bar is made visible on any progress update and hidden again at 100, so
                    // each new load shows it again. Progress below 100 is drawn on the bar.
                    if (View.GONE == progressBarView.getVisibility()) {
                        progressBarView.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 100) {
                        progressBarView.setVisibility(View.GONE);
                    } else {
                        progressBarView.setNormalProgress(newProgress);
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getResources().getString(R.string.isTouchClose), false);
        bundle.putFloat("persent", 0.5f);
        bundle.putInt("gravity", 0);
        final PercentDialogFragment dialog = PercentDialogFragment.newInstance(fragmentActivity, contentView, bundle);
        View.OnClickListener onClickListener = (view) -> {
            onWebButtonClick(confirmCallback, dialog, view);
        };
        // Together with the touch-close flag set to false, this keeps the dialog open until one of
        // its two buttons is tapped.
        dialog.setCancelable(false);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(onClickListener);
        return dialog;
    }
}
