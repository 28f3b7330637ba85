package com.galravan.mangtan.base.mvp.view;

/**
 * 不带加载数据的view
 */
public interface BaseView {
    void showError(Exception e);

    /**
     * Despite its name, shows the loading indicator: BaseSubscriber calls it when a request starts,
     * and onDestroy2 hides it when the request ends.
     */
    void hideLoading();

    /**
     * BasePresenter.detachView calls this after it has disposed its subscriptions.
     */
    void onDestroy2();
}
