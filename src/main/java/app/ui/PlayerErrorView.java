/*
 * Error panel for a media player: it inflates its own layout, turns a numeric player error code
 * into a Chinese message through codeToMessage, and shows that message with an optional detail
 * line. showError fills both lines and reveals the detail, while showSimpleError shows caller text
 * and hides the detail. Retry and back clicks are forwarded to listeners held in fields, and the
 * click handlers read those fields at click time, so the setters may be called at any point after
 * construction without rewiring.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.hxcloud.R;

/**
 * Built in code only: it offers just the single Context constructor, so it cannot be inflated from
 * XML with attributes.
 */
public class PlayerErrorView extends RelativeLayout {

    private TextView titleText;
    private TextView messageText;
    private TextView detailText;
    private View retryView;
    private ImageView backIcon;

    /**
     * Null until setOnBackClickListener runs; while it is null, taps on the back icon do nothing.
     */
    private BackClickListener backListener = null;
    /**
     * Same rule as backListener, applied to the retry view.
     */
    private RetryClickListener retryListener = null;

    public PlayerErrorView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Callback for taps on the retry view; onRetry runs on the thread that dispatches click
     * events, which is the main thread for Android views.
     */
    public interface RetryClickListener {
        void onRetry();
    }

    /**
     * Maps an error code to a fixed Chinese message with one switch: listed codes get their own
     * text, the group comments mark families of related codes, and anything not listed falls to
     * the default, so the result is never null. For example 537198595 yields the
     * connection-timeout text, while 12345 yields the default unknown-error text.
     */
    private String codeToMessage(int code) {
        // This starting value survives only for the two cases that break without assigning; every
        // other path, including the default, overwrites it.
        String tips = "请求失败";
        switch (code) {
            //网络加载失败
            case 537264129:
                tips = "视频编码格式不支持";
                break;
            case 537264130:
                tips = "音频编码格式不支持";
                break;
            case 537264128:
                tips = "未知的解码错误";
                break;
            case 537198600:
                tips = "网络请求出现错误，请重试";
                break;
            case 537198594:
                tips = "不能解析域名";
                break;
            case 537198596:
                tips = "无法连接到服务器";
                break;
            case 537198595:
                tips = "网络连接超时。";
                break;
            case 537198598:
                tips = "未找到视频信息，请重试";
                break;
            case 537198601:
                tips = "不支持range请求";
                break;
            // Three codes fall through to one shared message, so adding a case label here gives
            // that code the same text.
            case 537198597:
            case 537198599:
            case 537198602:
                tips = "网络加载失败请点击重试";
                break;
            case 537067522:
                tips = "无效的流";
                break;
            case 537067525:
                tips = "未找到视频";
                break;
            case 537198593:
                tips = "协议不支持";
                break;
            case 537067523:
                tips = "打开流失败";
                break;
            case 537133058:
                tips = "音频解码失败";
                break;
            case 537067524:
                tips = "加载超时";
                break;
            case 537198592:
                tips = "未知的网络错误";
                break;
            case 537133057:
                tips = "视频解码失败";
                break;
            case 537395202:
                tips = "未找到视频，请重试";
                break;
            case 537395205:
                tips = "视频流IO错误，请重试";
                break;
            case 537395201:
                tips = "操作不允许";
                break;
            case 537395200:
                tips = "操作出错啦，请重试";
                break;
            case 537001983:
                tips = "未知错误";
                break;
            case 537067521:
                tips = "打开URL失败";
                break;

            //私有加密
            case 536944640:
                // Codes in this and the following groups sit in neighbouring numeric runs, but the
                // switch matches exact values only, so each new code needs its own case.
                tips = "私有加密未知错误";
                break;
            case 536944641:
                tips = "私有加密解封装未实现";
                break;

            //时移
            case 536937473:
                tips = "时移请求失败";
                break;
            case 536937474:
                tips = "时移数据解析失败";
                break;
            case 536937472:
                tips = "时移未知错误";
                break;

            //视频点播服务 VOD
            case 536936960:
                tips = "VOD未知错误";
                break;
            case 536936966:
                tips = "AuthInfo过期";
                break;
            case 536936962:
                tips = "视频不存在";
                break;
            case 536936964:
                tips = "当前仅存在阿里云视频加密的转码输出流，必须使用阿里云播放器进行播放";
                break;
            case 536936963:
                tips = "根据您的筛选条件找不到可以播放的转码输出流。";
                break;
            case 536936961:
                tips = "视频状态无效";
                break;
            case 536936965:
                tips = "AuthInfo与vid不一致";
                break;

            case 536936710:
                tips = "后台发生未知错误";
                break;
            case 536936712:
                tips = "签名已经被使用";
                break;
            case 536936716:
                tips = "没有找到AccessKeyId";
                break;
            case 536936717:
                tips = "Token过期";
                break;
            case 536936714:
                tips = "安全Token与AccessKey不匹配";
                break;
            case 536936707:
                tips = "账号未开通视频点播服务,请联系客服";
                break;
            case 536936713:
                tips = "安全Token错误，请联系客服";
                break;
            case 536936715:
                tips = "签名校验错误";
                break;
            case 536936709:
                tips = "无权限执行该操作";
                break;
            case 536936711:
                tips = "服务不可用";
                break;
            case 536936708:
                tips = "账号已欠费，请充值";
                break;
            case 536936704:
                tips = "POP未知错误";
                break;
            case 536936451:
                tips = "没有找到匹配的清晰度";
                break;
            case 536936452:
                tips = "PlayAuth解析错误";
                break;
            case 536936449:
                tips = "未找到视频文件";
                break;
            case 536936453:
                // keeps the initial message
                break;
            case 536936450:
                tips = "数据错误";
                break;
            case 536936705:
                tips = "缺少参数";
                break;
            // Same text as another code further down, so the message alone does not show which
            // code occurred; the detail line set by showError carries the caller's msg to tell
            // them apart.
            case 536936706:
                tips = "参数无效";
                break;


            //DRM
            case 536937243:
                tips = "指定的参数SessionTime应该是>0";
                break;
            case 536937244:
                tips = "EndUserId长度不对";
                break;
            case 536937217:
                tips = "MediaId无效";
                break;
            case 536937216:
                tips = "MPS未知错误";
                break;
            case 536937220:
                tips = "AuthInfo无效";
                break;
            case 536937218:
                tips = "AuthTimeout无效";
                break;
            case 536937219:
                tips = "Formats无效";
                break;
            case 536937247:
                tips = "xml格式出错";
                break;
            case 536937249:
                tips = "API不支持";
                break;
            case 536937228:
                tips = "服务器内部错误";
                break;
            case 536937250:
                tips = "此区域未激活DRM，请联系我们";
                break;
            case 536937234:
                tips = "参数无效";
                break;
            case 536937252:
                tips = "DRM验证错误，OSS域不存在CDN域配置";
                break;
            case 536937248:
                tips = "Session不存在";
                break;
            case 536937251:
                tips = "DRM验证错误，请为此媒体添加授权";
                break;
            case 536937230:
                tips = "更新主机配置失败";
                break;
            case 536937245:
                tips = "指定的参数LicenseUrl格式不正确";
                break;
            case 536937231:
                tips = "auth密钥已经存在";
                break;
            case 536937241:
                tips = "签名和媒体ID不匹配";
                break;
            case 536937233:
                tips = "参数超出范围";
                break;
            case 536937239:
                tips = "指定的参数Rand无效";
                break;
            case 536937240:
                tips = "缓存连接池为空";
                break;
            case 536937223:
                tips = "媒体资源不存在";
                break;
            case 536937238:
                tips = "没有找到MediaId的密文资源";
                break;
            case 536937229:
                tips = "请求标识不允许操作";
                break;
            case 536937222:
                tips = "MediaId不存在";
                break;
            case 536937242:
                tips = "指定的到期时间值已过期。";
                break;
            case 536937224:
                tips = "媒体没有发布";
                break;
            case 536937225:
                tips = "媒体没有加密";
                break;
            case 536937237:
                tips = "媒体资源不匹配";
                break;
            case 536937226:
                tips = "ciphertextblob无效";
                break;
            case 536937235:
                tips = "参数不能为null";
                break;
            case 536937236:
                tips = "参数不能为空";
                break;
            case 536937227:
                tips = "CipherTextBlob不存在";
                break;
            case 536937232:
                tips = "auth密钥不存在";
                break;
            case 536937246:
                // keeps the initial message
                break;
            case 536937221:
                tips = "签名校验失败";
                break;
            // Reached for every code not listed above, including zero and negative values.
            default:
                tips = "发生未知错误";
                break;
        }
        return tips;
    }

