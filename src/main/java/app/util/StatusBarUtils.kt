/*
 * Every alias with the same three arguments, and the one-argument forms, ends in setStatusBar,
 * which writes the window flags and the decor view's system UI flags in one pass. setDarkMode then
 * flips only the light-icon bit of the flags already set, so it can follow setStatusBar without
 * undoing the layout. setFullScreen hides the bar through a window flag, and the size helpers only
 * read resources.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar set-up for the screens: a transparent bar the content is drawn under, or a plain one,
 * with light (dark = false) or dark icons.
 */
object StatusBarUtils {

    /**
     * [dark] asks for dark status-bar icons (for light backgrounds); [showStatusBar] keeps the
     * content below the bar, otherwise the bar turns transparent and the content is drawn under it.
     */
    @JvmStatic
    @JvmOverloads
    fun setStatusBar(activity: Activity, dark: Boolean = false, showStatusBar: Boolean = false) {
        val window = activity.window
        // The window must draw the bar's background itself and not be translucent, or the
        // statusBarColor set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_STABLE alone keeps the content below the bar; LAYOUT_FULLSCREEN lets it extend
        // under the now transparent bar.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (!showStatusBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
        // The light-status-bar flag exists from API 23 (M); below that, dark is ignored and the
        // icons stay light.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Assigns instead of ORing, so earlier system UI flags, including a light bar set by
        // setDarkMode, are replaced. For example, dark = true and showStatusBar = false on API 23
        // give LAYOUT_STABLE | LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR.
        window.decorView.systemUiVisibility = flags
    }

    /**
     * These aliases pass all three arguments straight through; setTranslucent also accepts the
     * defaults.
     */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, dark: Boolean, showStatusBar: Boolean) =
        setStatusBar(activity, dark, showStatusBar)

    @JvmStatic
    fun setStatusBarStyle(activity: Activity, dark: Boolean, showStatusBar: Boolean) =
        setStatusBar(activity, dark, showStatusBar)

    @JvmStatic
    fun applyStatusBar(activity: Activity, dark: Boolean, showStatusBar: Boolean) =
        setStatusBar(activity, dark, showStatusBar)

    @JvmStatic
    fun setLightStatusBar(activity: Activity, dark: Boolean, showStatusBar: Boolean) =
        setStatusBar(activity, dark, showStatusBar)

    @JvmStatic
    fun setStatusBarTransparent(activity: Activity, dark: Boolean, showStatusBar: Boolean) =
        setStatusBar(activity, dark, showStatusBar)

    @JvmStatic
    fun initStatusBar(activity: Activity, dark: Boolean, showStatusBar: Boolean) =
        setStatusBar(activity, dark, showStatusBar)

    @JvmStatic
    @JvmOverloads
    fun setTranslucent(activity: Activity, dark: Boolean = false, showStatusBar: Boolean = false) =
        setStatusBar(activity, dark, showStatusBar)

    /**
     * The one-argument forms use both defaults: light icons and content under a transparent bar.
     */
    @JvmStatic
    fun setTransparent(activity: Activity) = setStatusBar(activity)

    @JvmStatic
    fun transparentStatusBar(activity: Activity) = setStatusBar(activity)

    @JvmStatic
    fun setImage(activity: Activity) = setStatusBar(activity)

    @JvmStatic
    fun setup(activity: Activity) = setStatusBar(activity)

    /** Turns the status-bar icons dark ([dark] = true) or light, leaving the layout flags alone. */
    @JvmStatic
    fun setDarkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-icon bit and keeps LAYOUT_STABLE and LAYOUT_FULLSCREEN as
            // setStatusBar left them.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Hides the status bar. */
    @JvmStatic
    fun setFullScreen(activity: Activity) {
        // A window flag that nothing here clears, so the bar stays hidden even after a later
        // setStatusBar.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the height is then 0.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * getScreenWidth and getWindowWidth return the same value: the resources' display width in
     * pixels.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
