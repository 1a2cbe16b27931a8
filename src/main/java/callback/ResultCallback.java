package callback;

import com.hx.hxcloud.bean.ResponeThrowable;

/**
 * Answer of one request: the parsed value, or the error it failed with.
 */
public interface ResultCallback<T> {

    void onNext(T value);

    void onError(ResponeThrowable throwable);
}