    /**
     * Inflates view_player_error into this view and caches the child views; the constructor calls
     * it, so it runs before any show method. inflate with a non-null root attaches the layout and
     * returns that root, so the lookups search this view's own tree.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_player_error, this);
        titleText = view.findViewById(R.id.error_title);
        messageText = view.findViewById(R.id.error_message);
        detailText = view.findViewById(R.id.error_detail);
        retryView = view.findViewById(R.id.error_retry);
        backIcon = view.findViewById(R.id.error_icon);

        // The listener is fetched when the click happens rather than captured here, so a listener
        // set later, replaced, or cleared to null takes effect on the next tap.
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRetryListener() != null) getRetryListener().onRetry();
            }
        });

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBackListener() != null) getBackListener().onBack();
            }
        });
    }

    private BackClickListener getBackListener() {
        return backListener;
    }

    private RetryClickListener getRetryListener() {
        return retryListener;
    }

    /**
     * Sets the mapped message for the code and shows the detail line as the detail label resource
     * followed directly by msg; a null msg is appended as the text "null" by string concatenation.
     */
    public void showError(int code, String msg, String requestId) {
        messageText.setText(codeToMessage(code));
        detailText.setText(getContext().getString(R.string.mediacontoller_error_detail)+msg);
        // Needed because showSimpleError hides the detail line; without this, an error shown after
        // a simple one would have its detail text set but stay invisible.
        detailText.setVisibility(VISIBLE);
    }

    /**
     * Shows caller-supplied text as it is, without the code mapping, and collapses the detail line
     * with GONE so it takes no space.
     */
    public void showSimpleError(String errString) {
        messageText.setText(errString);
        detailText.setVisibility(GONE);
    }

    /**
     * Replaces any previous back listener; passing null disables the back action.
     */
    public void setOnBackClickListener(BackClickListener listener) {
        backListener = listener;
    }

    /**
     * Same replace-or-clear rule as the back listener.
     */
    public void setOnRetryClickListener(RetryClickListener listener) {
        retryListener = listener;
    }

}
