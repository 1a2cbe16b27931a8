package com.hx.hxcloud.activitys.video

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.adapter.VideoItem1Adapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.LogoFileBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.VideoSelectCallback
import java.util.Objects
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Acts as its own click listener and as the view the video-info presenter reports back to.
 */
class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {
    private var isPorBuy: Boolean = false
    var tempScore: Int = 0
    //默认记录时长
    private var DefaultRecordTime: Double = 1800.0
    //最大时间限制
    private var MaxDuring = 60 * 60 * 2 * 1000

    private val HOSPITAL_REQUEST = 98
    /**
     * Text fields start as empty strings rather than null, so they can be read before any data
     * arrives.
     */
    private var type: String = ""
    private var credit: String = ""
    private var title: String = ""
    private var grade: String = ""
    private var summary: String = ""
    private var buyTimes: String = ""
    private var selectSchoolHourId: String = ""
    private var examTimes: Int? = 0
    private var coursesId: String = ""
    private var mContent: String = ""
    private var androidApplyPrice: String = ""
    private var listHourModule: List<videoModule>? = null
    var ExamTime: String? = "0"
    var submitDocInfType: Int = 0
    private var mAdapter: VideoItem1Adapter? = null
    private var mCurrentOrientation: Int = 0
    private var selectVideoModule: videoModule? = null
    private var handler: Handler? = null
    private var mPresenter: VideoInfoPresenter? = null
    private var docInfo: docInfoBean? = null
    private var logfile: LogoFileBean? = null
    private var drawableExam: Drawable? = null
    private var drawableTestGray: Drawable? = null
    private var drawableTest: Drawable? = null
    private var drawableBtnSignIn: Drawable? = null
    private var drawableBtnSignInGray: Drawable? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before any selection is forwarded.
     */
    private lateinit var videoSelectCallback: VideoSelectCallback

    private var status_1: Int? = 0

    //签到Observer
    private var signedObserver: ProgressResultObserver<Result<Any>>? = null
    private var collectObserver: ProgressResultObserver<Result<Objects>>? = null
    private var commitObserver: ProgressResultObserver<Result<Any>>? = null

    /**
     * Both lateinit, so they must be set before any list code uses them or access throws.
     */
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    lateinit var mRecommendAdapter: MultiTypeAdapter

}
