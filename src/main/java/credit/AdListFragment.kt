/*
 * initView sets the title and the back button, builds the grid adapter over the shared ads list
 * and then calls loadAds. The response refills that list and toggles the empty view. Every view
 * lookup goes through getCachedView, which keeps found views in viewCache until clearViews empties
 * it. host is set in onAttach when the activity implements FragmentHost. It decides whether back
 * asks the host for the previous page or finishes the activity.
 */
package credit

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdGridAdapter
import app.base2.BaseFragment
import app.callback.FragmentHost
import app.callback.ResultCallback2
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.LinkRouter
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

/**
 * Lists the home page's pop-up ads (position "homePopup"), the ones the home tab's ad button
 * gathers when there is more than one. Tapping an ad opens its link.
 */
class AdListFragment : BaseFragment() {

    private var host: FragmentHost? = null
    private var adapter: AdGridAdapter? = null
    /**
     * The adapter holds this same list; loadAds clears and refills it in place rather than
     * replacing it.
     */
    private val ads: MutableList<ADbean> = ArrayList()

    /**
     * Views found by id, reused without another findViewById until clearViews.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Misses are not cached, so before the view exists every call searches again.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache[resId] == null) {
            // The fragment's root view is null before onCreateView and after the view is
            // destroyed; then nothing is cached and null is returned.
            val view = view?.findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return viewCache[resId]
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ad_list
    }

    override fun initView(view: View) {
        (getCachedView(R.id.tv_title) as TextView).text = "广告"
        (getCachedView(R.id.back_img) as ImageView).setOnClickListener {
            if (host != null) {
                host?.backLastPage()
            } else {
                getBaseActivity().finish()
            }
        }
        adapter = AdGridAdapter(getBaseActivity(), ads, object : ItemClickListener2<ADbean> {
            override fun onItemClick(forecast: ADbean, position: Int) {
                // Opens the tapped ad's link with the hosting activity as context.
                LinkRouter.getInstance().openLink(getBaseActivity(), forecast.link)
            }
        })
        // The grid is wired only if swipe_target is found; the cast expects that view to be a
        // RecyclerView.
        getCachedView(R.id.swipe_target)?.let {
            (it as RecyclerView).layoutManager = GridLayoutManager(getBaseActivity(), 2)
            it.adapter = adapter
        }
        loadAds()
    }

    private fun loadAds() {
        val observer = ProgressResultObserver<Result<List<ADbean>>>(getBaseActivity(),
            object : ResultCallback2<Result<List<ADbean>>> {
                override fun onSuccess(result: Result<List<ADbean>>?) {
                    // The list is cleared even when the response is not OK or has no data, so such
                    // a response leaves an empty grid and shows the empty view.
                    ads.clear()
                    if (result != null && result.isResponseOk() && result.data != null) {
                        ads.addAll(result.data)
                    }
                    adapter?.setItems(ads)
                    showEmpty(ads.isEmpty())
                }

                override fun onError(throwable: ResponeThrowable) {
                    // On a request error the earlier ads stay, so the empty view appears only if
                    // none were loaded before.
                    showEmpty(ads.isEmpty())
                }
            }, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getAdvertisements("homePopup"), observer)
    }

    private fun showEmpty(empty: Boolean) {
        // GONE also drops the empty view from layout when there are ads.
        getCachedView(R.id.relEmpty)?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    override fun clearViews() {
        // Forgets the cached views, so a recreated view hierarchy is searched again rather than
        // the old views being returned.
        viewCache.clear()
    }

    /**
     * This assigns host only below API 23. onAttach(Context) assigns it as well.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < 23) {
            // as? leaves host null when the activity is not a FragmentHost, so back then finishes
            // the activity.
            host = activity as? FragmentHost
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as? FragmentHost
    }

    companion object {
        fun newInstance(bundle: Bundle?): AdListFragment {
            val fragment = AdListFragment()
            // A null bundle leaves the fragment without arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
