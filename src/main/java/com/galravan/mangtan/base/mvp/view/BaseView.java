package com.galravan.mangtan.base.mvp.view;

/**
 * 不带加载数据的view
 */
public interface BaseView {
    void showError(Exception e);

    void hideLoading();

    /**
     * BasePresenter.detachView calls this after it has disposed its subscriptions.
     */
    void onDestroy2();
}
