/*
 * Shows a full-screen splash advertisement with a countdown, then moves on to the next start
 * screen. initViews reads the ad from the intent and loads its photo with Glide. Only a successful
 * load reveals the image, the skip button and the counter and starts the 4-second timer. The
 * timer's finish, the skip button and a failed load all route the same way, while a tap on the
 * image opens the ad link instead; each path ends with finish. onDestroy cancels the timer so it
 * cannot fire after the screen is gone.
 */
package com.hx.hxcloud.activitys.splash

import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net2.ApiClient
import app.base2.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.bean.ADbean
import navigation.ActivityNavigator
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.LinkRouter
import app.util.StatusBarUtils
import app.util.UserInfoStore

class AdPageActivity : BaseActivity() , View.OnClickListener{

    /**
     * Ad passed in the ad extra; its photo and link drive the screen.
     */
    private var ad: ADbean? =null
    /**
     * Created in initViews; because it is lateinit, onDestroy checks isInitialized before
     * cancelling it.
     */
    private lateinit var mTimeCount: AdCountDownTimer
     override fun getLayoutId(): Int {
        return R.layout.activity_splash_ad
    }

    internal inner class AdCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Routing after the countdown: a stored token and user id go to the main screen. Without
         * them, a saved hobby choice that is neither empty nor the text null also goes there;
         * otherwise the hobby picker opens.
         */
        override fun onFinish() {
            findViewById<TextView>(R.id.timeTv).text="0"
            if(!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))
                &&!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId"))){
                ActivityNavigator.startActivity(this@AdPageActivity, MainActivity::class.java, arrayOf())
            }
            else{
                if(!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                    &&!TextUtils.equals("null",HxPrefs.getString("HxNotLoginSelectHobby"))){
                    ActivityNavigator.startActivity(this@AdPageActivity, MainActivity::class.java, arrayOf())
                }else {
                    ActivityNavigator.startActivity(this@AdPageActivity, HobbyActivity::class.java, arrayOf())
                }
            }
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left by integer division; for example, 3999 ms shows 3. onFinish
            // writes the final 0.
            findViewById<TextView>(R.id.timeTv).text=String.format(
                "%s",
                (millisUntilFinished / 1000).toInt()
            )
        }
    }

    override fun initViews() {
        StatusBarUtils.setup(this)
        // 4000 ms in total with a tick every 1000 ms. It starts only once the image is ready.
        mTimeCount= AdCountDownTimer(4000, 1000)
        // The non-null cast needs the ad extra to be present.
        ad = intent.getSerializableExtra("ad") as ADbean
        findViewById<TextView>(R.id.skipTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.ad_image).setOnClickListener(this)
        if (ad != null){
            // With an empty photo no load starts, so neither the timer nor the failure routing
            // runs.
            if(!TextUtils.isEmpty(ad?.photo)){
                // Paths that start with http load as given; anything else is prefixed with
                // ApiClient.uploadUrl.
                Glide.with(this).load(if (ad!!.photo.startsWith("http")) ad?.photo else (ApiClient.uploadUrl+ad?.photo))
                    .listener(object : RequestListener<Drawable> {

                    // A failed load skips the ad and routes as onFinish does. Returning false lets
                    // Glide carry on with its usual error handling.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        findViewById<ImageView>(R.id.ad_image).visibility = android.view.View.GONE
                        if(!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))
                            &&!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId"))){
                            ActivityNavigator.startActivity(this@AdPageActivity, MainActivity::class.java, arrayOf())
                        }
                        else{
                            if(!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                                &&!TextUtils.equals("null",HxPrefs.getString("HxNotLoginSelectHobby"))){
                                ActivityNavigator.startActivity(this@AdPageActivity, MainActivity::class.java, arrayOf())
                            }else {
                                ActivityNavigator.startActivity(this@AdPageActivity, HobbyActivity::class.java, arrayOf())
                            }
                        }
                        finish()
                        return false
                    }
                    override fun onResourceReady(
                        drawable: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        findViewById<ImageView>(R.id.ad_image).visibility = android.view.View.VISIBLE
                        findViewById<TextView>(R.id.skipTv).visibility = android.view.View.VISIBLE
                        findViewById<TextView>(R.id.timeTv).visibility = android.view.View.VISIBLE
                        // This is the only place the countdown starts.
                        mTimeCount.start()
                        return false
                    }
                }).apply(ImageLoader.scaledOptions(R.drawable.adimg, ImageView.ScaleType.FIT_CENTER)).into(findViewById<ImageView>(R.id.ad_image))
            }

        }
    }

    /**
     * 点击后立即取消倒计时
     */
    override fun onClick(v: android.view.View?) {
        // Routes the same way as onFinish. The countdown is cancelled first so the timer cannot
        // navigate a second time.
        if (v == findViewById<TextView>(R.id.skipTv)){
            mTimeCount.cancel()
            if(!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))
                &&!TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId"))){
                ActivityNavigator.startActivity(this@AdPageActivity, MainActivity::class.java, arrayOf())
            }
            else{
                if(!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                    &&!TextUtils.equals("null",HxPrefs.getString("HxNotLoginSelectHobby"))){
                    ActivityNavigator.startActivity(this@AdPageActivity, MainActivity::class.java, arrayOf())
                }else {
                    ActivityNavigator.startActivity(this@AdPageActivity, HobbyActivity::class.java, arrayOf())
                }
            }
            finish()
        }else if(v == findViewById<ImageView>(R.id.ad_image)){
            // A tap on the image cancels the timer and opens the ad's link in place of the normal
            // routing.
            mTimeCount.cancel()
            LinkRouter.getInstance().openLink(this, ad!!.link)
            finish()
        }
    }

    override fun onDestroy() {
        if (::mTimeCount.isInitialized) {
            mTimeCount.cancel()
        }
        super.onDestroy()
    }

}
