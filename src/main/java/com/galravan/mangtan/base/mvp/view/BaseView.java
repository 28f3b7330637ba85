package com.galravan.mangtan.base.mvp.view;

/**
 * 不带加载数据的view
 */
public interface BaseView {
    void showError(Exception e);

    /**
     * BaseSubscriber calls this when a request starts, and hideLoading hides the indicator when the
     * request ends.
     */
    void showLoading();

    /**
     * BasePresenter.detachView calls this after it has disposed its subscriptions.
     */
    void hideLoading();
}
