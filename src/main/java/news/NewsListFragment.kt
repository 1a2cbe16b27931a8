/*
 * Shows a paged news list with pull-to-refresh and pull-up load-more. initView sets up the title
 * bar and search icon, then initRecyclerView attaches the adapter and listeners and starts the
 * first loadNews. The field pageNo is the shared state: onRefresh resets it to 1 and re-enables
 * load-more, and onLoadMore increments it. The callback in loadNews reads pageNo to decide whether
 * to replace or append rows and which indicator to stop. A short page, null data or a failed
 * result turns load-more off until the next refresh.
 */
package news

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.news.NewsDetailActivity
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import app.adapter.NewsListAdapter
import app.base2.BaseFragment
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.ToastUtils
import org.jetbrains.anko.internals.AnkoInternals
import app.listener.ItemClickListener2
import app.callback.ResultCallback2
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener

class NewsListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Page number sent with each request; the value 1 also marks a response as a refresh in the
     * callbacks.
     */
    private var pageNo = 1
    /**
     * Assigned in initRecyclerView before the first loadNews, since the success callback calls
     * setData or addData on it.
     */
    private lateinit var mAdapter: NewsListAdapter
    private lateinit var searchDrawable: Drawable

    private fun initData() {
        loadNews()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
            WrapContentLinearLayoutManager(getBaseActivity())
        // Rows start empty; tapping a row opens the detail screen with that item's literatureId as
        // an extra.
        mAdapter = NewsListAdapter(getBaseActivity(), ArrayList(), object : ItemClickListener2<NewsItemBean> {
            override fun onItemClick(forecast: NewsItemBean, position: Int) {
                AnkoInternals.internalStartActivity(
                    getBaseActivity(),
                    NewsDetailActivity::class.java,
                    arrayOf(
                        "literatureId" to forecast.literatureId,
                    )
                )
            }
        })
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter

        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            .setOnRefreshListener(this@NewsListFragment)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            .setOnLoadMoreListener(this@NewsListFragment)
        // The first load runs only once the adapter is attached, with pageNo still 1, so its rows
        // go through setData.
        initData()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(v: View) {
        getBaseActivity().finish()
    }


    @Suppress("UNUSED_PARAMETER")
    private fun onSearchClick(v: View) {
        AnkoInternals.internalStartActivity(
            getBaseActivity(),
            SearchActivity::class.java,
            arrayOf(
                "type" to 4,
            )
        )
    }

    /**
     * 新闻资讯
     */
    fun loadNews() {
        val observer: ProgressResultObserver<Result<List<NewsItemBean>>> =
            ProgressResultObserver<Result<List<NewsItemBean>>>(
                getBaseActivity(),
                object :
                    ResultCallback2<Result<List<NewsItemBean>>> {
                    override fun onError(throwable: ResponeThrowable) {
                        // A pageNo of 1 means this call came from a refresh, so that indicator is
                        // stopped; otherwise the load-more indicator is stopped and pageNo steps
                        // back, so the same page is asked for again.
                        if (pageNo == 1) {
                            // The view may already be gone when the response arrives; the safe
                            // calls then skip the UI update.
                            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                ?.setRefreshing(false)
                        } else {
                            pageNo--
                            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                ?.setLoadingMore(false)
                        }
                    }

                    override fun onSuccess(newsListResult: Result<List<NewsItemBean>>) {
                        // Stops the indicator that matches the request; unlike onError, pageNo is
                        // kept, so the next load-more asks for the following page.
                        if (pageNo == 1) {
                            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                ?.setRefreshing(false)
                        } else {
                            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                ?.setLoadingMore(false)
                        }
                        if (newsListResult.isResponseOk()) {
                            if (newsListResult.data != null) {
                                // Page 1 replaces the list and later pages append, e.g. with
                                // pageNo 3 the new items follow those of pages 1 and 2.
                                if (pageNo == 1) {
                                    mAdapter.setData(newsListResult.data.toMutableList())
                                } else {
                                    mAdapter.addData(newsListResult.data.toMutableList())
                                }
                            }
                            // A short page means no more data: with pageSize 15, a reply of 9
                            // items disables load-more; exactly 15 leaves it on, and a later empty
                            // reply then disables it.
                            if (newsListResult.data == null || newsListResult.data!!.size < 15) {
                                view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    ?.setLoadMoreEnabled(false)
                            }
                        } else {
                            // Both branches turn load-more off; the server message is shown as a
                            // toast only when it is non-empty.
                            if (!TextUtils.isEmpty(newsListResult.msg)) {
                                ToastUtils.showToast(newsListResult.msg)
                                view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    ?.setLoadMoreEnabled(false)
                            } else {
                                view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    ?.setLoadMoreEnabled(false)
                            }
                        }
                    }
                }, false, true
            )

        // pageSize must stay equal to the 15 used in onSuccess to detect the last page.
        val params = hashMapOf<String, Any>(
            "pageSize" to 15,
            "pageNo" to pageNo
        )
        ApiClient.getInstance()
            .subscribe2(ApiClient.getInstance().apiService.findLiteratureList(params), observer)
    }

    override fun initView(view: View) {
        // Hides the two filter text views, sets the title and shows the back and search icons with
        // their click handlers.
        requireView().findViewById<TextView>(R.id.offices).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.sort).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title).text = "新闻资讯"
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener { onBackClick(it) }
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener { onSearchClick(it) }

        // The !! throws a NullPointerException if the drawable cannot be loaded.
        searchDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.search_jpg)!!

        requireView().findViewById<ImageView>(R.id.right_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        initRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.recycler_news_list
    }

    /**
     * The page advances before the request; onError steps it back, so a failed load-more retries
     * the same page.
     */
    override fun onLoadMore() {
        pageNo++
        loadNews()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onRefresh() {
        pageNo = 1
        // Re-enables load-more, which a short or failed page may have turned off.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        loadNews()
    }


}
