/*
 * Base MVP presenter that holds the attached view, an ApiService fetched from ApiFactory when the
 * presenter is constructed, and a lazily created CompositeDisposable that collects RxJava
 * subscriptions. attachView and detachView bracket the view's lifetime. Detaching disposes every
 * collected subscription, hides loading and drops the view.
 */
package com.galravan.mangtan.base.mvp.presenter;

import com.galravan.mangtan.base.mvp.module.network.ApiFactory;
import com.galravan.mangtan.base.mvp.module.network.ApiService;
import com.galravan.mangtan.base.mvp.view.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BasePresenter<T extends BaseView> {
    protected ApiService apiService = ApiFactory.getApiService(ApiService.class);
    protected T view;
    private CompositeDisposable disposables;

    /**
     * The container is created on first use. After disposeAll, RxJava disposes anything added to
     * it at once, until attachView swaps in a new one.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * The names the presenters use for apiService and view.
     */
    protected ApiService getMApiService() {
        return apiService;
    }

    protected T getMView() {
        return view;
    }

    public void attachView(T view) {
        this.view = view;
        // 已被释放的容器不能再添加, 需要重新创建
        if (this.disposables != null && this.disposables.isDisposed()) {
            this.disposables = new CompositeDisposable();
        }
    }

    protected void disposeAll() {
        if (this.disposables != null) {
            // Leaves the container disposed rather than null; attachView checks isDisposed to
            // decide whether to replace it.
            this.disposables.dispose();
        }
    }

    public void detachView() {
        // Subscriptions are disposed before hideLoading runs. A second call skips hideLoading
        // because view is already null.
        disposeAll();
        if (view != null) {
            view.hideLoading();
            view = null;
        }
    }
}
