/*
 * Builds clickable agreement text and a title bar for its pages, reading appearance values from
 * the AuthViewConfig held by SsoReceiverManager. buildLinkText marks up to three phrases in the
 * full content, each showing its own WebDialog when tapped. It returns the SpannableString even
 * when a phrase is missing or the config fails, keeping the spans set before the failure.
 * createTitleBar builds a RelativeLayout either around a caller-supplied head view or as a 49dp
 * bar with a return button wired to the given listener.
 */
package ui.agreement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.web.WebDialog;
import util.DisplayUtils;
import login.AuthViewConfig;
import login.SsoReceiverManager;

/**
 * 用于处理协议当中文字的超链接文字显示及点击事件打开指定页面
 */
public class LinkSpans {

    public static SpannableString buildLinkText(final Activity activity, String fullcontent, String linkText, final WebDialog firstWebDialog, final WebDialog secondWebDialog, final WebDialog thirdWebDialog) {
        final SpannableString spanString = new SpannableString(fullcontent);
        // 协议配置信息
        AuthViewConfig config = null;

        try {
            // Exceptions from here on, such as a null config or a phrase that is not found, are
            // caught at the end, and the partly marked spanString is still returned.
            config = SsoReceiverManager.getInstance().getAuthViewConfig();
            // A final copy is needed because config is reassigned, and the anonymous spans below
            // can capture only final or effectively final locals.
            final AuthViewConfig finalConfig = config;

            // 要点击的二级页面文字
            final ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The value from getSloganTextSize is used as the link colour. If reading it
                    // throws, for instance because the config is null, the fixed fallback colour
                    // 0xff0bbe06 is used instead.
                    ds.setUnderlineText(false);
                    try {
                        ds.setColor(finalConfig.getSloganTextSize());
                    } catch (Exception e) {//为防止过来的颜色有错, 使用默认颜色
                        ds.setColor(0xff0bbe06);
                    }
                }

                @Override
                public void onClick(View widget) {
                    if (firstWebDialog != null) {
                        // The isShowing check keeps an open dialog from being shown again, and
                        // isFinishing skips showing it on an activity that is closing.
                        if (!firstWebDialog.isShowing() && !activity.isFinishing()) {
                            firstWebDialog.show();
                        }
                    }
                }
            };

