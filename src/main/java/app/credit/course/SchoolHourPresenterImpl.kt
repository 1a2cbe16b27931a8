/*
 * Loads subject lists and module course entries over ApiClient and forwards each response to a
 * SchoolHourView. Two ProgressResultObservers are built once in init, one per request. Each turns
 * a response into the view's Loaded or Error call, using its own fallback message when neither the
 * response nor the error carries text. The constructor hands the presenter to the view at the end,
 * after both observers exist.
 */
package app.credit.course

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

class SchoolHourPresenterImpl(private val activity: AppCompatActivity, view: SchoolHourView) : SchoolHourPresenter {
    var view: SchoolHourView? = view
        private set

    private val subjectRequest: ProgressResultObserver<Result<List<CommUnitsBean>>>
    private val schoolHourRequest: ProgressResultObserver<Result<List<CreditSchoolHourBean>>>

    init {

        // An OK response with data goes to onSchoolHoursLoaded. Otherwise a non-empty msg or the
        // fixed text goes to onSchoolHoursError.
        schoolHourRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CreditSchoolHourBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        view?.onSchoolHoursError(throwable!!.msg)
                    } else {
                        view?.onSchoolHoursError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CreditSchoolHourBean>>?) {
                if (view != null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        view?.onSchoolHoursLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        view?.onSchoolHoursError(value!!.msg)
                    } else view?.onSchoolHoursError("暂无课程")
                }
            }
        }, false, true)

        // Subject failures use their own fallback text, which differs from the school hours
        // message.
        subjectRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CommUnitsBean>>> {


            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                    view?.onSubjectsError(throwable!!.msg)
                } else {
                    view?.onSubjectsError("获取学科列表失败")
                }
            }

            // An OK response with a null data list falls through to the msg branch, while an empty
            // list still counts as loaded.
            override fun onSuccess(value: Result<List<CommUnitsBean>>?) {
                if (value != null && value!!.isResponseOk() && value!!.data != null) {
                    view?.onSubjectsLoaded(value!!.data)
                } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                    view?.onSubjectsError(value!!.msg)
                } else view?.onSubjectsError("获取学科列表失败")
            }
        }, false, true)


        view?.setPresenter(this)
    }

    /**
     * Asks for page 1 with a page size of 1000 in a single call and sends no token.
     */
    override fun loadSubjects() {
        val params = mutableMapOf<String, Any>(
                "pageSize" to 1000,
                "pageNo" to 1
        )

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getCommonUnits(params), subjectRequest);
    }

    /**
     * The three ids go to getLearnInfoList as given, and the token is added only when it is
     * non-empty. The answer reaches the school hours callbacks through schoolHourRequest.
     */
    override fun loadModuleCourses(coursesId: String, moduleId: String, module: String) {
        val params = hashMapOf<String, Any>(
                "coursesId" to coursesId,
                "moduleId" to moduleId,
                "module" to module)

        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params.put("token", AppUtils.getUserToken())
        }

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getLearnInfoList(params), schoolHourRequest)
    }



}
