/*
 * Fragment that checks an activation code, then submits the user's name and ID-card number through
 * an ActivationPresenter. The code is sent either by the keyboard's Next action or when the soft
 * keyboard hides, and codeSubmitted keeps one entry from being sent twice. onExchangeSuccess sets
 * verified, which unlocks the confirm button and makes the back button ask before leaving. The
 * form is prefilled from the doctor profile cached under "HxDocInfo". Leaving goes through the
 * host's FragmentHost when one is set, and otherwise finishes the activity.
 */
package app.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.docInfoBean

import app.base2.BaseFragment
import app.listener.BooleanCallback
import app.callback.FragmentHost
import widget.BaseInputFilter
import app.common.SoftKeyboardUtils
import app.mvp.ActivationPresenter
import app.mvp.ActivationView
import app.mvp.Presenter
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.LinkRouter
import app.util.StatusBarUtils
import app.util.ToastUtils

import kotlinx.android.synthetic.main.layout_improve_info.*

class ImproveInfoFragment : BaseFragment(), ActivationView {
    // Set from the host in onAttach. Because of the cast there, the host activity must implement
    // FragmentHost or attaching throws ClassCastException.
    var listener: FragmentHost? = null
        private set
    // Null until setPresenter receives an ActivationPresenter; until then, submitCode and
    // submitVerification send nothing.
    private var presenter: ActivationPresenter? = null
    // Set only by onExchangeSuccess; it gates onConfirmClicked and the leave-confirmation dialog.
    private var verified = false
    // True once the Next action has handled the code, so the following keyboard hide does not
    // submit it again; it is reset whenever the keyboard opens.
    private var codeSubmitted = false
    override fun getLayoutId(): Int {
        return R.layout.layout_improve_info
    }

