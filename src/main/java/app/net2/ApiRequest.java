/*
 * Both constructors feed one ProgressResultObserver. A ResultCallback2 goes straight to the
 * parent, while a ResultCallback is wrapped in an adapter.
 */
package app.net2;

import android.content.Context;

import com.hx.hxcloud.bean.ResponeThrowable;

import app.callback.ResultCallback2;
import callback.ResultCallback;

/**
 * 请求观察者：可选进度框，结果交给回调（ResultCallback 的 onNext 或 ResultCallback2 的 onSuccess）
 */
public class ApiRequest<T> extends ProgressResultObserver<T> {

    /**
     * @param dialog  是否显示进度框
     * @param cancel  是否允许点击取消
     */
    public ApiRequest(Context context, ResultCallback2<T> callback, boolean dialog, boolean cancel) {
        super(context, callback, dialog, cancel);
    }

    public ApiRequest(Context context, ResultCallback<T> callback, boolean dialog, boolean cancel) {
        // The anonymous wrapper captures callback and sends onSuccess to its onNext and errors to
        // its onError. A null callback therefore fails only when a result arrives.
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
