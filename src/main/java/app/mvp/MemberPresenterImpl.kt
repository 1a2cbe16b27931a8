/*
 * Fetches member info, function modules and doctor details for a home screen, sends a member-state
 * update, and forwards each outcome to HomeView. Each public method builds a request body and
 * hands the service call to ApiClient.subscribe2 together with one of four observer fields. That
 * observer then picks the view method to run, and the same instance serves every request of its
 * kind. Member and doctor info are cached in HxPrefs before being shown. On failure the observers
 * prefer the server's msg and otherwise use a fixed message.
 */
package app.mvp

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import com.hx.hxcloud.bean.FunModuleBean
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import java.util.LinkedHashMap

class MemberPresenterImpl// Constructor
(
  private val activity: AppCompatActivity,
  private val view: HomeView
) : MemberPresenter {

  val homeView: HomeView
    get() = view

  // Success needs a non-null result, isResponseOk and non-null data. The data is written to
  // HxPrefs before showMemberInfo, so the cached copy already exists when the view reacts. Any
  // other outcome, including a null result, goes to showLoadError.
  private val memberInfoCallback: ProgressResultObserver<Result<MemberInfoResult>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<MemberInfoResult>> {
            override fun onSuccess(result: Result<MemberInfoResult>?) {
              val info = result?.data
              if (result != null && result.isResponseOk && info != null) {
                HxPrefs.putObject("share_preference_key_for_member_info", info)
                view.showMemberInfo(info)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showLoadError(result.msg)
                } else {
                  view.showLoadError("获取会员信息失败")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              if (e != null && !TextUtils.isEmpty(e.msg)) {
                view.showLoadError(e.msg)
              } else {
                view.showLoadError("获取会员信息失败")
              }
            }
          },
          false,
          true
      )

  // Sends the given ids with state "0" and routes the reply to cancelCallback, whose success path
  // shows the empty view. Unlike loadFunModules and loadMemberInfo, it does not return early when
  // the token is empty.
  override fun updateState(id: String) {
    val body = mutableMapOf(
        "ids" to id,
        "token" to AppUtils.getUserToken(),
        "state" to "0"
    )
    ApiClient.getInstance().subscribe2(
        ApiClient.getInstance().apiService.updateMemberState(body),
        cancelCallback
    )
  }

  // Modules are delivered only when the result is ok and data is non-null. An ok result with null
  // data counts as a failure and is reported through showNoticeError.
  private val funModulesCallback: ProgressResultObserver<Result<List<FunModuleBean>>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<List<FunModuleBean>>> {
            override fun onSuccess(result: Result<List<FunModuleBean>>?) {
              val modules = result?.data
              if (result != null && result.isResponseOk && modules != null) {
                view.showFunModules(modules)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showNoticeError(result.msg)
                } else {
                  view.showNoticeError("暂无数据")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              if (e != null && !TextUtils.isEmpty(e.msg)) {
                view.showNoticeError(e.msg)
              } else {
                view.showNoticeError("暂无数据")
              }
            }
          },
          false,
          true
      )

  // Only isResponseOk is checked here, so data is cached under "HxDocInfo" and passed to
  // showDocInfo without a null check. onError ignores the throwable's msg and always shows the
  // fixed message.
  private val docInfoCallback: ProgressResultObserver<Result<docInfoBean>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<docInfoBean>> {
            override fun onSuccess(result: Result<docInfoBean>?) {
              if (result != null && result.isResponseOk) {
                HxPrefs.putObject("HxDocInfo", result.data)
                view.showDocInfo(result.data)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showMessage(result.msg)
                } else {
                  view.showMessage("获取医生详情失败")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              view.showMessage("获取医生详情失败")
            }
          },
          false,
          true
      )

  override fun loadDoctorInfo(doctorId: String) {
    val body: MutableMap<String, String?> = mutableMapOf(
        "doctorId" to doctorId,
        "token" to AppUtils.getUserToken()
    )

    ApiClient.getInstance().subscribe2(
        ApiClient.getInstance().apiService.getDoctorById(body),
        docInfoCallback
    )
  }

  // Observer for updateState. An ok result calls showEmpty; anything else shows a toast with the
  // server msg or a fixed message.
  private val cancelCallback: ProgressResultObserver<Result<Any>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<Any>> {
            override fun onSuccess(result: Result<Any>?) {
              if (result != null && result.isResponseOk) {
                view.showEmpty()
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showToast(result.msg)
                } else {
                  view.showToast("注销失败")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              view.showToast("注销失败")
            }
          },
          false,
          true
      )

  // Property initializers and init blocks run in declaration order, so all four observers above
  // already exist when the view receives this presenter.
  init {
    view.setPresenter(this)
  }

  override fun loadFunModules() {
    val map: MutableMap<String, String> = LinkedHashMap<String, String>()

    // With no token the method returns before any request, so no view callback fires at all.
    if (TextUtils.isEmpty(AppUtils.getUserToken())) {
      return
    }

    map.put("token", AppUtils.getUserToken())

    ApiClient.getInstance().subscribe2(
        ApiClient.getInstance().apiService.getFunctionModules(map),
        funModulesCallback
    )
  }

  override fun loadMemberInfo(type: Int) {
    val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()

    if (TextUtils.isEmpty(AppUtils.getUserToken())) {
      return
    }

    map.put("token", AppUtils.getUserToken())

    // -1 means no type entry. For example, loadMemberInfo(2) sends token and type=2, while
    // loadMemberInfo(-1) sends only token.
    if (type != -1) {
      map.put("type", type)
    }

    ApiClient.getInstance().subscribe2(
        ApiClient.getInstance().apiService.getMemberInfo(map),
        memberInfoCallback
    )
  }
}