            // 要点击的第二个文字
            ClickableSpan clickableSpan2 = null;
            if (secondWebDialog != null) {
                clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        try {
                            ds.setColor(finalConfig.getSloganTextSize());
                        } catch (Exception e) {//为防止过来的颜色有错, 使用默认颜色
                            ds.setColor(0xff0bbe06);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (secondWebDialog != null) {
                            if (!secondWebDialog.isShowing() && !activity.isFinishing()) {
                                secondWebDialog.show();
                            }
                        }
                    }
                };
            }


            // 要点击的第3个文字
            ClickableSpan clickableSpan3 = null;
            if (thirdWebDialog != null) {
                clickableSpan3 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        try {
                            ds.setColor(finalConfig.getSloganTextSize());
                        } catch (Exception e) {//为防止过来的颜色有错, 使用默认颜色
                            ds.setColor(0xff0bbe06);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        if (thirdWebDialog != null) {
                            if (!thirdWebDialog.isShowing() && !activity.isFinishing()) {
                                thirdWebDialog.show();
                            }
                        }
                    }
                };
            }

            // indexOf finds only the first occurrence. If linkText is absent, startIndex is -1,
            // setSpan throws, and the catch returns the text without spans.
            int startIndex = fullcontent.indexOf(linkText);
            int endIndex = startIndex + linkText.length();
            // 以下设置点击的区域，及点击后响应的事件
            spanString.setSpan(clickableSpan1, startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // With both dialogs, the privacy link text is searched only after the end of the
            // prefix, so an earlier occurrence is skipped. For example, a prefix at index 10 with
            // length 6 starts the second search at 16.
            if (secondWebDialog != null && thirdWebDialog != null) {
                String privacyPrefix = config.getPrivacyPrefix();
                int startIndexProtocol = fullcontent.indexOf(privacyPrefix);
                int endIndexProtocol = startIndexProtocol + privacyPrefix.length();
                spanString.setSpan(clickableSpan2, startIndexProtocol, endIndexProtocol,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // 第三段文字从第二段之后开始查找
                String privacyLinkText = config.getPrivacyLinkText();
                startIndexProtocol = fullcontent.indexOf(privacyLinkText, startIndexProtocol + privacyPrefix.length());
                endIndexProtocol = startIndexProtocol + privacyLinkText.length();
                spanString.setSpan(clickableSpan3, startIndexProtocol, endIndexProtocol,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                // With a single extra dialog, its phrase is searched from the start of the text.
                if (secondWebDialog != null) {
                    String privacyPrefix = config.getPrivacyPrefix();
                    int startIndexProtocol = fullcontent.indexOf(privacyPrefix);
                    int endIndexProtocol = startIndexProtocol + privacyPrefix.length();
                    spanString.setSpan(clickableSpan2, startIndexProtocol, endIndexProtocol,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (thirdWebDialog != null) {
                    String privacyLinkText = config.getPrivacyLinkText();
                    int startIndexProtocol = fullcontent.indexOf(privacyLinkText);
                    int endIndexProtocol = startIndexProtocol + privacyLinkText.length();
                    spanString.setSpan(clickableSpan3, startIndexProtocol, endIndexProtocol,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            return spanString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanString;
    }


    /**
     * 创建标题
     *
     * @param headView 头布局，不为空时不创建返回按钮
     */
    public static RelativeLayout createTitleBar(Context context, View headView, int layoutId, int returnBtnId, String navTitle, View.OnClickListener listener) {
        // The config is used without a null check, so SsoReceiverManager must already hold one
        // before this is called.
        AuthViewConfig config = SsoReceiverManager.getInstance().getAuthViewConfig();
        RelativeLayout titleRl = new RelativeLayout(context);
        // With a head view the bar takes its height from its content; without one it is fixed at
        // 49dp.
        int titleHeight = headView != null ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtils.dp2px(context, 49);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleRl.setLayoutParams(titleLayoutParams);
        titleRl.setId(layoutId);

        // title
        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleTextLayoutParams);
        // The title colour comes from getNavWidth and its size in sp from getGravity, as the
        // config supplies them.
        titleText.setTextColor(config.getNavWidth());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getGravity());
        titleText.setText(navTitle);

        // In this branch only the head view and the title are added, and no background colour is
        // set; the return button and bar colour come only in the other branch.
        if (headView != null) {
            titleRl.addView(headView);
            titleRl.addView(titleText);
            return titleRl;
        } else {
            ImageButton returnBtn = new ImageButton(context);
            // The button size comes from getNavHeight and getButtonHeight, converted from dp; it
            // sits 12dp from the left edge and is centred vertically.
            RelativeLayout.LayoutParams returnBtnLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(context, config.getNavHeight()), DisplayUtils.dp2px(context, config.getButtonHeight()));
            returnBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            returnBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            returnBtnLayoutParams.setMargins(DisplayUtils.dp2px(context, 12), 0, 0, 0);
            returnBtn.setLayoutParams(returnBtnLayoutParams);
            returnBtn.setId(returnBtnId);
            returnBtn.setOnClickListener(listener);
            returnBtn.setBackgroundColor(Color.TRANSPARENT);
            titleRl.addView(returnBtn);
            titleRl.setBackgroundColor(0xFF0086d0);
            // The return icon is looked up by its resource name at run time through
            // DisplayUtils.getDrawableId, not through R.
            int resId_return_bg = DisplayUtils.getDrawableId(context, "ssosdk_return_x_bg");
            returnBtn.setImageResource(resId_return_bg);
            return titleRl;
        }
    }
}
