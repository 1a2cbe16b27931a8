/*
 * Shows a paged list of credit courses and lets the user enroll in one course or in a batch of
 * selected ones. The filter bars built in setupBars write unitId, grade, startDate and finishOnly,
 * then call reload or onRefresh. These reset page, hasMore and loadingMore, and loadCourses fills
 * the shared courses list and hands it to courseAdapter; scrolling near the bottom asks for the
 * next page. Enrolling a single course first passes doctor-profile gates (membership, hospital,
 * identity). A gate that needs input parks the course in selectedCourse and resumes through the
 * DoctorInfoView callbacks.
 */
package app.credit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.internals.AnkoInternals

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.lists.HospitalListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult

import app.doctor.BasePresenter
import app.doctor.DoctorInfoPresenter
import app.doctor.DoctorInfoView

import app.listener.BooleanCallback
import app.listener.CloudClassClickListener
import app.listener.DateCallback
import app.listener.IdCardCallback
import listener.InputListener
import app.listener.ItemClickListener2

import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils

import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter

import app.dialog.InputDialog

import credit.adapter.CreditHourItemAdapter
import credit.adapter.CreditHourSelectAdapter

import app.lazy.Logger

import me.drakeet.multitype.MultiTypeAdapter

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.callback.ResultCallback2

import app.base2.BaseActivity
import app.base2.CachedFragment

/**
 * Def: Fragment for content item creditcourse
 */
class CreditCourseFragment : CachedFragment(), View.OnClickListener, DoctorInfoView {
    /**
     * Subject dropdown adapter built in setupBars over the subjects list. Tapping an item stores
     * its unitsId in unitId, updates the office label and reloads page one.
     */
    private lateinit var unitsAdapter: HobbyAdapter
    /**
     * Subject dropdown anchored under the office label. Its dismiss listener in setupBars turns
     * the arrow back down, however the popup closes.
     */
    private lateinit var officePopup: PopupWindow
    /**
     * Created with the no-argument constructor in initView, so it is bound to the looper of the
     * thread that runs initView. verifyModule uses it to start enrollment there, and
     * scrollToCourse uses it for a delayed correction.
     */
    lateinit var handler: Handler
    /**
     * Grade dropdown anchored under tvClass. It is backed by gradeItems, and a choice sets grade
     * before reloading.
     */
    private lateinit var classPopup: PopupWindow
    /**
     * Calendar popup shown under img_inquire. Its date callback either scrolls to a loaded course
     * or refetches with a startDate filter.
     */
    private lateinit var datePopup: PopupWindow
    /**
     * Mirrors the sc_switch_compat switch. While true, loadCourses adds finish=1 to every page
     * request.
     */
    private var finishOnly = false
    /**
     * Down arrow shown while a dropdown is closed. setupBars gives it bounds, because
     * setCompoundDrawables draws nothing without them.
     */
    private lateinit var openIcon: Drawable
    /**
     * Up arrow shown while a dropdown is open; it gets the same bounds treatment as openIcon.
     */
    private lateinit var closeIcon: Drawable
    /**
     * Shared by the scroll listener and scrollToCourse to read the first and last visible
     * positions.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Null until initRecyclerView runs. Load callbacks reach it with ?., so a response that
     * arrives earlier only updates courses.
     */
    private var courseAdapter: MultiTypeAdapter? = null
    /**
     * Doctor profile read from HxPrefs under the key "HxDocInfo". initView, reload and
     * checkDocAndEnroll refresh it, and showDoctorInfo assigns it. A null value skips every
     * enrollment gate.
     */
    private var docInfo: docInfoBean? = null
    /**
     * Set only through setPresenter, which the DoctorInfoPresenter constructor in initView
     * triggers. Callers use ?. because it stays null until then.
     */
    private var presenter: DoctorInfoPresenter? = null
    /**
     * Course whose enrollment is paused while the hospital or identity is being supplied;
     * showDoctorInfo resumes with it. enrollCourse clears it on every outcome except the redirect
     * to CreateOrderActivity.
     */
    private var selectedCourse: CreditHourBean? = null

    /**
     * One-based page number, sent as pageNo. reload and onRefresh reset it to 1, and loadNextPage
     * increments it.
     */
    var page = 1
        private set
    /**
     * Turned false when a page returns fewer than 10 items, an empty list or an error. The scroll
     * listener then stops requesting pages until a reload resets it.
     */
    private var hasMore = true
    /**
     * Set true before each request and false in both callbacks, so the scroll listener cannot
     * start a second page load while one is in flight.
     */
    private var loadingMore = false
    /**
     * Selected subject id, sent as unitsIds only when non-empty. An empty value means all
     * subjects.
     */
    var unitId = ""
    /**
     * Sent as the sort parameter on every page request.
     */
    private var sort = "recommend"
    /**
     * Request code for HospitalListActivity; onActivityResult acts only on results that carry this
     * value.
     */
    private val requestCode = 98

