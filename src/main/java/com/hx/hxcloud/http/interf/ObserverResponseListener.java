package com.hx.hxcloud.http.interf;

import com.hx.hxcloud.bean.ResponeThrowable;

/**
 * Receives the outcome of a request made through ProgressObserver.
 */
public interface ObserverResponseListener<T> {
    void onNext(T t);

    void onError(ResponeThrowable e);
}
