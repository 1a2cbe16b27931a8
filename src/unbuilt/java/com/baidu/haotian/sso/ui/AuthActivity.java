/*
 * Builds a login screen entirely in code: the number passed as fakeNum, a login button, and an
 * agreement row with a checkbox and linked terms, all placed over an optional custom or inflated
 * view. onCreate runs a fixed order: clear a fixed orientation on API 26 translucent windows,
 * fetch the shared AuthViewConfig from SsoReceiverManager, apply theme and bar settings, read the
 * intent into operator strings and web dialogs, then build and place the views and register a
 * UiCallback. Each view is anchored to the top or bottom of the root using config offsets checked
 * against the screen size computed in initLayout. The checkbox decides whether the login button is
 * enabled, and a login tap shows a loading overlay that blocks further taps and back handling.
 */
package com.baidu.haotian.sso.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.agreement.LinkSpans;
import login.AuthViewConfig;
import login.OperatorConfig;
import login.SsoReceiverManager;
import res.DialogRes;
import res.ResStrings;
import util.DisplayUtils;
import app.ui.web.WebDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AuthActivity extends Activity implements View.OnClickListener {
    private LinearLayout agreementLayout;
    private RelativeLayout loginButton;
    private CheckBox checkBox;
    private LinearLayout checkBoxLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout numberLayout;
    private AuthViewConfig config;
    /**
     * Web dialogs built in parseIntent. The primary one shows the operator page, and the other two
     * exist only when their config text is non-empty; all three are handed to the agreement links.
     */
    private WebDialog primaryDialog = null;
    private WebDialog secondaryDialog = null;
    private WebDialog tertiaryDialog = null;
    /**
     * Screen size in pixels, set in initLayout and either swapped to match the requested
     * orientation or replaced by the configured window size; the placement checks in
     * createNumberView and layoutViews compare offsets against it.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private View backButton;
    /**
     * Set when the loading overlay appears and never cleared here, so back presses stop
     * dispatching for the rest of this screen.
     */
    private boolean isLoading = false;
    private int callId;
    private String operatorName = null;
    private String operatorUrl = null;
    private String fakeNumber = null;

    /**
     * Acts only on API 26 with a translucent or floating window; any other level, or an opaque
     * window, leaves the requested orientation alone.
     */
    public void fixOrientationIfTranslucent() {
        if (Build.VERSION.SDK_INT == 26 && isTranslucent()) {
            fixOrientation();
        }
    }

    /**
     * Only result 0 changes the screen, by showing the loading overlay. The getSdkConfig call runs
     * for every result, and 1, used for back presses and bad intent data, leaves the views as they
     * are.
     */
    private void dispatchResult(int result) {
        OperatorConfig.getSdkConfig();
        switch (result) {
            case 0:
                showLoading();
                break;
            case 1:
            default:
                break;
        }
    }

    /**
     * Reads the extras and prepares the operator strings and dialogs that createAgreementView
     * passes to the links, so it must run after config is loaded and before initLayout.
     */
    private void parseIntent(Intent intent) {
        fakeNumber = intent.getStringExtra("fakeNum");
        callId = intent.getIntExtra("callId", 0);
        int operator = intent.getIntExtra("operator", -1);
        // A missing operator or an empty number dispatches result 1 without returning, so the
        // strings and dialogs below are still built.
        if (operator == -1 || TextUtils.isEmpty(fakeNumber)) {
            dispatchResult(1);
        }
        // Operator 1 picks the CM strings and 3 the CT strings; any other value, including the -1
        // default, falls through to the CU strings.
        if (operator == 1) {
            operatorName = getString(ResStrings.CM_NAME);
            operatorUrl = getString(ResStrings.CM_URL);
        } else if (operator == 3) {
            operatorName = getString(ResStrings.CT_NAME);
            operatorUrl = getString(ResStrings.CT_URL);
        } else {
            operatorName = getString(ResStrings.CU_NAME);
            operatorUrl = getString(ResStrings.CU_URL);
        }
        // The primary dialog gets no title argument and loads the operator URL chosen above.
        primaryDialog = new WebDialog(this, android.R.style.Theme_Translucent_NoTitleBar, null, operatorUrl);
        // The first back press with no repeat closes the dialog; returning false leaves the key to
        // the dialog's own handling as well.
        primaryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    primaryDialog.dismiss();
                }
                return false;
            }
        });
        // Built only when a privacy suffix is set; otherwise the field stays null.
        if (!TextUtils.isEmpty(config.getPrivacySuffix())) {
            secondaryDialog = new WebDialog(this, android.R.style.Theme_Translucent_NoTitleBar, config.getPrivacyPrefix(), config.getPrivacySuffix());
            secondaryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        secondaryDialog.dismiss();
                    }
                    return false;
                }
            });
        }
        // Built only when agreement link text is set, and otherwise stays null; its back handling
        // matches the primary dialog.
        if (!TextUtils.isEmpty(config.getAgreementLinkText())) {
            tertiaryDialog = new WebDialog(this, android.R.style.Theme_Translucent_NoTitleBar, config.getPrivacyLinkText(), config.getAgreementLinkText());
            tertiaryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        tertiaryDialog.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Makes the button and checkbox clickable again, but whether the button reacts still depends
     * on the enabled state that the checkbox listener sets.
     */
    private void enableButtons() {
        loginButton.setClickable(true);
        checkBox.setClickable(true);
    }

    /**
     * Blocks taps on the button, the checkbox and the optional back view, and sets isLoading so
     * that onKeyUp ignores back. The overlay is added last to the root, so it draws over every
     * other child.
     */
    private void showLoading() {
        loginButton.setClickable(false);
        checkBox.setClickable(false);
        if (backButton != null) {
            backButton.setClickable(false);
        }
        isLoading = true;
        ViewGroup loadingView = createLoadingView();
        rootLayout.addView(loadingView);
    }

    /**
     * Full-size layout with the loading drawable centered at 80 by 80; these are raw pixels, not
     * passed through toPx like the other sizes.
     */
    private ViewGroup createLoadingView() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setClickable(false);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layout.setLayoutParams(layout_params);

        ImageView imageView = new ImageView(this);
        int resId = DisplayUtils.getDrawableResId(this, "ssosdk_dialog_loading");
        imageView.setImageResource(resId);
        RelativeLayout.LayoutParams loading_params = new RelativeLayout.LayoutParams(80, 80);
        loading_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(loading_params);

        layout.addView(imageView);
        return layout;
    }

    /**
     * Creates the button with the id that onClick matches. Its width comes from getSloganMarginTop
     * and its height from getPrivacyMarginTop, both passed through toPx, and layoutViews reuses
     * that height setting in its fit checks.
     */
    private RelativeLayout createLoginButton() {
        loginButton = new RelativeLayout(this);
        loginButton.setId(DialogRes.LOGIN_BUTTON);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(DisplayUtils.toPx(this, config.getSloganMarginTop()), DisplayUtils.toPx(this, config.getPrivacyMarginTop()));
        loginButton.setLayoutParams(layout_params);

        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getBoxWidth());
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        text_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(text_params);
        loginButton.addView(textView);
        textView.setText(config.getSloganText());
        // If setting the configured text color throws, the text falls back to opaque white.
        try {
            textView.setTextColor(config.getBoxHeight());
        } catch (Exception e) {
            textView.setTextColor(0xffffffff);
        }
        // If the configured background drawable lookup fails, the button falls back to the SDK's
        // login button selector.
        try {
            int resId = DisplayUtils.getDrawableResId(this, config.getPrivacyText());
            loginButton.setBackgroundResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
            loginButton.setBackgroundResource(DisplayUtils.getDrawableResId(this, "ssosdk_login_btn_selector"));
        }
        return loginButton;
    }

    /**
     * Builds the number row. It reads screenWidth, so initLayout must compute the screen size
     * before calling it.
     */
    private void createNumberView() {
        numberLayout = new RelativeLayout(this);
        numberLayout.setId(DialogRes.NUMBER_LAYOUT);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        numberLayout.setLayoutParams(layout_params);

        TextView textView = new TextView(this);
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(15);
        // Zero centers the number. A positive value becomes a left margin when it fits, otherwise
        // the text aligns right; a negative value adds no rule. The text is not laid out yet, so
        // getWidth is 0: with screenWidth 1080 and toPx giving 120, 1080 - 0 - 120 > 0 sets a 120
        // left margin.
        final int navMarginBottom = config.getNavMarginBottom();
        if (navMarginBottom == 0) {
            text_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (navMarginBottom > 0) {
            if ((screenWidth - textView.getWidth()) - DisplayUtils.toPx(this, navMarginBottom) > 0) {
                text_params.setMargins(DisplayUtils.toPx(this, navMarginBottom), 0, 0, 0);
            } else {
                text_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        // Text size falls back to 18sp if applying the configured size throws.
        try {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getLogoTop());
        } catch (Exception e) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        textView.setText(fakeNumber);
        textView.setId(DialogRes.NUMBER_TEXT);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        numberLayout.addView(textView, text_params);

        // Color falls back to dark gray on any throwable.
        try {
            textView.setTextColor(config.getNavMarginTop());
        } catch (Throwable throwable) {
            textView.setTextColor(0xff333333);
        }
        // Measured with unspecified specs so that layoutViews can read the row's natural height
        // before the root lays it out.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        numberLayout.measure(measureSpec, measureSpec);
    }

    /**
     * Builds the checkbox row and the linked agreement text. buildAgreementText is evaluated
     * before operatorName is read in that argument list, so the link builder receives the
     * bracketed name when the template asks for it.
     */
    private LinearLayout createAgreementView() {
        agreementLayout = new LinearLayout(this);
        agreementLayout.setOrientation(LinearLayout.HORIZONTAL);
        agreementLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        agreementLayout.setLayoutParams(text_params);

        // The checkbox container is at least 30dp in each direction
        int checkboxSize = config.getCheckboxSize();
        // Container width and height are the checkbox size and padding settings, each raised to at
        // least 30; for example, a size of 20 gives a container 30 wide.
        int minPadding = checkboxSize > 30 ? checkboxSize : 30;
        int i = config.getCheckboxPadding();
        int minSize = i > 30 ? i : 30;
        LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(DisplayUtils.toPx(this, minPadding), DisplayUtils.toPx(this, minSize));
        checkBoxLayout = new LinearLayout(this);
        checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.setId(DialogRes.CHECKBOX_LAYOUT);
        checkBoxLayout.setLayoutParams(checkbox_params);
        // Starts unchecked; initLayout sets its final state after the listener is attached.
        checkBox = new CheckBox(this);
        checkBox.setChecked(false);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(DisplayUtils.toPx(this, config.getCheckboxSize()), DisplayUtils.toPx(this, config.getCheckboxPadding()));
        // The checkbox keeps its configured size, and a size below 30 is pushed right by the
        // difference. For example, 30 - 20 = 10, so 10 + 20 fills the 30-wide container and the
        // box sits at its right edge. The top margin of 2 is not converted.
        checkParams.setMargins(DisplayUtils.toPx(this, checkboxSize > 30 ? 0 : 30 - checkboxSize), 2, 0, 0);
        checkBox.setLayoutParams(checkParams);
        checkBoxLayout.addView(checkBox);
        agreementLayout.addView(checkBoxLayout);

        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getPrivacyTextSize());
        LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content_params.setMargins(DisplayUtils.toPx(this, 5), 0, 0, DisplayUtils.toPx(this, 5));
        textView.setLayoutParams(content_params);
        agreementLayout.addView(textView);
        textView.setTextColor(config.getPrivacyMargin());
        textView.setText(LinkSpans.buildLinkText(this, buildAgreementText(), operatorName, primaryDialog, secondaryDialog, tertiaryDialog));

        textView.setLineSpacing(8, 1);
        textView.setIncludeFontPadding(false);
        if (config.isSwitchable()) {
            textView.setGravity(Gravity.CENTER);
        }
        // A transparent highlight hides the tap flash on links, and LinkMovementMethod is what
        // makes the spans respond to taps.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty ColorDrawable removes the default check mark, so the background drawable alone
        // shows the state; the unchecked drawable falls back to the SDK default if the lookup
        // fails.
        checkBox.setButtonDrawable(new ColorDrawable());
        try {
            checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(this, config.getAgreementText()));
        } catch (Exception e) {
            checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(this, "ssosdk_unchecked"));
        }
        return agreementLayout;
    }

    // Resets the requested orientation through reflection so a translucent activity can start on API 26
    private boolean fixOrientation() {
        try {
            // Writes the orientation into the activity's private ActivityInfo; any failure is
            // logged and reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Throwable e) {
            DisplayUtils.logError(e);
            return false;
        }
    }

    /**
     * Replaces the operator placeholder in the configured template. When the bracketed placeholder
     * is present, the field itself is rewritten, so X becomes 《X》; later readers see the brackets,
     * and a second call would wrap the name again. Otherwise only the plain placeholder is
     * replaced.
     */
    private String buildAgreementText() {
        String agreementText;
        String loginText = config.getLoginBtnText();
        if (loginText.contains("$$《运营商条款》$$")) {
            operatorName = "《" + operatorName + "》";
            agreementText = config.getLoginBtnText().replace("$$《运营商条款》$$", operatorName);
        } else {
            agreementText = config.getLoginBtnText().replace("$$运营商条款$$", operatorName);
        }
        return agreementText;
    }

    /**
     * Reads the platform's internal Window styleable through reflection and asks
     * ActivityInfo.isTranslucentOrFloating about this activity's theme; any failure is logged and
     * yields false, which skips the orientation fix.
     */
    private boolean isTranslucent() {
        boolean result = false;
        TypedArray ta = null;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] SZ_WINDOW_STYLE = (int[]) windowField.get(null);
            ta = obtainStyledAttributes(SZ_WINDOW_STYLE);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, ta);
            method.setAccessible(false);
        } catch (Throwable throwable) {
            DisplayUtils.logError(throwable);
        } finally {
            // Recycled in finally so the styled attributes are released even when a reflective
            // call throws.
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }

    /**
     * Anchors the three views to the top or bottom of the root using config offsets. When an
     * offset is not positive, or the view would not fit, the view falls back to the opposite edge
     * with no offset.
     */
    private void layoutViews() {
        RelativeLayout.LayoutParams number_params = (RelativeLayout.LayoutParams) numberLayout.getLayoutParams();
        // The bottom path runs when the top offset is not positive and the bottom offset is not
        // negative. Example: screenHeight 1920, measured height 100 and a bottom offset converting
        // to 150 give 1920 - 100 - 150 > 0, so the row sits 150 above the bottom.
        if (config.getBoxMarginTop() <= 0 && config.getBoxMarginBottom() >= 0) {
            if (config.getBoxMarginBottom() > 0 && (screenHeight - numberLayout.getMeasuredHeight()) - DisplayUtils.toPx(this, config.getBoxMarginBottom()) > 0) {
                number_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                number_params.setMargins(0, 0, 0, DisplayUtils.toPx(this, config.getBoxMarginBottom()));
            } else {
                number_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            }
        } else {
            // Measured again before the top fit check.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            numberLayout.measure(measureSpec, measureSpec);
            if (config.getBoxMarginTop() > 0 && (screenHeight - numberLayout.getMeasuredHeight()) - DisplayUtils.toPx(this, config.getBoxMarginTop()) > 0) {
                number_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                number_params.setMargins(0, DisplayUtils.toPx(this, config.getBoxMarginTop()), 0, 0);
            } else {
                number_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
        }
        numberLayout.setLayoutParams(number_params);

        RelativeLayout.LayoutParams button_params = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();
        // Left and right margins for the button, with negative settings clamped to 0.
        int privacyMarginBottom = config.getPrivacyMarginBottom() < 0 ? 0 : config.getPrivacyMarginBottom();
        int privacyMarginTop = config.getLoginBtnMarginTop() < 0 ? 0 : config.getLoginBtnMarginTop();
        if (config.getLoginBtnMarginBottom() <= 0 && config.getCheckboxMarginTop() >= 0) {
            // The fit check adds the button height setting from createLoginButton to the offset
            // before converting, and compares that sum against screenHeight.
            if (config.getCheckboxMarginTop() > 0 && (screenHeight - DisplayUtils.toPx(this, config.getPrivacyMarginTop() + config.getCheckboxMarginTop())) > 0) {
                button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                button_params.setMargins(DisplayUtils.toPx(this, privacyMarginBottom), 0, DisplayUtils.toPx(this, privacyMarginTop), DisplayUtils.toPx(this, config.getCheckboxMarginTop()));
            } else {
                button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                button_params.setMargins(DisplayUtils.toPx(this, privacyMarginBottom), 0, DisplayUtils.toPx(this, privacyMarginTop), 0);
            }
        } else {
            if (config.getLoginBtnMarginBottom() > 0 && (screenHeight - DisplayUtils.toPx(this, config.getPrivacyMarginTop() + config.getLoginBtnMarginBottom())) > 0) {
                button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                button_params.setMargins(DisplayUtils.toPx(this, privacyMarginBottom), DisplayUtils.toPx(this, config.getLoginBtnMarginBottom()), DisplayUtils.toPx(this, privacyMarginTop), 0);
            } else {
                button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                button_params.setMargins(DisplayUtils.toPx(this, privacyMarginBottom), 0, DisplayUtils.toPx(this, privacyMarginTop), 0);
            }
        }
        loginButton.setLayoutParams(button_params);

        RelativeLayout.LayoutParams agreement_params = (RelativeLayout.LayoutParams) agreementLayout.getLayoutParams();
        // Left margin for the agreement row, pulled back by the padding added for small
        // checkboxes. A top setting of 12 with size 20 gives 12 - 10 = 2. A negative setting gives
        // 0 for sizes above 30 and -(30 - size) otherwise, for example -10.
        int checkboxMargin = config.getLoginBtnTop() >= 0 ? (config.getCheckboxSize() > 30 ? config.getLoginBtnTop() : config.getLoginBtnTop() - (30 - config.getCheckboxSize())) : (config.getCheckboxSize() > 30 ? 0 : -(30 - config.getCheckboxSize()));
        int agreementMargin = config.getLoginBtnBottom() < 0 ? 0 : config.getLoginBtnBottom();
        int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured first because both placement checks below use its measured height.
        agreementLayout.measure(measureSpec2, measureSpec2);
        // Same top-or-bottom choice as the number row, with getLoginBtnLeft as the top offset and
        // getLoginBtnRight as the bottom offset.
        if (config.getLoginBtnLeft() <= 0 && config.getLoginBtnRight() >= 0) {
            if (config.getLoginBtnRight() > 0 && (screenHeight - agreementLayout.getMeasuredHeight()) - DisplayUtils.toPx(this, config.getLoginBtnRight()) > 0) {
                agreement_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                agreement_params.setMargins(DisplayUtils.toPx(this, checkboxMargin), 0, DisplayUtils.toPx(this, agreementMargin), DisplayUtils.toPx(this, config.getLoginBtnRight()));
            } else {
                agreement_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                agreement_params.setMargins(DisplayUtils.toPx(this, checkboxMargin), 0, DisplayUtils.toPx(this, agreementMargin), 0);
            }
        } else {
            if (config.getLoginBtnLeft() > 0 && (screenHeight - agreementLayout.getMeasuredHeight()) - DisplayUtils.toPx(this, config.getLoginBtnLeft()) > 0) {
                agreement_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                agreement_params.setMargins(DisplayUtils.toPx(this, checkboxMargin), DisplayUtils.toPx(this, config.getLoginBtnLeft()), DisplayUtils.toPx(this, agreementMargin), 0);
            } else {
                agreement_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                agreement_params.setMargins(DisplayUtils.toPx(this, checkboxMargin), 0, DisplayUtils.toPx(this, agreementMargin), 0);
            }
        }
        agreementLayout.setLayoutParams(agreement_params);
    }

    /**
     * Fills the shared callback slot with an empty callback; onDestroy clears it again.
     */
    private void registerCallback() {
        UiCallbackManager.getInstance().setCallback(new UiCallbackManager.UiCallback() {
       });
    }

    /**
     * Adds the optional custom or inflated view first, so the SDK views stack above it. It then
     * works out the screen size, and creates, places and wires the number row, button and
     * agreement row in that order.
     */
    private void initLayout() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layout_params);

        View customView = config.getCustomView();
        // The config drops its reference once the view is taken, and the view is detached from any
        // old parent, since a view can belong to only one parent.
        config.clearCustomView();
        if (customView != null) {
            ViewParent parent = customView.getParent();
            if (parent != null) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(customView);
            }
            rootLayout.addView(customView);
        } else if (config.getLogoWidth() != -1) {
            getLayoutInflater().inflate(config.getLogoWidth(), rootLayout);
        }
        // The root becomes the content before the SDK views are added, so the later findViewById
        // for the back view searches this tree.
        setContentView(rootLayout);

        int orientation = getRequestedOrientation();
        screenHeight = DisplayUtils.getScreenHeight(this);
        int width = DisplayUtils.getScreenWidth(this);
        screenWidth = width;
        // Swap the measured sizes when they do not match the requested orientation
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && screenWidth > screenHeight) || (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && screenWidth < screenHeight)) {
            // Example: portrait requested while the display reports 1920 wide by 1080 high gives
            // screenWidth 1080 and screenHeight 1920.
            screenWidth = screenHeight;
            screenHeight = width;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A nonzero setting turns the window into a sized panel. Its configured width and height
        // replace the screen size used for placement, it is shifted by x, and it is either pinned
        // to the bottom when getGravity is 1 or shifted by y.
        if (config.getStatusBarHeight() != 0) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            params.width = DisplayUtils.toPx(this, config.getStatusBarHeight());
            params.height = DisplayUtils.toPx(this, config.getNavBarColor());
            screenWidth = params.width;
            screenHeight = params.height;
            params.x = DisplayUtils.toPx(this, config.getNavBarHeight());
            if (config.getGravity() == 1) {
                getWindow().setGravity(Gravity.BOTTOM);
            } else {
                params.y = DisplayUtils.toPx(this, config.getNavTitleSize());
            }
            getWindow().setAttributes(params);
        }
        rootLayout.setFitsSystemWindows(true);
        rootLayout.setClipToPadding(true);

        // Any failure while building is printed and leaves the screen partly built, without the
        // showAuthPage report.
        try {
            createNumberView();
            rootLayout.addView(numberLayout);

            RelativeLayout winButton = createLoginButton();
            rootLayout.addView(winButton);

            LinearLayout agreementView = createAgreementView();
            rootLayout.addView(agreementView);

            // Runs only after all three views exist, because it rewrites each one's layout params.
            layoutViews();
            loginButton.setOnClickListener(this);
            checkBoxLayout.setOnClickListener(this);
            // Keeps the login button enabled only while the box is checked and swaps the checkbox
            // drawable, falling back to the SDK defaults when the configured lookup throws.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        loginButton.setEnabled(true);
                        try {
                            checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(AuthActivity.this, config.getCheckboxText()));
                        } catch (Exception e) {
                            checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(AuthActivity.this, "ssosdk_checked"));
                        }
                    } else {
                        loginButton.setEnabled(false);
                        try {
                            checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(AuthActivity.this, config.getAgreementText()));
                        } catch (Exception e) {
                            checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(AuthActivity.this, "ssosdk_unchecked"));
                        }
                    }
                }
            });
            enableButtons();
            try {
                // setChecked(true) fires the listener, but setChecked(false) on a box that is
                // already unchecked does not, so the unchecked branch sets the button and drawable
                // itself. If anything here throws, the box is left unchecked.
                if (config.isCheckable()) {
                    checkBox.setChecked(true);
                    checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(this, config.getCheckboxText()));
                    loginButton.setEnabled(true);
                } else {
                    checkBox.setChecked(false);
                    loginButton.setEnabled(false);
                    checkBox.setBackgroundResource(DisplayUtils.getDrawableResId(this, config.getAgreementText()));
                }
            } catch (Exception e) {
                checkBox.setChecked(false);
            }
            // Found only if the custom or inflated layout supplies a view with this id; onClick
            // routes it to result 1.
            backButton = findViewById(DialogRes.BACK_BUTTON);
            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
            SsoReceiverManager.getInstance().showAuthPage();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The status bar is always made translucent first; a nonzero background color replaces that
     * with both bars painted in that color. On API 23 and above, isFullScreen selects the light
     * status bar flag, which asks for dark status icons, and otherwise plain visible UI.
     */
    private void setupWindow() {
        int version = Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (config.getBgColor() != 0) {
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(config.getBgColor());
            getWindow().setNavigationBarColor(config.getBgColor());
        }
        if (version >= 23) {
            if (config.isFullScreen()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * -1 means no theme. It runs after super.onCreate but before initLayout calls setContentView.
     */
    private void applyTheme() {
        if (config.getLoginBtnTextSize() != -1) {
            setTheme(config.getLoginBtnTextSize());
        }
    }

    /**
     * Clears whichever callback currently occupies the shared slot.
     */
    private void unregisterCallback() {
        UiCallbackManager.getInstance().clearCallback();
    }

    /**
     * Both animation names must be set, or the default transition is kept. The
     * getLoginBtnBackground animation is passed as the incoming one and the getSlogan animation as
     * the outgoing one, right after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        String enterAnim = config.getSlogan();
        String exitAnim = config.getLoginBtnBackground();
        if (enterAnim != null && exitAnim != null) {
            overridePendingTransition(DisplayUtils.getAnimResId(this, exitAnim), DisplayUtils.getAnimResId(this, enterAnim));
        }
    }

    /**
     * Login dispatches result 0, and the back view dispatches result 1. The checkbox container
     * toggles the box, which in turn runs the check listener. Errors are logged.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == DialogRes.LOGIN_BUTTON) {
                dispatchResult(0);
            } else if (id == DialogRes.CHECKBOX_LAYOUT) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            } else if (id == DialogRes.BACK_BUTTON) {
                dispatchResult(1);
            }
        } catch (Throwable throwable) {
            DisplayUtils.logError(throwable);
        }
    }

    /**
     * Order matters: the orientation is cleared before super.onCreate handles it, config is loaded
     * before every later step reads it, and parseIntent fills the number, operator name and
     * dialogs before initLayout uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fixOrientationIfTranslucent();
        super.onCreate(savedInstanceState);
        config = SsoReceiverManager.getInstance().getAuthViewConfig();
        applyTheme();
        setupWindow();
        parseIntent(getIntent());
        initLayout();
        registerCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCallback();
    }

    /**
     * Consumes every key-up by returning true; the first back release dispatches result 1 unless
     * the loading overlay is showing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !isLoading) {
            dispatchResult(1);
        }
        return true;
    }
}