    private val sortItems = listOf("智能排序", "报名最多", "评分最高")
    /**
     * Grade dropdown labels. The first label clears the grade filter. The click handler in
     * setupBars maps the two labels from AppUtils to the stored grade names.
     */
    private val gradeItems = listOf(
        "全部课题", AppUtils.getIProjectType(),
        AppUtils.getIiProjectType()
    )
    /**
     * Rows of the subject dropdown. The first two entries are fixed, and loadSubjects appends the
     * server units after them.
     */
    private val subjects = ArrayList<HobbysBean>()
    /**
     * Backing list for courseAdapter. After the last page, or after a failed load, it ends with
     * the extra item CreditHourBean("1", true). submitEnroll scans it for selected items.
     */
    private val courses = ArrayList<CreditHourBean>()
    /**
     * yyyy-MM-dd date filter sent as startDate when non-empty. The date popup sets it, and
     * removeDate clears it.
     */
    var startDate:String=""
    /**
     * Holds "国家级课程", "四川省级课程" or "". loadCourses sends "I类学分" for the first value and "II类学分" for
     * any other non-empty value.
     */
    var grade:String=""

    /**
     * Prompts for an invite code, then hands it to verifyModule together with the module id and
     * verifyType. The only caller, checkDocAndEnroll, passes 5.
     */
    private fun showInviteDialog(verifyType: Int, moduleId: String) {
        InputDialog.newInstance(getBaseActivity(), resources.getString(R.string.invite_num_for_video), "", true,
            object : InputListener {
                override fun onInput(dialogNum: String) {
                    verifyModule(dialogNum, moduleId, verifyType)
                }
            })
            .show(childFragmentManager, CreditCourseFragment::class.java.simpleName)
    }

    /**
     * Checks an invite code against a module on the server. The toasts come from the observer;
     * enrollment can only be chained from the block passed to subscribeWithProgress.
     */
    private fun verifyModule(code: String, moduleId: String, verifyType: Int) {
        // Toast rules: a non-empty server msg always wins; otherwise the fixed success or failure
        // text is shown. A transport error always shows the failure text.
        val observer: ProgressResultObserver<Result<Any>> = ProgressResultObserver(getBaseActivity(), object : ResultCallback2<Result<Any>> {
            override fun onSuccess(result: Result<Any>?) {
                if (result!!.isResponseOk()) {
                    if (TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showMessage("验证成功")
                    } else {
                        ToastUtils.showMessage(result.msg)
                    }
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showMessage(result.msg)
                    } else {
                        ToastUtils.showMessage("验证失败")
                    }
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showMessage("验证失败")
            }

        }, true, true)

        val flowable = ApiClient.getInstance().apiService.verifyModuleCode(moduleId, code)
        // Besides the observer, the trailing block also receives the response. It is the only
        // place where a verified code leads on to enrollCourse.
        ApiClient.getInstance().subscribeWithProgress(flowable, observer) { result ->
            if (result.isResponseOk()) {
                // Only verifyType 5 goes on to enroll, passing the accepted code, on the main thread
                // (this runs on the request's). Other types just show the result.
                if (verifyType == 5) {
                    handler.post { enrollCourse(moduleId, code) }
                }
            }
        }
    }