    override fun initView(root: View) {
        StatusBarUtils.applyStatusBar(getBaseActivity(), false, false)
        tv_title!!.text = resources.getString(R.string.improve_info_title)
        back_img!!.visibility = View.VISIBLE
        back_img!!.setOnClickListener { v: View? -> onBackClicked(v) }
        // Restricts ID-card input with IdCardFilter.
        IdCardImprove!!.filters = arrayOf<InputFilter>(IdCardFilter())
        // 监听键盘的弹出和关闭
        SoftKeyboardUtils.observe(getBaseActivity(), object : SoftKeyboardUtils.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                // 键盘弹出
                codeSubmitted = false
            }

            override fun onKeyboardHidden(height: Int) {
                // 键盘隐藏
                if (!codeSubmitted) {
                    // An empty code only shows a toast and sends nothing.
                    if (TextUtils.isEmpty(codeEditText?.text.toString())) {
                        ToastUtils.showToast(resources.getString(R.string.code_empty))
                        return
                    }
                    submitCode()
                }
            }
        })

        // 填充个人信息
        val docInfoBean = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        // Nothing is prefilled when no profile is cached, such as before DoctorInfoPresenter has
        // stored one.
        if (docInfoBean != null) {
            if (!TextUtils.isEmpty(docInfoBean.doctorName)) {
                nameImprove!!.setText(docInfoBean.doctorName!!)
            }
            if (!TextUtils.isEmpty(docInfoBean.identity)) {
                IdCardImprove!!.setText(docInfoBean.identity!!)
            }
        }
        confirmBtn?.setOnClickListener { v: View -> onConfirmClicked(v) }
        codeEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Set before the empty check, so even an empty code stops the next keyboard hide
                // from showing the toast again.
                codeSubmitted = true
                if (TextUtils.isEmpty(v?.text.toString())) {
                    ToastUtils.showToast(resources.getString(R.string.code_empty))
                    // Returning false leaves the action to the editor's default handling.
                    return@OnEditorActionListener false
                }
                submitCode()
                return@OnEditorActionListener true
            }
            false
        })
        // The instance is not kept here; the presenter field is filled only through setPresenter.
        ActivationPresenter(getBaseActivity(), this)
    }

    private fun submitCode() {
        // Without a token, the login screen opens and no request is made.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            startActivity(Intent(getBaseActivity(), LogInActivity::class.java))
            return
        }
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["token"] = AppUtils.getUserToken()
        map["code"] = codeEditText?.text.toString()
        presenter?.exchange(map)
    }

    // Toasts success and leaves the page, through the host when there is one.
    override fun hideLoading() {
        ToastUtils.showToast("验证成功")
        if (listener != null) {
            listener!!.backLastPage()
        } else {
            getBaseActivity().finish()
        }
    }

    private fun submitVerification() {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["token"] = AppUtils.getUserToken()
        map["code"] = codeEditText?.text.toString()
        map["doctorName"] = nameImprove?.text.toString()
        map["identity"] = IdCardImprove?.text.toString()
        presenter?.activate(map)
    }

    override fun setPresenter(presenter: Presenter?) {
        if (presenter != null) {
            // A non-null argument that is not an ActivationPresenter throws here; null is ignored
            // and the current presenter is kept.
            this.presenter = presenter as ActivationPresenter
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentHost
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Runs only below API 23; on newer platforms the Context overload above sets the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentHost
        }
    }

    override fun onExchangeSuccess() {
        // Moves the form to its second step: it shows the confirm area and notice, marks verified,
        // and relabels the button to activate.
        confirmInfo?.visibility = View.VISIBLE
        noticeForImproveInfo?.visibility = View.VISIBLE
        verified = true
        resultErrTv?.text = "验证成功"
        confirmBtn?.text = "立即激活"
        noticeForImproveInfo?.text = resources.getString(R.string.verification_success_tips)
    }

    override fun showExchangeError(msg: String) {
        resultErrTv?.visibility = View.VISIBLE
        resultErrTv?.text = msg
    }

    public override fun showActivateError(msg: String) {
        ToastUtils.showToast(msg)
    }

    private fun onBackClicked(v: View?) {
        if (verified) {
            // Only the callback value 2 leaves the page; any other value does nothing here.
            val dialog = DialogFactory.createFourButtonDialog(getBaseActivity(),
                    resources.getString(R.string.give_up_verify_title),
                    resources.getString(R.string.give_up_verify_content),
                    "取消", "放弃", false) { which: Int ->
                // 点击 放弃
                if (which == 2) {
                    if (listener != null) {
                        listener?.backLastPage()
                    } else {
                        getBaseActivity().finish()
                    }
                }
            }
            dialog.showNow()
        } else {
            if (listener != null) {
                listener!!.backLastPage()
            } else {
                getBaseActivity().finish()
            }
        }
    }

    private fun onConfirmClicked(v: View) {
        if (verified) {
            // Checks run in this order: name present, ID present, ID format, then async ID
            // validation. The first failure shows a toast and stops, and only a true result from
            // validateIdCardAsync sends the form.
            if (TextUtils.isEmpty(nameImprove!!.text.toString())) {
                ToastUtils.showToast("请输入姓名")
                return
            }
            if (TextUtils.isEmpty(IdCardImprove!!.text.toString())) {
                ToastUtils.showToast("请输入正确的身份证号")
                return
            }
            if (!LinkRouter.isIdCardFormat(IdCardImprove?.text.toString())) {
                ToastUtils.showToast("请填写正确的身份证")
                return
            }
            AppUtils.validateIdCardAsync(IdCardImprove!!.text.toString(), object : BooleanCallback {
                override fun onResult(value: Boolean) {
                    if (value) {
                        submitVerification()
                    } else {
                        ToastUtils.showLongToast("请输入正确的身份证号")
                    }
                }
            })
        } else {
            ToastUtils.showToast("请输入正确的验证码")
        }
    }

    // Adds nothing to BaseInputFilter; it is used only as the ID field's filter.
    class IdCardFilter : BaseInputFilter()

    companion object {
        fun newInstance(bundle: Bundle?): ImproveInfoFragment {
            val fragment = ImproveInfoFragment()
            // A null bundle leaves the fragment without arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
