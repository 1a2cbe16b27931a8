/*
 * Rx observer that forwards results and errors to a ResultCallback2 and, when asked, drives a
 * progress dialog through a ProgressHandler. onSubscribe keeps the Disposable and posts
 * SHOW_PROGRESS; onComplete and onError post DISMISS_PROGRESS. Cancelling the dialog calls cancel,
 * which disposes the subscription. A Result with status "501" clears the stored user token and
 * opens the login screen. Every error also shows a toast chosen by its exception type.
 */
package app.net2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.bean.Result;

import app.util.HxPrefs;
import app.util.ToastUtils;
import app.util.UserInfoStore;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import app.callback.CancelListener;
import app.callback.ResultCallback2;

public class ProgressResultObserver<T> implements Observer<T>, CancelListener {

    private ResultCallback2 listener;
    private Context context;
    private Disposable disposable;
    private ProgressHandler progressHandler;

    /**
     * @param dialog  是否显示进度框
     * @param cancel  是否允许点击取消
     */
    public ProgressResultObserver(Context context, ResultCallback2 listener, boolean dialog, boolean cancel) {
        this.listener = listener;
        this.context = context;
        if (dialog) {
            // With dialog false no handler exists, so every show and dismiss call below does
            // nothing.
            progressHandler = new ProgressHandler(context, this, cancel);
        }
    }

    /**
     * 隐藏进度框
     */
    private void dismissProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressHandler.DISMISS_PROGRESS).sendToTarget();
            // Clearing the handler makes a second dismiss a no-op; the dialog cannot be shown
            // again by this observer.
            progressHandler = null;
        }
    }

    /**
     * 显示进度框
     */
    private void showProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressHandler.SHOW_PROGRESS).sendToTarget();
        }
    }


    @Override
    public void cancel() {
        // Disposal stops further callbacks, so neither onComplete nor onError runs after a user
        // cancel.
        if(disposable != null) {
            if(!disposable.isDisposed()) disposable.dispose();
        }
    }

    @Override
    public void onNext(T result) {
        if (listener != null) {
            Log.d("ProgressResultObserver", "onNext: ");
            // The listener gets the result first; the "501" check runs after onSuccess returns.
            listener.onSuccess(result);
            if (result instanceof Result && TextUtils.equals("501", ((Result) result).status)) {
                // The token is blanked in both preference stores before the login screen starts.
                HxPrefs.putString("HxUserToken", "");
                UserInfoStore.getDocInfoStore().putString("HxUserToken", "");
                Intent intent = new Intent();
                intent.setClass(context, LogInActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        }
    }

    @Override
    public void onComplete() {
        dismissProgress();
        Log.d("ProgressResultObserver", "onComplete: ");
    }

    @Override
    public void onError(Throwable e) {

        dismissProgress();
        Log.e("ProgressResultObserver", "onError: ",e);
        if (listener == null) {
            // No listener to notify.
        } else if (e instanceof ResponeThrowable) {
            listener.onError((ResponeThrowable) e);
        } else {
            // Errors that are not ResponeThrowable are wrapped with code 1000, so the listener
            // always receives a ResponeThrowable.
            listener.onError(new ResponeThrowable(e, 1000));
        }
        // The toast depends on e's own class: a SocketTimeoutException shows "请求超时", and anything
        // unlisted shows "请求失败".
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
        showProgress();
    }

}
