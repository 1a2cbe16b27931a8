/*
 * Shows one news article: it reads an id from the launching intent, fetches the article, and fills
 * the title, date and HTML body into a WebView. Once the page finishes loading, injected script
 * shrinks images to fit and reports each image URL to a JavaScript bridge, which opens a picker
 * when an image is tapped. The share button toggles a share dialog built from the loaded article,
 * or from default text before it arrives. EventBus registration in initViews is paired with
 * unregistration in onDestroy, and any MessageEvent closes an open share dialog.
 */
package com.hx.hxcloud.activitys.news

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base2.BaseActivity
import app.callback.ResultCallback2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.newsDetailBean
import app.callback.ShareCallback
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.share.ShareConstants
import app.share.ShareDialogFragment
import app.util.ToastUtils
import app.util.AppUtils
import app.util.StatusBarUtils

class NewsDetailActivity : BaseActivity(), ShareCallback {

    /**
     * Set in initViews from the intent extra, or an empty string when the extra is missing, and
     * used as the request parameter.
     */
    lateinit var literatureId: String
    /**
     * Stays null until a successful response, so buildShareContent uses the default content until
     * then.
     */
    private var newsDetail: newsDetailBean? = null
    private var shareDialog: ShareDialogFragment? = null
    /**
     * Maps a view resource id to its view so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId() = R.layout.activity_news_detail

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {

        val titleText:TextView = findViewCached(R.id.newTitle) as TextView
        titleText.text = "新闻资讯"
        (findViewCached(R.id.close_img) as ImageView).setOnClickListener {
            finish()
        }
        (findViewCached(R.id.share_img) as ImageView).setOnClickListener {
            // Copied to a local so the null check smart-casts, since shareDialog is a mutable
            // property.
            val dialog = shareDialog
            if (dialog != null && dialog.isDialogShowing()) {
                dialog.dismissAllowingStateLoss()
            } else {
                // A new dialog is built on every open, so it picks up whatever newsDetail holds at
                // that moment.
                val newDialog = ShareDialogFragment.newInstance(this, buildShareContent(), this)
                shareDialog = newDialog
                newDialog.show(supportFragmentManager, "")
            }
        }
        // Registered before the empty-id check, so onDestroy still has a registration to remove
        // after the early finish.
        EventBus.getDefault().register(this);
        StatusBarUtils.setLightStatusBar(this, false, false)
        literatureId = intent?.getStringExtra("literatureId") ?: ""
        findViewCached(R.id.mweb).run {
            this as WebView
            // 添加 JS 接口
            addJavascriptInterface(ImageJsBridge(this@NewsDetailActivity), "hxCloudWebView")

            settings.apply{
                javaScriptEnabled = true
                domStorageEnabled = false
                javaScriptCanOpenWindowsAutomatically = true
                loadsImagesAutomatically = true
                defaultTextEncodingName = "utf-8"
            }

            // 在页面加载完成后注入图片宽度限制（避免图片超出）
            webViewClient = object : WebViewClient() {
                // Both scripts only reach img elements present when loading finishes, so they run
                // here rather than when the HTML is handed to the view.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    view?.let {
                        applyImageResizeScript(it)

                        // 注入图片点击 JS 脚本（在这里调用）
                        applyImageClickScript(it)
                    }
                }
            }
        }
        // Checked after the views are set up, so the activity closes with a toast instead of
        // sending a request with an empty id.
        if (literatureId.isEmpty()) {
            ToastUtils.showToast(this, "未获取到新闻信息")
            finish()
            return
        }
        requestNewsDetail()
    }

    private fun applyImageResizeScript(target: WebView) {
        // A max width of 100% with automatic height scales wide images down while keeping their
        // aspect ratio.
        val js = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];      img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()"
        target.loadUrl(js)
    }

    private fun applyImageClickScript(target: WebView) {
        // Each src is reported through readImageUrl before any click handler can fire, so the
        // bridge's list is full by the time openImage runs.
        val picjs = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {window.hxCloudWebView.readImageUrl(objs[i].src);    objs[i].onclick=function()      {          window.hxCloudWebView.openImage(this.src);      }  }})()"

        target.loadUrl(picjs)
    }

    fun requestNewsDetail() {
        val stopService = ApiClient.getInstance().apiService.getLiteratureById(literatureId)
        val observer:ProgressResultObserver<Result<newsDetailBean>> = ProgressResultObserver(this, object:ResultCallback2<Result<newsDetailBean>>{
            override fun onSuccess(t: Result<newsDetailBean>) {
                // Three outcomes: an OK response renders the article, otherwise the server message
                // is shown, or a generic message when that is empty.
                if(t.isResponseOk()){
                    showNewsDetail(t.data)
                } else if(!TextUtils.isEmpty(t.msg)) {
                    ToastUtils.showToast(this@NewsDetailActivity, t.msg)
                }else{
                    ToastUtils.showToast(this@NewsDetailActivity, "获取数据失败")
                }
            }
            override fun onError(e: ResponeThrowable) {

            }
        }, false, true)

        ApiClient.getInstance().subscribe2(stopService, observer)
    }

    private fun showNewsDetail(news: newsDetailBean) {
        newsDetail = news
        findViewCached(R.id.newTitle).run{
            this as TextView
            text = news.literatureSubject
        }
        findViewCached(R.id.publishTime).run{
            this as TextView
            // Parses the full timestamp and keeps only the year-month-day part.
            val formattedTime = AppUtils.convertDateFormat(news.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            text = formattedTime
        }
        findViewCached(R.id.mweb).run{
            this as WebView
            // Passing the API URL as base lets relative links and image paths in the HTML resolve
            // against the server.
            loadDataWithBaseURL(ApiClient.apiUrl, news.description, "text/html", "utf-8", null)
        }
    }
    fun findViewCached(resId: Int): View? {
        // Only non-null results are cached, so a lookup that misses is retried on the next call.
        return viewCache[resId] ?: findViewById<View?>(resId)?.also { viewCache[resId] = it }
    }
    /**
     * 从网页接收图片URL
     */
    class ImageJsBridge(private val context: AppCompatActivity) {
        // 存储从网页接收到的所有图片URL
        private val imageUrls = ArrayList<String>()

