package app.net2;

import android.content.Context;

import com.hx.hxcloud.bean.Result;

import callback.ResultCallback;

/**
 * ProgressResultObserver for callers that take the answer through a ResultCallback
 * (onNext/onError) rather than a ResultCallback2; the adaptation is ApiRequest's.
 */
public class ResultObserver<T extends Result> extends ApiRequest<T> {

    /**
     * @param dialog  是否显示进度框
     * @param cancel  是否允许点击取消
     */
    public ResultObserver(Context context, ResultCallback<T> callback, boolean dialog, boolean cancel) {
        super(context, callback, dialog, cancel);
    }
}
