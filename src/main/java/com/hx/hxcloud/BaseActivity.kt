/*
 * Gives every activity the same setup: onCreate checks and inflates the subclass layout, registers
 * with ActivityStack, reads the screen width, input method manager and a main-thread Handler, and
 * only then calls initWeight. onResume and onPause pass each event to JPush and the Umeng
 * MobclickAgent, and onDestroy unregisters. Subclasses call launchActivity and setStatusBar
 * afterwards.
 */
package com.hx.hxcloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import app.base2.ActivityStack
import androidx.core.content.ContextCompat

import cn.jpush.android.api.JPushInterface

import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId():Int
    abstract fun initWeight()
    lateinit var imm: InputMethodManager
    /**
     * Keeps this default until onCreate stores the display width in pixels.
     */
    var screenWidth = 760
    var TAG = ""
    /**
     * Stays null until onCreate, then posts to the main looper, so its work runs on the UI thread.
     */
    var BaseHandler: Handler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TAG = localClassName
        // A zero id stops creation with an exception. getLayoutId is called again below, so it
        // must return the same value each time.
        if (getLayoutId() == 0) {
            throw NullPointerException("you must import activity layout id!")
        } else {
            setContentView(getLayoutId())
            // Each activity is registered here and removed again in onDestroy, so ActivityStack
            // tracks it for its whole lifetime.
            ActivityStack.getInstance().addActivity(this)
            val wm = this
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            screenWidth = outMetrics.widthPixels
            imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            BaseHandler = Handler(this.mainLooper)
            // Runs last so subclass setup can find views and use imm, screenWidth and BaseHandler.
            initWeight()
        }
    }
    override fun onResume() {
        super.onResume()
        JPushInterface.onResume(this)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
        MobclickAgent.onPause(this)
    }
    override fun onDestroy() {
        ActivityStack.getInstance().removeActivity(this)
        super.onDestroy()


    }

    @JvmOverloads
    fun launchActivity(cls: Class<out Activity>) {
        val intent = Intent(this@BaseActivity, cls)
        startActivity(intent)
    }

    @JvmOverloads
    fun launchActivity(cls: Class<out Activity>, bundle: Bundle) {
        val intent = Intent(this@BaseActivity, cls)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @JvmOverloads
    fun launchActivity(cls: Class<out BaseActivity>, param: Map<String, String>) {
        val intent = Intent(this@BaseActivity, cls)
        for ((key, value) in param) {
            intent.putExtra(key, value)
        }
        startActivity(intent)
    }


    // Lays content out behind the status bar; light status bar icons are used when useStatusBarColor is false
    protected fun setStatusBar(useStatusBarColor: Boolean, useThemestatusBarColor: Boolean) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // From Lollipop on, content is drawn under the status bar, and the bar is either the
            // theme primary colour or transparent.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (useThemestatusBarColor) {
                window.statusBarColor = ContextCompat.getColor(this,R.color.colorPrimary)
            } else {
                window.statusBarColor = Color.TRANSPARENT
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val localLayoutParams = window.attributes
            // On KitKat the translucent flag is OR-ed into the existing flags, and the colour
            // arguments have no effect.
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!useStatusBarColor) {
                val decorView = window.decorView
                // This assignment replaces the flags set above, so LAYOUT_STABLE is not kept here.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

    }
}
