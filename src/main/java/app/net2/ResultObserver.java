package app.net2;

import android.content.Context;

import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.bean.Result;

import app.callback.ResultCallback2;
import callback.ResultCallback;

/**
 * ProgressResultObserver for callers that take the answer through a ResultCallback
 * (onNext/onError) rather than a ResultCallback2.
 */
public class ResultObserver<T extends Result> extends ProgressResultObserver<T> {

    /**
     * @param dialog  是否显示进度框
     * @param cancel  是否允许点击取消
     */
    public ResultObserver(Context context, ResultCallback<T> callback, boolean dialog, boolean cancel) {
        super(context, new ResultCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onNext(result);
            }

            @Override
            public void onError(ResponeThrowable throwable) {
                callback.onError(throwable);
            }
        }, dialog, cancel);
    }
}
