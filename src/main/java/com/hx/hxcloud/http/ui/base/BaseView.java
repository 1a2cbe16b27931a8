package com.hx.hxcloud.http.ui.base;

/**
 * MVP view: receives its presenter once the presenter is built.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
