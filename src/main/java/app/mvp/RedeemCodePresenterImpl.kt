/*
 * Requests a list of member redemption codes and shows it on MemberCodeView, or shows an error
 * message. loadExchangeCodes sends the caller's map to findRedCodes through ApiClient.subscribe2.
 * exchangeCodeCallback, reused for every request, then turns the reply into showMemberCodes or
 * showCodesError.
 */
package app.mvp

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import com.hx.hxcloud.bean.MemberCodeBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

class RedeemCodePresenterImpl// 构造函数
  (private val activity: AppCompatActivity, private val view: MemberCodeView) :
  Presenter2 {

  val memberCodeView: MemberCodeView
    get() = view

  // Codes are shown only for an ok result with non-null data, so an empty list still counts as
  // success. Failures prefer the server msg over the fixed fallback.
  private val exchangeCodeCallback: ProgressResultObserver<Result<List<MemberCodeBean>>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<List<MemberCodeBean>>> {
            override fun onSuccess(result: Result<List<MemberCodeBean>>?) {
              val codes = result?.data

              if (result != null && result.isResponseOk && codes != null) {
                view.showMemberCodes(codes)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showCodesError(result.msg)
                } else {
                  view.showCodesError("获取兑换码失败")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              if (e != null && !TextUtils.isEmpty(e.msg)) {
                view.showCodesError(e.msg)
              } else {
                view.showCodesError("获取兑换码失败")
              }
            }
          },
          true,
          true
      )

  init {
    view.setPresenter(this)
  }

  // The map is passed through unchanged, so the token and any filter keys come only from the
  // caller.
  override fun loadExchangeCodes(map: MutableMap<String, Any>) {
    val call =
        ApiClient.getInstance().apiService.findRedCodes(map)

    ApiClient.getInstance().subscribe2(call, exchangeCodeCallback)
  }
}
