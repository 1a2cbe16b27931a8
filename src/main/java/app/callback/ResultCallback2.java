package app.callback;

import com.hx.hxcloud.bean.ResponeThrowable;

/**
 * Answer of one request: the parsed result, or the error it failed with.
 */
public interface ResultCallback2<T> {

    void onSuccess(T result);

    void onError(ResponeThrowable throwable);
}
