/*
 * Adapts an Rx request to the older listener callbacks. onSubscribe keeps the Disposable and posts
 * a show message to the ProgressHandler, onNext passes results through, and onComplete or onError
 * post a dismiss. Errors reach the listener as ResponeThrowable and also raise a toast chosen by
 * exception type. Cancelling the dialog calls cancel(), which disposes the stored subscription.
 */
package com.hx.hxcloud.http;

import android.content.Context;
import android.util.Log;

import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.http.interf.ObserverResponseListener;

import app.callback.CancelListener;
import app.net2.ProgressHandler;
import app.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Ties an Rx subscription to an optional progress dialog and hands the result to an
 * ObserverResponseListener. Cancelling the dialog disposes the subscription.
 */
public class ProgressObserver<T> implements Observer<T>, CancelListener {

    private ObserverResponseListener<T> listener;
    protected Context context;
    private Disposable disposable;
    private ProgressHandler progressHandler;

    /**
     * @param dialog  是否显示进度框
     * @param cancel  是否允许点击取消
     */
    public ProgressObserver(Context context, ObserverResponseListener<T> listener, boolean dialog, boolean cancel) {
        this.listener = listener;
        this.context = context;
        if (dialog) {
            // progressHandler stays null when no dialog is wanted, which makes showing and
            // dismissing do nothing.
            progressHandler = new ProgressHandler(context, this, cancel);
        }
    }

    private void dismissProgress() {
        if (progressHandler != null) {
            // Nulling the handler means the dismiss message is posted at most once per observer.
            progressHandler.obtainMessage(ProgressHandler.DISMISS_PROGRESS).sendToTarget();
            progressHandler = null;
        }
    }

    private void showProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressHandler.SHOW_PROGRESS).sendToTarget();
        }
    }

    /**
     * 取消请求
     */
    public void onCancelProgress() {
        // Before onSubscribe there is no disposable, so a cancel at that point stops nothing. The
        // isDisposed check avoids disposing twice.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void cancel() {
        onCancelProgress();
    }

    @Override
    public void onNext(T result) {
        if (listener != null) {
            listener.onNext(result);
        }
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        Log.e("ProgressObserver", "onError: ", e);
        if (listener != null) {
            if (e instanceof ResponeThrowable) {
                listener.onError((ResponeThrowable) e);
            } else {
                // Other throwables are wrapped with code 1000, so listeners handle a single error
                // type.
                listener.onError(new ResponeThrowable(e, 1000));
            }
        }
        // The toast appears whether or not a listener is set, and the first matching exception
        // type picks its message.
        if (e instanceof UnknownHostException) {
            ToastUtils.showToast("请打开网络");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast("请求超时");
        } else if (e instanceof ConnectException) {
            ToastUtils.showToast("连接失败");
        } else if (e instanceof HttpException) {
            ToastUtils.showToast("服务器错误");
        } else {
            ToastUtils.showToast("请求失败");
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        // Showing the dialog here means it appears only once the request has actually been
        // subscribed.
        showProgress();
    }
}
