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

public class DialogFactory {
    // Checking a button in one report group clears the other two groups.
    private static void onReportRadioChecked(View view, WrapRadioGroup wrapRadioGroup, WrapRadioGroup wrapRadioGroup2, WrapRadioGroup wrapRadioGroup3, RadioGroup radioGroup, int i) {
        if (TripleListFactory.listOf(R.id.reportItem1, R.id.reportItem2, R.id.reportItem3).contains(i)) {
            if (((RadioButton) view.findViewById(i)).isChecked()) {
                wrapRadioGroup.clearCheck();
                wrapRadioGroup2.clearCheck();
            }
        } else if (TripleListFactory2.listOf(R.id.reportItem21, R.id.reportItem22, R.id.reportItem23).contains(i)) {
            if (((RadioButton) view.findViewById(i)).isChecked()) {
                wrapRadioGroup3.clearCheck();
                wrapRadioGroup2.clearCheck();
            }
        } else if (OctupleListFactory.listOf(R.id.reportItem31, R.id.reportItem32, R.id.reportItem33, R.id.reportItem34, R.id.reportItem35, R.id.reportItem36, R.id.reportItem37, R.id.reportItem38).contains(i) && ((RadioButton) view.findViewById(i)).isChecked()) {
            wrapRadioGroup3.clearCheck();
            wrapRadioGroup.clearCheck();
        }
    }
    private static void onReportSubmit(EditText editText, WrapRadioGroup wrapRadioGroup, WrapRadioGroup wrapRadioGroup2, WrapRadioGroup wrapRadioGroup3, CommentCallback commentCallback, PercentDialogFragment percentDialogFragment, View view) {
        int id = view.getId();
        if (id != R.id.cancel_btn) {
            if (id == R.id.submit) {
                String obj = editText.getText().toString();
                if (wrapRadioGroup.getCheckedRadioButtonId() == 0 && wrapRadioGroup2.getCheckedRadioButtonId() == 0 && wrapRadioGroup3.getCheckedRadioButtonId() == 0) {
                    if (obj.isEmpty()) {
                        commentCallback.onError("请选择或者填写举报内容");
                        return;
                    } else {
                        commentCallback.onRatingSubmit(5.0f, "举报:" + editText.getText().toString());
                        percentDialogFragment.dismiss();
                        return;
                    }
                }
                StringBuilder sb = new StringBuilder();
                if (wrapRadioGroup.getCheckedRadioButtonId() != 0) {
                    switch (wrapRadioGroup.getCheckedRadioButtonId()) {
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
                if (wrapRadioGroup2.getCheckedRadioButtonId() != 0) {
                    switch (wrapRadioGroup2.getCheckedRadioButtonId()) {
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
                if (wrapRadioGroup3.getCheckedRadioButtonId() != 0) {
                    switch (wrapRadioGroup3.getCheckedRadioButtonId()) {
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
                if (!obj.isEmpty()) {
                    sb.append(obj);
                }
                commentCallback.onRatingSubmit(0.0f, "举报:" + sb.toString());
                percentDialogFragment.dismiss();
                return;
            }
            return;
        }
        percentDialogFragment.dismiss();
    }
    private static void onRatingSubmit(RatingBar ratingBar, CommentCallback commentCallback, EditText editText, PercentDialogFragment percentDialogFragment, View view) {
        if (view.getId() == R.id.submit) {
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
    private static void onImageDialogClick(FragmentActivity fragmentActivity, String str, PercentDialogFragment percentDialogFragment, View view) {
        LinkRouter.getInstance().openLink(fragmentActivity, str);
        percentDialogFragment.dismiss();
    }
    private static void onCalendarConfirm(MaterialCalendarView materialCalendarView, DateCallback dateCallback, PercentDialogFragment percentDialogFragment, View view) {
        if (materialCalendarView.getSelectedDate() != null) {
            DateTimeFormatter forPattern = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            dateCallback.onDateSelected(materialCalendarView.getSelectedDate().getDate().format(forPattern));
            percentDialogFragment.dismiss();
        }
    }
    private static void onTwoButtonClick(ConfirmCallback confirmCallback, PercentDialogFragment percentDialogFragment, View view) {
        if (view.getId() == R.id.commonDialogTv2) {
            if (confirmCallback != null) {
                confirmCallback.onButtonClick(2);
            }
        }
        percentDialogFragment.dismiss();
    }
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
    private static void highlightSelectedDay(TextView textView, BaseActivity baseActivity, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean z) {
        textView.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg2));
    }
    private static void showMonthTitle(TextView textView, MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        textView.setText(calendarDay.getYear() + "-" + calendarDay.getMonth());
    }
    private static void onCalendarDateSelected(TextView textView, DateCallback dateCallback, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean z) {
        textView.setText(AppUtils.convertDateFormat(calendarDay.getDate().toString(), "yyyy-MM-dd", "yyyy-MM"));
        dateCallback.onDateSelected(calendarDay.getDate().toString());
    }
    private static void onCalendarDateSelectedAll(TextView textView, DateSelectListener dateSelectListener, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean z) {
        textView.setText(AppUtils.convertDateFormat(calendarDay.getDate().toString(), "yyyy-MM-dd", "yyyy-MM"));
        dateSelectListener.onDateSelected(calendarDay.getDate().toString());
    }
    private static void highlightDayAll(TextView textView, BaseActivity baseActivity, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean z) {
        textView.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg2));
    }
    private static void showMonthTitleAll(TextView textView, MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        textView.setText(calendarDay.getYear() + "-" + calendarDay.getMonth());
    }
    private static void onCancelClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
    private static void highlightPickedDay(TextView textView, FragmentActivity fragmentActivity, MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean z) {
        textView.setBackground(ContextCompat.getDrawable(fragmentActivity, R.drawable.custom_bg2));
    }
    private static AlertDialog.Builder builder;
    public static PopupWindow createRecyclerPopup(Activity activity, int i, int i2, RecyclerView.Adapter adapter) {
        View inflate = activity.getLayoutInflater().inflate(R.layout.popupview_list, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.popupviewListView);
        if (recyclerView == null) {
            return null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        PopupWindow popupWindow = new PopupWindow(inflate);
        if (i2 != 0) {
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(i2));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(i);
        popupWindow.setHeight(-2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (inflate.getParent() != null) {
            ((ViewGroup) inflate.getParent()).removeView(inflate);
        }
        popupWindow.setContentView(inflate);
        return popupWindow;
    }
    public static PopupWindow createCalendarPopup(final BaseActivity baseActivity, int i, int i2, String str, final DateCallback dateCallback) {
        View inflate = baseActivity.getLayoutInflater().inflate(R.layout.layout_calendar, null);
        MaterialCalendarView materialCalendarView = (MaterialCalendarView) inflate.findViewById(R.id.calendarView);
        TextView textView = (TextView) inflate.findViewById(R.id.commonDialogTv2);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.tv_month);
        materialCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        materialCalendarView.setTopbarVisible(false);
        if (TextUtils.isEmpty(str)) {
            materialCalendarView.setSelectedDate(LocalDate.now());
            textView2.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
            materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
        } else {
            String[] split = str.split("-");
            if (split.length == 3) {
                materialCalendarView.setSelectedDate(LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
                textView2.setText(AppUtils.convertDateFormat(str, "yyyy-MM-dd", "yyyy-MM"));
                LocalDate parseCalendarDate = AppUtils.parseCalendarDate(str, "yyyy-MM-dd");
                materialCalendarView.addDecorator(new SameDayDecorator(CalendarDay.from(parseCalendarDate)));
            } else {
                materialCalendarView.setSelectedDate(LocalDate.now());
                textView2.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
                materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
            }
        }
        materialCalendarView.setTopbarVisible(true);
        materialCalendarView.setOnDateChangedListener((materialCalendarView2, calendarDay, z) -> DialogFactory.highlightSelectedDay(textView, baseActivity, materialCalendarView2, calendarDay, z));
        materialCalendarView.setOnMonthChangedListener((materialCalendarView2, calendarDay) -> DialogFactory.showMonthTitle(textView2, materialCalendarView2, calendarDay));
        materialCalendarView.setOnDateChangedListener((materialCalendarView2, calendarDay, z) -> {
            DialogFactory.highlightSelectedDay(textView, baseActivity, materialCalendarView2, calendarDay, z);
            DialogFactory.onCalendarDateSelected(textView2, dateCallback, materialCalendarView2, calendarDay, z);
        });
        PopupWindow popupWindow = new PopupWindow(inflate);
        if (i2 != 0) {
            popupWindow.setBackgroundDrawable(baseActivity.getResources().getDrawable(i2));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(i);
        popupWindow.setHeight(-2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (inflate.getParent() != null) {
            ((ViewGroup) inflate.getParent()).removeView(inflate);
        }
        popupWindow.setContentView(inflate);
        return popupWindow;
    }
    public static PopupWindow createCalendarPopupWithAll(final BaseActivity baseActivity, int i, int i2, String str, final DateSelectListener dateSelectListener) {
        View inflate = baseActivity.getLayoutInflater().inflate(R.layout.layout_calendar, null);
        MaterialCalendarView materialCalendarView = (MaterialCalendarView) inflate.findViewById(R.id.calendarView);
        TextView textView = (TextView) inflate.findViewById(R.id.commonDialogTv2);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.tv_month);
        TextView textView3 = (TextView) inflate.findViewById(R.id.tv_cancel);
        textView3.setVisibility(0);
        textView3.setText("查看所有日期");
        materialCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        materialCalendarView.setTopbarVisible(false);
        if (TextUtils.isEmpty(str)) {
            materialCalendarView.setSelectedDate(LocalDate.now());
            textView2.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
            materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
        } else {
            String[] split = str.split("-");
            if (split.length == 3) {
                materialCalendarView.setSelectedDate(LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
                textView2.setText(AppUtils.convertDateFormat(str, "yyyy-MM-dd", "yyyy-MM"));
                LocalDate parseCalendarDate = AppUtils.parseCalendarDate(str, "yyyy-MM-dd");
                materialCalendarView.addDecorator(new SameDayDecorator(CalendarDay.from(parseCalendarDate)));
            } else {
                materialCalendarView.setSelectedDate(LocalDate.now());
                textView2.setText(AppUtils.formatDate(new Date(), "yyyy-MM"));
                materialCalendarView.addDecorators(new SameDayDecorator(CalendarDay.from(LocalDate.now())));
            }
        }
        materialCalendarView.setTopbarVisible(true);
        materialCalendarView.setOnDateChangedListener((materialCalendarView2, calendarDay, z) -> DialogFactory.highlightDayAll(textView, baseActivity, materialCalendarView2, calendarDay, z));
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelectListener.onDateClearClick();
            }
        });
        materialCalendarView.setOnMonthChangedListener((materialCalendarView2, calendarDay) -> DialogFactory.showMonthTitleAll(textView2, materialCalendarView2, calendarDay));
        materialCalendarView.setOnDateChangedListener((materialCalendarView2, calendarDay, z) -> {
            DialogFactory.highlightDayAll(textView, baseActivity, materialCalendarView2, calendarDay, z);
            DialogFactory.onCalendarDateSelectedAll(textView2, dateSelectListener, materialCalendarView2, calendarDay, z);
        });
        PopupWindow popupWindow = new PopupWindow(inflate);
        if (i2 != 0) {
            popupWindow.setBackgroundDrawable(baseActivity.getResources().getDrawable(i2));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.custom_bg23));
        }
        popupWindow.setWidth(i);
        popupWindow.setHeight(-2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (inflate.getParent() != null) {
            ((ViewGroup) inflate.getParent()).removeView(inflate);
        }
        popupWindow.setContentView(inflate);
        return popupWindow;
    }
    public static PercentDialogFragment createImageDialog(final FragmentActivity fragmentActivity, String str, final String str2) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.image_dialog, null);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.dialog_img);
        final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.dialog_close);
        final RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.rootLayout);
        final int smallerScreenDimension = AppUtils.getSmallerScreenDimension(fragmentActivity);
        final int largerScreenDimension = AppUtils.getLargerScreenDimension(fragmentActivity);
        // Relative paths are resolved against the upload host.
        if (!str.contains("http")) {
            str = ApiClient.uploadUrl + str;
        }
        Glide.with(fragmentActivity).asBitmap().load(str).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean z) {
                Log.d("dialog", "onResourceReady");
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object obj, Target<Bitmap> target, boolean z) {
                Log.d("dialog", "onLoadFailed");
                return false;
            }
        }).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }

            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int i;
                int i2;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scale the image to fit the screen while keeping its aspect ratio.
                if (height > width) {
                    i2 = largerScreenDimension - (AppUtils.dpToPx(80, fragmentActivity) * 3);
                    i = i2 * (width * 100 / height) / 100;
                } else {
                    i = smallerScreenDimension - AppUtils.dpToPx(80, fragmentActivity);
                    i2 = i * (height * 100 / width) / 100;
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i, i2);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                layoutParams.addRule(14);
                layoutParams2.addRule(14);
                imageView.setLayoutParams(layoutParams);
                imageView2.setLayoutParams(layoutParams2);
                imageView.setImageBitmap(bitmap);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getResources().getString(R.string.isTouchClose), false);
        bundle.putFloat("persent", 0.3f);
        bundle.putInt("gravity", 16);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        newInstance.setCancelable(true);
        inflate.findViewById(R.id.dialog_img).setOnClickListener((view) -> DialogFactory.onImageDialogClick(fragmentActivity, str2, newInstance, view));
        inflate.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newInstance.dismiss();
            }
        });
        return newInstance;
    }
    public static PercentDialogFragment createCalendarDialog(final FragmentActivity fragmentActivity, int i, CharSequence charSequence, String str, boolean z, final DateCallback dateCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_calendar_dialog, null);
        ((TextView) inflate.findViewById(R.id.DialogTitleTv)).setText(charSequence);
        final MaterialCalendarView materialCalendarView = (MaterialCalendarView) inflate.findViewById(R.id.calendarView);
        final TextView textView = (TextView) inflate.findViewById(R.id.confirm);
        materialCalendarView.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        materialCalendarView.addDecorator(new CalendarDecorator(i));
        if (TextUtils.isEmpty(str)) {
            materialCalendarView.setSelectedDate(LocalDate.now());
        } else {
            String[] split = str.split("-");
            if (split.length == 3) {
                materialCalendarView.setSelectedDate(LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
            } else {
                materialCalendarView.setSelectedDate(LocalDate.now());
            }
        }
        materialCalendarView.setTopbarVisible(true);
        materialCalendarView.setOnDateChangedListener((materialCalendarView2, calendarDay, z2) -> DialogFactory.highlightPickedDay(textView, fragmentActivity, materialCalendarView2, calendarDay, z2));
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        textView.setOnClickListener((view) -> onCalendarConfirm(materialCalendarView, dateCallback, newInstance, view));
        return newInstance;
    }
    public static PercentDialogFragment createDefaultCalendarDialog(FragmentActivity fragmentActivity, CharSequence charSequence, String str, boolean z, DateCallback dateCallback) {
        return createCalendarDialog(fragmentActivity, 0, charSequence, str, z, dateCallback);
    }
    public static PercentDialogFragment createRatingDialog(final FragmentActivity fragmentActivity, boolean z, final CommentCallback commentCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_comment_rating, null);
        final RatingBar ratingBar = (RatingBar) inflate.findViewById(R.id.startBar);
        TextView textView = (TextView) inflate.findViewById(com.hx.hxcloud.R.id.title);
        final EditText editText = (EditText) inflate.findViewById(R.id.commentEdit);
        TextView textView2 = (TextView) inflate.findViewById(R.id.submit);
        // Height of the star image, used to size the rating bar.
        int i = 20;
        try {
            i = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.mipmap.icon_star_fill).getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppConfig.simpleMode) {
            editText.setVisibility(8);
        } else {
            editText.setVisibility(0);
        }
        ViewGroup.LayoutParams layoutParams = ratingBar.getLayoutParams();
        layoutParams.width = -2;
        layoutParams.height = i;
        ratingBar.setLayoutParams(layoutParams);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        bundle.putInt("gravity", 1);
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        View.OnClickListener onClickListener = (view) -> onRatingSubmit(ratingBar, commentCallback, editText, newInstance, view);
        inflate.findViewById(R.id.submit).setOnClickListener(onClickListener);
        return newInstance;


    }
    public static PercentDialogFragment createTwoButtonDialog(final FragmentActivity fragmentActivity, CharSequence charSequence, CharSequence charSequence2, boolean z, final ConfirmCallback confirmCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_common, null);
        ((TextView) inflate.findViewById(R.id.commonDialogTitleTv)).setText(charSequence);
        ((TextView) inflate.findViewById(R.id.commonDialogTv1)).setVisibility(8);
        TextView textView = (TextView) inflate.findViewById(R.id.commonDialogTv2);
        textView.setText(charSequence2);
        textView.setBackgroundResource(R.drawable.custom_bg_bottom_theme);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        View.OnClickListener onClickListener = (view) -> {
            onTwoButtonClick(confirmCallback, newInstance, view);
        };
        inflate.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        return newInstance;
    }


    public static PercentDialogFragment createThreeButtonDialog(final FragmentActivity fragmentActivity, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, boolean z, final ConfirmCallback confirmCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_common, null);
        ((TextView) inflate.findViewById(R.id.commonDialogTitleTv)).setText(charSequence);
        TextView textView = (TextView) inflate.findViewById(R.id.commonDialogTv1);
        TextView textView2 = (TextView) inflate.findViewById(R.id.commonDialogTv2);
        textView.setText(charSequence2);
        textView2.setText(charSequence3);
        textView.setBackgroundResource(R.drawable.custom_bg_only_left);
        textView2.setBackgroundResource(R.drawable.custom_bg_only_right);
        inflate.findViewById(R.id.commonDialogCloseIv).setVisibility(8);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        View.OnClickListener onClickListener = (view) -> {
            onThreeButtonClick(confirmCallback, newInstance, view);
        };
        inflate.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        return newInstance;
    }
    public static PercentDialogFragment createFourButtonDialog(final FragmentActivity fragmentActivity, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4, boolean z, final ConfirmCallback confirmCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_common_content, null);
        TextView textView = (TextView) inflate.findViewById(R.id.commonDialogTitleTv);
        TextView textView2 = (TextView) inflate.findViewById(R.id.commonDialogContentTv);
        textView.setText(charSequence);
        if (Build.VERSION.SDK_INT >= 24) {
            textView2.setText(Html.fromHtml((String) charSequence2, 63));
        } else {
            textView2.setText(Html.fromHtml((String) charSequence2));
        }
        TextView textView3 = (TextView) inflate.findViewById(R.id.commonDialogTv1);
        TextView textView4 = (TextView) inflate.findViewById(R.id.commonDialogTv2);
        textView3.setText(charSequence3);
        textView4.setText(charSequence4);
        if (charSequence3.length() == 0) {
            textView3.setVisibility(8);
            textView4.setBackgroundResource(R.drawable.custom_bg_bottom_theme);
        } else {
            textView3.setVisibility(0);
            textView3.setBackgroundResource(R.drawable.custom_bg_only_left);
            textView4.setBackgroundResource(R.drawable.custom_bg_only_right);
        }
        inflate.findViewById(R.id.commonDialogCloseIv).setVisibility(8);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        View.OnClickListener onClickListener = (view) -> onFourButtonClick(newInstance, confirmCallback, view);
        inflate.findViewById(R.id.commonDialogCloseIv).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.commonDialogTv2).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.commonDialogTv1).setOnClickListener(onClickListener);
        textView2.setOnClickListener(onClickListener);
        return newInstance;
    }




       public static void showAlertDialog(Context context, String str, String str2, String str3) {
           builder = new AlertDialog.Builder(context);
           builder.setTitle(str);
           builder.setMessage(str2);
           if (str3 != null) {
               builder.setPositiveButton(str3, (dialogInterface, i) -> {
                   DialogFactory.onCancelClick(dialogInterface, i);
               });
           }
           builder.create().show();

    }

    public static void showInputDialog(FragmentActivity fragmentActivity, boolean z, String str, String str2, String str3, String str4, boolean z2, final int i, final InputCallback inputCallback) {
        RejectReasonDialog inputDialog = new RejectReasonDialog(fragmentActivity, R.style.AlertDialogCustom).setTitle(str).setHint(str2).setCancelText(str3).setConfirmText(str4, z2).setMaxLength(i);
        inputDialog.setCancelable(z);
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
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog, String str) {
                // Type 30 needs at least six characters; shorter input keeps the dialog open.
                if (i == 30 && str.trim().length() < 6) {
                    InputCallback callback = inputCallback;
                    if (callback != null) {
                        callback.onResult(str, 1);
                    }
                } else {
                    alertDialog.dismiss();
                    InputCallback callback2 = inputCallback;
                    if (callback2 != null) {
                        callback2.onResult(str, 1);
                    }
                }
            }
        });
        inputDialog.setView(new EditText(fragmentActivity));
        inputDialog.show();
    }
    public static void showIdCardDialog(FragmentActivity fragmentActivity, boolean z, String str, String str2, String str3, String str4, String str5, String str6, final IdCardCallback idCardCallback) {
        IdentityDialog identityDialog = new IdentityDialog(fragmentActivity, R.style.AlertDialogCustom).setTitle(str).setNameText(str2).setIdText(str3).setNameHint(str4).setIdHint(str5).setConfirmText(str6);
        identityDialog.setCancelable(z);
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
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog, String str, String str2) {
                if (str2.trim().length() < 18 || TextUtils.isEmpty(str)) {
                    ToastUtils.show("请输入正确的身份证号");
                    return;
                }
                // Strip spaces from the entered ID number.
                if (str2.contains(" ")) {
                    String[] split = str2.split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < split.length; i++) {
                        stringBuffer.append(split[i]);
                    }
                    str2 = stringBuffer.toString();
                }
                alertDialog.dismiss();
                IdCardCallback callback = idCardCallback;
                if (callback != null) {
                    callback.onConfirm(str, str2, 1);
                }
            }
        });
        identityDialog.setView(new EditText(fragmentActivity));
        identityDialog.show();
    }
    public static PercentDialogFragment createReportDialog(final FragmentActivity fragmentActivity, boolean z, final CommentCallback commentCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_report, null);
        TextView textView = (TextView) inflate.findViewById(com.hx.hxcloud.R.id.title);
        final WrapRadioGroup wrapRadioGroup = (WrapRadioGroup) inflate.findViewById(R.id.reportGroup1);
        final WrapRadioGroup wrapRadioGroup2 = (WrapRadioGroup) inflate.findViewById(R.id.reportGroup2);
        final WrapRadioGroup wrapRadioGroup3 = (WrapRadioGroup) inflate.findViewById(R.id.reportGroup3);
        final EditText editText = (EditText) inflate.findViewById(R.id.commentEdit);
        TextView textView2 = (TextView) inflate.findViewById(R.id.submit);
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        bundle.putInt("gravity", 1);
        bundle.putBoolean(fragmentActivity.getString(R.string.isTouchClose), z);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = (radioGroup, i) -> {
            DialogFactory.onReportRadioChecked(inflate, wrapRadioGroup2, wrapRadioGroup3, wrapRadioGroup, radioGroup, i);
        };
        View.OnClickListener onClickListener = (view) -> {
            DialogFactory.onReportSubmit(editText, wrapRadioGroup, wrapRadioGroup2, wrapRadioGroup3, commentCallback, newInstance, view);
        };
        inflate.findViewById(R.id.submit).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
        wrapRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        wrapRadioGroup2.setOnCheckedChangeListener(onCheckedChangeListener);
        wrapRadioGroup3.setOnCheckedChangeListener(onCheckedChangeListener);
        return newInstance;
    }
    public static PercentDialogFragment createWebDialog(final FragmentActivity fragmentActivity, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, String str, final ConfirmCallback confirmCallback) {
        View inflate = fragmentActivity.getLayoutInflater().inflate(R.layout.web_dialog, null);
        ((TextView) inflate.findViewById(R.id.dialog_title)).setText(charSequence);
        ((TextView) inflate.findViewById(R.id.dialog_cancel)).setText(charSequence2);
        ((TextView) inflate.findViewById(R.id.dialog_confirm)).setText(charSequence3);
        WebView webView = (WebView) inflate.findViewById(R.id.dialog_web);
        final ProgressBarView progressBarView = (ProgressBarView) inflate.findViewById(R.id.progress);
        webView.loadDataWithBaseURL(ApiClient.apiUrl, str, "text/html", "utf-8", null);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(80);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.transparent));
        webView.addJavascriptInterface(new JsBridge(fragmentActivity), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (webView != null) {
                    if (8 == progressBarView.getVisibility()) {
                        progressBarView.setVisibility(0);
                    }
                    if (i == 100) {
                        progressBarView.setVisibility(8);
                    } else {
                        progressBarView.setNormalProgress(i);
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragmentActivity.getResources().getString(R.string.isTouchClose), false);
        bundle.putFloat("persent", 0.5f);
        bundle.putInt("gravity", 0);
        final PercentDialogFragment newInstance = PercentDialogFragment.newInstance(fragmentActivity, inflate, bundle);
        View.OnClickListener onClickListener = (view) -> {
            onWebButtonClick(confirmCallback, newInstance, view);
        };
        newInstance.setCancelable(false);
        inflate.findViewById(R.id.dialog_cancel).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.dialog_confirm).setOnClickListener(onClickListener);
        return newInstance;
    }
}
