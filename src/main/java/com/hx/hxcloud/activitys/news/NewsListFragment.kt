/*
 * Shows a paged news list in a swipe-to-refresh layout, opening a detail screen for a tapped item
 * and a search screen from the header icon. Pull-to-refresh resets pageNo to 1 and re-enables
 * load-more, while load-more advances pageNo; both then call getNewsList, which asks for 15 items
 * of the current page. The response handler reads that same pageNo to pick which spinner to stop
 * and whether to replace or append the adapter data. A short page, a null list or a failed
 * response turns load-more off until the next refresh.
 */
package com.hx.hxcloud.activitys.news

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.adapter.NewsCardAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.fragmnet_live_list.*
import org.jetbrains.anko.startActivity

class NewsListFragment : BaseFragment(),OnRefreshListener,OnLoadMoreListener{

    /**
     * 下拉刷新监听
     */
    override fun onRefresh() {
        pageNo =1
        // Load-more may have been switched off by an earlier short page or failed response, so it
        // must be turned back on here or the refreshed list could never page again.
        mRefresh.isLoadMoreEnabled=true
        getNewsList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    override fun initWeight(view: View) {
        // The shared layout carries offices and sort controls that this list does not use, so they
        // are hidden.
        offices.visibility  = View.GONE
        sort.visibility  = View.GONE
        tv_title.text = "新闻资讯"
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mActivity.finish()
            }
        })

        right_img.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mActivity.startActivity<SearchActivity>("type" to 4)
            }

        })

        // The !! throws if the drawable cannot be loaded, so the search icon resource must exist.
        searchDrawable =
            ContextCompat.getDrawable(mActivity, R.mipmap.btn_search)!!
        right_img.visibility = View.VISIBLE
        right_img.setImageDrawable(searchDrawable)

        initRecycleView()
    }
    private lateinit var mAdapter : NewsCardAdapter
    private fun initRecycleView() {
        swipe_target.layoutManager = WrapContentLinearLayoutManager(mActivity)
        mAdapter = NewsCardAdapter(mActivity, mutableListOf(),
            object : OnItemClicks<NewsItemBean>{
                override fun invoke(forecast: NewsItemBean, position: Int) {
                    mActivity.startActivity<NewsDetailActivity>("literatureId" to forecast.literatureId )
                }
            })

        swipe_target.adapter = mAdapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)

        // mAdapter is assigned above before this first request, which matters because the response
        // handler writes into it.
        autoRefresh()
    }

    /**
     *
     *上拉加载监听
     */
    override fun onLoadMore() {
        // pageNo is raised before the request, so the handler sees a value above 1 and appends;
        // onError steps it back on failure.
        pageNo++
        getNewsList()
    }

    /**
     * The page number is 1-based, and the handlers read it when the response arrives, not when the
     * request was sent.
     */
    private var  pageNo =1

    /**
     * 自动刷新
     */
    private fun autoRefresh() {
        getNewsList()
    }

    private lateinit var searchDrawable: Drawable

    fun getNewsList() {

        // For example, a second load-more after a refresh sends pageSize 15 and pageNo 3.
        val paramsMap = mapOf(
                "pageSize" to 15,
                "pageNo" to  pageNo
            )

        var progressResultObserver = ProgressResultObserver<Result<List<NewsItemBean>>>(mActivity,object :
            ObserverResultResponseListener<Result<List<NewsItemBean>>> {
                override fun onNext(newsListResult: Result<List<NewsItemBean>>) {
                    // pageNo 1 means an initial load or a pull-to-refresh, so the refresh spinner
                    // is the one to stop.
                    if( pageNo== 1){
                        if (mRefresh != null) {
                            mRefresh.setRefreshing(false)
                        }
                    }else{
                        if (mRefresh != null) {
                            mRefresh.isLoadingMore=false
                        }
                    }
                    if(newsListResult.isResponseOk()){
                        if( newsListResult.data!= null){
                            if( pageNo== 1){
                                // Page 1 replaces the whole list; later pages are appended after
                                // the items already shown.
                                mAdapter.data = newsListResult.data!!.toMutableList()
                            }else{
                                mAdapter.addDatas(newsListResult.data!!.toMutableList())
                            }
                        }
                        // The threshold matches pageSize: 15 items leave load-more on, 9 items
                        // turn it off. A last page of exactly 15 therefore costs one more request
                        // before load-more stops.
                        if( newsListResult.data!= null &&  newsListResult.data!!.size>=15){

                        }else{
                            if (mRefresh != null) {
                                mRefresh!!.isLoadMoreEnabled = false
                            }
                        }
                    }else{
                        // The server message is shown only when present, but load-more is disabled
                        // in both branches.
                        if(!TextUtils.isEmpty( newsListResult.msg)){
                            ToastUtil.showLongToast( newsListResult.msg)
                            if (mRefresh != null) {
                                mRefresh!!.isLoadMoreEnabled = false
                            }
                        }else{
                            if (mRefresh != null) {
                                mRefresh!!.isLoadMoreEnabled = false
                            }
                        }
                    }
                }

                // Errors stop the spinner, and a failed load-more steps pageNo back so the same
                // page is asked for again. The list and the load-more state stay as they were.
                override fun onError(e: ResponeThrowable) {
                    if( pageNo== 1){
                        if (mRefresh != null) {
                            mRefresh.setRefreshing(false)
                        }
                    }else{
                        pageNo--
                        if (mRefresh != null) {
                            mRefresh.isLoadingMore=false
                        }
                    }
                }
            },false,true)
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getNewsList(paramsMap),
            progressResultObserver)
    }
}
