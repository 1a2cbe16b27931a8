/*
 * Opens a web address in a WebView with an optional title bar, a JavaScript bridge named
 * hxCloudWebView and a fading progress bar. It also decides where to go when the user leaves the
 * first page. The back image, back_btn and the system back key each step back through WebView
 * history first. With no history left and this the only activity on ActivityStack, it starts
 * MainActivity when a user token and id are stored or a not-logged-in hobby choice is saved,
 * otherwise HobbyActivity. DefaultWebViewClient keeps link navigation inside the WebView. The
 * animating flag lets the progress callback queue only one fade at a time.
 */
package com.hx.hxcloud.activitys.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import app.base2.ActivityStack
import app.base2.BaseActivity
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.activitys.splash.HobbyActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import kotlinx.android.synthetic.main.activity_web.*
import navigation.ActivityNavigator
import app.util.HxPrefs
import app.util.StatusBarUtils
import app.util.UserInfoStore

class MWebActivity : BaseActivity() {
    /**
     * Set when a delayed fade is scheduled and cleared inside that delayed task.
     */
    private var animating = false
    /**
     * Starts as about:blank and is replaced from the intent only when a weburl extra is present;
     * an absent value becomes an empty string.
     */
    private var url = "about:blank"
    private var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        if (intent.hasExtra("weburl")) {
            url = intent.getStringExtra(getString(R.string.putExtraNewsId)) ?: ""
        }
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title")
        }
        // A missing or empty title hides the title bar and shows back_btn. A title shows the bar
        // with back_img instead.
        if (TextUtils.isEmpty(title)) {
            title_layout.visibility = View.GONE
            back_btn.visibility = View.VISIBLE
        } else {
            title_layout.visibility = View.VISIBLE
            back_btn.visibility = View.GONE
            tv_title.text = title
            back_img.visibility = View.VISIBLE
            back_img.setOnClickListener {
                if (mweb.canGoBack()) {
                    mweb.goBack()
                } else {
                    // A size of 1 means no activity lies beneath this one, so a landing screen is
                    // started before this one closes.
                    if (ActivityStack.instance.size() == 1) {
                        // Counts as logged in only when both the stored token and the user id are
                        // non-empty.
                        if (!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))
                            && !TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId"))
                        ) {
                            ActivityNavigator.startActivity(this, MainActivity::class.java)
                        } else {
                            // The saved hobby choice must be non-empty and not the literal text
                            // "null". Otherwise the user is sent to HobbyActivity to pick one.
                            if (!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                                && !TextUtils.equals("null", HxPrefs.getString("HxNotLoginSelectHobby"))
                            ) {
                                ActivityNavigator.startActivity(this, MainActivity::class.java)
                            } else {
                                ActivityNavigator.startActivity(this, HobbyActivity::class.java)
                            }
                        }
                    }
                    Log.d("hxdebug", "AppManager.getAppManager().activitySize=" + ActivityStack.instance.size())
                    // Runs whether or not a landing screen was started above.
                    finish()
                }
            }
        }
        // Same exit logic as back_img. The listener is attached even when back_btn is hidden by
        // the title branch.
        back_btn.setOnClickListener {
            if (mweb.canGoBack()) {
                mweb.goBack()
            } else {
                if (ActivityStack.instance.size() == 1) {
                    if (!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))
                        && !TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId")!!)
                    ) {
                        ActivityNavigator.startActivity(this, MainActivity::class.java)
                    } else {
                        if (!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                            && !TextUtils.equals("null", HxPrefs.getString("HxNotLoginSelectHobby"))
                        ) {
                            ActivityNavigator.startActivity(this, MainActivity::class.java)
                        } else {
                            ActivityNavigator.startActivity(this, HobbyActivity::class.java)
                        }
                    }
                }
                Log.d("hxdebug", "AppManager.getAppManager().activitySize=" + ActivityStack.instance.size())
                finish()
            }
        }
        StatusBarUtils.setStatusBar(this, false, false)
        // Page script can call hxCloudWebView.openVideoLocation(videoId, type) to open the video
        // screen.
        mweb.addJavascriptInterface(MWebJsBridge(this), "hxCloudWebView")
        mweb.settings.javaScriptEnabled = true
        mweb.settings.domStorageEnabled = false
        mweb.webViewClient = DefaultWebViewClient()
        mweb.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (View.GONE == webProgress.visibility) {
                    webProgress.visibility = View.VISIBLE
                }
                // Below 80 the bar tracks progress directly. At 80 or more a single fade is queued
                // 1000 ms later. For example, callbacks at 90 and 100 schedule one fade, since the
                // second finds isAnimating true.
                if (newProgress >= 80) {
                    if (isAnimating) return
                    isAnimating = true
                    webProgress.runAfterDelay(1000) {
                        isAnimating = false
                        // Fades only if the bar is still shown, so an already hidden bar is not
                        // animated again.
                        if (webProgress.visibility == View.VISIBLE) finishLoadingFade()
                    }
                } else {
                    webProgress.setNormalProgress(newProgress)
                }
            }
        }
        // Loads the address directly, unlike ContentWebActivity, which renders HTML strings.
        mweb.loadUrl(url)
    }

    var isAnimating: Boolean
        get() = animating
        set(animating) {
            this.animating = animating
        }

    /**
     * Fades webProgress out over one second, then marks it GONE so the next load can show it
     * again.
     */
    private fun finishLoadingFade() {
        val animation = createFadeAnimation(this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                webProgress.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        webProgress.startAnimation(animation)
    }

    /**
     * Same exit decision as the two buttons, but it ends with super.onBackPressed instead of
     * finish.
     */
    override fun onBackPressed() {
        if (mweb.canGoBack()) {
            mweb.goBack()
        } else {
            if (ActivityStack.instance.size() == 1) {
                if (!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))
                    && !TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId"))
                ) {
                    ActivityNavigator.startActivity(this, MainActivity::class.java)
                } else {
                    if (!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                        && !TextUtils.equals("null", HxPrefs.getString("HxNotLoginSelectHobby"))
                    ) {
                        ActivityNavigator.startActivity(this, MainActivity::class.java)
                    } else {
                        ActivityNavigator.startActivity(this, HobbyActivity::class.java)
                    }
                }
            }
            super.onBackPressed()
        }
    }

    /**
     * Builds a single alpha animation from fully opaque to fully transparent lasting 1000 ms.
     */
    private fun createFadeAnimation(context: Context): AnimationSet {
        val animation = AnimationSet(context, null)
        // fade
        val fadeAnimation: Animation = AlphaAnimation(1f, 0f)
        fadeAnimation.duration = 1000.toLong()
        animation.addAnimation(fadeAnimation)
        return animation
    }

    /**
     * Exposed to page script; each call starts VideoDetailActivity with the given id and type and
     * an empty time.
     */
    class MWebJsBridge(private val context: Activity) {
        @JavascriptInterface
        fun openVideoLocation(videoId: String, type: String) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("id", videoId)
            bundle.putString("type", type)
            bundle.putString("time", "")
            intent.putExtras(bundle)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Returning false for every request makes the WebView load the link itself rather than hand it
     * to another app.
     */
    class DefaultWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return false
        }
    }
}
