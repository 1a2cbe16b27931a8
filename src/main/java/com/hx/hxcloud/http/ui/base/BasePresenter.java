package com.hx.hxcloud.http.ui.base;

/**
 * MVP presenters; a screen stops its presenter when it goes away.
 */
public interface BasePresenter {
    void stop();
}
