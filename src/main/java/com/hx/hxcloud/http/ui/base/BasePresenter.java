package com.hx.hxcloud.http.ui.base;

/**
 * Marker for MVP presenters.
 */
public interface BasePresenter {
}
