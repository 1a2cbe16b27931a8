/*
 * Shows an article in a WebView and renders it with loadDataWithBaseURL against ApiClient.apiUrl.
 * The HTML comes either from the "data" extra or from a request keyed by a news id. initViews
 * reads the extras and sets up the title bar and a JavaScript bridge named hxCloudWebView. It also
 * adds a client that fits images to the page after each load, and a chrome client that drives
 * webProgress. The animating flag, reached through isAnimating, is shared by the progress callback
 * and its delayed task, so only one fade is pending at a time. Back navigation walks the WebView
 * history before finishing.
 */
package com.hx.hxcloud.activitys.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import callback.ResultCallback
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import kotlinx.android.synthetic.main.activity_web.*
import app.net2.ApiClient
import app.net2.ApiRequest
import app.util.ToastUtils
import app.util.StatusBarUtils

class ContentWebActivity : BaseActivity() {
    /**
     * Set when a delayed fade is scheduled and cleared inside that delayed task.
     */
    private var animating = false
    /**
     * Holds HTML markup from the "data" extra, which is passed as page content rather than opened
     * as an address.
     */
    private var url: String? = "about:blank"

    /**
     * 资讯id
     */
    private var newsId = ""

    /**
     * 跳转标题
     */
    lateinit var title: String

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        // newsId stays empty when the extra is absent, which selects the inline HTML path further
        // down.
        if (intent.hasExtra(getString(R.string.putExtraNewsId))) {
            newsId = intent.getStringExtra(getString(R.string.putExtraNewsId)) ?: ""
        }
        if (intent.hasExtra("data")) {
            url = intent.getStringExtra("data")
        }
        // A missing title falls back to an empty string, so the lateinit field is always set here
        // before it is shown.
        title = intent.getStringExtra("title") ?: ""
        StatusBarUtils.setStatusBar(this, false, false)
        title_layout.visibility = View.VISIBLE
        back_btn.visibility = View.GONE
        tv_title.text = title
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            if (mweb.canGoBack()) {
                mweb.goBack()
            } else {
                finish()
            }
        }
        // Page script can call hxCloudWebView.openVideoLocation(videoId, type) to open the video
        // screen.
        mweb.addJavascriptInterface(ContentWebJsBridge(this), "hxCloudWebView")
        mweb.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished page, so both inline and fetched HTML get their images
                // scaled.
                view?.let { injectImageScaling(it) }
            }
        }
        mweb.settings.javaScriptEnabled = true
        mweb.settings.domStorageEnabled = false
        mweb.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (View.GONE == webProgress.visibility) {
                    webProgress.visibility = View.VISIBLE
                }
                // Below 80 the bar tracks progress directly. At 80 or more a fade is queued 1000
                // ms later. For example, callbacks at 85 and 100 queue one fade, because the
                // second sees isAnimating already true.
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
        // Inline HTML is used only when there is no news id. With a news id the data extra is
        // ignored. If both are empty nothing is loaded and the page stays blank.
        if (TextUtils.isEmpty(newsId) && url != null && !TextUtils.isEmpty(url)) {
            // The base URL lets relative links and resources in the HTML resolve against the API
            // host.
            mweb.loadDataWithBaseURL(
                ApiClient.apiUrl, url!!, "text/html",
                "utf-8", null
            )
            return
        }
        if (!TextUtils.isEmpty(newsId)) {
            loadNewsContent(newsId)
        }
    }

    var isAnimating: Boolean
        get() = animating
        set(animating) {
            this.animating = animating
        }

    /**
     * Fades webProgress out over one second, then marks it GONE so the next page load can show it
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

    override fun onBackPressed() {
        if (mweb.canGoBack()) {
            mweb.goBack()
        } else {
            finish()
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
     * 查询文章详情
     *
     * @param newId
     */
    private fun loadNewsContent(newId: String) {
        // On success the result data is rendered as HTML. On failure the server message is
        // toasted, or a fixed message when that is empty.
        val request = ApiRequest(this, object : ResultCallback<Result<String>> {
            override fun onNext(newsResult: Result<String>) {
                if (newsResult.isResponseOk) {
                    mweb.loadDataWithBaseURL(
                        ApiClient.apiUrl, newsResult.data, "text/html",
                        "utf-8", null
                    )
                } else if (!TextUtils.isEmpty(newsResult.msg)) {
                    ToastUtils.showToast(this@ContentWebActivity, newsResult.msg)
                } else {
                    ToastUtils.showToast(this@ContentWebActivity, "获取数据失败")
                }
            }

            override fun onError(e: ResponeThrowable) {}
        }, false, true)
        // The news id is passed as the argument to getByUrl.
        val observable = ApiClient.getInstance().apiService.getByUrl(newId)
        ApiClient.getInstance().subscribe2(observable, request)
    }

    /**
     * Exposed to page script; each call starts VideoDetailActivity from the activity it was built
     * with.
     */
    class ContentWebJsBridge(private val context: Activity) {
        @JavascriptInterface
        fun openVideoLocation(videoId: String, type: String) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("id", videoId)
            bundle.putString("type", type)
            // time is always sent as an empty string.
            bundle.putString("time", "")
            intent.putExtras(bundle)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Sets every img to max-width 100% and auto height, so wide images shrink to the WebView width
     * and keep their aspect ratio.
     */
    private fun injectImageScaling(view: WebView) {
        view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];      img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()")
    }
}