    /**
     * Enrolls every course whose isSelect flag is set, in one saveBizCourse call with module
     * "teach". The teachIds are joined by commas into moduleId.
     */
    private fun submitEnroll() {
        val enrolls = ArrayList<CreditHourBean>()
        for (bean in courses) {
            if (bean.isSelect) {
                enrolls.add(bean)
            }
        }
        // Nothing selected means a toast and no request.
        if (enrolls.isEmpty()) {
            ToastUtils.showToast("请选择报名课程")
            return
        }
        // On success the list reloads from page one and a dialog asks whether to keep choosing.
        // Button 2 switches the parent CourseStepFragment to step 1, so this path requires that
        // parent; otherwise the cast throws.
        val observer: ProgressResultObserver<Result<saveOrderResult>> = ProgressResultObserver(getBaseActivity(), object : ResultCallback2<Result<saveOrderResult>> {
            override fun onSuccess(result: Result<saveOrderResult>?) {
                if (result?.isResponseOk()==true) {
                    reload(getBaseActivity())
                    val dia = DialogFactory.createThreeButtonDialog(getBaseActivity(), "是否继续选课", "继续选课", "马上学习", true
                    ) { btnNum ->
                        if (btnNum == 2) {
                            (parentFragment as CourseStepFragment).selectStep(1)
                        }
                    }
                    dia.showNow()
                } else {
                    if (result!=null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                    } else {
                        ToastUtils.showToast("添加课程失败")
                    }
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                if (throwable!=null && !TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.showToast(throwable.msg)
                } else {
                    ToastUtils.showToast("添加课程失败")
                }
            }

        }, true, true)
        // Each teachId is followed by a comma. Example: ids a, b and c build "a,b,c," here.
        val codeBuilder = StringBuilder()
        for (bean in enrolls) {
            codeBuilder.append(bean.teachId)
            codeBuilder.append(",")
        }
        // Cuts the trailing comma, so "a,b,c," becomes "a,b,c".
        if (codeBuilder.length > 0) {
            codeBuilder.setLength(codeBuilder.length - 1)
        }
        // LinkedHashMap keeps the parameters in insertion order.
        val param = LinkedHashMap<String, String>()
        param.put("token", AppUtils.getUserToken())
        param.put("moduleId", codeBuilder.toString())
        param.put("module", "teach")
        val flowable = ApiClient.getInstance().apiService.saveBizCourse(param)
        ApiClient.getInstance().subscribe2(flowable, observer)
    }

    /**
     * Runs the enrollment gates for one course, then enrolls. A missing hospitalId leads to a
     * hospital picker; first == "0" leads to an identity dialog. If both pass, an invite-code
     * course goes through showInviteDialog, and any other course calls enrollCourse with an empty
     * code. Each gate returns early, and the flow comes back here through showDoctorInfo with
     * selectedCourse.
     */
    private fun checkDocAndEnroll(pBean: CreditHourBean?) {
        // Re-reads the profile from prefs first. The gates therefore see the stored profile, not
        // the object showDoctorInfo just assigned.
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        if (docInfo!=null &&TextUtils.isEmpty(docInfo!!.hospitalId)) {
            selectedCourse = pBean
            val dialog = DialogFactory.createFourButtonDialog(getBaseActivity(), "温馨提示",
                "为了学分能够正常申领，请选择您的所属医院",
                resources.getString(R.string.cancel), resources.getString(R.string.OK),
                true
            ) { btnNum ->
                if (btnNum == 2) {
                    // Launches the hospital picker with requestCode 98; onActivityResult turns the
                    // choice into a presenter update.
                    AnkoInternals.internalStartActivityForResult(getBaseActivity(), HospitalListActivity::class.java, requestCode, arrayOf<Pair<String, Any?>>())
                }
            }
            dialog.showNow()
            return  // wait for update
        }
        // Identity step. The dialog is prefilled with the stored name and identity number.
        if (docInfo!=null &&TextUtils.equals("0", docInfo!!.first)) {
            DialogFactory.showIdCardDialog(getBaseActivity(), true,
                "因涉及到后面的学分申领，请认真核对或补充以下信息，确认后不可在修改！",
                docInfo?.doctorName, docInfo?.identity,
                "请输入姓名", "请输入身份证号",
                "确认无误", object : IdCardCallback {
                override fun onConfirm(
                    pName: String,
                    pIdCard: String,
                    pBtnNum: Int
                ) {
                    if (TextUtils.isEmpty(pName)) {
                        ToastUtils.showToast("请输入姓名")
                        return
                    }
                    if (TextUtils.isEmpty(pIdCard)) {
                        ToastUtils.showToast("请输入正确的身份证号")
                        return
                    }
                    // Only an id number that validates stores the course and calls bindDoctor. The
                    // presenter then reports onSubmitSuccess, which reloads the profile, and
                    // showDoctorInfo re-enters this method.
                    AppUtils.validateIdCardAsync(pIdCard, object : BooleanCallback {
                        override fun onResult(isIdCard: Boolean) {
                            if (isIdCard) {
                                selectedCourse = pBean
                                presenter?.bindDoctor(
                                    pName, pIdCard, docInfo?.doctorId
                                )
                            } else {
                                ToastUtils.showToast("请输入正确的身份证号")
                            }
                        }
                    })
                }
            })
            return
        }
        // Courses marked isCode need an invite code first. verifyType 5 makes verifyModule enroll
        // once the code is accepted.
        if (pBean != null && pBean.isCode) {
            val moduleId = pBean.moduleId!!
            showInviteDialog(5, moduleId)
        } else {
            // Requires a non-null course with a moduleId; with a null course the !! throws.
            val moduleId = pBean?.moduleId!!
            enrollCourse(moduleId, "")
        }
    }

    /**
     * Enrolls one module with saveBizCourse under module "teach", adding code only when it is
     * non-empty. If the response carries data whose status is not "1", the orderId is passed to
     * CreateOrderActivity. Otherwise, or when data is null, the list reloads.
     */
    private fun enrollCourse(moduleId: String, code: String) {
        val observer: ProgressResultObserver<Result<saveOrderResult>> = ProgressResultObserver(getBaseActivity(), object : ResultCallback2<Result<saveOrderResult>> {

            override fun onSuccess(result: Result<saveOrderResult>?) {
                if (result?.isResponseOk()==true) {
                    // Example: status "0" with orderId X opens CreateOrderActivity with orderId X
                    // and module "teach"; status "1" just reloads page one.
                    if ( result.data != null &&!TextUtils.equals(result.data.status, "1")) {
                        AnkoInternals.internalStartActivity(getBaseActivity(), CreateOrderActivity::class.java,
                            arrayOf<Pair<String, Any?>>("orderId" to result.data.orderId, "module" to "teach"))
                    } else {
                        reload(getBaseActivity())
                        selectedCourse = null
                    }
                } else {
                    selectedCourse = null
                    if (result!=null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                    } else {
                        ToastUtils.showToast("添加课程失败")
                    }
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                selectedCourse = null
                if (throwable!=null && !TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.showToast(throwable.msg)
                } else {
                    ToastUtils.showToast("添加课程失败")
                }
            }
        }, true, true)
        val param = LinkedHashMap<String, String>()
        param.put("token", AppUtils.getUserToken())
        param.put("moduleId", moduleId)
        param.put("module", "teach")
        // Invite-code enrollment passes the verified code. A plain enrollment sends no code key at
        // all.
        if (!TextUtils.isEmpty(code)) {
            param.put("code", code)
        }
        val flowable = ApiClient.getInstance().apiService.saveBizCourse(param)
        ApiClient.getInstance().subscribe2(flowable, observer)
    }

    /**
     * Picks the up arrow while a dropdown is open and the down arrow otherwise, always in the
     * right-hand drawable slot.
     */
    private fun updateArrow(up: Boolean, view: TextView) {
        if (up) {
            view.setCompoundDrawables(null, null, closeIcon, null)
        } else {
            view.setCompoundDrawables(null, null, openIcon, null)
        }
    }

    /**
     * Requests page `page` with the current filters. The success callback follows one of three
     * branches. A non-empty list replaces courses on page one or appends on later pages. An empty
     * list shows the empty view on page one. A failure shows the message in the empty view on page
     * one, or as a toast later. Courses are always pushed to the adapter at the end.
     */
    private fun loadCourses() {
        val observer: ProgressResultObserver<Result<CreditHourResult>> = ProgressResultObserver(getBaseActivity(), object : ResultCallback2<Result<CreditHourResult>> {
            override fun onSuccess(result: Result<CreditHourResult>?) {
                loadingMore = false
                // Hides the empty view up front; only the page-one empty and failure branches show
                // it again.
                val tv_emptyLayout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                tv_emptyLayout?.visibility = View.GONE
                if (result?.isResponseOk()==true && result.data!=null && result.data.list!=null && result.data.list.size > 0) {
                    if (page == 1) {
                        courses.clear()
                        courses.addAll(result.data.list)
                    } else
                        courses.addAll(result.data.list)

                    // Check if we've reached the end (less than pageSize items)
                    if (result.data!=null &&result.data.list.size < 10) {
                        // Example: page 3 returns 4 items, so they are appended, paging stops and
                        // the end item follows them. With exactly 10 items hasMore stays true,
                        // even if no more exist.
                        hasMore = false
                        courses.add(CreditHourBean("1", true))
                    }
                    val layout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                    layout?.visibility = View.GONE
                } else if (result?.isResponseOk()==true && result.data!=null &&( result.data.list==null || result.data.list.size == 0)) {
                    if (page == 1) {
                        courses.clear()
                        val layout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                        layout?.visibility = View.VISIBLE
                        val emptyTv: TextView? = view?.findViewById(R.id.empty_tv)
                        emptyTv?.setText("暂无数据")
                    } else {
                        val layout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                        layout?.visibility = View.GONE
                        courses.add(CreditHourBean("1", true))
                    }
                    // An empty page ends paging. On later pages the end item is appended instead
                    // of showing the empty view.
                    hasMore = false
                } else {
                    if (result!=null && !TextUtils.isEmpty(result.msg)) {
                        if (page == 1) {
                            courses.clear()
                            val layout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                            layout?.visibility = View.VISIBLE
                            val emptyTv: TextView? = view?.findViewById(R.id.empty_tv)
                            emptyTv?.setText(result.msg)
                        } else {
                            ToastUtils.showToast(result.msg)
                        }
                    } else {
                        if (page == 1) {
                            courses.clear()
                            val layout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                            layout?.visibility = View.VISIBLE
                            val emptyTv: TextView? = view?.findViewById(R.id.empty_tv)
                            emptyTv?.setText("获取数据错误")
                        } else {
                            ToastUtils.showToast("获取数据错误")
                        }
                    }
                    // On a failed response the end item is appended even on page one, after the
                    // list was cleared.
                    hasMore = false
                    courses.add(CreditHourBean("1", true))
                }

                courseAdapter?.setItems(courses)
                courseAdapter?.notifyDataSetChanged()
            }

            // Unlike onSuccess it never calls setItems and only notifies. page is not rolled back,
            // and hasMore false blocks further pages until a reload.
            override fun onError(throwable: ResponeThrowable?) {
                loadingMore = false
                if (page == 1) {
                    courses.clear()
                    val layout: ConstraintLayout? = view?.findViewById(R.id.emptyLayout)
                    layout?.visibility = View.VISIBLE
                    val emptyTv: TextView? = view?.findViewById(R.id.empty_tv)
                    emptyTv?.setText("获取数据错误")
                }
                hasMore = false
                if (throwable!=null && !TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.showToast(throwable.msg)
                } else {
                    ToastUtils.showToast("获取数据错误")
                }
                if (page > 1) {
                    courses.add(CreditHourBean("1", true))
                }
                courseAdapter?.notifyDataSetChanged()
            }

        }, false, true)

        // Fixed parameters: pageSize 10 matches the under-10 end check in onSuccess, and type is
        // always 1. The optional filters below are added only when set.
        val param = mutableMapOf<String, Any>(
            "pageSize" to 10,
            "pageNo" to page,
            "sort" to sort,
            "type" to 1,
            "token" to AppUtils.getUserToken()
        )
        // Example: grade "四川省级课程" sends grade=II类学分, and an empty grade sends no grade key.
        if (!TextUtils.isEmpty(grade)) {
            if (TextUtils.equals(grade, "国家级课程")) {
                param.put("grade", "I类学分")
            } else {
                param.put("grade", "II类学分")
            }
        }

        if (!TextUtils.isEmpty(unitId)) {
            param.put("unitsIds", unitId)
        }

        if(!TextUtils.isEmpty(startDate))
        {
            param.put("startDate", startDate)
        }

        if (finishOnly) {
            param.put("finish", "1")
        }

        val flowable = ApiClient.getInstance().apiService.findCreditCourses(param)
        ApiClient.getInstance().subscribe2(flowable, observer)
    }

    /**
     * 选择一个日期，如果有学分课程，返回索引。
     * @param pStartDate "yyyy-MM-dd" 需要选择的日期
     * @return index
     */
    private fun indexOfDate(pStartDate: String): Int {
        // -100 marks no match; the date popup callback compares against this value.
        var selectIndex = -100
        var i = 0
        // Scans the adapter's current items, not a copy of courses. It cuts each yyyy-MM-dd
        // HH:mm:ss startDate to yyyy-MM-dd and returns the first index that matches.
        val courses: List<CreditHourBean> = courseAdapter?.items as List<CreditHourBean>
        for (bean in courses) {
            val date = AppUtils.convertDateFormat(bean.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            if (pStartDate == date) {
                selectIndex = i
                break
            }
            i++
        }
        return selectIndex
    }

    /**
     * Current date at construction, in yyyy-MM-dd form. A chosen calendar date replaces it, and it
     * is copied into startDate.
     */
    var today: String = AppUtils.formatNow("yyyy-MM-dd")
    /**
     * Builds the list with two binders for CreditHourBean. The class linker sends items with
     * isMore to CreditHourItemAdapter and all other items to CreditHourSelectAdapter. It also
     * wires the scroll listener that triggers paging.
     */
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(getBaseActivity())
        val recyclerView: RecyclerView = requireView().findViewById(R.id.swipe_target)
        recyclerView.layoutManager = layoutManager
        courseAdapter = MultiTypeAdapter()
        val registry = courseAdapter!!.register(CreditHourBean::class.java)!!

        registry.to(
            CreditHourSelectAdapter(object : CloudClassClickListener<CreditHourBean> {
                // Acts only on courses whose projectStatus is "0". It checks membership, hospital
                // and identity here, then calls checkDocAndEnroll, which repeats the hospital and
                // identity checks against the profile in prefs.
                override fun onActionClick(forecast: CreditHourBean, position: Int) {
                    if (TextUtils.equals("0", forecast.projectStatus)) {
                        // A profile whose listMember lacks "4" cannot enroll and is only offered
                        // the service phone number. A null listMember skips this check.
                        if (docInfo != null && docInfo!!.listMember!=null&&!docInfo!!.listMember.contains("4")) {
                            // Service number from prefs; it defaults to empty, which leaves an
                            // empty tel: URI.
                            val tel = HxPrefs.getStringOr("mmkv_service_phone","")
                            DialogFactory.createFourButtonDialog(
                                getBaseActivity(), "温馨提示",
                                "目前本专区仅对示例合作医院内继教会员开放，详情请致电咨询：\n$tel",
                                "", resources.getString(R.string.enroll), false
                            ) { btnNum ->
                                if (btnNum == 0) {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call.
                                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                }
                            }.showNow()
                            return
                        }
                        if (docInfo != null && TextUtils.isEmpty(docInfo!!.hospitalId)) {
                            selectedCourse = forecast
                            DialogFactory.createFourButtonDialog(
                                getBaseActivity(), "温馨提示",
                                "为了学分能够正常申领，请选择您的所属医院",
                                resources.getString(R.string.cancel), resources.getString(R.string.OK),
                                true
                            ) { btnNum ->
                                if (btnNum == 2) {
                                    AnkoInternals.internalStartActivityForResult(getBaseActivity(), HospitalListActivity::class.java, requestCode, arrayOf<Pair<String, Any?>>())
                                }
                            }.showNow()
                            return
                        }
                        // This identity dialog is prefilled with an empty id number, unlike the
                        // one in checkDocAndEnroll.
                        if (docInfo != null && TextUtils.equals("0", docInfo!!.first)) {
                            DialogFactory.showIdCardDialog(
                                getBaseActivity(), true,
                                "因涉及到后面的学分申领，请认真核对或补充以下信息，确认后不可在修改！",
                                docInfo?.doctorName, "",
                                "请输入姓名", "请输入身份证号",
                                "确认无误",
                                object : IdCardCallback {
                                    override fun onConfirm(
                                        pName: String,
                                        pIdCard: String,
                                        pBtnNum: Int
                                    ) {
                                        if (TextUtils.isEmpty(pName)) {
                                            ToastUtils.showToast("请输入姓名")
                                            return
                                        }
                                        if (TextUtils.isEmpty(pIdCard)) {
                                            ToastUtils.showToast("请输入正确的身份证号")
                                            return
                                        }
                                        AppUtils.validateIdCardAsync(pIdCard, object : BooleanCallback {
                                            override fun onResult(isIdCard: Boolean) {
                                                if (isIdCard) {
                                                    selectedCourse = forecast
                                                    presenter?.bindDoctor(
                                                        pName, pIdCard, docInfo?.doctorId
                                                    )
                                                } else {
                                                    ToastUtils.showToast("请输入正确的身份证号")
                                                }
                                            }
                                        })
                                    }
                                })
                            return
                        }
                        checkDocAndEnroll(forecast)
                    }
                }


                // Opens the course detail screen with the teachId, type "teach" and the course
                // start time.
                override fun onItemClick(forecast: CreditHourBean, position: Int) {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(),
                        VideoDetailActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                            "id" to forecast.teachId,
                            "type" to "teach",
                            "time" to forecast.getStartDate()
                        )
                    )
                }
            }),
            CreditHourItemAdapter(object : ItemClickListener2<CreditHourBean> {
                // End-of-list items ignore taps.
                override fun onItemClick(forecast: CreditHourBean, position: Int) {
                }
            })
        ).withClassLinker { _: Int, t: CreditHourBean ->
            // 加载更多的占位项使用单独的布局
            if (t.isMore)
                CreditHourItemAdapter::class.java
                else
                    CreditHourSelectAdapter::class.java
        }

        courseAdapter?.setItems(courses)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = courseAdapter


        // Decides when to fetch the next page. At rest it needs the last item visible. While
        // dragging it needs one of the last five visible. Example: with 20 items, idle needs
        // position 19 and dragging needs position 15 or later.
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Returns if no adapter is attached yet.
                recyclerView.adapter ?: return

                val isBottom = if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 5
                } else {
                    false
                }

