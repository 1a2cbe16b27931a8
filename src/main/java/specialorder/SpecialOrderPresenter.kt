/*
 * Connects a SpecialOrderView to two API calls: loading topic details and saving an order. Each
 * call is subscribed through ApiClient with a ProgressResultObserver built once per presenter and
 * reused for every request. Its callback sends successful data to showSpecialDetail or
 * showSaveOrderResult and any error or rejected result to the matching error method. The presenter
 * registers itself with the view when it is constructed.
 */
package specialorder

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import app.callback.ResultCallback2

class SpecialOrderPresenter(
    tag: AppCompatActivity,
    view: SpecialOrderView
) : Presenter {

    private val activity: AppCompatActivity = tag

    val view: SpecialOrderView? = view

    /**
     * The error text is the throwable's or server's message, falling back to a fixed message when
     * that is null or empty.
     */
    private val detailRequest = ProgressResultObserver<Result<SpecialDetailBean>>(
        tag,
        object : ResultCallback2<Result<SpecialDetailBean>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                    this@SpecialOrderPresenter.view?.showDetailError( "获取专题信息失败")
                } else this@SpecialOrderPresenter.view?.showDetailError( throwable.msg)
            }

            override fun onSuccess(result: Result<SpecialDetailBean>?) {
                // Success needs a non-null result that reports isResponseOk; data is then asserted
                // non-null.
                if (result != null && result.isResponseOk) {
                    this@SpecialOrderPresenter.view?.showSpecialDetail(result.data!!)
                } else if (result == null || TextUtils.isEmpty(result.msg)) {
                    this@SpecialOrderPresenter.view?.showDetailError("获取专题信息失败")
                } else this@SpecialOrderPresenter.view?.showDetailError( result.msg)
            }
        }
        ,false, true
    )

    private val orderRequest = ProgressResultObserver<Result<saveOrderResult>>(
        activity,
        object : ResultCallback2<Result<saveOrderResult>>{
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                    this@SpecialOrderPresenter.view?.showOrderError( "创建订单失败")
                } else this@SpecialOrderPresenter.view?.showOrderError( throwable.msg)
            }

            override fun onSuccess(result: Result<saveOrderResult>?) {
                if (result != null && result.isResponseOk) {
                    this@SpecialOrderPresenter.view?.showSaveOrderResult(result.data!!)
                } else if (result == null || TextUtils.isEmpty(result.msg)) {
                    this@SpecialOrderPresenter.view?.showOrderError( "创建订单失败")
                } else this@SpecialOrderPresenter.view?.showOrderError( result.msg)
            }
        }
        ,true, true
    )

    /**
     * init runs after the property initializers above, so the presenter handed to the view already
     * has both observers built.
     */
    init {
        this.view?.setPresenter(this)
    }

    /**
     * param is passed unchanged to findTopicList, and the response is delivered through
     * detailRequest.
     */
    override fun loadSpecialDetail(param: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findTopicList(param),
            detailRequest
        )
    }

    /**
     * param is passed unchanged to saveOrder, and the response is delivered through orderRequest.
     */
    override fun createOrder(param: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.saveOrder(param),
            orderRequest
        )
    }
}
