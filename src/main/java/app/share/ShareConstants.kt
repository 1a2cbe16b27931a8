package app.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import app.util.ToastUtils
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.ShareContent
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.greenrobot.eventbus.EventBus

/**
 * The share tool behind ShareDialogFragment: sends a ShareContent to WeChat (chat or moments)
 * through the app's WeChat API, or to QQ (friend or QZone) through the Tencent handle. QQ answers
 * arrive through onActivityResultData and are posted as MessageEvents, with the codes WeChat's
 * answers use (0 shared, -2 cancelled, -1 failed), so the screens handle both the same way.
 */
class ShareConstants private constructor(private val activity: Activity, private val tencent: Tencent?) {

    /** What is shared; the screens share web pages. */
    enum class ShareType {
        TYPE_WEB
    }

    /** Where it goes. */
    enum class SharePlatform {
        WECHAT, MOMENTS, QQ, QZONE
    }

    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            EventBus.getDefault().post(MessageEvent(BaseResp.ErrCode.ERR_OK, "分享成功"))
        }

        override fun onError(error: UiError) {
            EventBus.getDefault().post(MessageEvent(BaseResp.ErrCode.ERR_COMM, error.errorMessage))
        }

        override fun onCancel() {
            EventBus.getDefault().post(MessageEvent(BaseResp.ErrCode.ERR_USER_CANCEL, "分享取消"))
        }
    }

    fun share(content: ShareContent) {
        when (content.way) {
            SharePlatform.WECHAT -> shareToWeChat(content, SendMessageToWX.Req.WXSceneSession)
            SharePlatform.MOMENTS -> shareToWeChat(content, SendMessageToWX.Req.WXSceneTimeline)
            SharePlatform.QQ -> shareToQQ(content)
            SharePlatform.QZONE -> shareToQzone(content)
            null -> ToastUtils.show("请选择分享方式")
        }
    }

    private fun shareToWeChat(content: ShareContent, scene: Int) {
        val api = MyApplication.getInstance().getWxApi()
        if (!api.isWXAppInstalled) {
            ToastUtils.show("您还未安装微信客户端")
            return
        }
        val message = WXMediaMessage(WXWebpageObject(content.url))
        message.title = content.shareTitle
        message.description = content.description
        // WeChat wants a small thumbnail; the app icon, scaled down, is always at hand.
        val icon = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
        if (icon != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true))
        }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        api.sendReq(req)
    }

    private fun shareToQQ(content: ShareContent) {
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, content.shareTitle)
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.description)
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.url)
        if (!TextUtils.isEmpty(content.imageUrl)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.imageUrl)
        }
        qqHandle().shareToQQ(activity, params, qqListener)
    }

    private fun shareToQzone(content: ShareContent) {
        val params = Bundle()
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, content.shareTitle)
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content.description)
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, content.url)
        qqHandle().shareToQzone(activity, params, qqListener)
    }

    private fun qqHandle(): Tencent {
        return tencent ?: Tencent.createInstance(app.lazy.Constants.appId, activity)
    }

    /** Passes a QQ share's result on to its listener; other results are not QQ's and are left alone. */
    fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    companion object {
        private const val THUMB_SIZE = 120

        /** A tool bound to the screen that shares; each share sheet asks for its own. */
        @JvmStatic
        fun getInstance(activity: Activity, tencent: Tencent?): ShareConstants {
            return ShareConstants(activity, tencent)
        }
    }
}
