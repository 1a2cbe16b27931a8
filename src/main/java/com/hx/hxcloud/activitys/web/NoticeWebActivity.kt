/*
 * Shows a notice page in a WebView, using either HTML passed in the intent or content fetched by
 * notice id, and connects the page's scripts to a native bridge. initViews reads the extras, sets
 * up the title bar, JavaScript, the progress bar and the bridge, then starts one of the two loads.
 * After each page finishes, injected scripts resize images and register the images and paragraphs
 * with JsBridge. JsBridge collects image URLs for the picture viewer and sends paragraph clicks to
 * noticeClickListener, but only after loadNotice has bound the fetched notice to it.
 */
package com.hx.hxcloud.activitys.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat

import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import app.base2.BaseActivity
import callback.ResultCallback
import kotlinx.android.synthetic.main.activity_notice_web.*
import app.listener.ItemClickListener2
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ApiRequest
import app.util.ToastUtils
import app.util.AppUtils
import app.util.StatusBarUtils

class NoticeWebActivity : BaseActivity() {
    /**
     * Replaced only when the intent carries a "data" extra, and getStringExtra may return null, so
     * the loading branch checks for null as well as empty.
     */
    private var htmlContent :String? = "about:blank"
    private var allianceId : String = ""
    private var noticeId : String = ""
    /**
     * True while a delayed hide is pending, so repeated progress callbacks at or above 80 schedule
     * only one fade.
     */
    var progressHiding:Boolean=false
    lateinit var titleText: String
    var notice :NoticeListBean? = null
    /**
     * Must be created in initViews before loadNotice runs, because the fetch callback binds the
     * notice to it.
     */
    lateinit var jsInterface:JsBridge    //声明JS交互类
    override fun getLayoutId(): Int {
        return R.layout.activity_notice_web
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        // The hasExtra checks keep the empty defaults when an extra is missing.
        if(intent.hasExtra("noticeId")) noticeId = intent.getStringExtra("noticeId") ?: ""
        if(intent.hasExtra("allianceId")) allianceId = intent.getStringExtra("allianceId") ?: ""
        if(intent.hasExtra("data")) htmlContent = intent.getStringExtra("data")
        titleText = intent.getStringExtra("title") ?: ""
        StatusBarUtils.setStatusBar(this,false,false)
        title_layout.visibility = View.VISIBLE
        back_btn.visibility = View.GONE
        tv_title.text = titleText
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            onBackClick(it)
        }
        jsInterface = JsBridge(this)
        //声明WebSettings子类
        val webSettings:WebSettings? = mweb?.settings
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings?.javaScriptEnabled = true
        // DOM storage stays off while JavaScript is on.
        webSettings?.setDomStorageEnabled(false)
        //JS交互接口（参数1：实例的JS类，参数2：接口引用，自定义）
        mweb?.addJavascriptInterface(jsInterface, "hxCloudWebView")
        mweb?.setWebChromeClient(object  : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Shows the bar again after an earlier fade set it to GONE, for example when a new
                // page starts loading.
                if (View.GONE == webProgress.visibility) {
                    webProgress.visibility = View.VISIBLE
                }
                // Example: a callback at 85 with no hide pending schedules a hide. The bar fades
                // one second later, and the fade itself lasts 1000 ms. Values below 80 only update
                // the bar.
                if (newProgress >= 80) {
                    if(progressHiding) return
                    progressHiding = true
                    // The delayed block clears the flag first and fades only if the bar is still
                    // visible at that moment.
                    webProgress.runAfterDelay(1000) {
                        progressHiding = false
                        if(webProgress.visibility == View.VISIBLE){
                            hideProgressWithFade(this@NoticeWebActivity)
                        }
                    }
                } else {
                    webProgress.setNormalProgress(newProgress)
                }
            }
        })
        // Inline HTML is used only when noticeId is empty. Otherwise the notice is fetched. If
        // both are empty, nothing is loaded. Relative links in the HTML resolve against
        // ApiClient.apiUrl.
        if(TextUtils.isEmpty(noticeId) && htmlContent != null && !TextUtils.isEmpty(htmlContent)){
            mweb?.loadDataWithBaseURL(ApiClient.apiUrl,htmlContent!!,"text/html","utf-8",null)
        }else{
            if(!TextUtils.isEmpty(noticeId)) loadNotice()
        }
        // Both load paths finish asynchronously, so this client is in place before the first
        // onPageFinished.
        mweb?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (view != null) {
                    // Images are resized first, then registered, then paragraphs are registered.
                    // This runs after every page finishes.
                    scaleImagesScript(view)
                    injectImageScript(view)
                    injectParagraphScript(view)
                }
            }
        }

    }
    /**
     * For each img element, reports its src to readImageUrl and makes a click on it call openImage
     * with that src. readImageUrl skips duplicates, so running this again on later page finishes
     * adds no repeats.
     */
    private fun injectImageScript(view: WebView) {
        val js ="javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                " {window.hxCloudWebView.readImageUrl(objs[i].src);"+
                "    objs[i].onclick=function()" +
                "      {          window.hxCloudWebView.openImage(this.src);  " +
                "    }" +
                "  }" +
                "})()"
        view.loadUrl(js)
    }
    /**
     * Reports each p element to readParagraph and makes a click on it call ClickParagraph. The
     * argument passed there is only logged.
     */
    private fun injectParagraphScript(view: WebView) {
        val js ="javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"p\"); " +
                "for(var i=0;i<objs.length;i++) "+
                " {window.hxCloudWebView.readParagraph(objs[i]);" +
                "    objs[i].onclick=function()" +
                "      {          window.hxCloudWebView.ClickParagraph(this);  " +
                "    }" +
                "  }" +
                "})()"
        view.loadUrl(js)
    }
    /**
     * Acts only when the notice content contains "点击" and module is non-empty. tabIndex is 2 for
     * "评论", 1 for "问答" and 0 otherwise. "评论" is checked first, so content containing both words
     * gives 2.
     */
    val noticeClickListener:ItemClickListener2<NoticeListBean> = object :ItemClickListener2<NoticeListBean> {
        override fun onItemClick(forecast: NoticeListBean, position: Int) {
            if(!TextUtils.isEmpty(forecast.content) && forecast.content.contains("点击") && !TextUtils.isEmpty(forecast.module)){
                val tabIndex = if(forecast.content.contains("评论")) 2 else if(forecast.content.contains("问答")) 1 else 0
                // "lesson" opens SpecialHomeActivity without a tab index. "schoolHour" opens
                // VideoHourDetailActivity. Any other module opens VideoDetailActivity, with the
                // module passed as its type.
                if(forecast.module == "lesson"){
                    ActivityNavigator.startActivity(this@NoticeWebActivity,
                        SpecialHomeActivity::class.java,
                        arrayOf("moduleId" to forecast.recordId))
                } else if(forecast.module == "schoolHour"){
                    ActivityNavigator.startActivity(this@NoticeWebActivity,
                        VideoHourDetailActivity::class.java,
                        arrayOf("schoolHourId" to forecast.recordId, "index" to tabIndex))
                } else {
                    ActivityNavigator.startActivity(this@NoticeWebActivity,
                        VideoDetailActivity::class.java,
                        arrayOf("id" to forecast.recordId, "type" to forecast.module, "time" to "", "index" to tabIndex))
                }
            }
        }
    }
    class JsBridge(private var activity: FragmentActivity) {
        private val imageUrls:ArrayList<String> = arrayListOf<String>() //属性
        private val paragraphs:ArrayList<String> = arrayListOf<String>() //属性
        private  var currentNotice:NoticeListBean? = null //属性
        /**
         * Time of the last accepted paragraph click, used for a one-second debounce.
         */
        private var  lastClickTime:Long = 0 //属性
        private var  clickListener:ItemClickListener2<NoticeListBean>? = null//属性
        /***** 注意：JS 交互时，Android 方法运行在另一条子线程上  *****/
        //打开浏览器
        @JavascriptInterface
        fun openOuterWeb(outUrl:String) {
            // A URL with no scheme or a non-web scheme gets a null or other scheme and returns
            // here without opening anything.
            val uri = Uri.parse(outUrl)
            val scheme = uri.scheme?.lowercase()
            if (scheme != "http" && scheme != "https") return
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With component and selector cleared, the target app is chosen only by the VIEW
            // action, the BROWSABLE category and the URI.
            intent.component = null
            intent.selector = null
            ContextCompat.startActivity(activity, intent, null)
        }
        //打开图片浏览
        @JavascriptInterface
        fun openImage(img: String) {
            Log.i("TAG","响应点击事件!")
            // The loop gives the index of the first entry equal to img. Example: for [a, b, c] and
            // img b, position is 1. With no match, it stays 0.
            var position=0
            // Hands the picker a copy, so readImageUrl can still add entries without changing the
            // list being shown.
            val images:ArrayList<String> = getImageUrls()
            for (item in images) {
                if(item == img) position = images.indexOf(img)
            }
            AppUtils.showPicker(activity, position, images)
        }
        //打开视频定位
        @JavascriptInterface
        fun openVideoLocation(videoId: String,type:String) {
            // Unlike noticeClickListener, this passes no tab index.
            val intent = Intent(activity, VideoDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("id", videoId)
            bundle.putString("type", type)
            bundle.putString("time", "")
            intent.putExtras(bundle)
            ContextCompat.startActivity(activity, intent, null)
        }
        //将当前页面图片的所有同步至本地集合
        @JavascriptInterface
        fun readImageUrl(img: String) {
            if(!TextUtils.isEmpty(img)){
                // Example: "/upload/a.jpg" becomes ApiClient.baseUrl + "/upload/a.jpg". Any string
                // starting with "http" is kept as is.
                val images = if (img.startsWith("http")){
                    img
                }else{
                    ApiClient.baseUrl+img
                }
                // Keeps each URL once, in first-seen order, so openImage's index matches its
                // position in the picker.
                if (!imageUrls.contains(images)) imageUrls.add(images)
            }
        }
        //将当前页面段落做完成解析
        @JavascriptInterface
        fun readParagraph(paragraph: String){
            if(!TextUtils.isEmpty(paragraph)){
                Log.i("TAG","获取的段落!${paragraph}")
                // Unlike images, paragraphs are appended without removing duplicates.
                paragraphs.add(paragraph)
            }
        }
        /**
         * Called only from loadNotice's success path. On the inline-HTML path nothing is bound, so
         * paragraph clicks do nothing.
         */
        fun bindData(notice: NoticeListBean?,listener:ItemClickListener2<NoticeListBean>?){
            currentNotice = notice
            clickListener = listener
        }
        //复制当前已收集的图片地址
        private fun getImageUrls(): ArrayList<String> {
            val images:ArrayList<String> = arrayListOf<String>()
            imageUrls.forEach {
                images.add(it)
            }
            return images
        }
        @JavascriptInterface
        fun ClickParagraph(paragraph:String){
            Log.i("TAG","响应P点击事件!${paragraph}")
            // Example: clicks at 0 ms and 800 ms keep only the first, and a click at 1200 ms is
            // accepted. Ignored clicks do not reset the timer.
            if (System.currentTimeMillis() - lastClickTime <= 1000) {
                return
            }
            lastClickTime = System.currentTimeMillis()
            // A local copy, so the null check and the call use the same value.
            val currentData:NoticeListBean? = currentNotice
            if(currentData!=null && clickListener!=null){
                clickListener!!.onItemClick(currentData,0)
            }

        }
    }

    private fun loadNotice(){
        val subscriber = ApiRequest(this, object : ResultCallback<Result<NoticeListBean>>{
            // Request errors show no message to the user.
            override fun onError(e: ResponeThrowable) {
            }

            override fun onNext(newsResult: Result<NoticeListBean>) {
                if (newsResult.isResponseOk) {
                    // The title and the bridge binding need a non-empty subject, but the content
                    // below loads whenever data is non-null.
                    if(newsResult.data!=null && !TextUtils.isEmpty(newsResult.data!!.subject)){
                        notice = newsResult.data!!
                        jsInterface?.bindData(notice,noticeClickListener)
                        tv_title.text = newsResult.data!!.subject
                    }
                    if(newsResult.data!=null) mweb?.loadDataWithBaseURL(ApiClient.apiUrl,newsResult.data!!.content,"text/html","utf-8",null)
                } else {
                    if(!TextUtils.isEmpty(newsResult.msg)){
                        // Shows the server's message, or the fixed text when that message is
                        // empty.
                        ToastUtils.show(this@NoticeWebActivity,newsResult.msg!!)
                    }else{
                        ToastUtils.show(this@NoticeWebActivity,"获取数据失败")
                    }
                }
            }
        }, false, true)
        val params = LinkedHashMap<String, Any>()
        // The token and allianceId are added only when non-empty. noticeId is passed as its own
        // argument.
        if(!AppUtils.getUserToken().isNullOrEmpty()) params["token"]= AppUtils.getUserToken()
        if(!TextUtils.isEmpty(allianceId)) params["allianceId"] = allianceId
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getNoticeById(noticeId,params), subscriber)
    }
    private fun createFadeOutAnimation(context: Context): AnimationSet {
        val outAnimation = AnimationSet(context, null)
        // Fades alpha from fully opaque to transparent over 1000 ms.
        val alphaAnimation: Animation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 1000
        outAnimation.addAnimation(alphaAnimation)
        return outAnimation
    }
    private fun hideProgressWithFade(context: NoticeWebActivity) {
        val fade = createFadeOutAnimation(context)
        fade.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Setting GONE is what keeps the bar hidden after the fade. The next progress
                // callback makes it visible again.
                webProgress.visibility = View.GONE
            }
        })
        webProgress.startAnimation(fade)
    }
    private fun scaleImagesScript(view: WebView) {
        // Limits each image to the page width and sets its height to auto to keep its aspect
        // ratio.
        val js ="javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {var img = objs[i];" +
                "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()"
        view.loadUrl(js)
    }
    /**
     * The back icon and the system back key share this logic: go back in WebView history first,
     * and close the activity when there is no history left.
     */
    private fun onBackClick(view: View){
        if (mweb.canGoBack()) {
            mweb.goBack() // 上一个网页
        } else {
            finish()
        }
    }
    override fun onBackPressed() {
        if (mweb.canGoBack()) {
            mweb?.goBack() // 上一个网页
        } else {
            finish()
        }
    }
}
