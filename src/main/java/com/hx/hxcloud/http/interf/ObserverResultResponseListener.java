package com.hx.hxcloud.http.interf;

import com.hx.hxcloud.bean.ResponeThrowable;

/**
 * Receives the outcome of a request made through ProgressResultObserver.
 */
public interface ObserverResultResponseListener<T> {
    void onNext(T t);

    void onError(ResponeThrowable e);
}
