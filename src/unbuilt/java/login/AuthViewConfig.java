/*
 * Produces a set of login-page layout values that are fixed when the object is built. The Builder
 * computes them once from the screen size and a page type, build copies every builder field into a
 * new AuthViewConfig, and callers read them through getters. The Builder has no setters, so a
 * Context and the type number are its only inputs. Type 1 and type 2 fill different groups of
 * fields from the screen width and height, and a shared block sets the rest. A field's meaning
 * comes only from what the Builder stores in it: for example, navMarginTop receives Color.BLACK
 * and sloganTextSize a parsed colour.
 */
package login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import res.ResStrings;

import util.DisplayUtils;

public class AuthViewConfig {

    /**
     * Each field below is set once by the private constructor from the Builder and has no setter.
     * Only customView can change later, through clearCustomView.
     */
    private int bgColor;
    private boolean fullScreen;
    private View customView;

    private int logoWidth;
    private int logoHeight;
    private int gravity;
    private int navWidth;
    private int navHeight;
    private int buttonHeight;
    private int statusColor;
    private float dimAmount;

    private int titleSize;
    private String title;

    private int logoTop;
    private int navMarginTop;
    private int navMarginBottom;

    private int boxMarginTop;
    private int boxMarginBottom;

    private String sloganText;
    private int boxWidth;
    private int boxHeight;
    private String privacyText;

    private int sloganMarginTop;
    private int privacyMarginTop;
    private int privacyMarginBottom;
    private int loginBtnMarginTop;
    private int loginBtnMarginBottom;
    private int checkboxMarginTop;

    private String checkboxText;
    private String agreementText;
    private int checkboxSize;
    private int checkboxPadding;
    private boolean checkable;
    private String loginBtnText;

    private String privacyPrefix;
    private String privacySuffix;
    private String privacyLinkText;
    private String agreementLinkText;
    private int privacyTextSize;
    private int privacyMargin;
    private int sloganTextSize;
    private boolean switchable;

    private int loginBtnTop;
    private int loginBtnBottom;
    private int loginBtnLeft;
    private int loginBtnRight;

    private String navTitle;
    private String navSubtitle;
    private String slogan;
    private String loginBtnBackground;
    private int statusBarHeight;

    private int navBarColor;
    private int navBarHeight;

    private int navTitleSize;
    private int navTitleColor;
    private int loginBtnTextSize;

    private int sloganColor;
    private int privacyColor;
    private int checkboxColor;

    private int dialogWidth;
    private int dialogHeight;
    private int dialogColor;
    private boolean dialogCancelable;
    private String dialogBackground;
    private int dialogAnimIn;
    private int dialogAnimOut;

    private int loadingColor;
    private int loadingSize;
    private boolean statusBarLight;

    private int themeColor;
    private String themeName;

    private boolean darkTheme;

    public int getNavHeight() {
        return navHeight;
    }

    public int getNavWidth() {
        return navWidth;
    }

    public int getGravity() {
        return gravity;
    }

    public int getBoxMarginTop() {
        return boxMarginTop;
    }

    public int getBoxMarginBottom() {
        return boxMarginBottom;
    }

    public int getNavMarginTop() {
        return navMarginTop;
    }

    public int getNavMarginBottom() {
        return navMarginBottom;
    }