        /**
         * getter方法用于获取所有图片URL
         */
        private fun copyImageUrls():ArrayList<String>{
            // Returns a snapshot, so the picker's list does not change if more URLs arrive later.
            val copy = ArrayList<String>()
            copy.addAll(imageUrls)
            return copy
        }


        /**
         * Called from page script when an image is tapped, with that image's src.
         */
        @JavascriptInterface
        fun openImage(img: String) {
            Log.i("TAG", "响应点击事件!")
            val copy = copyImageUrls()
            var currentIndex = 0;
            // The list holds each URL once. A URL that is not in the list falls back to index 0.
            for(url in copy){
                if(url == img){
                    currentIndex = copy.indexOf(img)
                }
            }
            // The picker gets the snapshot plus the tapped image's position. For example, tapping
            // the third collected image passes index 2.
            AppUtils.showPicker(context, currentIndex, copy)
        }

        @JavascriptInterface
        fun readImageUrl(img: String) {
            // Empty sources are ignored. Sources starting with "http" are stored as they are, and
            // others get ApiClient.baseUrl prepended. Duplicates are skipped, so the list keeps
            // the order of first appearance.
            if (!TextUtils.isEmpty(img)){
                if (img.startsWith("http")) {
                    if (!imageUrls.contains(img)) imageUrls.add(img)
                } else {
                    if (!imageUrls.contains(ApiClient.baseUrl+img)) imageUrls.add(ApiClient.baseUrl+img)
                }
            }
        }
    }

    private fun buildShareContent():ShareContent{
        val shareContent = ShareContent()

        val detail = newsDetail
        if (detail != null) {
            shareContent.type = ShareConstants.ShareType.TYPE_WEB
            // Digest and title are cut to 20 and 15 characters. A 32-character digest, for
            // example, becomes its first 20.
            shareContent.description = if (detail.digest.length > 20) detail.digest.substring(0, 20) else detail.digest
            shareContent.shareTitle = if (detail.literatureSubject.length > 15) detail.literatureSubject.substring(0, 15) else detail.literatureSubject
            shareContent.url = String.format("%s/shareHtml/news.html?literatureId=%s", ApiClient.baseUrl, detail.literatureId)
            // An attachment path containing "http" is used as given; otherwise it is treated as
            // relative to the upload URL.
            shareContent.imageUrl = if (detail.attUrl.contains("http")) detail.attUrl else ApiClient.uploadUrl+detail.attUrl
        } else {
            // 默认分享内容
            shareContent.type = ShareConstants.ShareType.TYPE_WEB
            shareContent.description = "示例机构远程医学教育平台"
            shareContent.shareTitle = "示例学习平台"
            shareContent.url = ApiClient.baseUrl+"exampleapp/index.html";
        }

        return shareContent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on only while the dialog is showing, since only an open dialog is
        // waiting for it.
        shareDialog?.run {
            if (isDialogShowing()) {
                onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    /**
     * Runs on the main thread. Any MessageEvent dismisses the share dialog if it is open, whatever
     * the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        shareDialog?.run {
            if (isDialogShowing()) {
                dismissAllowingStateLoss()
            }
        }
    }
}
