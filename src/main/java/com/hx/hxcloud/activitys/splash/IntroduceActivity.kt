/*
 * Shows a three-page swipeable introduction of full-screen images, then sends the user on to
 * another screen. initViews first fills introViews with image views and then builds a ViewPager
 * adapter over that list, so the list must be filled before setupPager runs. Each page change
 * switches between the step_over and step_in labels, and step_in shows only on the last page.
 * Clicking either label, or tapping the last image, leaves this screen: the labels open
 * HobbyActivity or MainActivity depending on a stored hobby preference, while the last image opens
 * LogInActivity. View lookups go through getCachedView, which keeps findViewById results in
 * viewCache.
 */
package com.hx.hxcloud.activitys.splash

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base2.ActivityStack
import app.base2.BaseActivity
import navigation.ActivityNavigator
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.StatusBarUtils
import app.util.UserInfoStore
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.tencent.mmkv.MMKV

class IntroduceActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_introduce

    /**
     * Holds the page views in display order; the adapter reads its size for the page count and to
     * find the last page, and only initData fills it.
     */
    private val introViews = ArrayList<ImageView>()

    override fun initViews() {
        StatusBarUtils.setStatusBar(this)
        // Must run before setupPager, which reads introViews.size for the page count, the
        // offscreen limit and the last-page checks.
        initData()
        setupPager()
        // 更新版本号存储
        val hxPrefs = UserInfoStore.getDefaultStore()
        hxPrefs!!.putString("version_name", "1.5.0")
    }

    /**
     * 创建铺满的 ImageView
     */
    private fun createImageView(): ImageView {
        val result = ImageView(this)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FIT_XY stretches each image to fill the page whatever its aspect ratio.
        result.scaleType = ImageView.ScaleType.FIT_XY
        result.layoutParams = lp
        return result
    }


    /**
     * 设置pager
     */
    private fun setupPager() {
        (getCachedView(R.id.step_over) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.step_in) as TextView).visibility = View.GONE
        // The adapter hands out the prebuilt views from introViews rather than inflating new ones;
        // with the offscreen limit set to the list size, the pager keeps all three pages attached.
        val adapter: PagerAdapter = object : PagerAdapter() {

            private fun onLastPageClick(
                thisActivity: IntroduceActivity,
                view: View?,
            ) {
                // Tapping the last intro image goes to LogInActivity, not through the hobby check
                // that the labels use.
                ActivityNavigator.startActivity(thisActivity, LogInActivity::class.java, emptyArray())
                // Removes this activity from ActivityStack before finishing it.
                ActivityStack.getInstance().removeActivity(thisActivity)
                thisActivity.finish()
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the same view instance that instantiateItem added, so it can be added
                // back when the page is shown again.
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return introViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = introViews[position]
                // Only the last page gets a click listener; with three views that is position 2.
                if (position == introViews.size - 1) {
                    view.setOnClickListener { view: View? ->
                        onLastPageClick(
                            this@IntroduceActivity,
                            view
                        )
                    }
                }
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // Each page object is the view itself, so an identity comparison is enough.
                return view === obj
            }
        }
        (getCachedView(R.id.vp_intro) as ViewPager).adapter = adapter
        (getCachedView(R.id.vp_intro) as ViewPager).offscreenPageLimit = introViews.size
        (getCachedView(R.id.vp_intro) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                // With three pages, selecting position 2 shows step_in and hides step_over, while
                // positions 0 and 1 do the reverse, matching the starting state set at the top of
                // setupPager.
                if (position == introViews.size - 1) {
                    (getCachedView(R.id.step_over) as TextView).visibility = View.GONE
                    (getCachedView(R.id.step_in) as TextView).visibility = View.VISIBLE
                } else {
                    (getCachedView(R.id.step_over) as TextView).visibility = View.VISIBLE
                    (getCachedView(R.id.step_in) as TextView).visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // 点击监听
        (getCachedView(R.id.step_over) as TextView).setOnClickListener {
            onStepOverClick(this, it)
        }
        (getCachedView(R.id.step_in) as TextView).setOnClickListener {
            onStepInClick(this, it)
        }
    }

    private fun onStepOverClick(
        thisActivity: IntroduceActivity,
        view: View?,
    ) {
        // The hobby choice counts as missing when the stored string is empty or the literal text
        // "null"; in that case HobbyActivity opens, otherwise MainActivity.
        if (TextUtils.isEmpty(
                HxPrefs.getString(
                    "HxNotLoginSelectHobby"
                )
            )
            || TextUtils.equals(
                "null",
                HxPrefs.getString(
                    "HxNotLoginSelectHobby"
                )
            )
        )
            ActivityNavigator.startActivity(
                thisActivity,
                HobbyActivity::class.java,
                emptyArray()
            ) else {
            ActivityNavigator.startActivity(
                thisActivity,
                MainActivity::class.java,
                emptyArray()
            )
        }
        // Unlike onStepInClick, this path ends with finishAfterTransition and does not remove this
        // activity from ActivityStack.
        thisActivity.finishAfterTransition()

    }

    private fun onStepInClick(
        thisActivity: IntroduceActivity,
        view: View?,
    ) {
        // Opens the "mmkv_doc_info_save" MMKV instance before navigating.
        UserInfoStore.getDocInfoStore()

        // Uses the same routing as onStepOverClick, then removes this activity from ActivityStack
        // before finishing it.
        if (TextUtils.isEmpty(
                HxPrefs.getString(
                    "HxNotLoginSelectHobby"
                )
            )
            || TextUtils.equals(
                "null",
                HxPrefs.getString(
                    "HxNotLoginSelectHobby"
                )
            )
        )
            ActivityNavigator.startActivity(
                thisActivity,
                HobbyActivity::class.java,
                emptyArray()
            ) else {
            ActivityNavigator.startActivity(
                thisActivity,
                MainActivity::class.java,
                emptyArray()
            )
        }
        ActivityStack.getInstance().removeActivity(thisActivity)
        thisActivity.finish()
    }
    private fun initData() {
        introViews.clear()
        // Builds three pages, indices 0 to 2, clearing the list first so a repeated call does not
        // append duplicates.
        for (i in 0..2) {
            introViews.add(createImageView())
            // The image resource id is intro_image_01 plus the index; for example, i = 2 loads the
            // id intro_image_01 + 2.
            ImageLoader.loadImage(this, R.mipmap.intro_image_01 + i, introViews[i])
        }
    }
    fun getCachedView(id: Int): View? {
        // Returns the cached view when present; otherwise it looks the view up and caches only a
        // non-null result, so a missing id is searched again on every call.
        var result = viewCache[id]
        if (result == null) {
            result = findViewById<View>(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }
    /**
     * Keyed by view id and filled lazily by getCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
}