                // hasMore and loadingMore together keep paging to one request at a time and stop
                // it after the last page.
                if (isBottom && hasMore && !loadingMore) {
                    loadingMore = true
                    loadNextPage()
                }
            }
        })
    }

    /**
     * Brings the item at position to the top of the list. An item at or above the first visible
     * row is simply scrolled into view. A visible item is smooth-scrolled by its top offset. An
     * item further down is jumped to, then corrected after layout.
     */
    private fun scrollToCourse(position: Int) {
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        val lastItem = layoutManager.findLastVisibleItemPosition()
        if (position <= firstItem) {
            requireView().findViewById<RecyclerView>(R.id.swipe_target)?.scrollToPosition(position)
        } else if (position <= lastItem) {
            // getChildAt indexes only attached rows, so the offset is position minus the first
            // visible position. Example: first 3 and position 5 read child 2.
            val top = requireView().findViewById<RecyclerView>(R.id.swipe_target)?.getChildAt(position - firstItem)?.top
            requireView().findViewById<RecyclerView>(R.id.swipe_target)?.smoothScrollBy(0, top!!)
        } else {
            Log.v("ScrollLog", "滑动到第" + position + " 项的位置")
            requireView().findViewById<RecyclerView>(R.id.swipe_target)?.scrollToPosition(position)
            // The 50 ms delay lets the list lay out after scrollToPosition before the visible
            // range is read again.
            handler.postDelayed({
                val tmpFirstItem = layoutManager.findFirstVisibleItemPosition()
                val tmpLastItem = layoutManager.findLastVisibleItemPosition()
                Log.v(
                    "ScrollLog", " rightclick:" + position +
                            " first:" + tmpFirstItem + " last:" + tmpLastItem
                )
                // Skips the correction if the expected row is not attached.
                if (requireView().findViewById<RecyclerView>(R.id.swipe_target)?.getChildAt(tmpLastItem - tmpFirstItem) == null) {
                    return@postDelayed
                }
                val top =
                    requireView().findViewById<RecyclerView>(R.id.swipe_target)?.getChildAt(tmpLastItem - tmpFirstItem)?.top
                requireView().findViewById<RecyclerView>(R.id.swipe_target)?.smoothScrollBy(0, top!!)
            }, 50)
        }
    }

    /**
     * Seeds the subject list, reads the profile, builds the filter bars and the list, creates
     * handler, fetches subjects and constructs the presenter. No course page is requested here;
     * the list stays empty until reload, onRefresh or a filter change.
     */
    public override fun initView(view: View) {
        Logger.debug("ChildFragment", "ChildFragmentA initWeight")
        subjects.clear()
        // The placeholder id is empty here; loadSubjects rebuilds this entry with "savor" when a
        // user token exists.
        subjects.add(HobbysBean("全部学科", ""))
        subjects.add(HobbysBean("感兴趣学科", ""))
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)

        setupBars()
        // Runs before any load, because the load callbacks hand courses to courseAdapter. handler
        // is used by scrollToCourse and verifyModule.
        initRecyclerView()
        handler = Handler()
        loadSubjects()
        // 构造时通过 setPresenter 回调注册自身
        DoctorInfoPresenter(getBaseActivity(), this)

    }

    // ============================================================================
    // DoctorInfoView Implementation
    // ============================================================================

    override fun showDoctorInfo(doc: docInfoBean) {
        // Resumes the parked enrollment by running the gates again with selectedCourse.
        this.docInfo = doc
        checkDocAndEnroll(selectedCourse)
    }

    override fun showDoctorError(error: String) {
        ToastUtils.showToast(error)
    }

    /**
     * After a successful bind or field update, reloads the profile by doctorId; its result arrives
     * in showDoctorInfo.
     */
    override fun onSubmitSuccess() {
        docInfo?.let { presenter?.loadDoctorInfo(it.doctorId) }
    }

    override fun showSubmitError(error: String?) {
        ToastUtils.showToast(error)
    }

    // Unused callbacks
    override fun showRecommendHours(videos: List<VideoHourDetailBean>) {}
    override fun showRecommendError(error: String?) {}
    override fun showHourListError(error: String?) {}
    override fun onNoRecommendHours() {}

    override fun clearViews() {
        // Empties the view cache kept by CachedFragment.
        cachedViews.clear()
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.fragment_child_a
    }

    fun initData() {}

    /**
     * Advances page before the request, so loadCourses fetches the following page.
     */
    fun loadNextPage() {
        page++
        loadingMore = true
        loadCourses()
    }

    /**
     * 加载学科列表
     */
    fun loadSubjects() {
        val observer: ProgressResultObserver<Result<*>?> = ProgressResultObserver(getBaseActivity(), object : ResultCallback2<Result<*>?> {
            override fun onSuccess(result: Result<*>?) {
                subjects.clear()
                subjects.add(HobbysBean("全部学科", ""))
                if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
                    subjects.add(HobbysBean("感兴趣学科", "savor"))
                }
                if (result?.isResponseOk()==true && result.data!=null) {
                    // Unchecked cast; the units response data is treated as a list of
                    // CommUnitsBean.
                    val units = result.data as List<CommUnitsBean>
                    for (unit in units) {
                        // The unit named "默认" never becomes a subject row.
                        if (unit.unitsName == "默认") {
                            continue
                        }
                        subjects.add(HobbysBean(unit.unitsName, unit.unitsId))
                    }
                } else if (result!=null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showError(result.msg)
                } else {
                    ToastUtils.showError("获取学科列表失败")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showError("获取学科列表失败")
            }
        }, false, true)

        val param = mapOf(
            "pageSize" to 1000,
            "pageNo" to 1
        )
        val flowable = ApiClient.getInstance().apiService.getCommonUnits(param)
        ApiClient.getInstance().subscribe2(flowable, observer)
    }


    // ============================================================================
    // Fragment Lifecycle
    // ============================================================================

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Logger.debug("ChildFragment", "ChildFragmentA onAttach(activity: Activity) ")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.debug("ChildFragment", "ChildFragmentA onAttach(context: Context) ")
    }

    /**
     * Ignores null. Any non-null presenter must be a DoctorInfoPresenter, or the cast throws.
     */
    override fun setPresenter(basePresenter: BasePresenter?) {
        if (basePresenter != null) {
            this.presenter = basePresenter as DoctorInfoPresenter
        }
    }

    /**
     * Handles only RESULT_OK answers to request 98. The "result" extra is JSON for a
     * HospitalListBean, and its name and id go to updateDoctorField. A successful update comes
     * back through onSubmitSuccess and then showDoctorInfo, which resumes the enrollment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // Requires a data intent on RESULT_OK; the !! throws if it is null.
            val jsonExtra = data!!.getStringExtra("result")
            if (!TextUtils.isEmpty(jsonExtra)) {
                val json = MyApplication.getInstance().gson
                val hospitalBean = json.fromJson(jsonExtra, HospitalListBean::class.java) as HospitalListBean
                presenter?.updateDoctorField(
                    2, hospitalBean.hospitalName, hospitalBean.hospitalId
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("ChildFragment", "ChildFragmentA onResume")
    }

    override fun onDestroyView() {
        Logger.debug("ChildFragment", "ChildFragmentA onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the presenter before the fragment is destroyed.
        presenter?.release()
        super.onDestroy()
    }

    override fun onDetach() {
        Logger.debug("ChildFragment", "ChildFragmentA onDetach")
        super.onDetach()
    }

    /**
     * Same reset as reload, but it neither sets the activity nor re-reads the profile from prefs.
     */
    fun onRefresh() {
        hasMore = true
        page = 1
        loadingMore = true
        loadCourses()
    }

    /**
     * Identifies the clicked view by comparing references with views looked up by id. Each popup
     * view toggles its popup, so a second tap closes it.
     */
    override fun onClick(view: View) {
        if (view === requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            if (!officePopup.isShowing) {
                officePopup.showAsDropDown(requireView().findViewById<TextView>(R.id.office))
                updateArrow(true, requireView().findViewById(R.id.office))
            } else {
                officePopup.dismiss()
            }
        } else if (view === requireView().findViewById<RelativeLayout>(R.id.relSort)) {
        } else if (view === requireView().findViewById<TextView>(R.id.tvClass)) {
            if (!classPopup.isShowing) {
                classPopup.showAsDropDown(requireView().findViewById<TextView>(R.id.tvClass))
                updateArrow(true, requireView().findViewById(R.id.tvClass))
            } else {
                classPopup.dismiss()
            }
        } else if (view === requireView().findViewById<Button>(R.id.confirmBtn)) {
            // Submits every selected course in one request.
            submitEnroll()

        } else if (view === requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)) {
            // Tapping the empty view retries page one.
            onRefresh()

        } else if (view === requireView().findViewById<ImageView>(R.id.img_inquire)) {
            if (!datePopup.isShowing) {
                datePopup.showAsDropDown(requireView().findViewById<ImageView>(R.id.img_inquire))
            } else {
                datePopup.dismiss()
            }
        } else if (view === requireView().findViewById<ImageView>(R.id.removeDate)) {
            // Removes the date filter: it hides the date banner, clears startDate and reloads page
            // one.
            requireView().findViewById<ConstraintLayout>(R.id.calendarInfo)?.visibility=View.GONE
            startDate=""
            onRefresh()
        }
    }



    var dateFilterActive = false
    /**
     * Sets the default labels and arrows, builds the three popups and their adapters, and
     * registers the click, switch and dismiss listeners. It must run before onClick, because the
     * popups are lateinit.
     */
    fun setupBars() {

        requireView().findViewById<TextView>(R.id.office)?.text="全部学科"
        requireView().findViewById<TextView>(R.id.tvClass)?.text="全部课题"
        requireView().findViewById<TextView>(R.id.office)?.compoundDrawablePadding=10
        requireView().findViewById<TextView>(R.id.tvClass)?.compoundDrawablePadding=10
        openIcon =
            ContextCompat.getDrawable(getBaseActivity(), R.drawable.t_21_dn)!!
        closeIcon =
            ContextCompat.getDrawable(getBaseActivity(), R.drawable.t_22_up)!!
        // setCompoundDrawables uses the drawable bounds as they are, so they are set here from the
        // intrinsic minimum size.
        openIcon.setBounds(0, 0, openIcon.minimumWidth, openIcon.minimumHeight)
        closeIcon.setBounds(0, 0, closeIcon.minimumWidth, closeIcon.minimumHeight)

        requireView().findViewById<TextView>(R.id.office)?.setCompoundDrawables(null, null, openIcon, null)
        requireView().findViewById<TextView>(R.id.tvClass)?.setCompoundDrawables(null, null, openIcon, null)
        unitsAdapter = HobbyAdapter(getBaseActivity(), subjects, object : ItemClickListener2<HobbysBean> {
            override fun onItemClick(forecast: HobbysBean, position: Int) {
                // An empty id selects all subjects; "savor" selects the interest entry.
                unitId = forecast.unitsId
                officePopup.dismiss()
                updateArrow(false, requireView().findViewById(R.id.office))
                requireView().findViewById<TextView>(R.id.office)?.text=forecast.unitsName
                reload(getBaseActivity())
            }
        })
        val gradeAdapter: StringListAdapter = StringListAdapter(getBaseActivity(), gradeItems, object : ItemClickListener2<String> {
            override fun onItemClick(forecast: String, position: Int) {
                // Maps a label to the stored grade. Example: picking the label from
                // AppUtils.getIiProjectType() stores "四川省级课程", which loadCourses sends as "II类学分".
                if (forecast == "全部课题") grade = "" else if (forecast == AppUtils.getIProjectType()) grade = "国家级课程" else if (forecast ==
                        AppUtils.getIiProjectType()
                ) grade = "四川省级课程"
                classPopup.dismiss()
                updateArrow(false, requireView().findViewById(R.id.tvClass))
                requireView().findViewById<TextView>(R.id.tvClass)?.text=forecast
                reload(getBaseActivity())
            }
        })
        // Both dropdowns are a third of the screen wide.
        classPopup = DialogFactory.createRecyclerPopup(
            getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 3, 0, gradeAdapter
        )
        officePopup = DialogFactory.createRecyclerPopup(
            getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 3, 0, unitsAdapter
        )
        // The calendar opens on startDate, or on the current date when no filter is set.
        datePopup = DialogFactory.createCalendarPopup(
            getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()), 0,
            if (TextUtils.isEmpty(startDate)) AppUtils.formatNow("yyyy-MM-dd") else startDate,
            object : DateCallback {
                // If the loaded list has dates on both ends, the selected day is checked against
                // them with isTimeOrdered: first item to selected day, then selected day to last
                // item. Inside that range, a matching course is scrolled to. A missing day shows a
                // toast and refetches with the date filter. Outside the range, or with an empty
                // list, it refetches at once. Both paths show the date banner.
                override fun onDateSelected(selectStartDay: String) {
                    val currentCourseList = courseAdapter?.items as List<CreditHourBean>
                    if (currentCourseList.isNotEmpty() &&
                        !TextUtils.isEmpty(currentCourseList[0].startDate) &&
                        !TextUtils.isEmpty(currentCourseList[currentCourseList.size - 1].startDate) &&
                        AppUtils.isTimeOrdered(
                            AppUtils.convertDateFormat(currentCourseList[0].startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"),
                            selectStartDay,
                            "yyyy-MM-dd"
                        ) &&
                        AppUtils.isTimeOrdered(
                            selectStartDay,
                            AppUtils.convertDateFormat(
                                currentCourseList[currentCourseList.size - 1].startDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd"
                            ),
                            "yyyy-MM-dd"
                        )
                    ) {
                        // 判断当前项目是否有这一天的数据
                        val reIndex = indexOfDate(selectStartDay)
                        // The current date gets its own toast text; other dates are shown as
                        // MM月dd日.
                        if (reIndex == -100) {
                            if (TextUtils.equals(selectStartDay, AppUtils.formatNow("yyyy-MM-dd"))) {
                                ToastUtils.showToast("今天没有课程")
                            } else {
                                ToastUtils.showToast(
                                    "没有" + AppUtils.convertDateFormat(selectStartDay, "yyyy-MM-dd", "MM月dd日") + "的课程"
                                )
                            }
                            dateFilterActive = true
                            today = selectStartDay
                            startDate = today
                            onRefresh()
                        } else {
                            scrollToCourse(reIndex)
                        }
                        view?.findViewById<ConstraintLayout>(R.id.calendarInfo)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.currentDate)?.text = selectStartDay
                    } else {
                        // Not loaded or outside range, reload with new date
                        Log.e("DateLog", "onDateSelected selectDay = $startDate  selectStartDay = $selectStartDay")
                        view?.findViewById<ConstraintLayout>(R.id.calendarInfo)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.currentDate)?.text = selectStartDay
                        dateFilterActive = true
                        today = selectStartDay
                        startDate = today
                        onRefresh()
                    }
                    // The popup closes after every selection, whichever branch ran.
                    datePopup.dismiss()
                }
            })

        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvClass).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.removeDate).setOnClickListener(this)
        // Flipping the switch sets finishOnly and reloads page one.
        requireView().findViewById<SwitchCompat>(R.id.sc_switch_compat).setOnCheckedChangeListener { _, isChecked ->
            finishOnly = isChecked
            reload(getBaseActivity())
        }

        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener(this)
        // 绑定空态根布局用于刷新
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_inquire).setOnClickListener(this)
        // Every way of closing a dropdown turns its arrow back down.
        officePopup.setOnDismissListener {
            updateArrow(
                false,
                requireView().findViewById<TextView>(R.id.office)
            )
        }
        classPopup.setOnDismissListener {
            updateArrow(
                false,
                requireView().findViewById<TextView>(R.id.tvClass)
            )
        }
    }

    /**
     * Entry point for a full reload after a filter change or an enrollment. It sets the hosting
     * activity, re-reads the profile from prefs, resets paging to page one and fetches.
     */
    fun reload(parent: BaseActivity) {
        setActivity(parent)
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        hasMore = true
        page = 1
        loadingMore = true
        loadCourses()
    }
}
