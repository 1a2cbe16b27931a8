/*
 * Base for activities: onCreate checks and inflates the layout from getLayoutId, registers the
 * activity with ActivityStack, and caches the screen width, the input method manager and a
 * main-thread Handler. It then calls initViews last, so subclasses can use all of these there.
 * onDestroy removes the activity from ActivityStack before the superclass teardown, and onResume
 * logs the simple class name.
 */
package app.base2

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.hx.hxcloud.R

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Map from Int keys to View for subclasses to fill; nothing in this class reads it.
     */
    var views: MutableMap<Int, View> = mutableMapOf()
    fun getMainHandler(): Handler? {
        return mainHandler
    }

    fun getInputMethodManager(): InputMethodManager {
        return inputMethodManager
    }

    fun getClassName(): String {
        return className
    }

    fun setInputMethodManager(methodManager: InputMethodManager) {
        inputMethodManager = methodManager
    }

    /**
     * Set in onCreate, so getInputMethodManager throws if it is called before onCreate runs.
     */
    private lateinit var inputMethodManager: InputMethodManager
    private var mainHandler: Handler? = null
    /**
     * The default of 760 is replaced by the display width in pixels during onCreate.
     */
    private var screenWidth: Int = 760
    private var className: String = ""

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    /**
     * colorStatusBar picks R.color.background over a transparent bar; isDarkMode false on API 23
     * and above gives dark status bar icons.
     */
    protected fun applyStatusBar(isDarkMode: Boolean, colorStatusBar: Boolean) {
        val sdkInt = Build.VERSION.SDK_INT
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (colorStatusBar) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.background)
        } else {
            window.statusBarColor = Color.TRANSPARENT
        }
        // This assignment replaces the flags set above, so LAYOUT_STABLE is not kept on this path.
        if (sdkInt >= Build.VERSION_CODES.M && !isDarkMode) {
            // 亮色模式，使状态栏图标具有暗色效果
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        className = this::class.java.simpleName
        // A layout id of 0 stops creation with a NullPointerException before setContentView.
        if (getLayoutId() == 0)
            throw NullPointerException("you must import activity layout id!")
        setContentView(getLayoutId())
        ActivityStack.getInstance().addActivity(this)
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        setInputMethodManager(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // Bound to the activity's main looper, so posted work runs on the UI thread.
        mainHandler = Handler(this.mainLooper)
        // Runs only after the layout, the handler and the input method manager exist.
        initViews()

    }


    override fun onDestroy() {
        ActivityStack.getInstance().removeActivity(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Log.d(className, "TAG=$className")
    }
}