    public int getLogoTop() {
        return logoTop;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public int getLoginBtnTop() {
        return loginBtnTop;
    }

    public int getLoginBtnBottom() {
        return loginBtnBottom;
    }

    public int getLoginBtnLeft() {
        return loginBtnLeft;
    }

    public int getLoginBtnRight() {
        return loginBtnRight;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getLoginBtnTextSize() {
        return loginBtnTextSize;
    }

    public String getAgreementText() {
        return agreementText;
    }

    public int getNavTitleColor() {
        return navTitleColor;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public int getNavTitleSize() {
        return navTitleSize;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isSwitchable() {
        return switchable;
    }

    /**
     * Drops the reference so this config no longer keeps the view, and the Context the view holds,
     * reachable. getCustomView returns null afterwards.
     */
    public void clearCustomView() {
        customView = null;
    }

    public String getLoginBtnBackground() {
        return loginBtnBackground;
    }

    public String getSlogan() {
        return slogan;
    }

    public int getCheckboxPadding() {
        return checkboxPadding;
    }

    public String getCheckboxText() {
        return checkboxText;
    }

    public int getCheckboxSize() {
        return checkboxSize;
    }

    public int getPrivacyMargin() {
        return privacyMargin;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public String getPrivacyPrefix() {
        return privacyPrefix;
    }

    public String getPrivacyLinkText() {
        return privacyLinkText;
    }

    public String getPrivacySuffix() {
        return privacySuffix;
    }

    public String getAgreementLinkText() {
        return agreementLinkText;
    }

    public View getCustomView() {
        return customView;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public int getPrivacyMarginTop() {
        return privacyMarginTop;
    }

    public int getPrivacyMarginBottom() {
        return privacyMarginBottom;
    }

    public int getLoginBtnMarginTop() {
        return loginBtnMarginTop;
    }

    public int getLoginBtnMarginBottom() {
        return loginBtnMarginBottom;
    }

    public int getCheckboxMarginTop() {
        return checkboxMarginTop;
    }

    public String getSloganText() {
        return sloganText;
    }

    public int getBoxHeight() {
        return boxHeight;
    }

    public int getBoxWidth() {
        return boxWidth;
    }

    public int getSloganMarginTop() {
        return sloganMarginTop;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    /**
     * Private, so instances come only from Builder.build. Fields are copied one to one, so a new
     * field needs a line here as well as in the Builder, or it keeps its Java default.
     */
    private AuthViewConfig(Builder builder) {
        this.bgColor = builder.bgColor;
        this.fullScreen = builder.fullScreen;
        this.customView = builder.customView;
        this.logoWidth = builder.logoWidth;
        this.logoHeight = builder.logoHeight;
        this.gravity = builder.gravity;
        this.navWidth = builder.navWidth;
        this.navHeight = builder.navHeight;
        this.buttonHeight = builder.buttonHeight;
        this.statusColor = builder.statusColor;
        this.dimAmount = builder.dimAmount;
        this.titleSize = builder.titleSize;
        this.title = builder.title;
        this.logoTop = builder.logoTop;
        this.navMarginTop = builder.navMarginTop;
        this.navMarginBottom = builder.navMarginBottom;
        this.boxMarginTop = builder.boxMarginTop;
        this.boxMarginBottom = builder.boxMarginBottom;
        this.sloganText = builder.sloganText;
        this.boxWidth = builder.boxWidth;
        this.boxHeight = builder.boxHeight;
        this.privacyText = builder.privacyText;
        this.sloganMarginTop = builder.sloganMarginTop;
        this.privacyMarginTop = builder.privacyMarginTop;
        this.privacyMarginBottom = builder.privacyMarginBottom;
        this.loginBtnMarginTop = builder.loginBtnMarginTop;
        this.loginBtnMarginBottom = builder.loginBtnMarginBottom;
        this.checkboxMarginTop = builder.checkboxMarginTop;
        this.checkboxText = builder.checkboxText;
        this.agreementText = builder.agreementText;
        this.checkboxSize = builder.checkboxSize;
        this.checkboxPadding = builder.checkboxPadding;
        this.checkable = builder.checkable;
        this.loginBtnText = builder.loginBtnText;
        this.privacyPrefix = builder.privacyPrefix;
        this.privacySuffix = builder.privacySuffix;
        this.privacyLinkText = builder.privacyLinkText;
        this.agreementLinkText = builder.agreementLinkText;
        this.privacyTextSize = builder.privacyTextSize;
        this.privacyMargin = builder.privacyMargin;
        this.sloganTextSize = builder.sloganTextSize;
        this.switchable = builder.switchable;
        this.loginBtnTop = builder.loginBtnTop;
        this.loginBtnBottom = builder.loginBtnBottom;
        this.loginBtnLeft = builder.loginBtnLeft;
        this.loginBtnRight = builder.loginBtnRight;
        this.navTitle = builder.navTitle;
        this.navSubtitle = builder.navSubtitle;
        this.slogan = builder.slogan;
        this.loginBtnBackground = builder.loginBtnBackground;
        this.statusBarHeight = builder.statusBarHeight;
        this.navBarColor = builder.navBarColor;
        this.navBarHeight = builder.navBarHeight;
        this.navTitleSize = builder.navTitleSize;
        this.navTitleColor = builder.navTitleColor;
        this.loginBtnTextSize = builder.loginBtnTextSize;

        this.sloganColor = builder.sloganColor;
        this.privacyColor = builder.privacyColor;
        this.checkboxColor = builder.checkboxColor;

        this.dialogWidth = builder.dialogWidth;
        this.dialogHeight = builder.dialogHeight;

        this.dialogColor = builder.dialogColor;
        this.dialogCancelable = builder.dialogCancelable;
        this.dialogBackground = builder.dialogBackground;

        this.dialogAnimIn = builder.dialogAnimIn;
        this.dialogAnimOut = builder.dialogAnimOut;

        this.loadingColor = builder.loadingColor;
        this.loadingSize = builder.loadingSize;
        this.statusBarLight = builder.statusBarLight;

        this.dimAmount = builder.dimAmount;
        this.themeColor = builder.themeColor;
        this.themeName = builder.themeName;

        this.darkTheme = builder.darkTheme;
    }

    // ============== Builder ==============
    public static class Builder {
        /**
         * These initialisers survive only where the constructor below does not assign the field
         * for the chosen type. logoWidth, logoHeight, gravity, navHeight, buttonHeight and
         * customView keep them for every type, and bgColor stays 0 for type 2. The shared block
         * always overwrites navWidth, so its MATCH_PARENT never reaches a config.
         */
        private int bgColor = 0;
        private boolean fullScreen = false;
        private View customView = null;

        private int logoWidth = -1;
        private int logoHeight = -1;
        private int gravity = Gravity.CENTER;
        private int navWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int navHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int buttonHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int statusColor;
        private float dimAmount;

        private int titleSize;
        private String title;

        private int logoTop;
        private int navMarginTop;
        private int navMarginBottom;

        private int boxMarginTop;
        private int boxMarginBottom;
        private String sloganText;
        private int boxWidth;
        private int boxHeight;
        private String privacyText;
        private int sloganMarginTop;
        private int privacyMarginTop;
        private int privacyMarginBottom;
        private int loginBtnMarginTop;
        private int loginBtnMarginBottom;
        private int checkboxMarginTop;

        private String checkboxText;
        private String agreementText;
        private int checkboxSize;
        private int checkboxPadding;
        private boolean checkable;
        private String loginBtnText;

        private String privacyPrefix;
        private String privacySuffix;
        private String privacyLinkText;
        private String agreementLinkText;
        private int privacyTextSize;
        private int privacyMargin;
        private int sloganTextSize;
        private boolean switchable;

        private int loginBtnTop;
        private int loginBtnBottom;
        private int loginBtnLeft;
        private int loginBtnRight;

        private String navTitle;
        private String navSubtitle;
        private String slogan;
        private String loginBtnBackground;
        private int statusBarHeight;

        private int navBarColor;
        private int navBarHeight;

        private int navTitleSize;
        private int navTitleColor;
        private int loginBtnTextSize;

        private int dialogWidth;
        private int dialogHeight;
        private int dialogColor;
        private boolean dialogCancelable;
        private String dialogBackground;
        private int dialogAnimIn;
        private int dialogAnimOut;

        private int loadingColor;
        private int loadingSize;
        private boolean statusBarLight;

        private int themeColor;
        private int sloganColor;
        private int privacyColor;
        private int checkboxColor;
        private String themeName;

        private boolean darkTheme;

        public Builder(Context context, int theType) {
            // screenWidth and screenHeight are the screen size after DisplayUtils.px2dp. Each
            // type-specific value below is a fraction of one of them cast to int, so positive
            // results are truncated down.
            int screenWidth = DisplayUtils.px2dp(context, DisplayUtils.getScreenWidth(context));
            int screenHeight = DisplayUtils.px2dp(context, DisplayUtils.getScreenHeight(context));
            // Type 1 is a full-screen page with a white background. With a width of 360 and a
            // height of 640: statusColor is 43, sloganColor 302, privacyColor 220 (302.4 times
            // 0.73, truncated), dialogHeight and dialogColor both 28, checkboxColor 81 and
            // loadingSize 26.
            if (theType == 1) {
                this.bgColor = Color.WHITE;
                this.fullScreen = true;

                // Text from resources is resolved against the Context's configuration when the
                // Builder is created. A later configuration change does not update an existing
                // config.
                this.title = context.getString(ResStrings.title);
                this.statusColor = (int) (screenHeight * 0.068);

                this.sloganColor = (int) (screenWidth * 0.84);
                this.privacyColor = (int) (screenWidth * 0.84 * 0.73);
                this.dialogHeight = (int) (screenWidth * 0.08);
                this.dialogColor = this.dialogHeight;

                this.checkboxColor = (int) (screenHeight * 0.128);
                this.dialogWidth = 0;

                // Stacks results computed just above, so checkboxColor and privacyColor must be
                // set first. With 360 by 640 this is 81 + 220 + 19 = 320.
                this.boxMarginTop = this.checkboxColor + this.privacyColor + (int) (screenHeight * 0.03);
                this.boxMarginBottom = 0;

                // Depends on boxMarginTop from the previous step: 320 + 57 = 377 for a height of
                // 640.
                int loginBtnMarginBottom = this.boxMarginTop + (int) (screenHeight * 0.09);
                int privacyMarginTop = (int) (screenWidth * 0.13);
                this.privacyMarginTop = privacyMarginTop;
                this.loginBtnMarginTop = (int) (screenWidth * 0.1);
                // privacyMarginBottom copies loginBtnMarginTop, so both are a tenth of the width,
                // which is 36 for a width of 360.
                this.privacyMarginBottom = this.loginBtnMarginTop;
                this.loginBtnMarginBottom = loginBtnMarginBottom;
                // Adds the two locals and another height fraction: 377 + 46 + 19 = 442 for 360 by
                // 640.
                this.loginBtnLeft = loginBtnMarginBottom + privacyMarginTop + (int) (screenHeight * 0.03);
                this.loginBtnRight = 0;

                this.loadingSize = (int) (screenHeight * 0.042);
                this.loadingColor = 0;
                this.navTitleColor = 0;
                this.dialogCancelable = true;
                this.dimAmount = 0.5f;

                // These names are stored as plain strings, not resource IDs, so nothing checks
                // them at compile time.
                this.themeName = "ssosdk_return_arrow_bg";
                this.darkTheme = true;

                this.navTitle = "ssosdk_fade_in";
                this.slogan = "ssosdk_fade_out";
                this.loginBtnBackground = "ssosdk_fade_in";
                this.navSubtitle = "ssosdk_fade_out";
                // Stores a platform style resource ID in an int field. Type 2 stores -1 here
                // instead.
                this.loginBtnTextSize = android.R.style.Theme_DeviceDefault_Light_NoActionBar;

            } else if (theType == 2) {
                this.fullScreen = false;

                // This is a local variable, not the field of the same name, which keeps 0 for type
                // 2. Its value, 270 for a width of 360, reaches the config only through
                // navBarColor.
                int dialogWidth = (int) (screenWidth * 0.75);
                this.boxMarginTop = (int) (screenWidth * 0.13);
                this.boxMarginBottom = 0;

                int loginBtnMarginBottom = (int) (screenWidth * 0.274);
                int privacyMarginTop = (int) (0.8 * screenWidth * 0.167);
                this.privacyMarginTop = privacyMarginTop;
                this.loginBtnMarginTop = (int) (screenWidth * 0.1);
                this.privacyMarginBottom = this.loginBtnMarginTop;
                this.loginBtnMarginBottom = loginBtnMarginBottom;
                this.checkboxMarginTop = 0;
                // The multiplication by 1.4 runs in double and the sum is truncated once: 98 + 48
                // * 1.4 = 165.2, which is stored as 165.
                this.loginBtnLeft = (int) (loginBtnMarginBottom + privacyMarginTop * 1.4);
                this.loginBtnRight = 0;

                this.loadingSize = (int) (screenWidth * 0.04);
                this.loadingColor = 0;
                this.navTitleColor = 1;
                this.statusBarHeight = screenWidth;
                this.navBarColor = dialogWidth;
                this.dialogCancelable = false;
                // A fixed 44, unlike type 1, which derives this field from the screen height.
                this.statusColor = 44;
                this.dimAmount = 0f;

                this.themeName = "ssosdk_return_x_bg";
                this.darkTheme = false;

                this.navTitle = "ssosdk_pop_in";
                this.slogan = "ssosdk_pop_out";
                this.loginBtnBackground = "ssosdk_fade_in";
                this.navSubtitle = "ssosdk_fade_out";
                this.loginBtnTextSize = -1;
            }

            // Runs for every type, so a type other than 1 or 2 gets only these values plus the
            // field initialisers. It runs after the branch, so a field set in both places takes
            // the value given here. The only overlap is checkboxMarginTop, which is 0 in both.
            this.logoTop = 20;
            this.navMarginTop = Color.BLACK;
            this.navMarginBottom = 0;
            this.sloganText = context.getString(ResStrings.sloganText);
            this.boxHeight = -1;
            this.boxWidth = 18;
            this.privacyText = "ssosdk_login_btn_selector";
            this.sloganMarginTop = -1;
            this.checkboxMarginTop = 0;

            this.checkboxText = "ssosdk_checked";
            this.agreementText = "ssosdk_unchecked";
            this.checkboxSize = 16;
            this.checkboxPadding = 16;
            this.checkable = false;
            this.loginBtnText = context.getString(ResStrings.loginBtnText);
            // These four are explicitly null, so their getters return null and callers must handle
            // a missing value.
            this.privacyPrefix = null;
            this.privacySuffix = null;
            this.privacyLinkText = null;
            this.agreementLinkText = null;
            this.privacyTextSize = 12;
            this.privacyMargin = Color.BLACK;
            // Color.parseColor turns the hex text into an ARGB int and throws
            // IllegalArgumentException on malformed text. These literals must stay in #RRGGBB or
            // #AARRGGBB form.
            this.sloganTextSize = Color.parseColor("#2468F2");
            this.switchable = false;
            this.loginBtnTop = 52;
            this.loginBtnBottom = 52;

            this.dialogBackground = "ssosdk_logo";
            this.dialogAnimIn = 12;
            this.dialogAnimOut = Color.parseColor("#FF999999");
            this.statusBarLight = true;

            this.titleSize = -1;
            this.navWidth = Color.BLACK;
            this.themeColor = Color.parseColor("#CCCCCC");
        }

        /**
         * Each call creates a separate AuthViewConfig from the builder's current fields. The
         * builder is not reset, so repeated calls give objects with the same values.
         */
        public AuthViewConfig build() {
            return new AuthViewConfig(this);
        }
    }
}
